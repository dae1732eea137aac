/*
 * Generic answer whose result is plain text; Gson leaves result null when that key is absent.
 */
package com.garnevio.rongou.bean;

/**
 * Plain answer: code, message and a text result that some screens show.
 */
public class BaseBean {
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
