package com.garnevio.rongou.bean;

/**
 * Answer of api/user/fx/order and api/user/fx/user, which no screen asks for.
 */
public class FxUserListBean {
}
