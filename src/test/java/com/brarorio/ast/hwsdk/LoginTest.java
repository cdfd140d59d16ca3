package com.brarorio.ast.hwsdk;

import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.util.GameUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Guest login, token login, new account and logout. */
public class LoginTest extends AccountTestCase {

    /**
     * Saved history user ids, newest first.
     */
    private List<String> historyIds() {
        List<String> ids = new ArrayList<>();
        for (GameAccount a : GameUtils.getHistoryUserList(app)) {
            ids.add(a.getUserId());
        }
        return ids;
    }

    @Test
    public void firstLoginRegistersAGuestAndTheNextUsesItsToken() {
        String id = loggedIn().getUserId();
        assertEquals(List.of(id), historyIds());
        events.clear();
        sdk.login(app);
        assertEquals("loginSuccess 1 " + id, waitFor("loginSuccess"));
        // The second login uses tokenLogin with the saved user id; quickLogin stays at the one
        // registration.
        assertEquals(1, server.requestCount("/quickLogin.action"));
        assertEquals(id, server.requests("/tokenLogin.action").get(0).params.get("userId"));
    }

    @Test
    public void refusedGuestRegistrationFailsAndSavesNothing() {
        server.answer("/quickLogin.action", "{\"state\":0,\"code\":13005}");
        init(1001);
        waitFor("initSuccess");
        sdk.login(app);
        assertEquals("loginFail 13005 " + text("error_ip_forbidden"), waitFor("loginFail"));
        assertNull(sdk.getUserInfo());
        assertTrue(historyIds().isEmpty());
    }

    /** Only the refused account leaves the history; the other saved accounts stay. */
    @Test
    public void refusedTokenDropsTheAccountAndFails() {
        String guest = loggedIn().getUserId();
        // After renewToken the saved token is refused with 11002, and that account leaves the
        // history.
        server.renewToken(guest);
        events.clear();
        sdk.login(app);
        assertEquals("loginFail 11002 " + text("error_accesstoken"), waitFor("loginFail"));
        assertEquals(List.of(), historyIds());
    }

    @Test
    public void newAccountLogsOutThenLogsInANewUser() {
        String old = loggedIn().getUserId();
        events.clear();
        sdk.newAccount(app);
        String id = waitFor("loginSuccess").substring("loginSuccess 1 ".length());
        // newAccount reports logout before the new login; the old id becomes second in the
        // history.
        assertEquals(List.of("logoutSuccess", "loginSuccess 1 " + id), events);
        assertNotNull(server.user(id));
        assertEquals(id, sdk.getUserInfo().getUserId());
        assertEquals(List.of(id, old), historyIds());
    }

    @Test
    public void refusedNewAccountFailsAndKeepsTheUser() {
        String old = loggedIn().getUserId();
        server.answer("/newPlayerLogin.action", "{\"state\":0,\"code\":13005}");
        sdk.newAccount(app);
        assertEquals("loginFail 13005 " + text("error_ip_forbidden"), waitFor("loginFail"));
        // A refused new account leaves the old user logged in.
        assertEquals(old, sdk.getUserInfo().getUserId());
    }

    @Test
    public void logoutClearsTheUser() {
        loggedIn();
        sdk.logout(app);
        assertTrue(events.contains("logoutSuccess"));
        assertNull(sdk.getUserInfo());
        assertEquals(text("logout_success"), ShadowToast.getTextOfLatestToast());
    }
}
