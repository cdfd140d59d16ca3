package com.brarorio.ast.hwsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brarorio.ast.hwsdk.config.Environment;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;

/**
 * SDK界面基类：按初始化时的屏幕方向显示，资源按名称查找
 */
public class BaseActivity extends Activity {

    /**
     * getClass gives the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * 加载框，由各界面创建，界面销毁时关闭
     */
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than PORTRAIT, including one never set by init, gives landscape.
        if (SdkInfoConfig.orientationType == Environment.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the window of its
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 按名称获取资源id
     */
    public static int getResIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has this name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 按名称获取字符串
     */
    public static String getStringByName(Context context, String name) {
        // With id 0 from a missing name, getString throws Resources.NotFoundException.
        return context.getString(getResIdByName(context, "string", name));
    }
}
