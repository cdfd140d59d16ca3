package com.brarorio.ast.hwsdk;

import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.config.UrlConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestCase {

    @Test
    public void initProbesActivatesAndSucceeds() {
        init(1001);
        waitFor("initSuccess");
        assertEquals(1001, SdkInfoConfig.gameId);
        waitUntil(() -> server.activatedDevices().contains(SdkInfoConfig.deviceId));
        assertTrue(server.requestCount("/alive.action") >= 1);
    }

    @Test
    public void unreachableServerSwitchesModeOnceThenFails() {
        server.answer("/alive.action", "down");
        init(1001);
        assertEquals("initFail " + text("network_init_fail"), waitFor("initFail"));
        // Two probes and then failure, with useIp left false.
        assertEquals(2, server.requestCount("/alive.action"));
        assertFalse(UrlConfig.useIp);
    }

    @Test
    public void unreachableServerWithoutListenerEndsQuietly() {
        server.answer("/alive.action", "down");
        sdk.init(app, appInfo(1001), null);
        waitUntil(() -> server.requestCount("/alive.action") == 2);
        // With no listener, the test passes if nothing throws during the 300 ms after the second
        // probe.
        long settled = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void gameIdZeroFails() {
        // Game id 0 must fail init.
        init(0);
        waitFor("initFail");
        assertFalse(events.contains("initSuccess"));
    }
}
