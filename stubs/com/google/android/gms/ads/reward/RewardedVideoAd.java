// Stand-in for Google's mobile ads SDK: a rewarded video that loads at once and plays as the
// stand-in AdActivity.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static RewardedVideoAdListener sShowingListener;

    private final Context mContext;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context) {
        mContext = context;
    }

    public static RewardedVideoAdListener showingListener() {
        return sShowingListener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Ignores both arguments and reports loaded at once, where the SDK fetches an ad over the
     * network first.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        mLoaded = true;
        if (mListener != null) mListener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        sShowingListener = mListener;
        mContext.startActivity(new Intent(mContext, AdActivity.class));
    }
}
