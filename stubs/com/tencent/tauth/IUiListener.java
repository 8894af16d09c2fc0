/*
 * Stand-in for the QQ Open SDK (not served by any registry): the result listener.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
