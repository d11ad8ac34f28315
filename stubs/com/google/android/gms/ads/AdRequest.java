// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (not served by Maven
// Central): a plain ad request, built and passed to AdLoader.loadAd.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
