/*
 * Order preview response that Gson reads three levels deep: shop groups and their items, plus the
 * delivery address and the price totals. Part of it is writable, so the same preview can be edited
 * on the device and sent back. The send goes by getters while the read goes by fields, so a getter
 * name and its field name must match for a value to make the round trip.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/generateConfirmOrder: the order preview.
 */
public class CommitOrderBean {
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

    /**
     * The order preview. Sent back whole (fastjson, by its getters) as the generateOrder body.
     */
    public static class ResultDTO {
        private List<ProductsDTO> products;
        /**
         * setAddress replaces the address object as a whole; the only other setters change the
         * discount and the coupon list.
         */
        private AddressDTO address;
        /**
         * totalPrice and freight have no setters, so they go back exactly as the server sent them.
         */
        private double totalPrice;
        private double freight;
        private double preferentialPrice;
        /**
         * Null when the response has no couponUserList key; setCouponUserList swaps in a new list
         * of strings.
         */
        private List<String> couponUserList;

        public List<ProductsDTO> getProducts() {
            return products;
        }

        public AddressDTO getAddress() {
            return address;
        }

        public void setAddress(AddressDTO address) {
            this.address = address;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getFreight() {
            return freight;
        }

        public double getPreferentialPrice() {
            return preferentialPrice;
        }

        public void setPreferentialPrice(double preferentialPrice) {
            this.preferentialPrice = preferentialPrice;
        }

        public List<String> getCouponUserList() {
            return couponUserList;
        }

        public void setCouponUserList(List<String> couponUserList) {
            this.couponUserList = couponUserList;
        }

        /**
         * Has a setter for each field but no id or isDefault, so when address-list text is read
         * into this class with Gson those keys are ignored; for example
         * {"id":"7","name":"A","isDefault":1} yields only name A.
         */
        public static class AddressDTO {
            private String name;
            private String phone;
            private String province;
            private String city;
            private String district;
            private String detail;
            private String realName;
            private String idCard;
            private String districtCode;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
            }

            public String getDistrictCode() {
                return districtCode;
            }

            public void setDistrictCode(String districtCode) {
                this.districtCode = districtCode;
            }
        }

        /**
         * One shop's group of items; remake is its only writable field, and its value goes back
         * through getRemake.
         */
        public static class ProductsDTO {
            private String companyName;
            private String companyPic;
            private List<ListDTO> list;
            private String remake;

            public String getCompanyName() {
                return companyName;
            }

            public String getCompanyPic() {
                return companyPic;
            }

            public List<ListDTO> getList() {
                return list;
            }

            public String getRemake() {
                return remake;
            }

            public void setRemake(String remake) {
                this.remake = remake;
            }

            /**
             * Read-only item line; skuNum is an int and priceMoney a double, and both are 0 when
             * their keys are missing.
             */
            public static class ListDTO {
                private String id;
                private String skuId;
                private String spuId;
                private String skuImg;
                private String skuName;
                private int skuNum;
                private double priceMoney;
                private String specParam;

                public String getId() {
                    return id;
                }

                public String getSkuId() {
                    return skuId;
                }

                public String getSpuId() {
                    return spuId;
                }

                public String getSkuImg() {
                    return skuImg;
                }

                public String getSkuName() {
                    return skuName;
                }

                public int getSkuNum() {
                    return skuNum;
                }

                public double getPriceMoney() {
                    return priceMoney;
                }

                public String getSpecParam() {
                    return specParam;
                }
            }
        }
    }
}
