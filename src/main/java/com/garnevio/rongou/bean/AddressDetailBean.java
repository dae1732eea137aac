package com.garnevio.rongou.bean;

/**
 * Answer of api/user/address/details: code and message.
 */
public class AddressDetailBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
