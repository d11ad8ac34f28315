// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd (not served by
// Maven Central): a loaded native ad with its body text, and the listener that receives it.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getBody();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
