/*
 * Two-level category tree: result is an array of top groups, each with a name, an image and
 * childlist, the second-level groups. Only the children carry an id, so a top group can't be
 * addressed by id from this answer.
 */
package com.garnevio.rongou.bean;

import java.util.List;

/**
 * Answer of api/product/group/list: the two-level category tree.
 */
public class GroupListBean {
    private int code;
    private String message;
    private List<ResultDTO> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultDTO> getResult() {
        return result;
    }

    public static class ResultDTO {
        private String groupName;
        private String groupImg;
        private List<ChildlistDTO> childlist;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupImg() {
            return groupImg;
        }

        /**
         * Null, not empty, when the key is absent.
         */
        public List<ChildlistDTO> getChildlist() {
            return childlist;
        }

        public static class ChildlistDTO {
            /**
             * The id is kept as a string; no numeric form is assumed.
             */
            private String id;
            private String groupName;
            private String groupImg;

            public String getId() {
                return id;
            }

            public String getGroupName() {
                return groupName;
            }

            public String getGroupImg() {
                return groupImg;
            }
        }
    }
}
