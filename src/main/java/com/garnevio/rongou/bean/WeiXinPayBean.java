package com.garnevio.rongou.bean;

/**
 * Answer of api/pay as declared by payMethod; only the envelope is declared.
 */
public class WeiXinPayBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
