/*
 * Receives the outcome of a login flow: a LoginResult on success, or a call for cancel or failure
 * with no data.
 */
package com.android.lorlaren.commonlib.biz.callbacks;

import com.android.lorlaren.commonlib.biz.dtos.LoginResult;

public interface ILoginListener {

	void onLoginFinished(LoginResult loginResult);

	void onCancled();
	
	void onFailed();
}
