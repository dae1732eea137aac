/*
 * Returns the default MMKV instance, the store the login token is read from.
 */
package com.garnevio.rongou.util;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store; MMKV is initialised by the App class.
 */
public class MMKVUtil {

    public static MMKV getMmkv() {
        return MMKV.defaultMMKV();
    }
}
