/*
 * Takes an HTTP result from the thread that ran the request and replays it as onSuccess or
 * onFailure on the thread that created the handler. sendResponseMessage sorts the ResponseBody by
 * status and posts message 0 with the body or message 1 with the status to MyHandler. MyHandler
 * then calls the overridable callbacks on that thread's Looper. Subclasses override onSuccess and
 * onFailure, whose base versions do nothing.
 */
package com.brarorio.ast.hwsdk.http.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.util.LogUtils;

public class AsyncHttpResponseHandler {
    private static final String TAG = AsyncHttpResponseHandler.class.getSimpleName();
    private Handler handler;

    protected AsyncHttpResponseHandler() {

        // Set up message handler
        // Currently we assume that all callbacks are executed on the thread which
        // created the current instance
        handler = null;
        // If the creating thread has no Looper, handler stays null and every later result is
        // dropped silently, so instances must be created on a Looper thread.
        if (Looper.myLooper() != null) {
            handler = new MyHandler(this);
        }

    }

    public void onSuccess(String string) {
    }

    public void onFailure(int errorCode) {
    }

    void sendStartMessage() {
    }

    // 成功返回
    private void sendSuccessMessage(String message) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(0, message));
    }

    // Pass response failure/success to the child handler
    private void handlerSuccessMessage(String responseBody) {
        onSuccess(responseBody);
    }

    // 失败
    private void sendFailureMessage(ResponseBody responseBody) {
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(1,
                    responseBody == null ? null : responseBody.getResponseCode()));
    }

    // Pass response failure/success to the child handler
    private void handlerFailureMessage(int errorCode) {
        onFailure(errorCode);
    }

    void sendFinishMessage() {
    }

    void sendResponseMessage(ResponseBody responseBody) {
        if (responseBody == null) {

            sendFailureMessage(null);
        } else {
            LogUtils.i(TAG, responseBody.toString());
            Integer code = responseBody.getResponseCode();
            String result = responseBody.getResult();
            // A status below 300 counts as success, so 204 goes to onSuccess. A 302, a 404 or a
            // null status goes to onFailure.
            if (code != null && code < 300) {
                sendSuccessMessage(result);
            } else {
                sendFailureMessage(responseBody);
            }

        }
    }

    static class MyHandler extends Handler {
        private AsyncHttpResponseHandler httpResponseHandler;

        MyHandler(AsyncHttpResponseHandler httpResponseHandler) {
            this.httpResponseHandler = httpResponseHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 成功
                    // A success message with a null body is delivered as an empty string, so
                    // onSuccess never receives null from here.
                    if (msg.obj == null) {
                        httpResponseHandler.handlerSuccessMessage("");
                    } else {
                        httpResponseHandler.handlerSuccessMessage((String) msg.obj);
                    }
                    break;
                case 1: // 失败
                    //内部错误，转换为网络错误
                    httpResponseHandler.handlerFailureMessage(CodeTransfer.NO_RESPONSE);
                    if (msg.obj != null) {
                        Log.i(TAG, "" + msg.obj);
                    }
                    break;
            }
        }
    }
}
