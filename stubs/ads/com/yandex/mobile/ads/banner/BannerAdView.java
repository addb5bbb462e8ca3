// Stand-in for Yandex Mobile Ads' BannerAdView (the SDK can't be had here): an empty view for
// layouts that keeps its ad unit id and size; it loads no ad.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdView extends View {
    private String adUnitId;
    private BannerAdSize adSize;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }
}
