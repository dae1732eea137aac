/*
 * Read-only holder that Gson fills by field name from the keys code and message.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/changePwd: code and message.
 */
public class ChangePwdBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
