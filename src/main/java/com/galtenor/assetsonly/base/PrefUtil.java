package com.galtenor.assetsonly.base;

import android.content.Context;

/**
 * The module's SharedPreferences.
 */
public class PrefUtil {

    private static final String PREF_NAME = "assetsonly";

    /**
     * Reads the private "assetsonly" file; a missing key gives defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
