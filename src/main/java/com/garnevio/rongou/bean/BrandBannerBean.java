/*
 * Read-only banner list that Gson fills by field name.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/brand/advertiseList: banner images, each naming a brand id.
 */
public class BrandBannerBean {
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

    /**
     * Each item holds only an image string and a brand id kept as text, with no parsing to a
     * number.
     */
    public static class ResultDTO {
        private String pic;
        private String skipId;

        public String getPic() {
            return pic;
        }

        public String getSkipId() {
            return skipId;
        }
    }
}
