/*
 * Models one parsed page of recommended products: a code and message, then a page count and
 * records of id, image, registration, name and two prices. With no setters, fields come from the
 * JSON parser or keep their defaults.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/home/product: one page of recommended products.
 */
public class StarProductBean {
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
         * pages reads 0 when the key is missing.
         */
        private int pages;
        private List<RecordsDTO> records;

        public int getPages() {
            return pages;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public static class RecordsDTO {
            /**
             * Same record shape as SearchListBean's, but keyed by id instead of productId, so the
             * two types cannot be swapped without mapping.
             */
            private String id;
            private String productImg;
            private String registration;
            private String productName;
            private double price;
            private double vipPrice;

            public String getId() {
                return id;
            }

            public String getProductImg() {
                return productImg;
            }

            public String getRegistration() {
                return registration;
            }

            public String getProductName() {
                return productName;
            }

            public double getPrice() {
                return price;
            }

            public double getVipPrice() {
                return vipPrice;
            }
        }
    }
}
