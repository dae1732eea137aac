/*
 * Models the parsed detail of a single product: its names and prices, images, subject links,
 * properties, spec groups and purchasable SKUs, plus the owning company, a brand section and a
 * store section, each with its own product list. The classes have no setters, so every field comes
 * from the JSON parser by reflection or keeps the Java default. specVoList holds the spec groups,
 * and each SKU's specParam carries label arrays in the shape that SelectSizeBean models.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/product/details: one product (spu) with its skus, brand and store.
 */
public class ProductDetailBean {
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
     * productBanner and detailImg are comma-separated image URLs; buyInstruct is HTML; collectionType is
     * 1 when the user keeps the product in the collection, else 0.
     */
    public static class ResultDTO {
        /**
         * id names this product; groupId and companyId are separate strings, and storeVo carries
         * its own storeId.
         */
        private String id;
        private String groupId;
        private String productName;
        private String productImg;
        /**
         * Held as one string; splitting it on commas turns "a.jpg,b.jpg" into two URLs, and a null
         * value must be checked before splitting.
         */
        private String productBanner;
        /**
         * price and vipPrice are both doubles read straight from the JSON; nothing here picks one
         * over the other.
         */
        private double price;
        private double vipPrice;
        /**
         * Every list here is null when its key is absent, so callers need a null check before
         * iterating.
         */
        private List<SubjectVoListDTO> subjectVoList;
        private List<PropertyVosDTO> propertyVos;
        private List<SpecVoListDTO> specVoList;
        private List<SkuVoListDTO> skuVoList;
        private String detailImg;
        /**
         * Kept as raw HTML text; nothing in this class parses or strips it.
         */
        private String buyInstruct;
        /**
         * A missing key reads as 0, the same as not collected.
         */
        private int collectionType;
        private String companyId;
        private String companyName;
        private String companyPic;
        private BrandDetailsDTO brandDetails;
        private StoreVoDTO storeVo;

        public String getId() {
            return id;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImg() {
            return productImg;
        }

        public String getProductBanner() {
            return productBanner;
        }

        public double getPrice() {
            return price;
        }

        public double getVipPrice() {
            return vipPrice;
        }

        public List<SubjectVoListDTO> getSubjectVoList() {
            return subjectVoList;
        }

        public List<PropertyVosDTO> getPropertyVos() {
            return propertyVos;
        }

        public List<SpecVoListDTO> getSpecVoList() {
            return specVoList;
        }

        public List<SkuVoListDTO> getSkuVoList() {
            return skuVoList;
        }

        public String getDetailImg() {
            return detailImg;
        }

        public String getBuyInstruct() {
            return buyInstruct;
        }

        public int getCollectionType() {
            return collectionType;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyPic() {
            return companyPic;
        }

        public BrandDetailsDTO getBrandDetails() {
            return brandDetails;
        }

        public StoreVoDTO getStoreVo() {
            return storeVo;
        }

        public static class SubjectVoListDTO {
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class PropertyVosDTO {
            private String propertyName;
            private String value;

            public String getPropertyName() {
                return propertyName;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * One spec group, e.g. specName "颜色" with the labels in item.
         */
        public static class SpecVoListDTO {
            private String specName;
            /**
             * Labels keep the order of the parsed list; nothing here sorts them or removes
             * duplicates.
             */
            private List<String> item;

            public String getSpecName() {
                return specName;
            }

            public List<String> getItem() {
                return item;
            }
        }

        /**
         * specParam is a JSON array such as [{"item":["红色"]},{"item":["XL"]}].
         */
        public static class SkuVoListDTO {
            private String id;
            private String skuName;
            private String skuImg;
            private double price;
            /**
             * stock is an int and reads as 0 when the key is missing, which looks the same as a
             * real stock of 0.
             */
            private int stock;
            /**
             * Kept as an unparsed string, so matching it against chosen labels needs a second JSON
             * parse, for example into a list of SelectSizeBean.
             */
            private String specParam;

            public String getId() {
                return id;
            }

            public String getSkuName() {
                return skuName;
            }

            public String getSkuImg() {
                return skuImg;
            }

            public double getPrice() {
                return price;
            }

            public int getStock() {
                return stock;
            }

            public String getSpecParam() {
                return specParam;
            }
        }

        public static class BrandDetailsDTO {
            private String brandId;
            private String brandName;
            private String logoImg;
            /**
             * saleNumber is an int that reads 0 when absent.
             */
            private int saleNumber;
            /**
             * Its ListDTO is a separate class from StoreVoDTO.ListDTO despite having the same
             * fields, so a list of one cannot be assigned to a list of the other.
             */
            private List<ListDTO> list;

            public String getBrandId() {
                return brandId;
            }

            public String getBrandName() {
                return brandName;
            }

            public String getLogoImg() {
                return logoImg;
            }

            public int getSaleNumber() {
                return saleNumber;
            }

            public List<ListDTO> getList() {
                return list;
            }

            public static class ListDTO {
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
         * Store section with its own id, name, logo and product list; storeId is independent of
         * companyId on the outer result.
         */
        public static class StoreVoDTO {
            private String storeId;
            private String storeName;
            private String storeLogo;
            private List<ListDTO> list;

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreLogo() {
                return storeLogo;
            }

            public List<ListDTO> getList() {
                return list;
            }

            public static class ListDTO {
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
}
