/*
 * Login reply: result carries the user id and the token as strings, and both read as null when
 * they or result itself are absent.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/login.
 */
public class LoginBean {
    private int code;
    private String message;
    private ResultDTO result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultDTO getResult() {
        return result;
    }

    public static class ResultDTO {
        /**
         * Kept as a string; no numeric form is assumed.
         */
        private String id;
        private String token;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }
}
