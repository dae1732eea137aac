/*
 * Models a parsed tracking answer: a status code and message, then a result holding the field nu
 * and a list of tracking steps, each with a text, a time and a status, all kept as strings. With
 * no setters, fields come only from the JSON parser or stay null.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/order/orderExpress: the tracking number and its steps.
 */
public class OrderExpressBean {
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
        private String nu;
        private List<DataDTO> data;

        public String getNu() {
            return nu;
        }

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            private String context;
            private String time;
            private String status;

            public String getContext() {
                return context;
            }

            public String getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
