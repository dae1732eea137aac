/*
 * Read-only list response. Both the outer class and its items are Serializable, so the whole
 * object or a single item can go into an Intent extra.
 */
package com.garnevio.rongou.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of api/user/address/list: the user's addresses.
 */
public class AddressListBean implements Serializable {
    private int code;
    private String message;
    /**
     * Null, not an empty list, when the response has no result key.
     */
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

    /**
     * One address. Travels as the "changData" extra, and as Gson text to the order screen,
     * which reads it back as CommitOrderBean.ResultDTO.AddressDTO (same field names).
     */
    public static class ResultDTO implements Serializable {
        /**
         * id and isDefault have no fields in CommitOrderBean.ResultDTO.AddressDTO, so Gson drops
         * them when this item's text is read back as that class.
         */
        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String detail;
        private String realName;
        private String idCard;
        private String districtCode;
        /**
         * An int, so 0 both when the server sends 0 and when the key is missing.
         */
        private int isDefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
