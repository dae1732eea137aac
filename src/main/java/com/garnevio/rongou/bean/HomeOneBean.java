/*
 * Home feed answer: result holds six independent sections, each a list of its own DTO, plus one ad
 * object. The ad, advertise and subject entries share the pic, skipType, skipId and url shape,
 * while the product, group and brand entries carry an id. Any section missing from the JSON leaves
 * its list null, so each getter's value needs a null check before use.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/home/details: the home feed sections and the pop-up ad (hmHomeAd may be null).
 */
public class HomeOneBean {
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
        private List<AdvertiseVoListDTO> advertiseVoList;
        private List<SubjectVoListDTO> subjectVoList;
        private List<ProductGroupVoListDTO> productGroupVoList;
        /**
         * Product cards of the feed; a missing key gives null, not an empty list.
         */
        private List<ProductSpuVoListDTO> productSpuVoList;
        private List<BigBrandListDTO> bigBrandList;
        private List<LogoBrandListDTO> logoBrandList;
        /**
         * A single object, not a list.
         */
        private HmHomeAdDTO hmHomeAd;

        public List<AdvertiseVoListDTO> getAdvertiseVoList() {
            return advertiseVoList;
        }

        public List<SubjectVoListDTO> getSubjectVoList() {
            return subjectVoList;
        }

        public List<ProductGroupVoListDTO> getProductGroupVoList() {
            return productGroupVoList;
        }

        public List<ProductSpuVoListDTO> getProductSpuVoList() {
            return productSpuVoList;
        }

        public List<BigBrandListDTO> getBigBrandList() {
            return bigBrandList;
        }

        public List<LogoBrandListDTO> getLogoBrandList() {
            return logoBrandList;
        }

        public HmHomeAdDTO getHmHomeAd() {
            return hmHomeAd;
        }

        /**
         * The same link fields as AdvertiseVoListDTO without the title; the classes are separate,
         * so a change to one shape must be made in both.
         */
        public static class HmHomeAdDTO {
            private String pic;
            /**
             * A raw int code whose values are not defined in these beans; 0 when absent.
             */
            private int skipType;
            private String skipId;
            private String url;

            public String getPic() {
                return pic;
            }

            public int getSkipType() {
                return skipType;
            }

            public String getSkipId() {
                return skipId;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One advertise entry; its fields match SubjectVoListDTO exactly, but the types are
         * distinct, so neither can be passed where the other is expected.
         */
        public static class AdvertiseVoListDTO {
            private String pic;
            /**
             * Raw int code as in HmHomeAdDTO, read as sent.
             */
            private int skipType;
            private String skipId;
            private String title;
            private String url;

            public String getPic() {
                return pic;
            }

            public int getSkipType() {
                return skipType;
            }

            public String getSkipId() {
                return skipId;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * One subject entry, field for field the same as AdvertiseVoListDTO.
         */
        public static class SubjectVoListDTO {
            private String pic;
            private int skipType;
            private String skipId;
            private String title;
            private String url;

            public String getPic() {
                return pic;
            }

            public int getSkipType() {
                return skipType;
            }

            public String getSkipId() {
                return skipId;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * A category shortcut with the same three fields as GroupListBean's ChildlistDTO, but a
         * separate type that can't stand in for it.
         */
        public static class ProductGroupVoListDTO {
            private String id;
            private String groupName;
            private String groupImg;

            public String getId() {
                return id;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getGroupImg() {
                return groupImg;
            }
        }

        /**
         * One product card of the feed.
         */
        public static class ProductSpuVoListDTO {
            private String id;
            private String productName;
            private String productImg;
            /**
             * A double that reads 0.0 when absent.
             */
            private double price;

            public String getId() {
                return id;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductImg() {
                return productImg;
            }

            public double getPrice() {
                return price;
            }
        }

        /**
         * Big brand entry with only an id and a banner image and no name, unlike LogoBrandListDTO.
         */
        public static class BigBrandListDTO {
            private String id;
            private String bannerImg;

            public String getId() {
                return id;
            }

            public String getBannerImg() {
                return bannerImg;
            }
        }

        /**
         * Logo brand entry: the BigBrandListDTO fields plus brandName.
         */
        public static class LogoBrandListDTO {
            private String id;
            private String bannerImg;
            private String brandName;

            public String getId() {
                return id;
            }

            public String getBannerImg() {
                return bannerImg;
            }

            public String getBrandName() {
                return brandName;
            }
        }
    }
}
