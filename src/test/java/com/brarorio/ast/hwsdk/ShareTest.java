package com.brarorio.ast.hwsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brarorio.ast.hwsdk.activity.share.ShareActivity;
import com.brarorio.ast.hwsdk.listener.ShareListener;
import com.brarorio.ast.hwsdk.manager.ShareManage;
import com.facebook.share.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends SdkTestCase {

    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the share screen the game started, answers its share dialog with resultCode, returns the callback. */
    private String share(int resultCode) {
        // The listener is static, so each share replaces the one set by a previous test.
        ShareManage.shareListener = new ShareListener() {
            public void shareSuccess() { events.add("shareSuccess"); }
            public void shareFail(int code) { events.add("shareFail " + code); }
        };
        // Builds the screen from the intent that shareActivity recorded, since Robolectric does
        // not start it.
        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // Waits for the share dialog's launch, which may come after setup.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult dialog = shadow.getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, dialog.intent.getAction());
        // Only the result code varies between tests. The result Intent is always empty.
        shadow.receiveResult(dialog.intent, resultCode, new Intent());
        return waitFor("share");
    }

    @Test
    public void sharedLinkSucceeds() {
        ShareActivity.shareActivity(game, "https://example.org/game");
        assertEquals("shareSuccess", share(Activity.RESULT_OK));
    }

    @Test
    public void cancelledShareFailsWithOne() {
        ShareActivity.shareActivity(game, "https://example.org/game");
        assertEquals("shareFail 1", share(Activity.RESULT_CANCELED));
    }

    @Test
    public void photosReachTheShareDialog() {
        // A null link with one 4x4 bitmap must still reach the share dialog.
        ShareActivity.shareActivity(game, null, List.of(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertEquals("shareSuccess", share(Activity.RESULT_OK));
    }
}
