// Stand-in for Google Mobile Ads' NativeAd (the SDK can't be had here); it holds nothing to free.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public void destroy() {
    }
}
