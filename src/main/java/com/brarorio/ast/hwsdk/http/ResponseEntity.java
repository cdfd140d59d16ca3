package com.brarorio.ast.hwsdk.http;

/**
 * 接口返回数据
 */
public class ResponseEntity {

    /**
     * Starts at 0, so an entity whose parsing failed before setCode counts as not successful.
     */
    private int code = 0;//返回码，1为成功
    private String msg;//返回信息
    private Object data;//返回数据

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
