package com.garnevio.rongou.bean;

/**
 * Answer of api/pay as declared by payMethod, which no screen calls.
 */
public class WeiXinPayBean {
}
