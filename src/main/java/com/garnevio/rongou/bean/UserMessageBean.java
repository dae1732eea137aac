/*
 * Models parsed user messages: a code and message, then records each with an id, title, text,
 * creation time, an int state and a skipId string. With no setters, the fields come from the JSON
 * parser.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/home/information/user: user messages.
 */
public class UserMessageBean {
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
            private String id;
            private String title;
            private String content;
            private String createTime;
            /**
             * state reads 0 when absent, the same as a real 0.
             */
            private int state;
            /**
             * skipId takes the place of SystemMessageBean's html field and is null when the key is
             * missing.
             */
            private String skipId;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getState() {
                return state;
            }

            public String getSkipId() {
                return skipId;
            }
        }
    }
}
