// Stand-in for the Easemob chat SDK 2.x: the checked exception of its "server" calls.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    protected int errorCode = com.easemob.EMError.GENERAL_ERROR;

    public EaseMobException() {
    }

    public EaseMobException(String message) {
        super(message);
    }

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
