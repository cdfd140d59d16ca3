package com.galvitec.armagearab;

import android.os.Looper;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickMainActivityTest {

    /**
     * Comma-separated role fields. The tests read the third (Hero) as the name, the seventh (42)
     * as the level and the ninth (1700000000) as the creation time.
     */
    private static final String ROLE = "s1,Server1,Hero,r9,500,3,42,Guild,1700000000,p1,m,900,pr1,Boss,4,Mage,f1";

    private QuickMainActivity activity;

    @Before
    public void launch() {
        Sdk.getInstance().init(null, "", ""); // not initialized until the activity inits it
        activity = Robolectric.buildActivity(QuickMainActivity.class).setup().get();
    }

    @After
    public void resetQuickSdk() {
        // The Quick SDK classes keep static state, so every setting a test may change is undone
        // here.
        User.failNextLogin(null);
        User.getInstance().setGameRoleInfo(null, null, false);
        Payment.setPaid(false);
        QuickSDK.setShowExitDialog(false);
        Extend.setChannelType(0);
        Extend.putExtrasConfig("server", null);
        Extend.setFunctionSupported(105, false);
    }

    private static List<String> unity() {
        // The messages sent to Unity, read from the log under UnityPlayer.TAG in log order.
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private List<String> login() {
        activity.quickLogin();
        // Idles the main looper so that posted login callbacks have run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        return unity();
    }

    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }

    @Test
    public void launchInitializesQuickSdk() {
        assertTrue(Sdk.getInstance().isInitialized());
    }

    @Test
    public void quickLoginSendsTokenChannelUidThenReplaysCachedUser() {
        // Channel type 7 must show up as the middle field of the login message.
        Extend.setChannelType(7);
        String first = last(login());
        // Two 36-character ids of hex digits and dashes, with the channel type between them.
        assertTrue(first, first.matches("loginScreen\\.QuickLoginSuc\\([0-9a-f-]{36},7,[0-9a-f-]{36}\\)"));
        List<String> msgs = login();
        // The whole log is returned, so a replayed login shows as a second identical line.
        assertEquals(List.of(first, first), msgs);
    }

    @Test
    public void failedLoginWarnsUnityAndRetries() {
        User.failNextLogin("network down");
        List<String> msgs = login();
        // Exactly two messages: the warning, then one successful retry.
        assertEquals(2, msgs.size());
        assertEquals("PushMessage.PopWarning(network down)", msgs.get(0));
        assertTrue(msgs.get(1).startsWith("loginScreen.QuickLoginSuc("));
    }

    @Test
    public void quickLoginAfterLogoutLogsInAgain() {
        String first = last(login());
        activity.quickLogOut();
        assertEquals("PushMessage.DoLogout()", last(unity()));
        String second = last(login());
        assertTrue(second.startsWith("loginScreen.QuickLoginSuc("));
        // Logout dropped the cached user, so the new login differs.
        assertNotEquals(first, second);
    }

    @Test
    public void switchAccountTellsUnityAndLaterLoginReplaysNewAccount() {
        String first = last(login());
        User.getInstance().switchAccount(activity);
        String change = last(unity());
        assertTrue(change.startsWith("PushMessage.QuickChangeAcountSuc("));
        // Compares from the opening parenthesis, because the two messages have different prefixes.
        String payload = change.substring(change.indexOf('('));
        assertNotEquals(first.substring(first.indexOf('(')), payload);
        assertEquals("loginScreen.QuickLoginSuc" + payload, last(login()));
    }

    @Test
    public void quickExitWithoutChannelDialogExitsAtOnce() {
        activity.quickExit();
        assertEquals(List.of("PushMessage.DoExitGame()"), unity());
    }

    @Test
    public void quickExitWithChannelDialogExitsThroughExitNotifierAndForgetsUser() {
        String first = last(login());
        QuickSDK.setShowExitDialog(true);
        activity.quickExit();
        assertEquals("PushMessage.DoExitGame()", last(unity()));
        assertNotEquals(first, last(login())); // the ExitNotifier cleared the cached user
    }

    @Test
    public void createAndUpdateCharacterReportRole() {
        activity.quickCreateCharacter(ROLE);
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("1700000000", role.getRoleCreateTime());
        assertEquals("42", role.getGameUserLevel());
        assertEquals("Hero", role.getGameRoleName());
        assertTrue(User.getInstance().isCreate());

        activity.quickUpdateCharacter(ROLE);
        assertFalse(User.getInstance().isCreate());
    }

    @Test
    public void platform10KeepsRoleUnreported() {
        activity.platform = "10";
        activity.quickCreateCharacter(ROLE);
        assertNull(User.getInstance().getGameRoleInfo());
    }

    @Test
    public void quickPayPaysWithTheRole() {
        Payment.setPaid(true);
        activity.quickCreateCharacter(ROLE);
        // Comma-separated pay fields, paid with the role created just above.
        activity.quickPay("cp1,Gems,1,600,gem1,extra");
        // The payment's success is checked only through this log line under MainActivity.TAG.
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.equals(" 支付成功")));
    }

    @Test
    public void extendCallsAnswerFromChannelConfiguration() {
        Extend.setChannelType(9);
        Extend.putExtrasConfig("server", "eu");
        Extend.setFunctionSupported(105, true);
        assertEquals(9, activity.quickGetChannel());
        assertEquals("eu", activity.quickGetExtrasConfig("server"));
        assertTrue(activity.quickIsFunctionSupported(105));
        // 106 was never marked supported, so it reads false.
        assertFalse(activity.quickIsFunctionSupported(106));
        activity.quickCallFunction(105);
        // get(0) assumes callFunction is this test's first log line under Extend.TAG.
        assertEquals("callFunction(105)", ShadowLog.getLogsForTag(Extend.TAG).get(0).msg);
    }
}
