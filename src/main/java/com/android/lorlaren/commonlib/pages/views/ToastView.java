/*
 * Shows short bottom-centred toasts built from a custom layout, and turns network and parsing
 * failures into fixed Chinese messages. One static Toast is shared: each new message first cancels
 * the previous one, then a new Toast replaces it.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.android.lorlaren.commonlib.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ToastView {

    private static Toast mToast;

    public static void showAutoDismiss(Context context, String msg) {
        // Cancelling runs before the null check, so a null context still clears the current toast
        // and shows nothing.
        closeToastIfShowing();
        if (context == null)
            return;
        View toasRootView = LayoutInflater.from(context).inflate(
                R.layout.toast_bottom, null);
        TextView tView = (TextView) toasRootView.findViewById(R.id.toast_text);
        tView.setText(msg);
        mToast = new Toast(context);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toasRootView);
        mToast.show();
    }

    public static void closeToastIfShowing() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable e) {
        if (e instanceof SocketTimeoutException) {
            showAutoDismiss(context, "网络请求超时");
        } else if (e instanceof ConnectException) {
            showAutoDismiss(context, "网络连接错误，请检查网络后再试");
        } else if (e instanceof JSONException) {
            showAutoDismiss(context, "解析异常，请稍后再试");
        } else {
            // Any other throwable shows its getMessage() text as it stands.
            showAutoDismiss(context, e.getMessage());
        }
    }
}
