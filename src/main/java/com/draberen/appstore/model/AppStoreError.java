package com.draberen.appstore.model;

import java.io.Serializable;

/**
 * An error as the screens show it: a code (the server's, or a local one such as -5 for no
 * network) and its message. It travels in Bundles, so it is Serializable.
 */
public class AppStoreError implements Serializable {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
