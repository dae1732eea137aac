/*
 * Holds the parsed coupon answer for an order: a status code and message, then a result that
 * splits coupons into usable and unusable lists, names the preferred ones and carries a raw list
 * for a later request. No class here has a setter or assigns its private fields, so every value
 * comes from the JSON parser by reflection or stays at the Java default of 0, 0.0 or null. Callers
 * go through getResult and must null-check each list, because a missing key leaves it null.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/couponList: the coupons for an order and the best choice.
 * list is echoed back to api/order/couponMutex as it came.
 */
public class OrderCouponListBean {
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
         * Kept as a double, so amounts added to it carry binary rounding; for example 0.1 plus 0.2
         * gives 0.30000000000000004, not 0.3.
         */
        private double preferentialPrice;
        private List<UseListDTO> useList;
        private List<UnUseListDTO> unUseList;
        /**
         * Held as plain strings; nothing in this class links them to the coupons in useList.
         */
        private List<String> optimalList;
        /**
         * Elements are typed as Object, so no model class shapes or trims them before they are
         * sent back.
         */
        private List<Object> list;

        public double getPreferentialPrice() {
            return preferentialPrice;
        }

        public List<UseListDTO> getUseList() {
            return useList;
        }

        public List<UnUseListDTO> getUnUseList() {
            return unUseList;
        }

        public List<String> getOptimalList() {
            return optimalList;
        }

        public List<Object> getList() {
            return list;
        }

        public static class UseListDTO {
            private String couponId;
            private double couponPrice;
            private double useMinPrice;
            private String couponTitle;
            private String startTime;
            private String endTime;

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
        }

        /**
         * Unlike UseListDTO it has no couponId, so an unusable coupon cannot be picked out by id
         * from this model.
         */
        public static class UnUseListDTO {
            private double couponPrice;
            private double useMinPrice;
            private String couponTitle;
            private String startTime;
            private String endTime;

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
        }
    }
}
