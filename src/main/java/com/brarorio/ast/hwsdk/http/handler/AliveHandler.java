/*
 * Sends a request with no parameters to the alive endpoint and hands the raw reply text back
 * unparsed as the entity data.
 */
package com.brarorio.ast.hwsdk.http.handler;

import com.brarorio.ast.hwsdk.config.UrlConfig;
import com.brarorio.ast.hwsdk.http.BaseHttpHandler;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.ResponseEntity;

/**
 * 存活状态请求接口
 */
public class AliveHandler extends BaseHttpHandler {

    /**
     * A compile-time constant, so getTAG can return it while the base class is still initializing
     * its own TAG field.
     */
    private static final String TAG = "AliveHandler";

    public AliveHandler( boolean isDebug, HttpCallBack httpCallBack) {
        super(isDebug, httpCallBack);

    }

    @Override
    public ResponseEntity parseData(String data) {
        // No code is set, so whether the base handler reports success rests on the ResponseEntity
        // default code.
        ResponseEntity entity = new ResponseEntity();
        entity.setData(data);
        return entity;
    }

    @Override
    public void prepareRequestOther() {

    }

    @Override
    public String getDebugUrl() {
        return UrlConfig.DEBUG_URL + UrlConfig.ALIVE;
    }

    @Override
    public String getReleaseUrl() {
        return UrlConfig.RELEASE_URL + UrlConfig.ALIVE;
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
