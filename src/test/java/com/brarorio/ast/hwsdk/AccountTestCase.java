package com.brarorio.ast.hwsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the SDK's Google/Facebook screens: builds the one the SDK started and answers its sign-in. */
abstract class AccountTestCase extends SdkTestCase {

    /**
     * Checks which screen the SDK started and builds it from that intent. It then answers the
     * sign-in that screen started for a result.
     */
    protected void answerScreen(Class<? extends Activity> screen, int resultCode, Intent data) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        // Idling the main Looper lets the screen start its sign-in before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, resultCode, data);
    }

    /**
     * Result data for the Google sign-in: account id and display name.
     */
    protected static Intent google(String id, String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    protected static Intent facebook(String id, String name) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_USER_NAME, name);
    }
}
