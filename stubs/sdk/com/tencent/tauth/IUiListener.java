/*
 * Stand-in for the QQ open SDK (not served by any registry): only the members this app calls; the
 * callback through which a login, share or profile request reports its outcome.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
