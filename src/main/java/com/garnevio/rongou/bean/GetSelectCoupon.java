/*
 * Request body built by the client: unlike the answer beans every field has a setter, so the
 * caller fills it before serialization. The top level holds the chosen coupon id, the selected
 * ids, the product groups, the usable coupons and the list, and ProductsDTO nests one list of
 * product lines per group. UseListDTO and ListDTO declare no members, so whatever is parsed into
 * them is dropped and each element goes out as an empty object.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * JSON body of api/order/couponMutex (fastjson). The nested lists are parsed back (fastjson) from the
 * Gson JSON of the order preview products, the unusable coupons and the coupon list's list.
 */
public class GetSelectCoupon {
    private String couponId;
    /**
     * May be null or empty; nothing here checks it before sending.
     */
    private List<String> couponIds;
    private List<ProductsDTO> products;
    private List<UseListDTO> useList;
    /**
     * This list holds the empty GetSelectCoupon.ListDTO, not ProductsDTO.ListDTO; the two share a
     * simple name, so imports must pick the right one.
     */
    private List<ListDTO> list;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public List<String> getCouponIds() {
        return couponIds;
    }

    public void setCouponIds(List<String> couponIds) {
        this.couponIds = couponIds;
    }

    public List<ProductsDTO> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsDTO> products) {
        this.products = products;
    }

    public List<UseListDTO> getUseList() {
        return useList;
    }

    public void setUseList(List<UseListDTO> useList) {
        this.useList = useList;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ProductsDTO {
        /**
         * Holds ProductsDTO.ListDTO, the product lines that carry sku, spu, quantity and price.
         */
        private List<ListDTO> list;

        public List<ListDTO> getList() {
            return list;
        }

        public void setList(List<ListDTO> list) {
            this.list = list;
        }

        /**
         * One product line; skuNum and priceMoney keep their defaults of 0 and 0.0 when parsing
         * leaves them out, and they are then sent as those zeros.
         */
        public static class ListDTO {
            private String skuId;
            private String spuId;
            private int skuNum;
            private double priceMoney;

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getSpuId() {
                return spuId;
            }

            public void setSpuId(String spuId) {
                this.spuId = spuId;
            }

            public int getSkuNum() {
                return skuNum;
            }

            public void setSkuNum(int skuNum) {
                this.skuNum = skuNum;
            }

            public double getPriceMoney() {
                return priceMoney;
            }

            public void setPriceMoney(double priceMoney) {
                this.priceMoney = priceMoney;
            }
        }
    }

    /**
     * Echo of one usable coupon; the server reads no member of it.
     */
    public static class UseListDTO {
    }

    /**
     * Echo of one element of the coupon list's list; the server reads no member of it.
     */
    public static class ListDTO {
    }
}
