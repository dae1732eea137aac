/*
 * Same paging shape as the other list answers: ResultDTO gives the page count and the records of
 * this page, and each RecordsDTO is one withdrawal with its amount, time, state and note.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/fx/detailed: one page of withdrawals.
 */
public class FxCommitListBean {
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
         * Counts pages, not records; 0 when absent.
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
            private double amount;
            private String time;
            /**
             * state is kept as a plain string as sent, unlike the int codes in other beans, so
             * comparisons must be on text.
             */
            private String state;
            /**
             * Null when the server leaves the note out.
             */
            private String note;

            public double getAmount() {
                return amount;
            }

            public String getTime() {
                return time;
            }

            public String getState() {
                return state;
            }

            public String getNote() {
                return note;
            }
        }
    }
}
