package com.garnevio.rongou.bean;

/**
 * Answer of api/home/featuredProduct: code and message.
 */
public class FeatureBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
