/*
 * Lets a user reset a forgotten password by phone: they enter a phone number, request an SMS code,
 * then submit the code together with a new password. doGetCode asks LoginBiz for the code and
 * starts a 60-second CustomCountDownTimer, which hides the resend button until it ends. doResetPwd
 * checks the three fields and submits them. The fromPage extra is read in initParams before
 * initViews runs, and it decides whether the register link is shown. On success code "1000" the
 * activity hands the phone number and new password back to its caller as the result and finishes.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener
{
    private static String TAG = "ResetPwdActivity";

    /**
     * Intent extra key holding FROM_LOGIN_PAGE or FROM_USERINFO_PAGE; it is read back in
     * initParams.
     */
    private static final String FROMPAGE = "fromPage";
    public static final int FROM_LOGIN_PAGE = 0;
    public static final int FROM_USERINFO_PAGE = 1;
    /**
     * Request code used by startActivityForResult; a successful reset answers it with RESULT_OK
     * plus "username" and "password" extras.
     */
    public static final int REQUEST_RESETPWD_CODE = 17;

    private HeadView mHeadView;

    private TextView btnRegainCode;

    private TextView btnResetPwd;

    private EditText textPhone1;

    private EditText textCode;

    private EditText textNewPwd;

    private TextView textCountDown;

    /**
     * Null until the first code request; it is replaced on every request and cancelled in
     * onDestroy.
     */
    private CustomCountDownTimer downTimer;

    private View llRegisterContainer;

    private View registerNow;

    //来自于哪个页面
    private int fromPage = FROM_USERINFO_PAGE;

    /**
     * initParams must run before initViews, because initViews reads fromPage to decide whether the
     * register link is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // 初始化参数
        initParams();
        // 初始化控件
        initViews();
    }

    public static void startActivity(Activity activity, int fromPage)
    {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra(FROMPAGE, fromPage);
        activity.startActivity(intent);
    }

    /**
     * Passes no fromPage extra, so initParams falls back to FROM_USERINFO_PAGE and the register
     * link stays hidden.
     */
    public static void startActivityForResult(Activity activity)
    {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        activity.startActivityForResult(intent, REQUEST_RESETPWD_CODE);
    }

    /**
     * 初始化参数
     */
    private void initParams()
    {
        // getIntExtra returns FROM_USERINFO_PAGE when the extra is absent, which matches the
        // field's default.
        if (null != getIntent())
        {
            //来自于哪个页面
            fromPage = getIntent().getIntExtra(FROMPAGE, FROM_USERINFO_PAGE);
        }
    }

    private void initHead()
    {
        JLog.v(TAG, "initHead");
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));
        int backresId = R.drawable.back_white;
        // Only these two app names get the gray back arrow; every other app keeps the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj"))
        {
            backresId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(backresId, new HeadView.OnButtonClickListener()
        {

            @Override
            public void onClick(View view)
            {
                ResetPwdActivity.this.finish();
            }
        });
    }

    private void initViews()
    {
        // 头部
        initHead();
        // 手机号
        textPhone1 = findViewById(R.id.text_phone1);
        // 重新获取
        btnRegainCode = findViewById(R.id.btn_regain_code);
        // 倒计时
        textCountDown = findViewById(R.id.text_count_down);
        // 验证码
        textCode = findViewById(R.id.text_code);
        // 新密码
        textNewPwd = findViewById(R.id.text_new_pwd);
        // 重置密码
        btnResetPwd = findViewById(R.id.btn_reset_pwd);
        llRegisterContainer = findViewById(R.id.ll_register_container);
        // The register link gets this activity as its listener only when the screen was opened
        // from the login page; otherwise its container is hidden.
        registerNow = llRegisterContainer.findViewById(R.id.register_now);
        if (fromPage == FROM_LOGIN_PAGE)
        {
            llRegisterContainer.setVisibility(View.VISIBLE);
            registerNow.setOnClickListener(this);
        } else
        {
            llRegisterContainer.setVisibility(View.GONE);
        }
        btnRegainCode.setOnClickListener(this);
        btnResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by identity, and registerNow is only wired on the login-page path, so
        // the third branch can only be reached there.
        if (v == btnRegainCode)
        {
            //点击获取验证码
            doGetCode();
        } else if (v == btnResetPwd)
        {
            //点击重置密码
            doResetPwd();
        } else if (v == registerNow)
        {
            // Finishing after the start means that pressing back in registration does not return
            // to this screen.
            RegisterActivity.startActivity(this);
            ResetPwdActivity.this.finish();
        }
    }

    private void doResetPwd()
    {
        // Fields are checked in screen order and each failure returns before any dialog or
        // request. With all three fields empty, only the phone-number toast appears.
        if (TextUtils.isEmpty(textPhone1.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        if (TextUtils.isEmpty(textCode.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }
        if (TextUtils.isEmpty(textNewPwd.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        // Dismissed on any outcome.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
        // The backend call is selected by "action"; the field text is sent untrimmed.
        Map<String, String> paramPacket = new HashMap<String, String>();
        paramPacket.put("action", "user_update_pwd_by_find");
        paramPacket.put("phone", textPhone1.getText().toString());
        paramPacket.put("telcode", textCode.getText().toString());
        paramPacket.put("pwd", textNewPwd.getText().toString());
        LoginBiz.getInstance(getApplicationContext()).doResetPwd(paramPacket, new Observer<BaseResponse>()
        {
            @Override
            public void onCompleted()
            {
                // The dialog is closed here and in onError, the two terminal Observer callbacks;
                // onNext leaves it open.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e)
            {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response)
            {
                // The server's description is shown for every response; only code "1000" closes
                // the screen.
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                if (response.getCode().equals("1000"))
                {
                    // The phone number and password are read from the inputs again, so they carry
                    // whatever the fields hold when the response arrives.
                    Intent mIntent = new Intent();
                    //传递注册手机号码
                    mIntent.putExtra("username", textPhone1.getText().toString());
                    //传递注册密码
                    mIntent.putExtra("password", textNewPwd.getText().toString());
                    //设置返回数据
                    ResetPwdActivity.this.setResult(Activity.RESULT_OK, mIntent);
                    //关闭Activity
                    ResetPwdActivity.this.finish();
                }
            }
        });
    }

    private void doGetCode()
    {
        if (TextUtils.isEmpty(textPhone1.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        try
        {
            // Cancelling first stops two timers from toggling the same pair of views at once.
            if (null != downTimer)
            {
                //如果上一次计数器还未销毁，销毁计数器
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> paramPacket = new HashMap<String, String>();
            paramPacket.put("action", "get_tel_code");
            paramPacket.put("phone", textPhone1.getText().toString());
            // 2：找回密码的验证码
            paramPacket.put("type", "2");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(paramPacket, new Observer<BaseResponse>()
            {
                @Override
                public void onCompleted()
                {

                }

                @Override
                public void onError(Throwable e)
                {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // Calling onFinish directly brings the resend button back at once instead of
                    // after 60 seconds; cancel then stops any further ticks.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse response)
                {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            });
        } catch (Exception e)
        {
            JLog.e(TAG, e.toString());
        }
        // This runs even if the request call above threw, because the catch only logs. 60 * 1000
        // ms with 1000 ms ticks locks the resend button for one minute.
        downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode, textCountDown);
        downTimer.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy()
    {
        // Stops ticks from updating the views of a destroyed activity.
        if (downTimer != null)
        {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageId()
    {
        return "account_reset_pwd";
    }

    /**
     * Being a static nested class, it keeps only the two views it toggles and no implicit
     * reference to the activity.
     */
    private static class CustomCountDownTimer extends CountDownTimer
    {
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown)
        {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            // Visibility is swapped while the timer is being built, before start, so the resend
            // button disappears at once.
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        /**
         * Integer division truncates: 59,600 ms remaining is shown as "59s".
         */
        @Override
        public void onTick(long millisUntilFinished)
        {
            //毫秒转秒
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish()
        {
            // Brings the resend button back; doGetCode's error path also calls this directly.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }
}
