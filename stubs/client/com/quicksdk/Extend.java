/*
 * Stand-in for QuickSDK's Extend: the channel type, extras config and supported functions are
 * static state that tests fill; callFunction only logs.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Extend {
    public static final String TAG = "QuickSDK";

    private static final Extend INSTANCE = new Extend();
    private static final Map<String, String> EXTRAS_CONFIG = new ConcurrentHashMap<>();
    private static final Set<Integer> SUPPORTED_FUNCTIONS = ConcurrentHashMap.newKeySet();

    private static volatile int channelType;

    private Extend() {
    }

    public static Extend getInstance() {
        return INSTANCE;
    }

    /** Test hook: the channel type getChannelType answers (0 unless set). */
    public static void setChannelType(int type) {
        channelType = type;
    }

    /** Test hook: puts an extras config entry; a null value removes the key. */
    public static void putExtrasConfig(String key, String value) {
        if (value == null) {
            EXTRAS_CONFIG.remove(key);
        } else {
            EXTRAS_CONFIG.put(key, value);
        }
    }

    /** Test hook: marks a function code as supported or not. */
    public static void setFunctionSupported(int code, boolean supported) {
        if (supported) {
            SUPPORTED_FUNCTIONS.add(code);
        } else {
            SUPPORTED_FUNCTIONS.remove(code);
        }
    }

    public int getChannelType() {
        return channelType;
    }

    public String getExtrasConfig(String key) {
        return key == null ? null : EXTRAS_CONFIG.get(key);
    }

    public boolean isFunctionSupported(int code) {
        return SUPPORTED_FUNCTIONS.contains(code);
    }

    public void callFunction(Activity activity, int code) {
        Log.i(TAG, "callFunction(" + code + ")" + (isFunctionSupported(code) ? "" : " not supported"));
    }
}
