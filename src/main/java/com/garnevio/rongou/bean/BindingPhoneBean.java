package com.garnevio.rongou.bean;

/**
 * Answer of api/ripartite/bindPhone: code and message.
 */
public class BindingPhoneBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
