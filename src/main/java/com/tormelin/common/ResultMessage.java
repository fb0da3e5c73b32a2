package com.tormelin.common;

/**
 * The outcome of a request: a code (0 done, -9 failed, -90 while pending) and a message, and for
 * a purchase the account it is for.
 */
public class ResultMessage {
    private volatile int code;
    private String actionId;
    private String message;
    public String account;
    public String userId;
    public int divIndex;
    public boolean autoBuy;

    public ResultMessage(int code) {
        this.code = code;
    }

    public ResultMessage(int code, String actionId, String message) {
        this.code = code;
        this.actionId = actionId;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
