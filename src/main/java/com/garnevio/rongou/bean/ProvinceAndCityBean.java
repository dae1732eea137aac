/*
 * Carries a status code, a message and an untyped result, which the JSON parser fills with
 * whatever generic structure it builds.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/user/address/getCity; the result is only logged, so any JSON is taken.
 */
public class ProvinceAndCityBean {
    private int code;
    private String message;
    private Object result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getResult() {
        return result;
    }
}
