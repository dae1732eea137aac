/*
 * Holds the labels of one spec choice; the setter lets fastjson fill item when parsing.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * One element of a specParam JSON array (fastjson), e.g. {"item":["XL"]}.
 */
public class SelectSizeBean {
    private List<String> item;

    public List<String> getItem() {
        return item;
    }

    public void setItem(List<String> item) {
        this.item = item;
    }
}
