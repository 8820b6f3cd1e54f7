// Stand-in for the Chartboost ad SDK, which no registry here serves: it only lets the app's calls run.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onStart(Activity activity) {
    }
}
