/*
 * Shows a short toast with the given text, using the platform singleton's stored context.
 */
package com.brarorio.ast.hwsdk.util;

import android.widget.Toast;

import com.brarorio.ast.hwsdk.manager.AstGamePlatform;

public class ToastUtil {
    public static void showToast(String msg){
        Toast.makeText(AstGamePlatform.getInstance().getmCtx(),msg,Toast.LENGTH_SHORT).show();
    }
}
