/*
 * Built by calling code through its setters and turned into a request body; fastjson writes it by
 * reading the getters.
 */
package com.garnevio.rongou.bean;

/**
 * JSON body of api/pay (fastjson).
 */
public class PayCommitBean {
    private String orderNums;
    /**
     * equipment and payType are ints, so they can never be null and are written as 0 if never set.
     */
    private int equipment;
    private int payType;
    private String productName;

    public String getOrderNums() {
        return orderNums;
    }

    public void setOrderNums(String orderNums) {
        this.orderNums = orderNums;
    }

    public int getEquipment() {
        return equipment;
    }

    public void setEquipment(int equipment) {
        this.equipment = equipment;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
