/*
 * Read-only holder for the coupon-mutex reply; result is null when the key is absent, so callers
 * must check it before reading the discount or the id list.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/couponMutex: the coupon ids that stay selected and their discount.
 */
public class CouponMutexBean {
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
        private double preferentialPrice;
        /**
         * The ids stay strings in the order sent, and the list is null, not empty, when the key is
         * missing.
         */
        private List<String> selectCouponIds;

        public double getPreferentialPrice() {
            return preferentialPrice;
        }

        public List<String> getSelectCouponIds() {
            return selectCouponIds;
        }
    }
}
