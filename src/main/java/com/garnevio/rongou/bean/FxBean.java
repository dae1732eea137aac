/*
 * Summary under result with an int user count and a double income, read only through getters;
 * result is null when absent.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/user/fx: promoted users and income.
 */
public class FxBean {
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
         * An int, so counts above 2147483647 would not fit; 0 when absent.
         */
        private int userNum;
        private double income;

        public int getUserNum() {
            return userNum;
        }

        public double getIncome() {
            return income;
        }
    }
}
