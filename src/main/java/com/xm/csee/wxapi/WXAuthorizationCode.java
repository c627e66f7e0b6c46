package com.xm.csee.wxapi;

/** The WeChat auth code, handed on through EventBus. */
public class WXAuthorizationCode {
    private final String mCode;

    public WXAuthorizationCode(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
