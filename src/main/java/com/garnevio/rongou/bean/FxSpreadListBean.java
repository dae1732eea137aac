/*
 * Paged list like the other fx answers: pages gives the page count, and records holds the entries
 * of this page, each with a phone and a time that are both kept as strings.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/fx/spread: one page of promoted users.
 */
public class FxSpreadListBean {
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
         * 0 when absent, so a missing count reads the same as no pages at all.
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
            /**
             * A string, so formatting such as leading zeros is kept.
             */
            private String phone;
            private String time;

            public String getPhone() {
                return phone;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
