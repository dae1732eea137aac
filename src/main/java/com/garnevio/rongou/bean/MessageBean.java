/*
 * Status-only answer with no result field, so only code and message are parsed.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of the SMS code requests (api/sendPhoneCode, api/user/cancellation/sendCode).
 */
public class MessageBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
