/*
 * Callback reporting through one boolean whether a login attempt succeeded.
 */
package com.android.lorlaren.commonlib.callbacks;

public interface EaseLoginListener {

    public void onFinish(boolean ifSuccess);
}
