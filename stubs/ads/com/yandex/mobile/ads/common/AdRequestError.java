// Stand-in for Yandex Mobile Ads' AdRequestError (the SDK can't be had here).
package com.yandex.mobile.ads.common;

public class AdRequestError {
}
