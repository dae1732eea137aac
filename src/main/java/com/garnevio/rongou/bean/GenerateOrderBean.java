/*
 * Order creation reply with one result object holding a single order number string, the product
 * name and an int time.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/order/generateOrder; time is the seconds left to pay.
 */
public class GenerateOrderBean {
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
         * One string, not a list; any splitting is left to whoever reads it.
         */
        private String orderNums;
        private String productName;
        /**
         * Reads 0 when absent, the same value as no seconds left.
         */
        private int time;

        public String getOrderNums() {
            return orderNums;
        }

        public String getProductName() {
            return productName;
        }

        public int getTime() {
            return time;
        }
    }
}
