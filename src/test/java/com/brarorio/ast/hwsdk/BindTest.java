package com.brarorio.ast.hwsdk;

import android.app.Activity;

import com.brarorio.ast.hwsdk.activity.bind.FacebookBindActivity;
import com.brarorio.ast.hwsdk.activity.bind.GoogleBindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Binding and unbinding Google / Facebook accounts to the logged-in user. */
public class BindTest extends AccountTestCase {

    /**
     * Starts a Google bind for the logged-in user and answers it with dsfId. Returns that user's
     * id; the bind's result is left to the caller.
     */
    private String bindGoogle(String dsfId) {
        String id = loggedIn().getUserId();
        sdk.bindGoogle(app, bindListener);
        answerScreen(GoogleBindActivity.class, Activity.RESULT_OK, google(dsfId, "Ann"));
        return id;
    }

    @Test
    public void bindGoogleBindsTheAccountToTheGuest() {
        String id = bindGoogle("g-1");
        assertEquals("bindSuccess 1 " + id, waitFor("bind"));
        assertEquals("g-1", sdk.getBindInfo("google").getDsfId());
        assertEquals("g-1", server.user(id).binding("google").dsfUid);
    }

    @Test
    public void bindFacebookBindsTheAccountToTheGuest() {
        String id = loggedIn().getUserId();
        sdk.bindFacebook(app, bindListener);
        answerScreen(FacebookBindActivity.class, Activity.RESULT_OK, facebook("f-1", "Bo"));
        assertEquals("bindSuccess 1 " + id, waitFor("bind"));
        assertEquals("f-1", sdk.getBindInfo("facebook").getDsfId());
        assertEquals("f-1", server.user(id).binding("facebook").dsfUid);
    }

    @Test
    public void accountBoundElsewhereIsRefused() {
        // Server code 13004 must fail the bind with error_dsf_bound and leave no local binding.
        server.answer("/dsfBind.action", "{\"state\":0,\"code\":13004}");
        bindGoogle("g-1");
        assertEquals("bindFail 13004 " + text("error_dsf_bound"), waitFor("bind"));
        assertNull(sdk.getBindInfo("google"));
    }

    @Test
    public void bindSignInWithoutAccountFailsTheBind() {
        loggedIn();
        sdk.bindGoogle(app, bindListener);
        // A cancelled sign-in fails with -1 before any dsfBind request is sent.
        answerScreen(GoogleBindActivity.class, Activity.RESULT_CANCELED, null);
        assertEquals("bindFail -1 " + text("login_fail"), waitFor("bind"));
        assertEquals(0, server.requestCount("/dsfBind.action"));
    }

    @Test
    public void unbindGoogleRemovesTheBinding() {
        String id = bindGoogle("g-1");
        waitFor("bindSuccess");
        // Clearing the bind's event lets the next waitFor match the unbind's result, not the
        // bind's.
        events.clear();
        sdk.unBindGoogle(app, bindListener);
        assertEquals("bindSuccess 1 " + id, waitFor("bind"));
        assertNull(sdk.getBindInfo("google"));
        assertNull(server.user(id).binding("google"));
    }

    @Test
    public void unbindOfAnUnboundAccountFails() {
        loggedIn();
        sdk.unBindFacebook(app, bindListener);
        assertEquals("bindFail 13002 " + text("error_not_bound"), waitFor("bind"));
    }

    @Test
    public void bindAndUnbindNeedALoggedInUser() {
        init(1001);
        waitFor("initSuccess");
        sdk.bindGoogle(app, bindListener);
        sdk.bindFacebook(app, bindListener);
        sdk.unBindGoogle(app, bindListener);
        sdk.unBindFacebook(app, bindListener);
        // Each of the four calls shows one login_first toast and starts neither a screen nor a
        // request.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(text("login_first"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, server.requestCount("/dsfBind.action") + server.requestCount("/dsfUnBind.action"));
    }
}
