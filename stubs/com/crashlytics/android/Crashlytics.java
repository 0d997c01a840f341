// Stand-in for the Crashlytics SDK: hands every call on to android.util.Log; sends nothing.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void start(Context context) {
        Log.i(TAG, "start: " + (context == null ? "null" : context.getClass().getName()));
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? TAG : tag, msg == null ? "null" : msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        setKey(key, value);
    }

    public static void setBool(String key, boolean value) {
        setKey(key, value);
    }

    public static void setDouble(String key, double value) {
        setKey(key, value);
    }

    public static void setInt(String key, int value) {
        setKey(key, value);
    }

    /**
     * Custom keys only go to the debug log in this stub. Crashlytics instead keeps them and
     * attaches them to later crash reports.
     */
    private static void setKey(String key, Object value) {
        Log.d(TAG, key + " = " + value);
    }
}
