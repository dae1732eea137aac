/*
 * The result type is LoginBean.ResultDTO, so the result object here must have the same shape as
 * the one in the login answer.
 */
package com.garnevio.rongou.bean;

/**
 * Answer of api/ripartite/bindPhone: code, message and, once bound, the id and token of the account.
 */
public class BindingPhoneBean {
    private int code;
    private String message;
    private LoginBean.ResultDTO result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LoginBean.ResultDTO getResult() {
        return result;
    }
}
