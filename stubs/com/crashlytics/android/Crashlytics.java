package com.crashlytics.android;

import android.util.Log;

/** Stand-in for the Crashlytics crash-reporting service: reports go to the log. */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal report", throwable);
    }
}
