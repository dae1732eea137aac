/*
 * Read-only response that Gson fills by field name; the brand's images, name and profile text sit
 * in ResultDTO.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/brand/details: one brand's header.
 */
public class BrandDetailBean {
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
         * Both image fields are plain strings as sent, and null when missing.
         */
        private String backgroundImg;
        private String logoImg;
        private String brandName;
        private String brandProfile;

        public String getBackgroundImg() {
            return backgroundImg;
        }

        public String getLogoImg() {
            return logoImg;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandProfile() {
            return brandProfile;
        }
    }
}
