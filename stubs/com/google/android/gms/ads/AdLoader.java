// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader (not served by Maven
// Central): loads one native ad. Its body text is the setting: the system property
// "ad.native.body", else the app's string resource "ad_native_body". The ad is handed to the
// listener on the main thread; with the setting empty nothing is answered.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener listener;

    AdLoader(Context context, NativeAd.OnNativeAdLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        String body = System.getProperty("ad.native.body");
        if (body == null) {
            int id = context.getResources().getIdentifier("ad_native_body", "string", context.getPackageName());
            body = id != 0 ? context.getString(id) : "";
        }
        // No failure is reported, where the real loader tells its AdListener through
        // onAdFailedToLoad.
        if (body.isEmpty()) return;
        String text = body;
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoaded(new NativeAd() {
            @Override
            public String getBody() {
                return text;
            }
        }));
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener listener;

        /**
         * The ad unit id is ignored: every unit loads the same configured ad.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, listener);
        }
    }
}
