package com.brarorio.ast.hwsdk;

import android.app.Activity;

import com.brarorio.ast.hwsdk.activity.login.FacebookLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.util.GameUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Google and Facebook login through their screens and dsfLogin. */
public class DsfLoginTest extends AccountTestCase {

    @Before
    public void initSdk() {
        init(1001);
        waitFor("initSuccess");
        // Init's events are cleared, so each test sees only its own.
        events.clear();
    }

    @Test
    public void googleLoginLogsInTheBoundUser() {
        sdk.googleLogin(app);
        answerScreen(GoogleLoginActivity.class, Activity.RESULT_OK, google("g-7", "Ann"));
        // The user id is the text after "loginSuccess 1 ", e.g. "loginSuccess 1 42" gives "42".
        String id = waitFor("loginSuccess").substring("loginSuccess 1 ".length());
        // Even right after init, a logoutSuccess comes before the loginSuccess.
        assertEquals(List.of("logoutSuccess", "loginSuccess 1 " + id), events);
        assertEquals(server.boundUser("google", "g-7").userId, id);
        assertEquals("g-7", sdk.getBindInfo("google").getDsfId());
        assertEquals(id, GameUtils.getHistoryUserList(app).get(0).getUserId());
    }

    @Test
    public void googleResultWithoutAccountFails() {
        sdk.googleLogin(app);
        answerScreen(GoogleLoginActivity.class, Activity.RESULT_CANCELED, null);
        assertEquals("loginFail -1 " + text("login_fail"), waitFor("loginFail"));
        assertEquals(0, server.requestCount("/dsfLogin.action"));
    }

    @Test
    public void googleLoginOfTheCurrentUserOnlyToasts() {
        sdk.googleLogin(app);
        answerScreen(GoogleLoginActivity.class, Activity.RESULT_OK, google("g-7", "Ann"));
        waitFor("loginSuccess");
        events.clear();
        sdk.googleLogin(app);
        answerScreen(GoogleLoginActivity.class, Activity.RESULT_OK, google("g-7", "Ann"));
        // Logging in again with the same Google account only toasts logged_in and fires no
        // listener event.
        waitUntil(() -> text("logged_in").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
    }

    @Test
    public void facebookLoginLogsInTheBoundUser() {
        sdk.facebookLogin(app);
        answerScreen(FacebookLoginActivity.class, Activity.RESULT_OK, facebook("f-9", "Bo"));
        String id = waitFor("loginSuccess").substring("loginSuccess 1 ".length());
        assertEquals(server.boundUser("facebook", "f-9").userId, id);
        assertEquals("Bo", sdk.getBindInfo("facebook").getNickname());
    }

    @Test
    public void facebookCancelFails() {
        sdk.facebookLogin(app);
        answerScreen(FacebookLoginActivity.class, Activity.RESULT_CANCELED, null);
        // A Facebook cancel fails with code 0 and login_cancel, whereas a Google result without an
        // account fails with -1.
        assertEquals("loginFail 0 " + text("login_cancel"), waitFor("loginFail"));
        assertEquals(0, server.requestCount("/dsfLogin.action"));
    }

    @Test
    public void refusedDsfLoginFails() {
        // Code 13005 maps to error_ip_forbidden.
        server.answer("/dsfLogin.action", "{\"state\":0,\"code\":13005}");
        sdk.facebookLogin(app);
        answerScreen(FacebookLoginActivity.class, Activity.RESULT_OK, facebook("f-9", "Bo"));
        assertEquals("loginFail 13005 " + text("error_ip_forbidden"), waitFor("loginFail"));
    }
}
