// Stand-in for Google's mobile ads SDK: the full-screen rewarded video. It reports opened, started,
// rewarded and closed to the listener of the ad that started it, then finishes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView video = new TextView(this);
        video.setText("Rewarded video");
        setContentView(video);

        RewardedVideoAdListener listener = RewardedVideoAd.showingListener();
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() { });
            listener.onRewardedVideoAdClosed();
        }
        finish();
    }
}
