/*
 * Stand-in for Facebook's CallbackManager implementation: a map request code -> handler, filled
 * by LoginManager.registerCallback and ShareDialog.registerCallback. Also holds the result extra
 * that the login and share screens both use to report an error.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    /** Result Intent extra carrying an error message; its presence means the call failed. */
    public static final String EXTRA_ERROR = "com.facebook.error";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    /** The manager as this implementation; only managers made by Factory.create() work. */
    public static CallbackManagerImpl of(CallbackManager callbackManager) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new IllegalArgumentException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        return (CallbackManagerImpl) callbackManager;
    }

    /** The error message in a result Intent, or null when there is none. */
    public static String errorOf(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_ERROR);
    }
}
