/* Stand-in for the QQ open SDK (not served): the share result listener. */
package com.tencent.tauth;

/**
 * Told how a QQ or QZone share ended.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
