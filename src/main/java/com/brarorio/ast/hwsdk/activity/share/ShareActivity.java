/*
 * Hosts a Facebook share flow behind a loading dialog. A static shareActivity call stores the
 * request in static fields and starts the activity, and onCreate reads those fields to share
 * either one link or a set of photos. A non-empty url wins; otherwise remote images from urls are
 * downloaded on a worker thread and combined with the given bitmaps. When
 * ShareManage.shareListener is set, each outcome is reported to it (shareSuccess on success,
 * shareFail(1) on cancel, shareFail(2) on error), and then the activity finishes. onActivityResult
 * must forward to callbackManager for those callbacks to fire.
 */
package com.brarorio.ast.hwsdk.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.manager.ShareManage;
import com.brarorio.ast.hwsdk.util.LogUtils;
import com.brarorio.ast.hwsdk.util.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ShareActivity extends BaseActivity {
    /**
     * Created in onCreate before any callback is registered; onActivityResult relies on it being
     * non-null.
     */
    CallbackManager callbackManager;

    /**
     * Static request state, set by the shareActivity overloads just before the activity starts.
     * Each overload clears the other mode's fields, so only one mode's data is held at a time.
     */
    private static String url;
    private static List<String> urls;
    private static List<Bitmap> bitmaps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, ids, animation, style and strings are resolved by resource name at runtime
        // through getResIdByName.
        View dialogview = LayoutInflater.from(getApplicationContext()).inflate(getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        LinearLayout dialog_view = dialogview.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_dialog_view"));
        ImageView loading_img = dialogview.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation"));
        loading_img.startAnimation(anim);
        dialog = new Dialog(this, getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setCancelable(false);
        // The loading content is fixed at 500 pixels wide, and its height wraps the content.
        dialog.addContentView(dialog_view, new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Setting cancel-on-touch-outside to true also makes the dialog cancelable again. A back
        // press or an outside touch then cancels it, and the listener below finishes the activity
        // without notifying shareListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        TextView loading_info = dialog_view.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        loading_info.setText(getStringByName(getApplicationContext(), "please_wait"));

        // Must exist before registerCallback is called in either branch below.
        callbackManager = CallbackManager.Factory.create();

        // A non-empty url selects a link share. Otherwise the media path runs, even when both
        // lists are null.
        if (!StringUtil.isEmpty(url)) {
            try {
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
                ShareDialog share = new ShareDialog(ShareActivity.this);
                share.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onCancel() {
                        if (ShareManage.shareListener != null) {
                            // Code 1 marks a user cancel; code 2 in the handlers below marks an
                            // error.
                            ShareManage.shareListener.shareFail(1);
                        }
                        finish();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogUtils.e(TAG, e.getMessage(), e);
                        if (ShareManage.shareListener != null) {
                            ShareManage.shareListener.shareFail(2);
                        }
                        finish();
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (ShareManage.shareListener != null) {
                            ShareManage.shareListener.shareSuccess();
                        }
                        finish();
                    }

                });
                // AUTOMATIC lets the Facebook SDK choose how to present the share dialog.
                share.show(content, ShareDialog.Mode.AUTOMATIC);
            } catch (Exception e) {
                LogUtils.i(ShareManage.class.getSimpleName(), e.getMessage(), e);
                if (ShareManage.shareListener != null) {
                    ShareManage.shareListener.shareFail(2);
                }
                finish();
            }
        } else {
            // Remote images are downloaded off the main thread
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
                        // Each url is fetched in order, and try-with-resources closes its stream.
                        // Any download failure jumps to the outer catch and cancels the whole
                        // share, not just that one image.
                        if (urls != null) {
                            for (String host : urls) {
                                try (InputStream in = new URL(host).openStream()) {
                                    Bitmap img = BitmapFactory.decodeStream(in);
                                    builder.addMedium(new SharePhoto.Builder().setBitmap(img).build());
                                }
                            }
                        }
                        // Supplied bitmaps are added after the downloaded ones, so two urls and
                        // one bitmap give the media order url1, url2, bitmap.
                        if (bitmaps != null) {
                            for (Bitmap bitmap : bitmaps) {
                                builder.addMedium(new SharePhoto.Builder().setBitmap(bitmap).build());
                            }
                        }

                        // Content and dialog are built on the worker thread; only the show call is
                        // posted to the UI thread.
                        final ShareMediaContent content = builder.build();
                        final ShareDialog share = new ShareDialog(ShareActivity.this);
                        share.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                            @Override
                            public void onCancel() {
                                if (ShareManage.shareListener != null) {
                                    ShareManage.shareListener.shareFail(1);
                                }
                                finish();
                            }

                            @Override
                            public void onError(FacebookException e) {
                                LogUtils.e(TAG, e.getMessage(), e);
                                // Only the media path shows this toast on error; the link path
                                // only logs.
                                Toast.makeText(getApplicationContext(), getStringByName(getApplicationContext(), "fb_not_install"), Toast.LENGTH_SHORT).show();
                                if (ShareManage.shareListener != null) {
                                    ShareManage.shareListener.shareFail(2);
                                }
                                finish();
                            }

                            @Override
                            public void onSuccess(Sharer.Result result) {
                                if (ShareManage.shareListener != null) {
                                    ShareManage.shareListener.shareSuccess();
                                }
                                finish();
                            }

                        });
                        // The dialog needs the main thread to show
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                share.show(content, ShareDialog.Mode.AUTOMATIC);
                            }
                        });
                    } catch (Exception e) {
                        // Catches download, build and registration failures from the worker thread
                        // and reports them as code 2.
                        LogUtils.i(ShareManage.class.getSimpleName(), e.getMessage(), e);
                        if (ShareManage.shareListener != null) {
                            ShareManage.shareListener.shareFail(2);
                        }
                        finish();
                    }
                }
            });
            // onCreate returns right away, and the loading dialog stays up until the share dialog
            // appears or the activity finishes.
            thread.start();
        }
    }


    /**
     * Either list may be null. url is cleared so that onCreate takes the media path.
     */
    public static void shareActivity(Context context, List<String> urls, List<Bitmap> bitmaps) {
        ShareActivity.url = null;
        ShareActivity.urls = urls;
        ShareActivity.bitmaps = bitmaps;
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    /**
     * Clears both lists so no media from an earlier call remains in the static fields.
     */
    public static void shareActivity(Context context, String url) {
        ShareActivity.url = url;
        ShareActivity.urls = null;
        ShareActivity.bitmaps = null;
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the share dialog's result to callbackManager, which dispatches it to the
        // FacebookCallback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The static request fields are not cleared here, so they keep the last request until the next
     * shareActivity call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
