/*
 * Three levels deep: result holds records, each record is one day label in time with the products
 * viewed then, and each ListDTO is one product. Unlike the other paged answers, ResultDTO here has
 * no page count.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/footprint/hmProductFootprint/list: viewed products grouped by day.
 */
public class FootPrintListBean {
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
        private List<RecordsDTO> records;

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public static class RecordsDTO {
            /**
             * Kept as the raw string the server sends; no date parsing happens here.
             */
            private String time;
            private List<ListDTO> list;

            public String getTime() {
                return time;
            }

            public List<ListDTO> getList() {
                return list;
            }

            public static class ListDTO {
                private String id;
                private String productImg;
                /**
                 * A double that reads 0.0 when absent.
                 */
                private double price;

                public String getId() {
                    return id;
                }

                public String getProductImg() {
                    return productImg;
                }

                public double getPrice() {
                    return price;
                }
            }
        }
    }
}
