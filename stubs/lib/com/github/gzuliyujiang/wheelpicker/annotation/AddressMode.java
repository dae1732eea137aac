// Stand-in for AndroidPicker's AddressMode (AddressPicker module, not served): the picker's levels.
package com.github.gzuliyujiang.wheelpicker.annotation;

public @interface AddressMode {
    int PROVINCE_CITY_COUNTY = 0;
}
