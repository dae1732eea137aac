/*
 * Here result is a JSON array with one ResultDTO per product line, each giving the image, the
 * name, the count, the spec text and two prices of that product.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/fx/orderItem: the products behind one commission.
 */
public class FxIncomeDetailBean {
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
        private String productImg;
        private String productName;
        /**
         * The int quantity of this line; 0 when absent.
         */
        private int skuNum;
        private String specParam;
        /**
         * Both prices are doubles read as sent; no relation between productPrice and distbPrice is
         * computed here.
         */
        private double productPrice;
        private double distbPrice;

        public String getProductImg() {
            return productImg;
        }

        public String getProductName() {
            return productName;
        }

        public int getSkuNum() {
            return skuNum;
        }

        public String getSpecParam() {
            return specParam;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public double getDistbPrice() {
            return distbPrice;
        }
    }
}
