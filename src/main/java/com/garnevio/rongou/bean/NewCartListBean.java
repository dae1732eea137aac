/*
 * Cart answer grouped by store: result is an array of ResultDTO, one per store, with its rows in
 * cartVoList. CartVoListDTO is both parsed from the JSON and changed by the client: setters change
 * the store fields, the header flag, the selection, the quantity and the collection code, so one
 * class serves as the row model and as the request element. Fields without setters keep only what
 * parsing wrote.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/cart/list/new: the cart grouped by store.
 */
public class NewCartListBean {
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
        /**
         * The store fields sit here and again in each CartVoListDTO; the copies are separate, so
         * changing one does not change the other.
         */
        private String storeLogo;
        private String storeName;
        private String companyId;
        /**
         * Null when absent; an empty store gives an empty list only if the server sends one.
         */
        private List<CartVoListDTO> cartVoList;

        public String getStoreLogo() {
            return storeLogo;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getCompanyId() {
            return companyId;
        }

        public List<CartVoListDTO> getCartVoList() {
            return cartVoList;
        }

        /**
         * A cart row. The cart also builds store header rows (group true) from it, and sends the
         * selected rows as the api/cart/price body (fastjson).
         */
        public static class CartVoListDTO {
            /**
             * These store fields repeat those of ResultDTO at row level so a row can carry its
             * store by itself; they have setters so the client can copy them in.
             */
            private String storeLogo;
            private String storeName;
            private String companyId;
            /**
             * false by default, so every parsed row starts as an item row unless the JSON sets it.
             */
            private boolean group;
            /**
             * false by default, so rows start unselected unless the JSON or setSelected changes
             * it.
             */
            private boolean selected;
            /**
             * No setter, so it only ever holds what parsing wrote; a row built by the client keeps
             * a null id.
             */
            private String id;
            private String skuId;
            private String spuId;
            private String groupId;
            private String skuImg;
            private String spuImg;
            private String skuName;
            private String spuName;
            private String companyName;
            private String companyPic;
            private String specParam;
            /**
             * A double that reads 0.0 when absent.
             */
            private double priceMoney;
            /**
             * The quantity, which setSkuNum can change; nothing here checks it against stock or
             * keeps it above zero.
             */
            private int skuNum;
            /**
             * No setter, so it keeps the parsed value even after setSkuNum changes the quantity.
             */
            private int stock;
            /**
             * A raw int code with a setter; its values are not defined here.
             */
            private int collectionType;
            /**
             * Typed List<Object>, so its elements come back as the parser's generic objects, not
             * as a bean type.
             */
            private List<Object> couponUserVoList;
            /**
             * releaseStatus and scType are raw int codes, read-only here and 0 when absent.
             */
            private int releaseStatus;
            private int scType;

            public String getStoreLogo() {
                return storeLogo;
            }

            public void setStoreLogo(String storeLogo) {
                this.storeLogo = storeLogo;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getCompanyId() {
                return companyId;
            }

            public void setCompanyId(String companyId) {
                this.companyId = companyId;
            }

            public boolean isGroup() {
                return group;
            }

            public void setGroup(boolean group) {
                this.group = group;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getId() {
                return id;
            }

            public String getSkuId() {
                return skuId;
            }

            public String getSpuId() {
                return spuId;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getSkuImg() {
                return skuImg;
            }

            public String getSpuImg() {
                return spuImg;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getSpuName() {
                return spuName;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getCompanyPic() {
                return companyPic;
            }

            public String getSpecParam() {
                return specParam;
            }

            public double getPriceMoney() {
                return priceMoney;
            }

            public int getSkuNum() {
                return skuNum;
            }

            public void setSkuNum(int skuNum) {
                this.skuNum = skuNum;
            }

            public int getStock() {
                return stock;
            }

            public int getCollectionType() {
                return collectionType;
            }

            public void setCollectionType(int collectionType) {
                this.collectionType = collectionType;
            }

            public List<Object> getCouponUserVoList() {
                return couponUserVoList;
            }

            public int getReleaseStatus() {
                return releaseStatus;
            }

            public int getScType() {
                return scType;
            }
        }
    }
}
