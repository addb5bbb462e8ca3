// Stand-in for Yandex Mobile Ads' MobileAds (the SDK can't be had here): initialising completes
// at once and loads nothing.
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {
    public interface InitializationListener {
        void onInitializationCompleted();
    }

    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
