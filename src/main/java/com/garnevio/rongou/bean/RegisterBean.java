/*
 * Holds just a status code and a message, both filled by the JSON parser.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/register.
 */
public class RegisterBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
