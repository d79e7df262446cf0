/*
 * Runs the change-bound-phone screen: the user enters a new number, requests an SMS code for it
 * and confirms with that code. doGetCode posts a get_tel_code request tagged type 5 with the
 * current user id, and starts the countdown only when the reply code is "1000". doBindPhone checks
 * both fields and posts user_update_phone. A "1000" bind reply returns the new number to the
 * caller under PHONE, while "1002" goes to LoginActivity's forced-exit path. The nested timer
 * swaps the regain button and the countdown label and is cancelled in onDestroy.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class ResetPhoneActivity extends BaseActivity {
    /**
     * Request code used by startActivityForResult; callers match it to read the PHONE extra from
     * the RESULT_OK intent.
     */
    public static final int RESETPHONE_REQUEST = 2;
    /**
     * Extra key under which the new number is returned on success.
     */
    public static final String PHONE = "phone";
    private HeadView mHeadView;
    private EditText etNewPhoneNum;
    private EditText etTelcode;
    private TextView btnRegainCode;
    private TextView textCountDown;
    private Button btnResetPhone;

    private CustomCountDownTimer downTimer;

    /**
     * 启动更换手机号码页
     *
     * @param activity activity
     */
    public static void startActivityForResult(Activity activity) {
        // The analytics event is logged before the screen is launched, so it counts every opening.
        UmengEventUtil.onEvent(activity,"ACCOUNT_EDIT_PHONE_CHANGED");
        activity.startActivityForResult(
                new Intent(activity, ResetPhoneActivity.class), RESETPHONE_REQUEST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    private void initViews() {
        initHead();

        etNewPhoneNum = (EditText) findViewById(R.id.et_new_phone_num);
        etTelcode = (EditText) findViewById(R.id.et_telcode);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        btnRegainCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGetCode();
            }
        });

        btnResetPhone = (Button) findViewById(R.id.btn_reset_phone);
        btnResetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is read at click time and passed in as plain strings.
                doBindPhone(etNewPhoneNum.getText().toString(), etTelcode.getText().toString());
            }
        });
    }

    /**
     * phone is final because the reply observer puts it into the result intent. The map below
     * re-reads the fields, which at this point hold the same text as the arguments.
     */
    private void doBindPhone(final String phone, String telCode) {
        //判断电话号码是否为空
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        //判断验证码是否为空
        if (TextUtils.isEmpty(telCode)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "user_update_phone");
        paramsMap.put("phone", etNewPhoneNum.getText().toString());
        paramsMap.put("telcode", etTelcode.getText().toString());

        LoginBiz.getInstance(getApplicationContext()).bindPhone(paramsMap, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // "1000" returns the number and closes the screen, and "1002" goes to forced
                // login. Any other code leaves the screen open after the toast.
                if (response.getCode().equals("1000")) {
                    Intent intent = new Intent();
                    intent.putExtra(PHONE, phone);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(ResetPhoneActivity.this);
                }
            }
        });
    }

    /**
     * There is no emptiness check here: the number is sent as typed, and the server's description
     * is shown in the toast.
     */
    private void doGetCode() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "get_tel_code");
        paramsMap.put("phone", etNewPhoneNum.getText().toString());
        paramsMap.put("type", "5");
        // Unlike registration, this request carries type "5" and the logged-in user's id from
        // LoginUtil.
        paramsMap.put("user_base_id", LoginUtil.getUserId(this));

        LoginBiz.getInstance(getApplicationContext()).getTelCode(paramsMap,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        // The timer is created only after a "1000" reply, so a first failed
                        // request finds none; hence the null check.
                        if (downTimer != null) {
                            downTimer.onFinish();
                            downTimer.cancel();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        // The countdown starts only after the server accepts the request, so a
                        // rejected number leaves the button usable.
                        if (response.getCode().equals("1000")) {
                            try {
                                // Any running countdown is cancelled before it is replaced, so
                                // only one timer drives the views.
                                if (downTimer != null) {
                                    downTimer.cancel();
                                    downTimer = null;
                                }
                            } catch (Exception e) {
                                JLog.e(TAG, e.toString());
                            }
                            // Constructing the timer already hides the button and shows the label.
                            // start then ticks every 1000 ms for 60000 ms.
                            downTimer = new CustomCountDownTimer(60 * 1000, 1 * 1000,
                                    btnRegainCode, textCountDown);
                            downTimer.start();
                        }
                    }
                }
        );
    }

    private void initHead() {
        JLog.v(TAG, "initHead");

        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);

        mHeadView.setTitle(getString(R.string.change_bind_phone_num));
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        int icon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            icon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(icon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the views after destroy; the field is cleared as
        // well.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        return "account_modify_mobile";
    }

    /**
     * 自定义计时器
     *
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        /**
         * Holds the two views it toggles: the regain button is hidden while counting, and the
         * label shows the seconds left.
         */
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval,
                                    TextView btnRegainCode, TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            // The views switch at construction time, before start is called.
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 59400 ms left shows "59s".
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Restores the button. The onError handler also calls this directly to free the button
            // early.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }
}
