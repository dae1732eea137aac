/*
 * Plain holder of a type code and a string id, with a getter and setter for each field so a JSON
 * mapper can read and write both.
 */
package com.garnevio.rongou.bean;

/**
 * What a special-topic page passes to intoGoodsDetail (fastjson): type 1 is a brand, else a product.
 */
public class WebSpecialBean {
    private int type;
    private String id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
