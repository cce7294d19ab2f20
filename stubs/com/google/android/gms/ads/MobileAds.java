package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK, an ad service this project does not rebuild. */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
