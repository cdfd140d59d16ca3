/*
 * Runs one HTTP request per call on a new thread and hands the server reply back through a
 * callback. A subclass supplies the endpoint URLs and fills its parameters in prepareRequestOther.
 * It also turns the raw reply text into a ResponseEntity in parseData. post or get first rebuilds
 * the parameter set, then starts an AsyncHttpRequest whose handler routes the parsed code to the
 * success or failure path of HttpCallBack. requestParams is null until the first post or get, so
 * setParam, getRequestParam and getSign depend on being called from prepareRequestOther or later.
 */
package com.brarorio.ast.hwsdk.http;

import com.brarorio.ast.hwsdk.config.CodeTransfer;
import com.brarorio.ast.hwsdk.http.util.AsyncHttpRequest;
import com.brarorio.ast.hwsdk.http.util.AsyncHttpResponseHandler;
import com.brarorio.ast.hwsdk.http.util.RequestParams;
import com.brarorio.ast.hwsdk.util.LogUtils;
import com.brarorio.ast.hwsdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求基类
 */
public abstract class BaseHttpHandler {

    private String url;
    private HttpCallBack httpCallBack;
    private RequestParams requestParams;
    /**
     * Filled by calling the subclass getTAG during field initialization, before any subclass
     * constructor body runs, so getTAG must not read subclass instance fields.
     */
    private String TAG = getTAG();

    public abstract String getDebugUrl();

    public abstract String getReleaseUrl();


    /**
     *解析返回数据
     */
    public  abstract ResponseEntity parseData(String data);

    public abstract void prepareRequestOther();

    public abstract String getTAG();

    /**
     * Runs on the request thread: the subclass parses the reply and the parsed code picks the
     * branch; a null entity or a null callback drops the reply without any call.
     */
    private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(String data) {
            //处理数据
            ResponseEntity responseEntity = parseData(data);
            if (httpCallBack != null && responseEntity != null) {
                // Only CodeTransfer.SECCESS counts as success; any other parsed code, including an
                // error code sent by the server, reaches onFailure with the parsed message and
                // data.
                if (responseEntity.getCode() == CodeTransfer.SECCESS) {
                    httpCallBack.onSuccess(responseEntity.getCode(), responseEntity.getMsg(), responseEntity.getData());
                } else {
                    httpCallBack.onFailure(responseEntity.getCode(), responseEntity.getMsg(), responseEntity.getData());
                }
            }
        }

        @Override
        public void onFailure(int errorType) {
            // Transport failures carry only an error type, so the message is looked up in
            // CodeTransfer and no data is passed.
            if (httpCallBack != null) {
                httpCallBack.onFailure(errorType, CodeTransfer.getErrorMsg(errorType), null);
            }
        }

    };

    /**
     * The URL is fixed here from the subclass debug or release method; these run before the
     * subclass constructor assigns its own fields, so they must not read them.
     */
    public BaseHttpHandler(boolean isDebug, HttpCallBack httpCallBack) {
        if (isDebug) {
            this.url = getDebugUrl();
        } else {
            this.url = getReleaseUrl();
        }
        this.httpCallBack = httpCallBack;
    }

    /**
     * post请求
     */
    public void post() {
        prepareRequest();
        LogUtils.i(TAG,"post url:"+url+" params:"+requestParams);
        // Each call starts a new thread, so the callback fires off the calling thread.
        new Thread(new AsyncHttpRequest(url, requestParams, responseHandler)).start();
    }


    public void get() {
        prepareRequest();
        LogUtils.i(TAG,"post url:"+url+" params:"+requestParams);
        new Thread(new AsyncHttpRequest(url, requestParams, "GET", responseHandler)).start();
    }

    /**
     * A fresh RequestParams per call keeps parameters of an earlier request out of this one; the
     * subclass then adds its own.
     */
    private void prepareRequest() {
        //请求参数，统一的
        requestParams = new RequestParams();
        // 初始化请求数据
        prepareRequestOther();
    }

    protected void setParam(String key, Object value) {
        // Null becomes an empty string, and every value is stored URL-encoded in UTF-8, so "a b"
        // is stored as "a+b".
        String tempValue = value == null ? "" : value.toString();
        try {
            requestParams.put(key, URLEncoder.encode(tempValue, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取参数
     */
    protected Map<String, String> getRequestParam() {
        return requestParams.getUrlParam();
    }

    //获取签名
    protected String getSign(Map<String, String> paramMap, String key) {
        //treeMap 本身就排好序了的
        Map<String, String> map = new TreeMap<String, String>();
        // Values are joined in ascending key order, the key is appended, and the MD5 of the result
        // is returned; parameter names are not included. For example {ts=5, gameId=7} with key k
        // gives "75k" before hashing.
        map.putAll(paramMap);
        StringBuilder sb = new StringBuilder();
        //按照字典排序，就是紧跟参数值拼在一起
        for (Map.Entry<String, String> p : map.entrySet()) {
            sb.append(p.getValue());
        }
        sb.append(key);
        String  result = sb.toString();
        try {
            // Decoding reverses the encoding applied in setParam, so the hash covers the original
            // values rather than their escaped form.
            result=URLDecoder.decode(result,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Md5Util.getMd5Str(result);
    }


}
