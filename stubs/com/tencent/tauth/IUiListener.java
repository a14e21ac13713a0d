/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), which no registry serves and whose QQ app is
 * not on this machine.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
