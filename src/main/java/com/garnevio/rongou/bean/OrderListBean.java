/*
 * Models one parsed page of orders: a code and message, then a page count and the order records,
 * each with its store, bought items, money fields and shipping text. The classes have no setters,
 * so values come from the JSON parser by reflection or keep Java defaults. Callers step through
 * getResult, getRecords and then each record's getProductList, and must null-check each list on
 * the way.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/list: one page of orders.
 */
public class OrderListBean {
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
         * pages defaults to 0 when the key is missing.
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
            private String orderId;
            private int orderStatus;
            private String companyName;
            private String companyPic;
            private List<ProductListDTO> productList;
            /**
             * totalNum is its own int and is not derived from productList; nothing here checks
             * that the two agree.
             */
            private int totalNum;
            /**
             * The three money fields are doubles, so a sum like 0.1 + 0.2 gives
             * 0.30000000000000004 and needs rounding before display.
             */
            private double payPrice;
            private double totalPostage;
            private double couponPrice;
            /**
             * alertType, refundStatus and time are ints that read as 0 when absent.
             */
            private int alertType;
            private int refundStatus;
            private String expressCom;
            private String expressSn;
            private String expressName;
            private int time;

            public String getOrderId() {
                return orderId;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getCompanyPic() {
                return companyPic;
            }

            public List<ProductListDTO> getProductList() {
                return productList;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public double getPayPrice() {
                return payPrice;
            }

            public double getTotalPostage() {
                return totalPostage;
            }

            public double getCouponPrice() {
                return couponPrice;
            }

            public int getAlertType() {
                return alertType;
            }

            public int getRefundStatus() {
                return refundStatus;
            }

            public String getExpressCom() {
                return expressCom;
            }

            public String getExpressSn() {
                return expressSn;
            }

            public String getExpressName() {
                return expressName;
            }

            public int getTime() {
                return time;
            }

            /**
             * A narrower item type than OrderDetailBean's ProductListDTO: it has no id, so an item
             * in this list cannot be matched to an order-detail item by id.
             */
            public static class ProductListDTO {
                private String skuImg;
                private String skuName;
                private String specParam;
                private int skuNum;
                private double price;
                private int returnStatus;

                public String getSkuImg() {
                    return skuImg;
                }

                public String getSkuName() {
                    return skuName;
                }

                public String getSpecParam() {
                    return specParam;
                }

                public int getSkuNum() {
                    return skuNum;
                }

                public double getPrice() {
                    return price;
                }

                public int getReturnStatus() {
                    return returnStatus;
                }
            }
        }
    }
}
