/*
 * Receives IUiListener callbacks and forwards errors and cancellations to an ILoginListener,
 * unless cancel() was called first. Completions are ignored, and the scope constructor leaves no
 * listener, so instances built with it forward nothing.
 */
package com.android.lorlaren.commonlib.pages.share;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.callbacks.ILoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {
	private Context mContext;

	private ILoginListener mListener;
	private String mScope;

	/**
	 * Once set by cancel() it stays true; nothing resets it.
	 */
	private boolean mIsCaneled;

	public BaseUIListener(Context context, ILoginListener onLoginResultListener) {
		mContext = context;
		mListener = onLoginResultListener;
	}

	public BaseUIListener(Context context, String scope) {
		mContext = context;
		mScope = scope;
	}

	public void cancel() {
		mIsCaneled = true;
	}

	@Override
	public void onComplete(Object response) {
		if (mIsCaneled) {
			return;
		}
	}

	@Override
	public void onError(UiError e) {
		if (mIsCaneled || mListener == null) {
			return;
		}
		mListener.onFailed();
	}

	@Override
	public void onCancel() {
		if (mIsCaneled || mListener == null) {
			return;
		}
		mListener.onCancled();
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
}
