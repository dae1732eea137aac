package com.garnevio.rongou.bean;

/**
 * Answer of api/user/fx/order and api/user/fx/user; only the envelope is declared.
 */
public class FxUserListBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
