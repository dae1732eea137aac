/*
 * Read-only holder of a status code, a message and a result string; with no setters, the fields
 * are filled by deserialization.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/pay for Alipay: result is the order string handed to the Alipay SDK.
 */
public class ZhiFuBaoBean {
    private int code;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
