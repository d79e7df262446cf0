/*
 * Shows btnRegainCode only once a countdown ends, with the remaining seconds in textCountDown
 * until then. The constructor swaps their visibility at once, even before start() is called.
 */
package com.android.lorlaren.commonlib.pages.views;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class CustomCountDownTimer extends CountDownTimer {

    private final TextView btnRegainCode;
    private final TextView textCountDown;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval,
            TextView btnRegainCode, TextView textCountDown) {
        super(millisInFuture, countDownInterval);
        this.btnRegainCode = btnRegainCode;
        this.textCountDown = textCountDown;
        this.btnRegainCode.setVisibility(View.INVISIBLE);
        this.textCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 4,999 ms left shows "4s".
        textCountDown.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textCountDown.setVisibility(View.INVISIBLE);
        btnRegainCode.setVisibility(View.VISIBLE);
    }
}
