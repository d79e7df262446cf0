/*
 * Runs the phone-number sign-up screen: the user asks for an SMS code, then fills in phone, code,
 * nickname and password and submits. doGetCode and doRegister each build a parameter map and pass
 * it, with an Observer, to the LoginBiz singleton. A "1000" register reply saves the login result
 * and chains a user-info request through baseResponseObserver. That observer saves the profile,
 * starts the liked-id fetches, and returns phone and password to the caller before finishing. The
 * downTimer field is shared by the code request, both error handlers and onDestroy.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.AppInfoWebViewActivity;
import com.android.lorlaren.commonlib.pages.views.CustomCountDownTimer;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.DeviceManager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Request code used by startActivityForRegiste; a caller matching it gets the RESULT_OK intent
     * that carries the username and password extras.
     */
    public static final int REGISTER_REQUEST_CODE = 17;
    private HeadView mHeadView;
    private EditText textPhone1;
    private TextView btnRegainCode;
    private TextView textCountDown;
    private EditText textCode;
    private EditText textNickname;
    private EditText textNewPwd;
    private TextView agreePolicy;
    private TextView btnRegister;

    /**
     * Countdown for the code button. It is replaced on each code request and cancelled in
     * onDestroy.
     */
    private CustomCountDownTimer downTimer;
    /**
     * Created in initParams and used only after a successful user-info reply, to load the liked
     * photo and case ids.
     */
    private MineBiz mineBiz;

    /**
     * 启动注册Activity
     *
     * @param activity 上下文
     */
    public static void startActivity(Activity activity) {
        // This entry point delivers no result; use startActivityForRegiste when the caller needs
        // the registered credentials back.
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    /**
     * 启动registe注册页
     *
     * @param activity activity
     */
    public static void startActivityForRegiste(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), REGISTER_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initParams runs first so mineBiz exists before any click can lead to
        // baseResponseObserver. initEvents must follow initViews because it attaches listeners to
        // the views that initViews looks up.
        initParams();
        initViews();
        initEvents();
    }

    private void initParams() {
        mineBiz = new MineBiz(getApplicationContext());
    }

    private void initHead() {
        JLog.v(TAG, "initHead");

        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        mHeadView.setTitle(getString(R.string.register));
        int icon = R.drawable.back_white;
        // Only these two app names get the gray back arrow; every other APP_NAME keeps the white
        // one.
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

    private void initViews() {
        initHead();
        textPhone1 = (EditText) findViewById(R.id.text_phone1);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        textCode = (EditText) findViewById(R.id.text_code);
        textNickname = (EditText) findViewById(R.id.text_nickname);
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        agreePolicy = (TextView) findViewById(R.id.agree_policy);
        btnRegister = (TextView) findViewById(R.id.btn_register);
    }

    private void initEvents() {
        btnRegainCode.setOnClickListener(this);
        agreePolicy.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so only the three views
        // registered in initEvents reach a branch.
        if (v == btnRegainCode) {
            doGetCode();
        } else if (v == agreePolicy) {
            AppInfoWebViewActivity.startActivity(this, true);
        } else if (v == btnRegister) {
            doRegister();
        }
    }

    /**
     * Only emptiness of the phone field is checked; no format check happens before the request.
     */
    private void doGetCode() {
        //判断电话号码是否为空
        if (TextUtils.isEmpty(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        try {
            // A previous countdown is stopped and dropped before a new request, so two timers
            // never drive the same button and label.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("action", "get_tel_code");
            paramsMap.put("phone", textPhone1.getText().toString());
            // Type "1" is what this screen sends for a code; ResetPhoneActivity sends "5" together
            // with a user id.
            paramsMap.put("type", "1");

            LoginBiz.getInstance(getApplicationContext()).getTelCode(paramsMap,
                    new Observer<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                            // Calling onFinish directly brings the regain button back at once, and
                            // cancel then stops further ticks.
                            downTimer.onFinish();
                            downTimer.cancel();
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            // The server's description is shown for every reply code, and a
                            // non-success code does not stop the countdown.
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception from building or sending the request is only logged, and the countdown
            // below still starts.
            JLog.e("AlertDialogUtil", e.toString());
        }

        // The countdown starts as soon as the request is sent, without waiting for the reply. The
        // button stays blocked for the 60 * 1000 ms span unless onError frees it.
        downTimer = new CustomCountDownTimer(60 * 1000, 1 * 1000,
                btnRegainCode, textCountDown);
        downTimer.start();
    }

    /**
     * Checks phone, password, code and nickname in that order and shows the toast for the first
     * empty one, sending nothing. Only when all four are filled is user_register posted.
     */
    private void doRegister() {
        //判断电话号码是否为空
        if (TextUtils.isEmpty(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        //判断密码是否为空
        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        //判断验证码是否为空
        if (TextUtils.isEmpty(textCode.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }
        //判断昵称是否为空
        if (TextUtils.isEmpty(textNickname.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.nickname_empty));
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "user_register");
        paramsMap.put("phone", textPhone1.getText().toString());
        paramsMap.put("passwd", textNewPwd.getText().toString());
        paramsMap.put("telcode", textCode.getText().toString());
        paramsMap.put("nickname", textNickname.getText().toString());
        paramsMap.put("device_token", DeviceManager.getDeviceToken(getApplicationContext()));

        LoginBiz.getInstance(getApplicationContext()).doRegister(paramsMap, new Observer<BaseResponse<LoginResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // The timer is null unless doGetCode has run, hence the check. When it exists, the
                // button is freed so a new code can be requested after a failed registration.
                if (downTimer != null) {
                    downTimer.onFinish();
                    downTimer.cancel();
                }
            }

            @Override
            public void onNext(BaseResponse<LoginResult> response) {
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Only code "1000" counts as success; any other code leaves the user on the form
                // after the toast.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onUserRegister(LoginUtil.getChannel(RegisterActivity.this),
                            response.getData().getUser_base_id(), textPhone1.getText().toString());
                    // The login result is saved first and the profile is then requested. The
                    // screen stays open until baseResponseObserver sees a "1000" reply.
                    LoginUtil.saveLoginResult(getApplicationContext(), response.getData());
                    LoginBiz.getInstance(getApplicationContext()).getUserInfo(baseResponseObserver);
                }
            }
        });
    }

    /**
     * Handles the profile reply chained from a successful registration. onError is empty, so a
     * failed profile fetch leaves the screen open with the login result already saved.
     */
    Observer<BaseResponse<UserInfo>> baseResponseObserver = new Observer<BaseResponse<UserInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(BaseResponse<UserInfo> obj) {
            if (obj.getCode().equals("1000")) {
                LoginUtil.saveUserInfo(getApplicationContext(),obj.getData());
                mineBiz.getMineLikePhotoIds();
                mineBiz.getMineLikeCaseIds();
                //把账号和密码作为结果返回给调用页
                Intent intent =new Intent();
                // Phone and password are read from the fields when the reply arrives and returned
                // under the keys username and password.
                intent.putExtra("username",textPhone1.getText().toString());
                intent.putExtra("password", textNewPwd.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page end with the id from getPageId, pairing with onPageStart in onResume.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops timer callbacks from updating the views after the screen is destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        return "account_register";
    }
}
