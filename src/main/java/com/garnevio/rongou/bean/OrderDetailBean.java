/*
 * Models the parsed detail of one order: status codes, prices, payment and shipping text, the
 * delivery address and the bought items. Nothing here sets the private fields, so each comes from
 * the JSON parser or keeps its default: 0 for the int status fields, 0.0 for prices, and null for
 * strings, address and productList. A missing orderStatus or refundStatus therefore reads as 0 and
 * cannot be told apart from a real 0.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/detail; time is the seconds left to pay.
 */
public class OrderDetailBean {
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
        private int orderStatus;
        /**
         * Whole seconds held as an int; minutes and seconds come from division and remainder, so
         * 125 gives 125 / 60 = 2 and 125 % 60 = 5.
         */
        private int time;
        /**
         * payPrice and couponPrice are doubles, so their sums and differences carry binary
         * rounding and need rounding before they are shown as money.
         */
        private double payPrice;
        private double couponPrice;
        /**
         * payTime and orderTime are plain strings; no type here parses them as dates.
         */
        private String payTime;
        private String orderNo;
        private String orderTime;
        /**
         * The three express fields are null until the JSON carries them, so readers must check
         * them before use.
         */
        private String expressCom;
        private String expressSn;
        private String expressName;
        private int refundStatus;
        private AddressDTO address;
        private List<ProductListDTO> productList;

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getTime() {
            return time;
        }

        public double getPayPrice() {
            return payPrice;
        }

        public double getCouponPrice() {
            return couponPrice;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderTime() {
            return orderTime;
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

        public int getRefundStatus() {
            return refundStatus;
        }

        public AddressDTO getAddress() {
            return address;
        }

        public List<ProductListDTO> getProductList() {
            return productList;
        }

        /**
         * All address fields are strings, idCard and realName included; any of them is null when
         * its key is absent.
         */
        public static class AddressDTO {
            private String name;
            private String phone;
            private String province;
            private String city;
            private String district;
            private String detail;
            private String idCard;
            private String realName;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getDetail() {
                return detail;
            }

            public String getIdCard() {
                return idCard;
            }

            public String getRealName() {
                return realName;
            }
        }

        /**
         * Separate from the ProductListDTO in OrderListBean, and this one also has an id, so the
         * two item types are not interchangeable.
         */
        public static class ProductListDTO {
            private String id;
            private String skuName;
            private String skuImg;
            /**
             * skuNum is an int and price a double, so their product is a double and carries the
             * same binary rounding.
             */
            private int skuNum;
            private double price;
            private String specParam;
            /**
             * returnStatus reads 0 when absent, like the order-level refundStatus.
             */
            private int returnStatus;

            public String getId() {
                return id;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getSkuImg() {
                return skuImg;
            }

            public int getSkuNum() {
                return skuNum;
            }

            public double getPrice() {
                return price;
            }

            public String getSpecParam() {
                return specParam;
            }

            public int getReturnStatus() {
                return returnStatus;
            }
        }
    }
}
