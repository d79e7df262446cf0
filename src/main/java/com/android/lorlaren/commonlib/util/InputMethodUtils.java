/*
 * Static helpers to show, hide or toggle the soft keyboard, check whether a view is the input
 * method's active target, and show the keyboard after a 300 ms delay. show, hide and toggle each
 * fetch InputMethodManager again and overwrite the static field with it.
 */
package com.android.lorlaren.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provide InputMethod Manager for open or close.<br/>
 */
public class InputMethodUtils {

    private static InputMethodManager imm;

    //显示软键盘
    public static void show(Context mContext, View view) {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 2);
    }

    //隐藏软键盘
    public static void hide(Context mContext) {
        // The context must be an Activity or the cast throws. Nothing happens when there is no
        // decor view or it is not attached to a window.
        View view = ((Activity) mContext).getWindow().peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //toggle：切换软键盘的显示状态 （根据 showFlags）
    public static void toggle(Context mContext) {
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard when hidden and hides it when shown, unless it was forced open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * @param mContext 上下文
     * @param editText 绑定的EditText
     * @return true 软件盘输入中，false 隐藏
     */
    public static boolean isShow(Context mContext,View editText) {
        Object objService = mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        System.out.println(objService);
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This is the result: whether the view is the input method's current target.
        boolean isInputActive = manager.isActive(editText);
        List<InputMethodInfo> imeList = manager.getEnabledInputMethodList();
        int size = imeList.size();
        // 查找当前默认输入法，结果不影响返回值
        for (int idx = 0; idx < size; ++idx) {
            InputMethodInfo currImi = imeList.get(idx);
            if (currImi.getId().equals(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
                break;
            }
        }
        return isInputActive;
    }


    /**
     * Waits 300 ms on a background Timer thread, then requests the keyboard for editText. The task
     * cancels its own timer, so the thread ends after this single run.
     */
    public static void showSoftInputFromWindow(final Context context, final EditText editText) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }

        }, 300);
    }
}
