/*
 * Status-only answer with a code and a message and no result payload; code reads 0 when absent.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/forgetPwd: code and message.
 */
public class ForgetBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
