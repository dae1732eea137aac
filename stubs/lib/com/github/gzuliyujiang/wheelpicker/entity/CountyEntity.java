// Stand-in for AndroidPicker's CountyEntity (AddressPicker module, not served): a district with its 6-digit code.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CountyEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
