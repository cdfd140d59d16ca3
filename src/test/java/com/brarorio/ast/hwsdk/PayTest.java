package com.brarorio.ast.hwsdk;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.brarorio.ast.hwsdk.activity.pay.PayActivity;
import com.brarorio.ast.hwsdk.util.MySQLiteOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {

    /**
     * A plain activity standing in for the game. Robolectric only records the activities it
     * starts, so the tests build PayActivity themselves.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** purchaseData of the rows in sdk_google_pay. */
    static List<String> storedOrders(Context ctx) {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor first and then the helper, even when the query
        // throws.
        try (MySQLiteOpenHelper db = new MySQLiteOpenHelper(ctx, "sdk_google_pay.db", null, 2);
             Cursor c = db.getReadableDatabase().rawQuery("select purchaseData from sdk_google_pay", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        return rows;
    }

    private final Map<String, Object> order = Map.of("product_name", "gem_100", "serverId", "1", "roleId", "r1",
            "gold", "100", "yx", "google", "extra", "x");

    /** Pays from the game and returns the pay screen once it has started the buy intent. */
    private PayActivity buy() {
        loggedIn();
        sdk.pay(game, order);
        // Builds the pay screen from the intent pay() recorded. That intent is null if nothing was
        // started.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // getLastIntentSenderRequest stays null until the screen has launched the Play Store's buy
        // intent.
        waitUntil(() -> shadowOf(pay).getLastIntentSenderRequest() != null);
        return pay;
    }

    private void answerPlayStore(PayActivity pay) {
        // Answers with the screen's own request code so that its onActivityResult takes the
        // result.
        shadowOf(pay).callOnActivityResult(shadowOf(pay).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, billing.purchaseResult());
    }

    @Test
    public void paidPurchaseIsDeliveredConsumedAndUnstored() {
        billing.setPaid(true);
        PayActivity pay = buy();
        answerPlayStore(pay);
        // The text after the prefix is the purchase data, which is compared below with what the
        // server received.
        String data = waitFor("paySuccess ").substring("paySuccess ".length());
        waitUntil(() -> billing.owned().isEmpty());
        assertEquals(List.of(data), server.deliveredPurchases());
        assertEquals(List.of(), storedOrders(app));
    }

    @Test
    public void cancelledPurchaseFails() {
        // Billing is left unpaid here, so the result reads as a cancel and the server is never
        // asked.
        PayActivity pay = buy();
        answerPlayStore(pay);
        assertEquals("payFail " + text("pay_cancel"), waitFor("payFail"));
        assertEquals(0, server.requestCount("/googlePay.action"));
    }

    @Test
    public void unreadableOrderReplyFails() {
        server.answer("/createOrder.action", "oops");
        loggedIn();
        sdk.pay(game, order);
        // Built by hand rather than through buy(), which waits for a buy intent.
        Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertEquals("payFail " + text("error_data_parser"), waitFor("payFail"));
    }

    @Test
    public void unreadablePurchaseReplyShowsParseError() {
        billing.setPaid(true);
        server.answer("/googlePay.action", "oops");
        PayActivity pay = buy();
        answerPlayStore(pay);
        // Waits because the toast can only appear after the server's reply has been read.
        waitUntil(() -> text("error_data_parser").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payNeedsLogin() {
        // Inits without logging in, so pay must refuse with a toast and start no activity.
        init(1001);
        waitFor("initSuccess");
        sdk.pay(game, order);
        assertEquals(text("login_first"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
