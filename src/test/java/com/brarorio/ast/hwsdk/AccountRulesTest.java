package com.brarorio.ast.hwsdk;

import android.app.Activity;

import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.util.GameUtils;
import com.brarorio.ast.hwsdk.util.Md5Util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;


import static org.junit.Assert.assertEquals;

/** The account history's rules and the request ticket. */
public class AccountRulesTest extends AccountTestCase {

    @Test
    public void historyKeepsTheNewestSixUsersOnceEach() {
        // Seven users, then u3 again: six are kept, newest first, so u1 drops and u3 moves to the
        // front with its new token.
        for (int i = 1; i <= 7; i++) {
            GameUtils.saveAccountInfo(app, new GameAccount(1, "u" + i, "", "", "t" + i));
        }
        GameUtils.saveAccountInfo(app, new GameAccount(1, "u3", "", "", "t3b"));
        List<String> saved = new ArrayList<>();
        for (GameAccount a : GameUtils.getHistoryUserList(app)) {
            saved.add(a.getUserId() + "/" + a.getToken());
        }
        assertEquals(List.of("u3/t3b", "u7/t7", "u6/t6", "u5/t5", "u4/t4", "u2/t2"), saved);
    }

    @Test
    public void guestIsRemovedAndRememberedAccountReadBack() {
        // g1 is the guest here; removeGuest must leave only u1.
        GameUtils.saveAccountInfo(app, new GameAccount(0, "g1", "", null, "tg"));
        GameUtils.saveAccountInfo(app, new GameAccount(1, "u1", "", "", "t1"));
        GameUtils.removeGuest(app);
        List<GameAccount> left = GameUtils.getHistoryUserList(app);
        assertEquals(1, left.size());
        assertEquals("u1", left.get(0).getUserId());

        // Username, password and token of the remembered account must read back unchanged.
        GameUtils.saveRememberAccount(app, new GameAccount(1, "u2", "alice", "pw", "t2"));
        GameAccount remembered = GameUtils.loadRememberAccount(app);
        assertEquals("alice/pw/t2", remembered.getUsername() + "/" + remembered.getPassword() + "/" + remembered.getToken());
    }

    @Test
    public void ticketSignsEveryParameterOfARequest() {
        init(1001);
        waitFor("initSuccess");
        sdk.googleLogin(app);
        // The nickname holds non-ASCII, &, + and %, so the ticket is checked against the raw,
        // unencoded value.
        answerScreen(GoogleLoginActivity.class, Activity.RESULT_OK, google("g-1", "Zoë & Co + 100%"));
        waitFor("loginSuccess");
        // TreeMap sorts by key, so the ticket is the MD5 of the values joined in key order
        // (device, dsfUid, gaid, gameId, nickname, ts, type) plus the server key.
        Map<String, String> p = new TreeMap<>(server.requests("/dsfLogin.action").get(0).params);
        String ticket = p.remove("ticket");
        assertEquals(Set.of("gameId", "type", "dsfUid", "nickname", "device", "gaid", "ts"), p.keySet());
        assertEquals("Zoë & Co + 100%", p.get("nickname"));
        assertEquals(Md5Util.getMd5Str(String.join("", p.values()) + SdkInfoConfig.server_md5_key), ticket);
    }
}
