/*
 * Holds a reason's title, an int type and an int selection flag, each set through a setter.
 */
package com.garnevio.rongou.bean;

/**
 * One after-sale reason in the reason dialog.
 */
public class ShenQingBean {
    private String title;
    /**
     * type and isSelect stay 0 until they are set.
     */
    private int type;
    private int isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
