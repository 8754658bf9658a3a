// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd. No ad is ever fetched, so no
// instance is ever made; the type is here for the code that would show one.
// a(): headline, c(): body, e(): call to action, f(): advertiser, h(): store, i(): price,
// k(): destroy.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
    public abstract String a();

    public abstract String c();

    public abstract String e();

    public abstract String f();

    public abstract String h();

    public abstract String i();

    public abstract Image getIcon();

    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    public abstract void k();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
