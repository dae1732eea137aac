/*
 * Here result is a bare JSON array of strings rather than an object, so getResult returns the list
 * directly; it is null when the key is absent, which is not the same as the empty list.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/freight: the products that can't be sent to the area; empty when all can.
 */
public class FreightBean {
    private int code;
    private String message;
    private List<String> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getResult() {
        return result;
    }
}
