package com.brarorio.ast.hwsdk.obb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.config.AstObbConfig;
import com.brarorio.ast.hwsdk.listener.InitCallbackListener;
import com.brarorio.ast.hwsdk.listener.UnzipProgressListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.view.AstDialog;

/**
 * OBB解压界面：显示解压进度，解压成功后记录并通知初始化成功
 */
public class ObbUnzipActivity extends BaseActivity {

    /**
     * Runs on its own thread; the back dialog stops it through setStatus(false).
     */
    private UnzipThread unzipThread;
    private TextView tvLoadingInfo;

    /**
     * 启动解压界面，context可以不是Activity
     */
    public static void toUnzip(Context context) {
        Intent intent = new Intent(context, ObbUnzipActivity.class);
        // The context may be an Application, which can start an activity only with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        ImageView ivLoading = dialogView.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        ivLoading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation")));
        dialog = new Dialog(this, getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        // Not cancelable, so back does not just close the box; the key listener below handles it.
        dialog.setCancelable(false);
        // The width is in pixels: 500 px, whatever the screen density.
        dialog.addContentView(dialogView, new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 加载框显示时返回键由它收到，同样询问是否停止解压
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only ACTION_UP reacts, so one press opens one dialog instead of one for down and
                // one for up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                // Consumes both the down and the up of back, so the dialog's own handling never
                // runs.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
        tvLoadingInfo = dialogView.findViewById(getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        // Shows 0% before the thread reports anything.
        showProgress(0);

        unzipThread = new UnzipThread(new UnzipProgressListener() {
            @Override
            public void progress(final int progress) {
                // The listener is called on the unzip thread; views are changed only on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(progress);
                    }
                });
            }

            @Override
            public void success() {
                // 记住已解压的OBB，下次初始化跳过解压
                getSharedPreferences("remember_unziped_obb", Context.MODE_PRIVATE).edit()
                        .putString(UnzipThread.getObbFilePath(getApplicationContext()), String.valueOf(AstObbConfig.obbVersionCode)).apply();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The game's initSuccess runs on the main thread, after the unzip result
                        // has been saved.
                        InitCallbackListener initCallbackListener = AstGamePlatform.getInstance().getInitCallbackListener();
                        if (initCallbackListener != null) {
                            initCallbackListener.initSuccess();
                        }
                        finish();
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initFail(msg);
                    }
                });
            }
        }, getApplicationContext());
        // A plain thread not tied to the activity lifecycle; only setStatus(false) asks it to
        // stop.
        new Thread(unzipThread).start();
    }

    private void showProgress(int progress) {
        // Shows the obb_unzipping text followed by the number, e.g. 42 gives that text plus "42%".
        tvLoadingInfo.setText(getStringByName(getApplicationContext(), "obb_unzipping") + progress + "%");
    }

    /**
     * Failure and cancel both end here: the game gets initFail and the activity closes.
     */
    private void initFail(String msg) {
        InitCallbackListener initCallbackListener = AstGamePlatform.getInstance().getInitCallbackListener();
        if (initCallbackListener != null) {
            initCallbackListener.initFail(msg);
        }
        finish();
    }

    /**
     * 返回时询问是否停止解压
     */
    @Override
    public void onBackPressed() {
        final AstDialog astDialog = new AstDialog(this);
        astDialog.setInfo(getStringByName(getApplicationContext(), "obb_cancel_notice"))
                .setPositive(getStringByName(getApplicationContext(), "ast_positive"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the thread to stop, and initFail is reported at once without
                        // waiting for it to end.
                        unzipThread.setStatus(false);
                        astDialog.dismiss();
                        initFail(getStringByName(getApplicationContext(), "obb_unzip_cancel"));
                    }
                })
                .setNegative(getStringByName(getApplicationContext(), "ast_negative"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        astDialog.dismiss();
                    }
                })
                .show();
    }
}
