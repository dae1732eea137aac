/*
 * Single object under result whose three fields are strings; the card image arrives inline instead
 * of as a link, so the whole picture is held in memory as one string.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/user/share: the invitation card (imgBase64 is a data URL).
 */
public class FxShareBean {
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
        private String avatar;
        private String name;
        private String imgBase64;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getImgBase64() {
            return imgBase64;
        }
    }
}
