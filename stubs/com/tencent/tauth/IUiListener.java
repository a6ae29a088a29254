/*
 * Stand-in for the QQ SDK's IUiListener (QQ / Qzone sharing; not served here). Hears how a share
 * ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
