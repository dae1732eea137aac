/*
 * Holds one page of the user's coupons parsed from JSON: the outer object carries the status code
 * and message, ResultDTO holds the page count and the records, and each RecordsDTO describes one
 * coupon. There are no setters or constructors, so fields get values only from a deserializer that
 * writes them directly. A key missing from the JSON leaves numbers at zero and strings and lists
 * null.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/coupon/list/user: one page of the user's coupons.
 */
public class CouponListBean {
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
         * Stays 0 when the key is absent, so a missing page count reads the same as no pages.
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
            private double couponPrice;
            /**
             * Both amounts are doubles and read 0.0 when absent, so a missing minimum can't be
             * told apart from a zero one.
             */
            private double useMinPrice;
            private String couponTitle;
            private String startTime;
            private String endTime;
            /**
             * type is a raw int code whose values are not defined in these beans.
             */
            private int type;
            private String productId;
            private String groupId;

            public double getCouponPrice() {
                return couponPrice;
            }

            public double getUseMinPrice() {
                return useMinPrice;
            }

            public String getCouponTitle() {
                return couponTitle;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public int getType() {
                return type;
            }

            public String getProductId() {
                return productId;
            }

            public String getGroupId() {
                return groupId;
            }
        }
    }
}
