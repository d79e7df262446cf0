/*
 * Shows one shared loading dialog at a time, held in a static field. showLoadingDialog dismisses
 * and drops any existing dialog before building a new one, and dismissLoadingDialog closes the
 * dialog and clears the field. Any exception on either path is logged rather than thrown.
 */
package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;

public class ProgressDialogUtil {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Activity activity, int resId) {
        try {
            if (null != loadingDialog) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                // Builds the dialog from the loading_dialog layout, with the text of resId in
                // tipTextView, content filling the dialog, and cancelling by back press allowed.
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate(R.layout.loading_dialog, null);
                TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
                String loadingText = activity.getString(resId);
                tipTextView.setText(loadingText);
                loadingDialog = new Dialog(activity, R.style.loading_dialog);
                loadingDialog.setCancelable(true);
                loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

            }
            loadingDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }

    }

    public static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The field is cleared even if the dialog was not showing, so the next show always
            // builds a fresh dialog.
            loadingDialog = null;
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }

    }

}
