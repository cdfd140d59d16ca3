package com.brarorio.ast.hwsdk;

import android.content.ServiceConnection;

import com.brarorio.ast.hwsdk.pay.PreRegisterCheck;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PreRegisterTest extends SdkTestCase {

    private static final Map<String, Object> ROLE = Map.of("serverId", "s1", "roleId", "r1", "extra", "x", "yx", "google");

    /** A logged-in player owning a pre-registration gift asks for it; returns once the check is over. */
    private void claimGift() {
        loggedIn();
        // The tests find the gift and its consumption by the token pre1.
        billing.addOwned("gem_100", "{\"productId\":\"gem_100\",\"purchaseToken\":\"pre1\"}");
        sdk.preReg(app, ROLE);
        // The check's static connection. Its unbinding is taken as the end of the check.
        ServiceConnection check = ReflectionHelpers.getStaticField(PreRegisterCheck.class, "mServiceConn");
        waitUntil(() -> shadowOf(app).getUnboundServiceConnections().contains(check));
    }

    @Test
    public void giftIsPostedAndConsumed() {
        claimGift();
        Map<String, String> sent = server.preRegGifts().get("pre1");
        // 0.99 USD comes from the 990000 micros price set in SdkTestCase.
        assertEquals(List.of("s1", "r1", "x", "google", "gem_100", "0.99", "USD"), List.of(sent.get("serverId"),
                sent.get("role"), sent.get("extra"), sent.get("yxSource"), sent.get("item"), sent.get("money"), sent.get("currencyCode")));
        assertEquals(List.of("pre1"), billing.consumedTokens());
    }

    @Test
    public void giftAlreadySentIsConsumed() {
        // State 0 with code 13006 still leads to consumption, unlike the plain refusal below.
        server.answer("/googlePreReg.action", "{\"state\":0,\"code\":13006}");
        claimGift();
        assertEquals(List.of("pre1"), billing.consumedTokens());
    }

    @Test
    public void refusedGiftStaysOwned() {
        server.answer("/googlePreReg.action", "{\"state\":0,\"code\":0}");
        claimGift();
        // Exactly one request, and the purchase is kept rather than consumed.
        assertEquals(1, server.requestCount("/googlePreReg.action"));
        assertEquals(List.of(), billing.consumedTokens());
    }

    @Test
    public void preRegNeedsLogin() {
        init(1001);
        waitFor("initSuccess");
        sdk.preReg(app, ROLE);
        assertEquals(text("login_first"), ShadowToast.getTextOfLatestToast());
    }
}
