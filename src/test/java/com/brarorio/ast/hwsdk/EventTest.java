package com.brarorio.ast.hwsdk;

import android.os.Build;

import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.manager.GameDataUploadManage;
import com.brarorio.ast.hwsdk.util.EventUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventTest extends SdkTestCase {

    /** What follows the head of that event's log line, once the line reached the log server. */
    private String line(String event) {
        // Log lines are '#'-joined: game id, "android", event, "1.2.3", device id, then the
        // event's own fields.
        String head = "1001#android#" + event + "#1.2.3#" + SdkInfoConfig.deviceId + "#";
        // Lines reach the server asynchronously, so this waits for the line before reading it.
        waitUntil(() -> server.logLines().stream().anyMatch(l -> l.startsWith(head)));
        return server.logLines().stream().filter(l -> l.startsWith(head)).findFirst().get().substring(head.length());
    }

    @Test
    public void gameEventsReachLogServerWithUserIdFirst() {
        String uid = loggedIn().getUserId();
        GameDataUploadManage.create("Hero", "1", "s1", "Server 1");
        GameDataUploadManage.login("Hero", "2", "s1", "Server 1");
        GameDataUploadManage.levelUp("Hero", "3", "s1", "Server 1");
        GameDataUploadManage.customEvent("bossKilled", "dragon", 7);
        // The fields start with the user id, e.g. "42#Hero#1#s1#Server 1" for user 42.
        assertEquals(List.of(uid + "#Hero#1#s1#Server 1", uid + "#Hero#2#s1#Server 1", uid + "#Hero#3#s1#Server 1",
                uid + "#dragon#7"), List.of(line("create"), line("login"), line("levelUp"), line("bossKilled")));
    }

    @Test
    public void eventsBeforeLoginKeepAnEmptyUserId() {
        init(1001);
        waitFor("initSuccess");
        GameDataUploadManage.customEvent("tutorial", "step1");
        // With no user logged in, the user id field is empty, which leaves "#step1".
        assertEquals("#step1", line("tutorial"));
    }

    @Test
    public void errorLogSendsTheStack() {
        init(1001);
        waitFor("initSuccess");
        EventUtil.errorLog("unzip", new IllegalStateException("disk full"));
        waitUntil(() -> server.errorStacks().stream().anyMatch(e -> e.startsWith("java.lang.IllegalStateException: disk full")));
        // The error line carries model, OS release and the tag; the stack trace travels separately
        // to errorStacks.
        assertTrue(server.logLines().contains("1001#android#error#1.2.3#" + SdkInfoConfig.deviceId + "#"
                + Build.MODEL + "#" + Build.VERSION.RELEASE + "#unzip"));
    }
}
