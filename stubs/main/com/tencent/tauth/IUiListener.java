// Stand-in for the QQ SDK (com.tencent.tauth): hears how a login or share ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
