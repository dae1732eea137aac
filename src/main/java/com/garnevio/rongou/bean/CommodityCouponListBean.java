/*
 * Read-only coupon list that Gson fills by field name, with one writable field for each coupon.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/coupon/coupon: the coupons of a product; status "0" claimable, "1" claimed.
 */
public class CommodityCouponListBean {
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
        private String couponId;
        /**
         * couponPrice and useMinPrice are doubles, 0.0 when missing; startTime and endTime stay
         * unparsed strings.
         */
        private double couponPrice;
        private double useMinPrice;
        private String couponTitle;
        private String startTime;
        private String endTime;
        /**
         * A string, so compare it with "0".equals(status) rather than as a number; setStatus is
         * the only setter, which makes status the one value that can change after parsing.
         */
        private String status;

        public String getCouponId() {
            return couponId;
        }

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
