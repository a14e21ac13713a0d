/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), which no registry serves and whose QQ app is
 * not on this machine.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
