package com.brarorio.ast.hwsdk;

import android.app.Application;
import android.os.Looper;

import com.brarorio.ast.hwsdk.config.AstObbConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.listener.BindDsfListener;
import com.brarorio.ast.hwsdk.listener.GoodsInfoListener;
import com.brarorio.ast.hwsdk.listener.InitCallbackListener;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.listener.PayCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.manager.UserManager;
import com.brarorio.ast.hwsdk.pojo.AstAppInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.BillingService;
import host.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server and billing stand-ins for each test, resets the SDK's process-wide state and
 * records every SDK callback as a line of text in {@link #events}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected SdkServer server;
    protected BillingService billing;
    protected Application app;
    /**
     * The SDK is a process-wide singleton, so everything set on it below is set again for each
     * test.
     */
    protected AstGamePlatform sdk = AstGamePlatform.getInstance();
    /**
     * Synchronized because callbacks may add lines from other threads while waitFor reads the
     * list.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<>());

    protected final BindDsfListener bindListener = new BindDsfListener() {
        public void bindSuccess(int code, UserInfo user) { events.add("bindSuccess " + code + " " + user.getUserId()); }
        public void bindFail(int code, String msg) { events.add("bindFail " + code + " " + msg); }
    };

    @Before
    public void startHosts() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SdkServer();
        server.start();
        // 990000 micros is 0.99 USD, which PreRegisterTest expects to see posted.
        billing = new BillingService().addProduct("gem_100", 990000, "USD").install();
        BillingService.installPlayServices();
        // Clears any user left logged in by an earlier test in the same process.
        UserManager.userInfo = null;
        // changeMode is called only while useIp is false, and is left alone once it is already
        // set.
        if (!UrlConfig.useIp) {
            UrlConfig.changeMode();
        }
        AstObbConfig.useObb = false;
        // retryNum is set to 1 so that failing replies end quickly.
        ReflectionHelpers.setField(sdk, "retryNum", 1);
        // Each listener writes one line per callback, and tests match these lines by prefix
        // through waitFor.
        sdk.setLoginCallbackListener(new LoginCallbackListener() {
            public void loginSuccess(int code, UserInfo user) { events.add("loginSuccess " + code + " " + user.getUserId()); }
            public void loginFail(int code, String msg) { events.add("loginFail " + code + " " + msg); }
        });
        sdk.setLogoutCallbackListener(new LogoutCallbackListener() {
            public void logoutSuccess() { events.add("logoutSuccess"); }
        });
        sdk.setPayCallbackListener(new PayCallbackListener() {
            public void paySuccess(Map<String, Object> param, String purchaseData) { events.add("paySuccess " + purchaseData); }
            public void payFail(Map<String, Object> param, String msg) { events.add("payFail " + msg); }
        });
        sdk.setGoodsInfoListener(new GoodsInfoListener() {
            public void success(ArrayList<String> goods) { events.add("goods " + goods.size()); }
            public void fail(String msg) { events.add("goodsFail " + msg); }
        });
    }

    @After
    public void stopHosts() {
        server.stop();
    }

    /** Runs the main thread's due work until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // 750 rounds with a 20 ms sleep give about 15 seconds, plus the idling time, before the
        // test fails.
        for (int i = 0; i < 750; i++) {
            // Runs the due main-looper tasks first so that callbacks posted to the main thread
            // land before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeps so that work on other threads can progress between checks.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for a callback whose line starts with the prefix, and returns that line. */
    protected String waitFor(String prefix) {
        // A one-element array, because the lambda may only write through an effectively final
        // variable.
        String[] found = new String[1];
        waitUntil(() -> {
            // Iterating a synchronized list needs its lock. Without it, a callback adding a line
            // could cause a ConcurrentModificationException.
            synchronized (events) {
                // Returns the earliest matching line, even one left by an earlier step of the same
                // test.
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        found[0] = e;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    protected AstAppInfo appInfo(int gameId) {
        AstAppInfo info = new AstAppInfo();
        info.setGameId(gameId);
        info.setGameName("Armageara");
        info.setSource("google");
        info.setSubSource("");
        return info;
    }

    protected void init(int gameId) {
        sdk.init(app, appInfo(gameId), new InitCallbackListener() {
            public void initSuccess() { events.add("initSuccess"); }
            public void initFail(String msg) { events.add("initFail " + msg); }
        });
    }

    /** Inits the SDK and logs in a guest; returns the logged-in user. */
    protected UserInfo loggedIn() {
        init(1001);
        waitFor("initSuccess");
        sdk.login(app);
        waitFor("loginSuccess");
        return sdk.getUserInfo();
    }

    protected String text(String name) {
        // An unknown name gives id 0, and getString then throws.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
