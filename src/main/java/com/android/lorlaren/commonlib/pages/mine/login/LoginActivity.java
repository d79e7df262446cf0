/*
 * Runs the sign-in screen, where users log in by phone and password, by phone and SMS code, or
 * through WeChat, QQ or Weibo authorization. The phone, QQ, Weibo and WeChat requests are all
 * handed the same loginResultObserver. On success it stores the login result and requests the user
 * profile. The profile observer then saves the profile, loads the user's liked items, reports the
 * login to analytics, posts a refresh event and closes the screen. WeChat is different because its
 * authorization answer arrives outside this activity: the code is left in static fields and picked
 * up in onResume. The channel name is recorded on each click and later passed to the login report.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.pages.views.CustomCountDownTimer;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * One onClick serves every button, telling them apart by comparing the clicked view against the
 * stored fields.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Permission scope passed to the QQ login call.
     */
    private static final String SCOPE = "all";
    /**
     * Static so they can be written without a reference to this activity. loginByWeChatToken reads
     * them on each resume and resets isWXLogin to false after sending the code.
     */
    public static boolean isWXLogin;
    public static String WX_CODE = "";
    /**
     * loginBySinaToken fills this from the Weibo authorization bundle only while it is empty.
     */
    private String token;
    /**
     * Selects which form tvLogin submits. initView sets it to false, so the code-login form is
     * shown first.
     */
    private boolean isPwdLogin = true;

    private HeadView mHeadView;
    private EditText textPhone, textPassword;
    private LinearLayout rlLoginByPwd;
    private TextView tvLoginByPwd, tvLoginByCode, tvLogin, tvForgetPwd;
    private EditText textPhone1, textCode;
    private RelativeLayout rlLoginByCode;
    private TextView btnRegainCode, textCountDown;
    private TextView tvLine, tvLine1;
    private RelativeLayout stubCode;

    private IWXAPI iwxapi;
    private Tencent mQQTencentApi;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private ImageButton wexinBtn, qqBtn, sinaBtn;
    private View ll_more_login;

    /**
     * Index map used by onClick: 0 WeChat, 1 Weibo, 2 QQ, 3 phone with password, 4 phone with SMS
     * code.
     */
    private String[] channel_name = {"weixin", "weibo", "tencent ", "telpass", "telcode"};
    /**
     * Saved through LoginUtil.saveChannel on each click and passed to onUserLogin once the profile
     * has loaded.
     */
    private String loginChannel;

    /**
     * Stored login data is cleared first, because onResume finishes the screen whenever LoginUtil
     * reports a logged-in user.
     */
    public static void startActivity(Context context) {
        LoginUtil.deleteAll(context);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The user id and login name must be read before deleteAll, since the logout report needs them
     * and they are cleared right after.
     */
    public static void startActivityWithForceExit(Context context) {
        String token = LoginUtil.getLoginResult(context).getAuth_token();
        String user_id = LoginUtil.getLoginResult(context).getUser_base_id();
        AnalyzeAgent.getInstance().onUserLogout(LoginUtil.getChannel(context), user_id, LoginUtil.getUserInfo(context).getLoginname());
        LoginUtil.deleteAll(context);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private MineBiz mineBiz;

    /**
     * initParams creates the SDK clients and MineBiz before initView binds views and listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        // An already stored user closes the screen. loginByWeChatToken still runs afterwards,
        // because finish does not return from this method.
        if(LoginUtil.isUserLogin(getApplicationContext())){
            finish();
        }
        // Resume is the point where a pending WeChat authorization code is turned into a server
        // login.
        loginByWeChatToken();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing opened by onPageStart in onResume, using the id from getPageId.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS countdown so it no longer ticks against views of a destroyed screen.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    private void initParams() {
        mineBiz = new MineBiz(getApplicationContext());
        // wechat api
        iwxapi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, true);
        // Registers with the same app id the client was created with, before any SendAuth request
        // is sent.
        iwxapi.registerApp(RunTimeConstant.WECHAT_APP_ID);
        // qq api
        mQQTencentApi = Tencent.createInstance(RunTimeConstant.QQ_APP_ID, getApplicationContext());
        // sina api
        mAuthInfo = new AuthInfo(this, RunTimeConstant.SINA_APP_KEY,
                RunTimeConstant.SINA_REDIRECT_URL,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        // onActivityResult forwards results to this handler so the Weibo listener receives its
        // callback.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    private void initView() {
        initHead();

        tvLoginByPwd = (TextView) findViewById(R.id.tv_login_by_pwd);
        tvLoginByCode = (TextView) findViewById(R.id.tv_login_by_code);
        rlLoginByPwd = (LinearLayout) findViewById(R.id.rl_login_by_pwd);
        textPhone = (EditText) findViewById(R.id.text_phone);
        tvLine = (TextView) findViewById(R.id.tv_line);
        textPassword = (EditText) findViewById(R.id.text_password);
        rlLoginByCode = (RelativeLayout) findViewById(R.id.rl_login_by_code);
        textPhone1 = (EditText) findViewById(R.id.text_phone1);
        tvLine1 = (TextView) findViewById(R.id.tv_line1);
        stubCode = (RelativeLayout) findViewById(R.id.stub_code);
        textCode = (EditText) findViewById(R.id.text_code);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);

        wexinBtn = (ImageButton) findViewById(R.id.wexinBtn);
        qqBtn = (ImageButton) findViewById(R.id.qqBtn);
        sinaBtn = (ImageButton) findViewById(R.id.sinaBtn);
        ll_more_login = findViewById(R.id.ll_more_login);

        tvLoginByPwd.setOnClickListener(this);
        tvLoginByCode.setOnClickListener(this);
        btnRegainCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);

        wexinBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);

        // The code-login tab is selected on start.
        isPwdLogin = false;
        setLoginUI(isPwdLogin);
    }

    /**
     * Created by doGetCode, replaced on each new code request and cancelled in onDestroy.
     */
    private CustomCountDownTimer downTimer;

    //  初始化head
    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        //设置背景色
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        //设置标题
        mHeadView.setTitle("登录");
        //设置标题字体颜色
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        //设置按钮
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        int icBack = R.drawable.back_white;

        // These two app names get the gray back icon; all others keep the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            icBack = R.drawable.back_gray;
        }

        //【返回】按钮的事件
        mHeadView.setLeftBtn(icBack, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                //结束当前Activity
                LoginActivity.this.finish();
            }
        });

        // RegisterActivity hands its result back through onActivityResult under
        // REGISTER_REQUEST_CODE.
        mHeadView.setRightText("立即注册", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_LOGIN_TO_REGISTER");
                RegisterActivity.startActivityForRegiste(LoginActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 注册或忘记密码返回
         */
        if (requestCode == RegisterActivity.REGISTER_REQUEST_CODE || requestCode == FindPwdActivity.REQUEST_RESETPWD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                doNormalLogin(username, password);
            }
        } else if (requestCode == 11101
                || requestCode == 10102) {
            // QQ SDK request codes
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new IUiListener() {
                        @Override
                        public void onError(UiError uiError) {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    getString(R.string.login_failed));
                        }

                        @Override
                        public void onCancel() {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
                        }

                        @Override
                        public void onComplete(Object o) {
                        }
                    });
        }
        // Every result is also forwarded to the Weibo handler, whatever its request code; the
        // field is set once initParams has run.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click clears stored login data first, including tab switches, code requests and the
        // forgot-password link.
        LoginUtil.deleteAll(getApplicationContext());
        if (v == wexinBtn) {
            loginChannel = channel_name[0];
            doWechatLogin();
        } else if (v == qqBtn) {
            loginChannel = channel_name[2];
            doQQLogin();
        } else if (v == sinaBtn) {
            loginChannel = channel_name[1];
            doSinaLogin();
        } else if (v == tvLogin) {
            UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_LOGIN_WJ");
            // isPwdLogin picks which pair of fields is sent. For example, with the code tab
            // active, textPhone1 and textCode go to doNormalLoginbyCode.
            if (isPwdLogin) {
                loginChannel = channel_name[3];
                doNormalLogin(textPhone.getText().toString(), textPassword.getText().toString());
            } else {
                loginChannel = channel_name[4];
                doNormalLoginbyCode(textPhone1.getText().toString(), textCode.getText().toString());
            }
        } else if (v == tvForgetPwd) {
            FindPwdActivity.startActivityForResult(this);
        } else if (v == tvLoginByPwd) {
            isPwdLogin = true;
            setLoginUI(isPwdLogin);
        } else if (v == tvLoginByCode) {
            isPwdLogin = false;
            setLoginUI(isPwdLogin);
        } else if (v == btnRegainCode) {
            doGetCode();
        }
        // Runs for every click. For clicks that do not set a channel, loginChannel keeps its
        // previous value, which is null before any login attempt.
        LoginUtil.saveChannel(this, loginChannel);
    }

    /**
     * Toggles ll_more_login. Showing slides it up from one own height below its place,
     * decelerating over 250 ms. Hiding slides it down by its height, accelerating. setFillAfter
     * keeps the end position after the animation.
     */
    private void layoutTranslateAnimation() {
        Animation flipShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        flipShowAnimation.setInterpolator(new DecelerateInterpolator(1.0f));
        flipShowAnimation.setDuration(250);
        flipShowAnimation.setFillAfter(true);
        Animation flipHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        flipHideAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
        flipHideAnimation.setDuration(250);
        flipHideAnimation.setFillAfter(true);
        if (ll_more_login.getVisibility() == View.GONE) {
            ll_more_login.setVisibility(View.VISIBLE);
            ll_more_login.startAnimation(flipShowAnimation);
        } else {
            // The hide animation starts before the view is set to GONE.
            ll_more_login.startAnimation(flipHideAnimation);
            ll_more_login.setVisibility(View.GONE);
        }
    }

    /**
     * An empty phone number only shows a toast, with no request and no countdown. Otherwise a type
     * "3" code request is sent and a fresh 60-second countdown starts.
     */
    private void doGetCode() {
        if (TextUtils.isEmpty(textPhone1.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }

        try {
            // The old timer is cancelled before it is replaced, so two countdowns never drive the
            // same button and label.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> params = new HashMap<>();
            params.put("action", "get_tel_code");
            params.put("phone", textPhone1.getText().toString());
            params.put("type", "3");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {
                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // A failed request ends the countdown at once through onFinish followed by
                    // cancel, rather than running the full 60 seconds.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(BaseResponse commonNoDataResult) {
                    // The server description is shown for both success and failure codes.
                    ToastView.showAutoDismiss(getApplicationContext(), commonNoDataResult.getDescription());
                }
            });

        } catch (Exception e) {
            JLog.e("AlertDialogUtil", e.toString());
        }
        // 60000 ms total with a 1000 ms interval gives 60 ticks. The timer starts right after the
        // request is issued, even if the try block caught an exception.
        downTimer = new CustomCountDownTimer(60000, 1000, btnRegainCode, textCountDown);
        downTimer.start();
    }

    /**
     * The loading dialog stays open on success, because the user-info request follows and its
     * observer closes the dialog.
     */
    Observer<BaseResponse<LoginResult>> loginResultObserver = new Observer<BaseResponse<LoginResult>>() {
        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            ProgressDialogUtil.dismissLoadingDialog();
            JLog.e("message", e.toString() + "");
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(BaseResponse<LoginResult> commonLoginResult) {
            JLog.e("message", commonLoginResult.getCode() + "===" + commonLoginResult.getDescription());
            ToastView.showAutoDismiss(getApplicationContext(), commonLoginResult.getDescription());
            // A success code compared as a string. Writing "1000".equals sends a null code to the
            // failure branch.
            if ("1000".equals(commonLoginResult.getCode())) {
                LoginUtil.saveLoginResult(getApplicationContext(), commonLoginResult.getData());
                String token = LoginUtil.getLoginResult(LoginActivity.this).getAuth_token();
                String user_id = LoginUtil.getLoginResult(LoginActivity.this).getUser_base_id();
                // Chains the profile request, so the screen closes only after getUserInfoObserver
                // receives a success code.
                LoginBiz.getInstance(getApplicationContext()).getUserInfo(getUserInfoObserver);
            } else {
                // Only the dialog is closed here, because the server description was already
                // toasted above.
                ProgressDialogUtil.dismissLoadingDialog();
            }
        }
    };

    /**
     * onCompleted closes the dialog after both success and failure codes, and onError closes it
     * after a failed request.
     */
    Observer<BaseResponse<UserInfo>> getUserInfoObserver = new Observer<BaseResponse<UserInfo>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            // onCompleted is not called after an error
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse<UserInfo> commonUserInfoResult) {
            if (commonUserInfoResult.getCode().equals("1000")) {
                LoginUtil.saveUserInfo(getApplicationContext(), commonUserInfoResult.getData());
                // Loads the user's liked photo and case ids as soon as the profile is saved.
                mineBiz.getMineLikePhotoIds();
                mineBiz.getMineLikeCaseIds();
                // finish does not return, so the analytics report and the event below still run.
                LoginActivity.this.finish();
                AnalyzeAgent.getInstance().onUserLogin(loginChannel, commonUserInfoResult.getData().getId(), commonUserInfoResult.getData().getLoginname());
                // Tells EventBus subscribers to reload now that a user is stored.
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), commonUserInfoResult.getDescription());
            }
        }
    };

    /**
     * Both the phone number and the SMS code are required; either one empty shows a toast and
     * sends nothing.
     */
    private void doNormalLoginbyCode(String phone, String picCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }

        if (TextUtils.isEmpty(picCode)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }

        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_login_phone");
        params.put("phone", phone);
        params.put("telcode", picCode);
        LoginBiz.getInstance(getApplicationContext()).doNormalLogin(params, loginResultObserver);
    }

    /**
     * Used both by the password form and after registration or password reset. The server's
     * response code decides success.
     */
    private void doNormalLogin(String username, String password) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_login");
        params.put("loginname", username);
        params.put("passwd", password);
        LoginBiz.getInstance(getApplicationContext()).doNormalLogin(params, loginResultObserver);
    }

    /**
     * The active tab gets a transparent background while the other is shaded. INVISIBLE keeps the
     * hidden panel's layout space, so the screen does not shift when switching tabs.
     */
    private void setLoginUI(boolean isPwdLogin) {
        if (isPwdLogin) {
            tvLoginByCode.setBackgroundResource(R.color.color_f9f9f9);
            tvLoginByPwd.setBackgroundResource(android.R.color.transparent);
            rlLoginByPwd.setVisibility(View.VISIBLE);
            rlLoginByCode.setVisibility(View.INVISIBLE);
        } else {
            tvLoginByPwd.setBackgroundResource(R.color.color_f9f9f9);
            tvLoginByCode.setBackgroundResource(android.R.color.transparent);
            rlLoginByPwd.setVisibility(View.INVISIBLE);
            rlLoginByCode.setVisibility(View.VISIBLE);
        }
    }

    //新浪登陆
    private void doSinaLogin() {
        UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_LOGIN_WEIBO");
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Sends the Weibo uid and access token from the authorization bundle to the server.
     */
    private void loginBySinaToken(Bundle values) {
        String sina_openid = values.getString("uid");

        if (StringUtils.isEmpty(token)) {
            token = values.getString("access_token");
        }
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_login_weibo");
        params.put("uid", sina_openid);
        params.put("access_token", token);
        LoginBiz.getInstance(getApplicationContext()).loginByWeibo(params, loginResultObserver);
    }

    /**
     * QQ登录
     */
    private void doQQLogin() {
        UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_LOGIN_QQ");

        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);

        // On completion the openid, token and expiry are stored on the QQ client before the
        // profile is fetched.
        mQQTencentApi.login(this, SCOPE, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                try {
                    String openid = jsonObject.getString("openid");
                    String access_token = jsonObject.getString("access_token");
                    String expires_in = jsonObject.getString("expires_in");
                    mQQTencentApi.setOpenId(openid);
                    mQQTencentApi.setAccessToken(access_token, expires_in);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginByQQToken();
            }

            @Override
            public void onError(UiError uiError) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
            }

            @Override
            public void onCancel() {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
            }
        });
    }

    /**
     * The server request is built inside the profile callback, because it needs the QQ nickname
     * and avatar. params is final so the anonymous listener can fill it.
     */
    private void loginByQQToken() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "user_login_qq");
        com.tencent.connect.UserInfo qqUserInfo = new com.tencent.connect.UserInfo(getApplicationContext(), mQQTencentApi.getQQToken());
        qqUserInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    params.put("qq_key", mQQTencentApi.getOpenId());
                    params.put("access_token", mQQTencentApi.getAccessToken());
                    params.put("nickname", ((JSONObject) o).getString("nickname"));
                    params.put("imgfile", ((JSONObject) o).getString("figureurl_qq_2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoginBiz.getInstance(
                        getApplicationContext()).loginByQQ(params, loginResultObserver);
            }

            @Override
            public void onError(UiError uiError) {
                JLog.e(TAG, uiError.toString());
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
            }

            @Override
            public void onCancel() {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
            }
        });
    }

    /**
     * 微信登录
     */
    private void doWechatLogin() {
        UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_LOGIN_WEIXIN");

        // No dialog is open yet, so the dismiss is harmless. The toast tells the user WeChat is
        // not installed.
        if (!iwxapi.isWXAppInstalled()) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }

        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The authorization answer does not come back to this activity. The code is read from
        // WX_CODE in loginByWeChatToken on the next resume.
        iwxapi.sendReq(req);
    }

    /**
     * Acts only while isWXLogin is set. With an empty code the dialog is closed and the flag stays
     * true, so the next resume checks again.
     */
    private void loginByWeChatToken() {

        JLog.e("loginByWeChatToken", "hasCode=" + !StringUtils.isEmpty(WX_CODE));

        if (isWXLogin) {
            if (StringUtils.isEmpty(WX_CODE)) {
                ProgressDialogUtil.dismissLoadingDialog();
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("action", "user_login_weixin");
            params.put("weixin_code", WX_CODE);
            JLog.e("message", "code received");
            LoginBiz.getInstance(getApplicationContext()).loginByWeChat(params, loginResultObserver);
            // Cleared after sending, so later resumes do not log in with the same code again.
            isWXLogin = false;
        }
    }

    @Override
    protected String getPageId() {
        return "account_login";
    }

    /**
     * Receives the Weibo authorization result that SsoHandler delivers once onActivityResult has
     * forwarded it.
     */
    class AuthListener implements WeiboAuthListener {
        /**
         * 这个是微博登陆之后的回调函数
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session continues. The raw bundle, not the parsed token, is passed on
            // so loginBySinaToken can read uid and access_token.
            if (mAccessToken.isSessionValid()) {
                loginBySinaToken(values);
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
            }
        }

        @Override
        public void onCancel() {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
        }
    }
}
