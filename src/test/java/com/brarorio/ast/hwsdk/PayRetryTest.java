package com.brarorio.ast.hwsdk;

import com.brarorio.ast.hwsdk.task.PayGameTask;
import com.brarorio.ast.hwsdk.util.MySQLiteOpenHelper;

import org.junit.Test;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

public class PayRetryTest extends SdkTestCase {

    private static final String ACCEPTED = "{\"state\":1,\"code\":1}";
    private static final String ORDER = "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\",\"purchaseToken\":\"tok1\"}";
    /** Without an orderId, so init's order check leaves it to the retry of stored orders. */
    private static final String PURCHASE = "{\"productId\":\"gem_100\",\"purchaseToken\":\"tok1\"}";

    /** Waits until done holds, ending each PayGameTask's sleep so its next try goes at once (an idle Looper is left alone). */
    private static void wakeTasksUntil(BooleanSupplier done) {
        waitUntil(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Checked on every poll, because a task sleeps again after each try.
                if (t instanceof PayGameTask && t.getState() == Thread.State.TIMED_WAITING) {
                    t.interrupt();
                }
            }
            return done.getAsBoolean();
        });
    }

    @Test
    public void initReportsAndConsumesOwnedOrders() {
        server.answer("/googlePay.action", ACCEPTED);
        billing.addOwned("gem_100", ORDER);
        init(1001);
        // An accepted order is reported once with its purchase data, and then its token is
        // consumed.
        waitUntil(() -> billing.consumedTokens().contains("tok1") && server.requestCount("/googlePay.action") == 1);
        assertEquals(ORDER, server.requests("/googlePay.action").get(0).params.get("purchaseData"));
    }

    @Test
    public void storedOrderIsResentOnInitUntilAccepted() {
        server.answer("/googlePay.action", "{\"state\":0,\"code\":0}");
        billing.addOwned("gem_100", PURCHASE);
        // Puts the order straight into sdk_google_pay.db as a stored order for init to retry.
        try (MySQLiteOpenHelper db = new MySQLiteOpenHelper(app, "sdk_google_pay.db", null, 2)) {
            db.getWritableDatabase().execSQL("insert into sdk_google_pay(purchaseData,dataSignature,appsflyer_id)"
                    + " values(?,?,?)", new Object[]{PURCHASE, "sig", ""});
        }
        init(1001);
        // Waits for a second send, which must carry the stored purchase data.
        wakeTasksUntil(() -> server.requestCount("/googlePay.action") >= 2);
        assertEquals(PURCHASE, server.requests("/googlePay.action").get(1).params.get("purchaseData"));
        // Refused with state 0: the order stays stored and its token is not consumed.
        assertEquals(List.of(PURCHASE), PayTest.storedOrders(app));
        assertEquals(List.of(), billing.consumedTokens());

        // Once accepted, the next retry consumes the token and deletes the stored order.
        server.answer("/googlePay.action", ACCEPTED);
        wakeTasksUntil(() -> billing.consumedTokens().contains("tok1"));
        assertEquals(List.of(), PayTest.storedOrders(app));
    }
}
