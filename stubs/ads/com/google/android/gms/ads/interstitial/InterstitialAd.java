// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here); none is ever loaded.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
