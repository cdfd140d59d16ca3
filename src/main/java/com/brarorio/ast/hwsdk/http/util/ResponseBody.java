package com.brarorio.ast.hwsdk.http.util;

/**
 * http 返回结果
 */
public class ResponseBody {

    /**
     * Integer rather than int, so a missing status (null) cannot be mistaken for any real code.
     */
    private Integer responseCode;//http 状态码，未设置时为 null
    private String result;//返回内容

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Includes the whole result, so only use it for logs that may hold the body.
        return "ResponseBody{responseCode=" + responseCode + ", result=" + result + "}";
    }
}
