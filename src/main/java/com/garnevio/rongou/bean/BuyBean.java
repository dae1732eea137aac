/*
 * Mutable order request with a getter and a setter for each field, so the cart can fill it and
 * serializers can write it back out. Serializable at both levels, because the whole object,
 * products included, goes into an Intent extra. Field names are the JSON keys the server receives,
 * so renaming a field changes the request body.
 */
package com.garnevio.rongou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What to buy: built by the cart, passed as the "buyBean" extra and sent as the
 * JSON body of the order preview and the order coupon list.
 */
public class BuyBean implements Serializable {
    /**
     * Null until setAddressId is called; nothing here checks it.
     */
    private String addressId;
    /**
     * Free text as sent; this class does not check which values are allowed.
     */
    private String type;
    private List<productList> productList;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<productList> getProductList() {
        return productList;
    }

    public void setProductList(List<productList> productList) {
        this.productList = productList;
    }

    /**
     * Shares its name with the field productList; only the field's name reaches the JSON.
     */
    public static class productList implements Serializable {
        /**
         * id, companyId, skuId, spuId and groupId are strings, and the setters store them
         * unchecked, so an empty id is kept as is.
         */
        private String id;
        private String companyId;
        private String skuId;
        private String spuId;
        /**
         * skuNum, stock, releaseStatus, collectionType and scType are ints, so each is 0 when
         * never set and goes out as 0 rather than as a missing key.
         */
        private int skuNum;
        private String skuImg;
        private String skuName;
        /**
         * A double: a price like 0.1 is not exact in binary, so sums over many items can drift by
         * tiny amounts.
         */
        private double priceMoney;
        private String specParam;
        private int stock;
        private int releaseStatus;
        /**
         * The shop name and picture, and the spu image and name, travel in the same object as the
         * ids.
         */
        private String companyName;
        private String companyPic;
        private String spuImg;
        private String spuName;
        private int collectionType;
        private String groupId;
        private int scType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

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

        public String getSkuImg() {
            return skuImg;
        }

        public void setSkuImg(String skuImg) {
            this.skuImg = skuImg;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public double getPriceMoney() {
            return priceMoney;
        }

        public void setPriceMoney(double priceMoney) {
            this.priceMoney = priceMoney;
        }

        public String getSpecParam() {
            return specParam;
        }

        public void setSpecParam(String specParam) {
            this.specParam = specParam;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getReleaseStatus() {
            return releaseStatus;
        }

        public void setReleaseStatus(int releaseStatus) {
            this.releaseStatus = releaseStatus;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyPic() {
            return companyPic;
        }

        public void setCompanyPic(String companyPic) {
            this.companyPic = companyPic;
        }

        public String getSpuImg() {
            return spuImg;
        }

        public void setSpuImg(String spuImg) {
            this.spuImg = spuImg;
        }

        public String getSpuName() {
            return spuName;
        }

        public void setSpuName(String spuName) {
            this.spuName = spuName;
        }

        public int getCollectionType() {
            return collectionType;
        }

        public void setCollectionType(int collectionType) {
            this.collectionType = collectionType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getScType() {
            return scType;
        }

        public void setScType(int scType) {
            this.scType = scType;
        }
    }
}
