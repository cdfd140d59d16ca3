import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brarorio.ast.hwsdk.activity.pay.PayActivity;
import com.brarorio.ast.hwsdk.listener.GoodsInfoListener;
import com.brarorio.ast.hwsdk.listener.InitCallbackListener;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.listener.PayCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.AstAppInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.galtenor.assetsonly.base.BaseService;
import com.galvitec.armagearab.QuickMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.BillingService;
import host.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. Starts the server and billing stand-ins, runs the game's
 * activity as Unity would drive it, then uses the SDK as a game would, printing every callback and
 * every message Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Every SDK callback in arrival order. Callbacks may come from other threads, so the list is
     * only touched through the synchronized event and seen.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * How many ShadowLog entries settle has already printed, so each log line is printed once.
     */
    private int printedLogs;

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        server.start();
        BillingService billing = new BillingService().addProduct("gem_100", 990000, "USD")
                .addProduct("gem_500", 4990000, "USD").install();
        BillingService.installPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The game's Unity activity on the QuickSDK channel
            QuickMainActivity game = Robolectric.buildActivity(QuickMainActivity.class).setup().get();
            game.quickLogin();
            // Runs what the login posted to the main thread before the next game call builds on
            // it.
            settle();
            game.quickCreateCharacter("1,Server 1,Hero,r1,100,2,10,Guild,1700000000,g1,male,5000,pr1,Leader,3,Warrior,none");
            game.quickPay("cp-1,100 gems,1,6,gem_100,extra");
            game.quickExit();
            settle();
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // idle alone runs only tasks due now; idleFor moves the paused main looper clock 3
            // seconds ahead so that delayed posts from the receiver run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The host runs the service the receiver started
            Robolectric.buildService(BaseService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            settle();

            // The SDK, as a game calls it
            AstGamePlatform sdk = AstGamePlatform.getInstance();
            // Listeners are set before init so that no callback from init or login is missed.
            sdk.setLoginCallbackListener(new LoginCallbackListener() {
                public void loginSuccess(int code, UserInfo user) { event("loginSuccess " + code + " userId=" + user.getUserId()); }
                public void loginFail(int code, String msg) { event("loginFail " + code + " " + msg); }
            });
            sdk.setLogoutCallbackListener(new LogoutCallbackListener() {
                public void logoutSuccess() { event("logoutSuccess"); }
            });
            sdk.setPayCallbackListener(new PayCallbackListener() {
                public void paySuccess(Map<String, Object> param, String purchaseData) { event("paySuccess " + purchaseData); }
                public void payFail(Map<String, Object> param, String msg) { event("payFail " + msg); }
            });
            sdk.setGoodsInfoListener(new GoodsInfoListener() {
                public void success(ArrayList<String> prices) { event("goods prices " + prices); }
                public void fail(String msg) { event("goods prices failed " + msg); }
            });
            AstAppInfo info = new AstAppInfo();
            info.setGameId(1001);
            info.setGameName("Armageara");
            info.setSource("google");
            info.setSubSource("");
            sdk.init(app, info, new InitCallbackListener() {
                public void initSuccess() { event("initSuccess"); }
                public void initFail(String msg) { event("initFail " + msg); }
            });
            // waitFor polls up to 500 times 20 ms, about 10 seconds, and does not fail on timeout;
            // the run simply goes on.
            waitFor("init");
            sdk.login(app);
            waitFor("login");
            sdk.getGoodsPrice(new ArrayList<>(Arrays.asList("gem_100", "gem_500")));
            waitFor("goods prices");

            Map<String, Object> order = new HashMap<>();
            order.put("product_name", "gem_100");
            order.put("serverId", "1");
            order.put("roleId", "r1");
            order.put("gold", "100");
            order.put("yx", "google");
            order.put("extra", "order-extra");
            sdk.pay(game, order);
            // Robolectric records the activity pay started instead of launching it, so PayActivity
            // is built from that intent.
            Intent started = shadowOf(game).getNextStartedActivity();
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, started).setup().get();
            // Waits about 10 seconds at most for PayActivity to open the purchase screen or to
            // finish by itself.
            for (int i = 0; i < 500 && shadowOf(pay).getLastIntentSenderRequest() == null && !pay.isFinishing(); i++) {
                settle();
                Thread.sleep(20);
            }
            // The Play Store's purchase screen answers (unpaid: the user closed it)
            shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode,
                    android.app.Activity.RESULT_OK, billing.purchaseResult());
            waitFor("pay");
            sdk.logout(app);
            waitFor("logout");
        } finally {
            // Stopped even when a step throws, so the server does not outlive the test.
            server.stop();
        }
    }

    private synchronized void event(String text) {
        events.add(text);
        System.out.println("SDK: " + text);
    }

    private synchronized boolean seen(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The final settle runs work that the awaited callback itself posted.
     */
    private void waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 500 && !seen(prefix); i++) {
            settle();
            Thread.sleep(20);
        }
        settle();
    }

    /** Runs what is due on the main thread and prints what Unity and the game's channel logged. */
    private void settle() {
        // Runs only tasks due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem item = logs.get(printedLogs);
            // Only these tags are printed; all other logs are counted and skipped.
            if (item.tag.equals("Unity") || item.tag.equals("MainActivity") || item.tag.equals("BGReceiver") || item.tag.equals("BaseService")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
