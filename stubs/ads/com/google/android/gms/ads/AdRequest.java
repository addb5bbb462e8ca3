// Stand-in for Google Mobile Ads' AdRequest (the SDK can't be had here); no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
