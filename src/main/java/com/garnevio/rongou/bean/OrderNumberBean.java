/*
 * Holds parsed order counts in five int fields under result; with no setters, the JSON parser
 * fills them.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/order/orderNumber: order counts per tab.
 */
public class OrderNumberBean {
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
         * Each count defaults to 0 when its key is absent, so a missing count looks the same as a
         * real zero.
         */
        private int allNum;
        private int gopNum;
        private int tstgNum;
        private int ftgNum;
        private int htgNum;

        public int getAllNum() {
            return allNum;
        }

        public int getGopNum() {
            return gopNum;
        }

        public int getTstgNum() {
            return tstgNum;
        }

        public int getFtgNum() {
            return ftgNum;
        }

        public int getHtgNum() {
            return htgNum;
        }
    }
}
