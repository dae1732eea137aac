/*
 * Holds the login answer: a status code, a message, and a nested result with the user's id, token,
 * account key, avatar and nickname. Both levels are Serializable, so the whole answer can travel
 * inside an Intent extra. The fields have only getters, so only reflection-based deserialization
 * ever fills them.
 */
package com.garnevio.rongou.bean;

import java.io.Serializable;

/**
 * Answer of api/ripartite/login. Travels as the "binding" extra when the account still needs a phone.
 */
public class WeiXinLoginBean implements Serializable {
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
     * The nested result must be Serializable as well, or writing the outer bean into an extra
     * would fail at runtime.
     */
    public static class ResultDTO implements Serializable {
        private String id;
        private String token;
        private String accountUnique;
        private String avatar;
        private String nickName;

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getAccountUnique() {
            return accountUnique;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
