/*
 * User profile under result: account fields and the company fields of the user, all strings except
 * isPromoter, read only through getters.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/user/details.
 */
public class InfoBean {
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
        private String nickname;
        private String username;
        /**
         * An int, not a boolean; it reads 0 when the key is absent, and none of its values are
         * interpreted here.
         */
        private int isPromoter;
        /**
         * The company fields are null when the server omits them, so each needs a null check
         * before display.
         */
        private String companyId;
        private String companyPic;
        private String companyName;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public int getIsPromoter() {
            return isPromoter;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyPic() {
            return companyPic;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
