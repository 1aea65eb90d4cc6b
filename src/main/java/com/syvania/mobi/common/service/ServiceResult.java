/*
 * Carries a call outcome as an error flag, a code, a message and a Serializable payload. Each
 * field is set on its own, so nothing ties the code or the message to the flag.
 */
package com.syvania.mobi.common.service;

import java.io.Serializable;

/**
 * The outcome of one service call. A new result is a success with no data.
 */
public class ServiceResult implements Serializable {
    private boolean error;
    private int errorCode;
    private String message;
    private Serializable data;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
