package com.brarorio.ast.hwsdk.http.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class RequestParams {

    /**
     * Keeps the order the parameters were put in; the values are already URL-encoded by
     * BaseHttpHandler.setParam.
     */
    private Map<String, String> urlParam = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // Putting the same key again replaces its value but keeps its first position.
        urlParam.put(key, value);
    }

    public Map<String, String> getUrlParam() {
        // Returns the live map, not a copy; changes made through it show up in toString.
        return urlParam;
    }

    public int getSize() {
        return urlParam.size();
    }

    /**
     * 拼接成 k1=v1&k2=v2，用作 post 的 body 和 get 的参数
     */
    @Override
    public String toString() {
        // Nothing is encoded here. Example: a=1 then b=x gives "a=1&b=x"; no parameters gives "".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParam.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
