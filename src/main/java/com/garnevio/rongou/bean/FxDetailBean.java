/*
 * Three commission amounts under result, all doubles that read 0.0 when absent, so a missing field
 * can't be told apart from a zero amount.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/fx/data: commission totals.
 */
public class FxDetailBean {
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
         * The total, now and future amounts are separate fields, and no code here checks that they
         * add up.
         */
        private double brokerageTotalMoney;
        private double brokerageNowMoney;
        private double brokerageFutureMoney;

        public double getBrokerageTotalMoney() {
            return brokerageTotalMoney;
        }

        public double getBrokerageNowMoney() {
            return brokerageNowMoney;
        }

        public double getBrokerageFutureMoney() {
            return brokerageFutureMoney;
        }
    }
}
