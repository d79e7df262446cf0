/*
 * Static helpers build, show and dismiss app dialogs: a bare custom view, one- and two-button
 * alerts, a tappable string list, and a full-window custom view placed by gravity. Button and item
 * taps are passed to the caller through the nested listener interfaces. All of them share one
 * static Dialog field: each show method dismisses and clears whatever that field holds, then
 * builds, configures and shows a new dialog and stores it there. The field is cleared again by
 * dismissDialog (which the button handlers call), by the cancel listener that clearOnCancel
 * attaches, or by the next show call. Any exception while building or showing is logged and
 * swallowed.
 */
package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.lorlaren.commonlib.pages.views.CustomCountDownTimer;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 全局弹框
 */
public class AlertDialogUtil {

    /**
     * One dialog is shared by every show method. Each call dismisses whatever this field holds
     * before building a new one, so at most one of these dialogs is on screen. The dialog keeps
     * its Activity or Context reachable until dismissDialog or a cancel clears the field.
     */
    private static Dialog alertDialog;
    private static CustomCountDownTimer downTimer;

    /**
     * Shows customView as the whole content of a dialog that the back key can cancel; there are no
     * buttons, so closing it is left to the caller through dismissDialog or to the user.
     */
    public static void showCustomViewDialog(Context context, View customView) {
        try {
            // Clearing the old dialog first means a second call replaces the first dialog on
            // screen instead of stacking another one over it.
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            // Detaching moves the view rather than copying it: it leaves its old layout and
            // appears only inside the dialog.
            if (customView.getParent() != null) {
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
            }
            if (alertDialog == null) {

                alertDialog = new Dialog(context, R.style.loading_dialog);
                clearOnCancel(alertDialog);
                // Color.parseColor reads this as ARGB with an alpha of zero, so the window
                // background is see-through and only customView's own drawing shows.
                alertDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                // MATCH_PARENT params let customView fill the dialog's content area, so its own
                // layout decides where the visible part sits.
                alertDialog.setContentView(customView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
            }
            alertDialog.show();
        } catch (Exception e) {
            // The catch covers building and showing, for example a null view or context, or show
            // failing for a closed window; the caller gets no return value or exception either
            // way.
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Despite the name, this builds a two-button alert from R.layout.alert_dialog. The button
     * labels are whatever the layout holds. A left click calls onLeftButtonClickListener then
     * dismisses; a right click dismisses before onRightButtonClickListener. With a null listener a
     * click only dismisses.
     */
    public static void showLoadingDialog(final Activity context, String title,
            String content, final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                // 加载 layout
                View dialogLayout = LayoutInflater.from(context)
                        .inflate(R.layout.alert_dialog, null);
                // 初始化Dialog
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(
                        R.color.color_transparent);
                // The back key closes the dialog without calling either listener method. The
                // cancelled dialog is then cleared from the field.
                alertDialog.setCancelable(true);// 返回键有效
                clearOnCancel(alertDialog);
                alertDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // 设置界面类容
                // 获取控件
                TextView txtTitle = (TextView) dialogLayout
                        .findViewById(R.id.dialog_title);
                TextView txtContent = (TextView) dialogLayout
                        .findViewById(R.id.dialog_content);
                final TextView rightBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_right_btn);
                final TextView leftBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_left_btn);
                // Title and content are tested differently: a title of only spaces, such as "  ",
                // is not empty and is shown, while content of only spaces counts as blank and is
                // not set.
                if (TextUtils.isEmpty(title)) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                }
                // When content is blank, the content view is left exactly as the layout defines
                // it.
                if (StringUtils.isNotBlank(content)) {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }

                // 右键事件
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        // The dismiss runs before the callback, so a dialog the callback opens
                        // through this class stays open. The other button handlers in this class
                        // call the listener first.
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                    }
                });

                // 左键事件
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Shows a single button labelled with R.string.ok. Only onLeftButtonClickListener is ever
     * called; onRightButtonClickListener is never reached from this dialog, and a back-key cancel
     * calls neither.
     */
    public static void showOneButtonDialog(Activity activity, String title,
            String content, final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                final Activity context = activity;
                // 加载 layout
                View dialogLayout = LayoutInflater.from(context)
                        .inflate(R.layout.alert_one_btn_dialog, null);
                // 初始化Dialog
                alertDialog = new Dialog(context, R.style.loading_dialog);
                clearOnCancel(alertDialog);
                alertDialog.getWindow().setBackgroundDrawableResource(
                        R.color.color_transparent);
                alertDialog.setCancelable(true);// 返回键有效
                alertDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // 设置界面类容
                // 获取控件
                TextView txtTitle = (TextView) dialogLayout
                        .findViewById(R.id.dialog_title);
                TextView txtContent = (TextView) dialogLayout
                        .findViewById(R.id.dialog_content);
                final TextView leftBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_left_btn);
                // The label comes from resources and overrides any text the layout gives this
                // button.
                leftBtn.setText(context.getString(R.string.ok));

                if (TextUtils.isEmpty(title)) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                }
                if (StringUtils.isNotBlank(content)) {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }

                // 左键事件
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismissDialog, and dismissDialog acts on
                        // whatever the shared field holds at that moment, so a dialog the listener
                        // has just shown through this class is the one that gets closed.
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 普通的双按钮弹框
     */
    public static void showTwoButtonDialog(Activity activity, String title,
            String content, final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                final Activity context = activity;
                // 加载 layout
                View dialogLayout = LayoutInflater.from(context)
                        .inflate(R.layout.alert_dialog, null);
                // 初始化Dialog
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(
                        R.color.color_transparent);
                alertDialog.setCancelable(true);// 返回键有效
                alertDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // 设置界面类容
                // 获取控件
                TextView txtTitle = (TextView) dialogLayout
                        .findViewById(R.id.dialog_title);
                TextView txtContent = (TextView) dialogLayout
                        .findViewById(R.id.dialog_content);
                final TextView leftBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_left_btn);
                final TextView rightBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_right_btn);
                // Here the left button, labelled ok, maps to onLeftButtonClickListener and the
                // right one, labelled cancel, maps to onRightButtonClickListener.
                leftBtn.setText(context.getString(R.string.ok));
                rightBtn.setText(context.getString(R.string.cancel));
                // The cancel listener is registered before show, so a back-key cancel always finds
                // it in place and clears the field.
                clearOnCancel(alertDialog);

                if (TextUtils.isEmpty(title)) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                }
                if (StringUtils.isNotBlank(content)) {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }

                // 左键事件
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
                // 右键事件
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * The same two-button dialog with caller-chosen labels; a null label gives a button with empty
     * text, since TextView shows null as empty.
     */
    public static void showTwoButtonDialog(Activity activity, String title,
            String content, String leftButtonTxt, String rightButtonTxt,
            final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                final Activity context = activity;
                // 加载 layout
                View dialogLayout = LayoutInflater.from(context)
                        .inflate(R.layout.alert_dialog, null);
                // 初始化Dialog
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(
                        R.color.color_transparent);
                alertDialog.setCancelable(true);// 返回键有效
                alertDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // 设置界面类容
                // 获取控件
                TextView txtTitle = (TextView) dialogLayout
                        .findViewById(R.id.dialog_title);
                TextView txtContent = (TextView) dialogLayout
                        .findViewById(R.id.dialog_content);
                final TextView leftBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_left_btn);
                final TextView rightBtn = (TextView) dialogLayout
                        .findViewById(R.id.dialog_right_btn);
                leftBtn.setText(leftButtonTxt);
                rightBtn.setText(rightButtonTxt);
                clearOnCancel(alertDialog);
                if (TextUtils.isEmpty(title)) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                }
                if (StringUtils.isNotBlank(content)) {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }
                // 左键事件
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
                // 右键事件
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Callbacks for the two-button dialogs: left goes with dialog_left_btn and right with
     * dialog_right_btn. Each method runs from the button's click handler, on the thread that
     * delivers view clicks.
     */
    public interface OnClickListener {
        public void onLeftButtonClickListener();

        public void onRightButtonClickListener();
    }

    public interface OnPointPayClickListener {
        public void onPointPayClick(String txtPhone);

        public void onCancel();
    }

    /**
     * Tapping an item reports its position but does not close the dialog; the caller must call
     * dismissDialog, or the user presses back.
     */
    public static void showMultiItemDialog(Activity activity, String title,
            String content, ArrayList<String> itemList,
            final OnItemClickListener itemClickListener) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                final Activity context = activity;
                // 加载 layout
                View dialogLayout = LayoutInflater.from(context)
                        .inflate(R.layout.alert_multi_item_dialog, null);
                // 初始化Dialog
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(
                        R.color.color_transparent);
                alertDialog.setCancelable(true);// 返回键有效
                alertDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // 设置界面类容
                // 获取控件
                TextView txtTitle = (TextView) dialogLayout
                        .findViewById(R.id.dialog_title);
                TextView txtContent = (TextView) dialogLayout
                        .findViewById(R.id.dialog_content);
                ListView dialogListView = (ListView) dialogLayout
                        .findViewById(R.id.dialog_listview);
                // Each string in itemList becomes one row in list order, so the position given
                // back indexes straight into itemList.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, itemList);
                dialogListView.setAdapter(adapter);
                clearOnCancel(alertDialog);

                if (TextUtils.isEmpty(title)) {
                    txtTitle.setVisibility(View.GONE);
                } else {
                    txtTitle.setText(title);
                }
                if (StringUtils.isNotBlank(content)) {
                    txtContent.setVisibility(View.VISIBLE);
                    txtContent.setText(content);
                }

                // 列表项点击事件
                dialogListView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                // The listener is only used when an item is tapped, so a null
                                // listener fails then, inside the click handler, outside this
                                // method's try block.
                                itemClickListener.onItemClick(position);
                            }
                        });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * position is zero-based: tapping the third row passes 2.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Shows contentView in a dialog window stretched to full width and height, with the window
     * gravity and animation set here. Every dismissal also hides the soft keyboard.
     */
    public static void showWithCustomView(final Activity activity,
            View contentView,int gravity) {
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (alertDialog == null) {
                alertDialog = new Dialog(activity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);
                clearOnCancel(alertDialog);
                // Like showCustomViewDialog, this detaches contentView first, since a view that
                // still has a parent makes setContentView throw.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                alertDialog.setContentView(contentView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                Window dialogWindow = alertDialog.getWindow();
                // The caller's gravity, for example Gravity.BOTTOM, is applied to the window, and
                // the animation style is set to go with it.
                dialogWindow.setGravity(gravity);
                dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
                // Clearing the decor view's padding, together with the MATCH_PARENT width and
                // height, lets the window reach the screen edges instead of keeping the theme's
                // default inset.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            // This is set outside the if block and applies to every way the dialog closes:
            // dismissDialog, a back-key cancel, or another show call dismissing it to make room
            // for its own dialog.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // NewFreeDesignApplyActivity gets its own keyboard-hiding call; every other
                    // activity uses the general one.
                    if(activity instanceof NewFreeDesignApplyActivity){
                        ActivityUtil.hideSoftForActivity(activity);
                    }else{
                        ActivityUtil.hideSoft(activity);
                    }
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Registers a cancel listener that clears the shared field when the user cancels the dialog,
     * so the field does not keep holding a closed dialog.
     */
    private static void clearOnCancel(final Dialog dialog) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The identity check clears the field only while it still points at this dialog.
                // If dialog A is cancelled after dialog B has replaced it, the field keeps B.
                if (alertDialog == dialog) {
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * 取消弹框
     */
    public static void dismissDialog() {
        // This works with no dialog at all: it dismisses only a dialog that is showing, and then
        // always clears the field.
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            // Clearing even a dialog that is no longer showing drops the reference, so the next
            // show call starts from null.
            alertDialog = null;
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 是否正在显示弹框
     */
    public static boolean isShowing() {
        // The field can still hold a dialog that is no longer showing, so this asks the dialog
        // itself rather than relying only on the null check.
        if (alertDialog == null) {
            return false;
        } else {
            return alertDialog.isShowing();
        }
    }

}
