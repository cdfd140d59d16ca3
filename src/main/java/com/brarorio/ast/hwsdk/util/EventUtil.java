/*
 * Reports SDK events and errors to the server as '#'-separated text through LogHandler and
 * ErrorLogHandler. Both callbacks only write success or failure to logcat, so the caller gets no
 * result back.
 */
package com.brarorio.ast.hwsdk.util;

import android.os.Build;
import android.util.Log;

import com.brarorio.ast.hwsdk.config.Environment;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.log.ErrorLogHandler;
import com.brarorio.ast.hwsdk.http.handler.log.LogHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 事件上传工具类
 *
 *
 */

public class EventUtil {

    private static String TAG="EventUtil";
    /**
     * 单机事件日志上报
     * @param key key
     * @param data 参数
     */
    public static void log(String key, Object...data){
        // Example: key login with data 5 and null yields
        // gameId#android#login#version#deviceId#5#null, since appending a null object writes the
        // text null.
        StringBuilder builder = new StringBuilder(SdkInfoConfig.gameId + "#android#" + key + "#" + Environment.version + "#" + SdkInfoConfig.deviceId);
        for (Object obj : data) {
            builder.append("#");
            builder.append(obj);
        }
        new LogHandler(builder.toString(), SdkInfoConfig.isDebugMode,new HttpCallBack(){
            @Override
            public void onSuccess(int status, String msg, Object resultData) {
                Log.i(TAG,"上报成功");
            }

            @Override
            public void onFailure(int status, String msg, Object resultData) {
                Log.i(TAG,"上报失败");
            }
        }).post();
    }

    /**
     * 错误日志上报
     * @param key key
     * @param throwable 异常对象
     */
    public static void errorLog(String key, Throwable throwable){
        // The fixed fields here include the device model and OS release, the literal error takes
        // the place of the event key, and the key comes last.
        StringBuilder builder = new StringBuilder(SdkInfoConfig.gameId + "#android#error#" + Environment.version + "#" + SdkInfoConfig.deviceId + "#"
                + android.os.Build.MODEL+ "#" + android.os.Build.VERSION.RELEASE+ "#" + key );
        StringWriter writer = new StringWriter();
        // The stack trace is rendered into this in-memory writer and sent as a separate argument
        // from the header text.
        PrintWriter printWriter = new PrintWriter(writer, true);
        throwable.printStackTrace(printWriter);
        new ErrorLogHandler(builder.toString(), writer.getBuffer().toString(),SdkInfoConfig.isDebugMode, new HttpCallBack(){
            @Override
            public void onSuccess(int status, String msg, Object resultData) {
                Log.i(TAG,"上报成功");
            }

            @Override
            public void onFailure(int status, String msg, Object resultData) {
                Log.i(TAG,"上报失败");
            }
        }).post();
    }
}
