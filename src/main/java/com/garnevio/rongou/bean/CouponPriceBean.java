/*
 * Read-only holder for the cart price answer: four doubles under result, each 0.0 when the server
 * omits it.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/cart/price: the prices of the selected cart rows.
 */
public class CouponPriceBean {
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
        /**
         * These are doubles, so sums built from them can carry binary rounding error, for example
         * 0.1 + 0.2 gives 0.30000000000000004, and they need formatting before display.
         */
        private double payPrice;
        private double couponPrice;
        private double totalPrice;
        private double preferentialPrice;

        public double getPayPrice() {
            return payPrice;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getPreferentialPrice() {
            return preferentialPrice;
        }
    }
}
