// Stand-in for Yandex Mobile Ads' InterstitialAd (the SDK can't be had here); none is ever loaded.
package com.yandex.mobile.ads.interstitial;

public class InterstitialAd {
}
