/*
 * Holds two string fields, zCardImg and fCardImg, each read and written only through its own
 * getter and setter.
 */
package com.garnevio.rongou.bean;

public class IdCardBean {
    private String zCardImg;
    private String fCardImg;

    public String getZCardImg() {
        return zCardImg;
    }

    public void setZCardImg(String ZCardImg) {
        this.zCardImg = ZCardImg;
    }

    public String getFCardImg() {
        return fCardImg;
    }

    public void setFCardImg(String fCardImg) {
        this.fCardImg = fCardImg;
    }
}
