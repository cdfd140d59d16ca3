package com.galtenor.assetsonly.base;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BGReceiverTest {

    private static final String CONNECTIVITY = "android.net.conn.CONNECTIVITY_CHANGE";

    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void connectivityBurstStartsServiceOnceAfterThreeSecondsWithNewestIntent() {
        // The second broadcast at 2000 ms restarts the 3 s delay, so the start is due at 5000 ms,
        // not 3000.
        app.sendBroadcast(new Intent(CONNECTIVITY).putExtra("n", 1));
        idleFor(2000);
        app.sendBroadcast(new Intent(CONNECTIVITY).putExtra("n", 2));
        idleFor(2999);
        // peek leaves the queue intact, so the start can still be taken below.
        assertNull(shadowApp.peekNextStartedService());
        idleFor(1);

        Intent started = shadowApp.getNextStartedService();
        assertEquals(new ComponentName(app, BaseService.class), started.getComponent());
        // A default of 0 shows a missing extra, since the expected value is 2.
        assertEquals(2, started.getIntExtra("from", 0));
        Intent forwarded = started.getParcelableExtra("intent");
        assertEquals(CONNECTIVITY, forwarded.getAction());
        assertEquals(2, forwarded.getIntExtra("n", 0));
        // Ten more quiet seconds must start nothing: one burst gives one start.
        idleFor(10_000);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void otherActionStartsServiceAtOnceAndServiceLogsOrigin() {
        // Called directly, because other actions start the service at once with no delay to idle
        // through.
        new BGReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = shadowApp.getNextStartedService();

        Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
        assertEquals("from=2 intent=" + Intent.ACTION_USER_PRESENT,
                ShadowLog.getLogsForTag("BaseService").get(0).msg);
    }

    @Test
    public void useLebianFalseStartsNothing() {
        // commit, not apply, so the flag is written before the broadcast is handled.
        app.getSharedPreferences("assetsonly", Context.MODE_PRIVATE).edit().putBoolean("USE_LEBIAN", false).commit();
        app.sendBroadcast(new Intent(CONNECTIVITY));
        new BGReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        idleFor(5000);
        assertNull(shadowApp.getNextStartedService());
    }
}
