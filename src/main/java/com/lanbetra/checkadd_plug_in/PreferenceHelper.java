/*
 * Reads and writes boolean flags through the preferences that MainActivity.getPreference returns.
 */
package com.lanbetra.checkadd_plug_in;

import android.content.Context;

/**
 * Boolean flags in the default SharedPreferences. "isPro" is false until ProReceiver sets it.
 */
public class PreferenceHelper {

    public static boolean isPro(Context context) {
        return MainActivity.getPreference(context).getBoolean("isPro", false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes to storage synchronously, so the flag is saved before this method returns.
        MainActivity.getPreference(context).edit().putBoolean(key, value).commit();
    }
}
