/*
 * Read-only, two-level list: each recommended brand carries its own list of products.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/brand/recommend: recommended brands, each with its products.
 */
public class BrandRecoBean {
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
        private String pic;
        /**
         * brandId and each product id stay strings, exactly as sent.
         */
        private String brandId;
        private List<ListDTO> list;

        public String getPic() {
            return pic;
        }

        public String getBrandId() {
            return brandId;
        }

        public List<ListDTO> getList() {
            return list;
        }

        public static class ListDTO {
            private String id;
            private String productImg;
            private String productName;
            /**
             * price is a double, so an amount like 19.9 is held as binary floating point and needs
             * formatting before it is shown.
             */
            private double price;

            public String getId() {
                return id;
            }

            public String getProductImg() {
                return productImg;
            }

            public String getProductName() {
                return productName;
            }

            public double getPrice() {
                return price;
            }
        }
    }
}
