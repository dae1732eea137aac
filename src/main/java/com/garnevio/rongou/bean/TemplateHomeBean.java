/*
 * Models a parsed store home page: the store's name, logo and sales count, a banner block,
 * bestselling goods, a list of id and image pairs, titled product sections and a guessLikeList of
 * products. Every class in the tree implements Serializable, because Java serialization of the
 * result fails with NotSerializableException at the first reachable member that does not. No
 * serialVersionUID is declared, so the JVM derives one from each class's shape, and adding or
 * removing a field makes older serialized copies unreadable.
 */
package com.garnevio.rongou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of api/hmStoreTemplate/details: a store's home page. Its result travels in fragment arguments.
 */
public class TemplateHomeBean implements Serializable {
    private int code;
    private String message;
    /**
     * result has to be Serializable as well, which ResultDTO is; the concrete List objects inside
     * must also be serializable, as java.util.ArrayList is.
     */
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

    public static class ResultDTO implements Serializable {
        private String templateId;
        private String storeName;
        private String storeLogo;
        /**
         * saleNumber is an int and reads 0 when absent.
         */
        private int saleNumber;
        private AdvertiseDTO advertise;
        private List<BestsellingGoodsDTO> bestsellingGoods;
        private List<ImitateListDTO> imitateList;
        private List<StoreProductListDTO> storeProductList;
        private List<GuessLikeListDTO> guessLikeList;

        public String getTemplateId() {
            return templateId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreLogo() {
            return storeLogo;
        }

        public int getSaleNumber() {
            return saleNumber;
        }

        public AdvertiseDTO getAdvertise() {
            return advertise;
        }

        public List<BestsellingGoodsDTO> getBestsellingGoods() {
            return bestsellingGoods;
        }

        public List<ImitateListDTO> getImitateList() {
            return imitateList;
        }

        public List<StoreProductListDTO> getStoreProductList() {
            return storeProductList;
        }

        public List<GuessLikeListDTO> getGuessLikeList() {
            return guessLikeList;
        }

        /**
         * Banner images and the product ids they open, paired by index.
         */
        public static class AdvertiseDTO implements Serializable {
            /**
             * Pairing by index needs both lists to have the same length: with three images and two
             * ids, reading skipIdList at index 2 throws IndexOutOfBoundsException.
             */
            private List<String> imgList;
            private List<String> skipIdList;

            public List<String> getImgList() {
                return imgList;
            }

            public List<String> getSkipIdList() {
                return skipIdList;
            }
        }

        public static class BestsellingGoodsDTO implements Serializable {
            private String id;
            private String productImg;
            private double price;

            public String getId() {
                return id;
            }

            public String getProductImg() {
                return productImg;
            }

            public double getPrice() {
                return price;
            }
        }

        /**
         * Only an id and an image; these entries carry no price or name.
         */
        public static class ImitateListDTO implements Serializable {
            private String id;
            private String img;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }
        }

        /**
         * One titled section with its own image and product list; ProductListDTO here is a
         * separate class from GuessLikeListDTO, though the fields match.
         */
        public static class StoreProductListDTO implements Serializable {
            private String title;
            private String img;
            private List<ProductListDTO> productList;

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public List<ProductListDTO> getProductList() {
                return productList;
            }

            public static class ProductListDTO implements Serializable {
                private String id;
                private String productImg;
                private String productName;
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

        /**
         * Each nested item type declares Serializable on its own, and dropping it from any one
         * breaks serialization of the whole result.
         */
        public static class GuessLikeListDTO implements Serializable {
            private String id;
            private String productImg;
            private String productName;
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
