/*
 * Read-only page of brands that Gson fills by field name.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/brand/list: one page of brands.
 */
public class BrandListBean {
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
         * pages is the number the server sends, 0 when the key is missing; records holds only the
         * brands of the current page.
         */
        private int pages;
        private List<RecordsDTO> records;

        public int getPages() {
            return pages;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        /**
         * One brand: its id as text, plus the banner image, logo image and name.
         */
        public static class RecordsDTO {
            private String id;
            private String bannerImg;
            private String logoImg;
            private String brandName;

            public String getId() {
                return id;
            }

            public String getBannerImg() {
                return bannerImg;
            }

            public String getLogoImg() {
                return logoImg;
            }

            public String getBrandName() {
                return brandName;
            }
        }
    }
}
