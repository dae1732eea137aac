/*
 * Read-only response that Gson fills by field name, with the address itself nested in ResultDTO.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/user/address/details: one address with its region codes and ID card images.
 */
public class AddressDetailBean {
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

    /**
     * Each field name is its JSON key, so renaming a field stops it from being filled, and its
     * getter then returns null, or 0 for isDefault.
     */
    public static class ResultDTO {
        private String id;
        private String name;
        private String phone;
        private String province;
        private String city;
        private String district;
        /**
         * The region codes are kept as strings, stored next to the province, city and district
         * names.
         */
        private String provinceCode;
        private String cityCode;
        private String districtCode;
        private String detail;
        private String realName;
        private String idCard;
        /**
         * isDefault is an int, so a missing key reads as 0, the same as a sent 0.
         */
        private int isDefault;
        /**
         * Gson matches the keys ZCard and FCard exactly as spelled, capitals included.
         */
        private String ZCard;
        private String FCard;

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

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getDistrictCode() {
            return districtCode;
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

        public int getIsDefault() {
            return isDefault;
        }

        public String getZCard() {
            return ZCard;
        }

        public String getFCard() {
            return FCard;
        }
    }
}
