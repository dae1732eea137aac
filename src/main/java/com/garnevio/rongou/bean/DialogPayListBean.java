/*
 * Per-store payment list: result is a JSON array, so it maps to a List of ResultDTO, one element
 * per store, rather than to a single object.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/combination: the orders paid together, one per store.
 */
public class DialogPayListBean {
    private int code;
    private String message;
    private List<ResultDTO> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultDTO> getResult() {
        return result;
    }

    public static class ResultDTO {
        private String companyName;
        /**
         * An int count that reads 0 when the key is absent.
         */
        private int number;
        private double payPrice;

        public String getCompanyName() {
            return companyName;
        }

        public int getNumber() {
            return number;
        }

        public double getPayPrice() {
            return payPrice;
        }
    }
}
