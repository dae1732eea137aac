/*
 * The constructor sets code once and only a getter reads it; there is no setter, so the value
 * can't change after posting.
 */
package com.garnevio.rongou.bean;

/**
 * EventBus event that carries the code of a WeChat sign-in.
 */
public class MessageEvent {
    private String code;

    public MessageEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
