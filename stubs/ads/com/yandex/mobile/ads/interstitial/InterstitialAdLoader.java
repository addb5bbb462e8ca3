// Stand-in for Yandex Mobile Ads' InterstitialAdLoader (the SDK can't be had here); nothing is
// ever loaded, so the listener is never called.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

public class InterstitialAdLoader {
    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
    }
}
