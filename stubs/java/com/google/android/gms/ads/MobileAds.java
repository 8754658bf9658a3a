// Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds).
// No ad is ever fetched, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
