/*
 * One page of commission records: ResultDTO holds the page count and the records, and each
 * RecordsDTO describes one commission entry. Nothing is converted on the way in, so times and
 * states stay strings as sent.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/fx/income: one page of commission records.
 */
public class FxIncomeBean {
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
         * 0 when absent, which reads the same as an empty result.
         */
        private int pages;
        private List<RecordsDTO> records;

        public int getPages() {
            return pages;
        }

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public static class RecordsDTO {
            private String id;
            /**
             * Kept as a string, so leading zeros and symbols survive parsing.
             */
            private String phone;
            private String time;
            /**
             * A free string, not a numeric code, so comparisons must be on text.
             */
            private String state;
            /**
             * A double that reads 0.0 when absent.
             */
            private double amount;
            private String note;

            public String getId() {
                return id;
            }

            public String getPhone() {
                return phone;
            }

            public String getTime() {
                return time;
            }

            public String getState() {
                return state;
            }

            public double getAmount() {
                return amount;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
