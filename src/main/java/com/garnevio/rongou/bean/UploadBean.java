/*
 * Holds a status code, a message and a single string result, all filled by the JSON parser.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of the image uploads: result is the stored image URL (or URLs).
 */
public class UploadBean {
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
