/*
 * Stand-in for Facebook's CallbackManager: the activity hands its results here, and they go to
 * the handler registered for that request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
