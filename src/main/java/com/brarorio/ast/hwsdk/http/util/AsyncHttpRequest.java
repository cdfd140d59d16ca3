/*
 * Runs one HTTP call through HttpUtil as a Runnable, so run blocks until HttpUtil returns. It
 * reports the outcome to an optional AsyncHttpResponseHandler, between start and finish
 * notifications.
 */
package com.brarorio.ast.hwsdk.http.util;

public class AsyncHttpRequest implements Runnable {
    private String url;
    private RequestParams requestParams;
    private String httpMethod;
    private AsyncHttpResponseHandler asyncHttpResponseHandler;

    public AsyncHttpRequest(String url, RequestParams requestParams, String httpMethod, AsyncHttpResponseHandler asyncHttpResponseHandler) {

        this.url = url;
        this.requestParams = requestParams;
        this.httpMethod = httpMethod;
        this.asyncHttpResponseHandler = asyncHttpResponseHandler;
    }

    //默认post
    public AsyncHttpRequest(String url, RequestParams requestParams, AsyncHttpResponseHandler asyncHttpResponseHandler) {

        this.url = url;
        this.requestParams = requestParams;
        this.httpMethod = "POST";
        this.asyncHttpResponseHandler = asyncHttpResponseHandler;
    }


    @Override
    public void run() {
        if (asyncHttpResponseHandler != null) {
            asyncHttpResponseHandler.sendStartMessage();
        }
        // The response handler may be null. The request is still sent in that case, and its result
        // is dropped.
        sendRequest();
        if (asyncHttpResponseHandler != null) {
            asyncHttpResponseHandler.sendFinishMessage();
        }
    }

    private void sendRequest() {
        ResponseBody responseBody = null;
        // Only the exact string "GET" selects sendByGet. Any other value, including null or a
        // lowercase "get", goes to POST.
        if ("GET".equals(httpMethod)) {
            responseBody = HttpUtil.sendByGet(url, requestParams);
        } else {
            responseBody = HttpUtil.sendByPost(url, requestParams);
        }
        // A null ResponseBody from HttpUtil is passed on unchanged, and sendResponseMessage treats
        // it as a failure.
        if (asyncHttpResponseHandler != null) {
            asyncHttpResponseHandler.sendResponseMessage(responseBody);
        }
    }
}
