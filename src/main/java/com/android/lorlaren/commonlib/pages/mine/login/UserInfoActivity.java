/*
 * Shows and edits the signed-in user's profile: avatar, nickname, login name, phone, sex and area,
 * plus the QQ, Weibo and WeChat account links, password change and logout. Each edit sends an
 * action map through LoginBiz. When the response code is "1000", the matching field of the
 * UserInfo kept by LoginUtil is updated and saved again, so the local copy follows the server.
 * Labels are drawn by initViewsWithData from that saved copy, which doGetUserInfo refreshes after
 * creation and after an avatar upload. Results from other screens and SDKs come back through
 * onActivityResult, onRequestPermissionsResult and onResume, which dispatch on request codes, the
 * area keys in ApplyDesignerSPUtil and the WeChat code held on LoginActivity.
 */
package com.android.lorlaren.commonlib.pages.mine.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.callbacks.RefreshEvent;
import com.android.lorlaren.commonlib.pages.freeapply.LocationforApplyDesignActivity;
import com.android.lorlaren.commonlib.pages.mine.avatorselect.ClipImageActivity;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.AlertDialogUtil;
import com.android.lorlaren.commonlib.util.ApplyDesignerSPUtil;
import com.android.lorlaren.commonlib.util.ImageLoaderManager;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.MyDialog;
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
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Profile activity that is its own click listener for every row and the logout button; onClick
 * picks the action by comparing the clicked view with the row fields.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "UserInfoActivity";
    // 请求CODE
    private static final int REQUEST_CODE_PICK_IMAGE = 34;
    /**
     * Camera results are handled apart from the default branch of onActivityResult, because the
     * shot is read from the file at mUri and not from the result Intent.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 35;
    /**
     * Passed to ClipImageActivity; the result under this code carries the cropped file path in the
     * "crop_image" extra, which is then uploaded.
     */
    private static final int CROP_RESULT_CODE = 36;
    /**
     * Used with requestPermissions, not startActivityForResult; onRequestPermissionsResult opens
     * the camera or the gallery according to which of these two codes comes back.
     */
    private static final int REQUEST_CAMERA_CODE = 37;
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 38;
    /**
     * Built once, when the class loads, from the current time in milliseconds. Being static final,
     * it gives every capture in the same process the same file name in the external cache dir.
     */
    public final static String Camera_TMP = System.currentTimeMillis() + ".png";
    /**
     * Assigned in getImageFromCamera and checked for null and for an existing file when the camera
     * result returns.
     */
    private Uri mUri; // 拍照的URI

    /**
     * Created and registered with the WeChat app id in initParams; doWechatLogin uses it to check
     * that WeChat is installed and to send the auth request.
     */
    private IWXAPI iwxapi;

    /**
     * Shared by the nickname and login name editors; each show replaces it, and the yes handler
     * reads the typed text from the instance that is current at that moment.
     */
    private MyDialog myDialog;

    /**
     * Sent as the "type" field of the unbind action; unBind also compares against them to choose
     * which link flag to reset to "0".
     */
    private static final String UNBIND_TYPE_QQ = "4";
    private static final String UNBIND_TYPE_SINA = "6";
    private static final String UNBIND_TYPE_WECHAT = "5";

    private final static String USER_ID = "userid";


    /**
     * Image path as it moves through the pick, crop and upload steps; in the end it holds the
     * cropped file path handed to updateUserImg.
     */
    private String logoPath;

    private HeadView mHeadView;
    private RelativeLayout rlLogo;
    private ImageView imgUserLogo;
    private RelativeLayout rlNickname;
    private TextView textNickname;
    private RelativeLayout rlPhone;
    private TextView textPhone;
    private RelativeLayout rlUsername;
    private TextView textUsername;
    private RelativeLayout rlSex;
    private TextView tvUserSex;
    private RelativeLayout rlLocation;
    private TextView tvUserLocation;
    private RelativeLayout rlSina;
    private TextView tvSinaNickname;
    private TextView tvSinaBind;
    private RelativeLayout rlWechat;
    private TextView tvWechatNickname;
    private TextView tvWechatBind;
    private RelativeLayout rlQq;
    private TextView tvQqNickname;
    private TextView tvQqBind;
    private RelativeLayout rlModifyPwd;
    private Button btnLogout;

    /**
     * Loaded by initViewsWithData from LoginUtil. onClick reads its link flags and treats null,
     * before the first load, as not linked, so a tap then starts a binding.
     */
    private UserInfo userInfo;

    /**
     * QQ SDK instance; doQQLogin stores the returned openid and token on it so that loginByQQToken
     * can build the QQ user info request from getQQToken.
     */
    private Tencent mQQTencentApi;
    /**
     * Permission scope passed to the QQ login call.
     */
    private static final String SCOPE = "all";
    /**
     * Sex choices in dialog order. The chosen index is sent as the sex value, so index 1 becomes
     * "1", which getUserSexText maps back to the same label.
     */
    private String[] strarr = new String[]{"保密", "男", "女"};

    /**
     * Area picked on the location page, reloaded from ApplyDesignerSPUtil in each onResume; the
     * ids go to the server, while the names are shown and stored.
     */
    private String cityName;
    private String cityId;
    private String provinceId;
    private String provinceName;

    /**
     * Weibo auth settings and SSO handler made in initParams; onActivityResult passes results to
     * mSsoHandler so the Weibo flow can finish.
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    /**
     * Set when the location row is tapped and cleared once the area update responds, so a return
     * to this screen sends the stored area only after that tap and not on every resume.
     */
    private Boolean isUpLocation = false;

    /**
     * Views must exist before doGetUserInfo draws data, so initParams and initViews run first; the
     * request is posted to the head view so that it runs after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        super.setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                doGetUserInfo();
            }
        });
    }

    /**
     * Opens this page with a plain Intent; no extras are needed because all data comes from
     * LoginUtil and the server.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets up the three SDKs used to link accounts. The Tencent instance gets the application
     * context, the Weibo AuthInfo carries the scope list requested at authorize time, and the
     * SsoHandler is tied to this activity so it can start the auth flow and receive its result.
     */
    private void initParams() {
        iwxapi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, true);
        iwxapi.registerApp(RunTimeConstant.WECHAT_APP_ID);

        mQQTencentApi = Tencent.createInstance(RunTimeConstant.QQ_APP_ID,
                getApplicationContext());

        mAuthInfo = new AuthInfo(this,
                RunTimeConstant.SINA_APP_KEY,
                RunTimeConstant.SINA_REDIRECT_URL,
                "email,"
                        + "direct_messages_read,"
                        + "direct_messages_write,"
                        + "friendships_groups_read,"
                        + "friendships_groups_write,"
                        + "statuses_to_me_read,"
                        + "follow_app_official_microblog");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
    }

    /**
     * Styles the title bar with the run-time colors, hides both right buttons and makes the left
     * button finish the page.
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.user_info));
        int leftimg = R.drawable.back_white;
        // Two app names get the gray back icon; every other APP_NAME value keeps the white one.
        if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
            leftimg = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftimg, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Finds every row and text view. All clickable rows share this activity as their listener,
     * which initViewsWithData may later remove from the password and avatar rows.
     */
    private void initViews() {
        initHead();

        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        imgUserLogo = (ImageView) findViewById(R.id.img_user_logo);

        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        textNickname = (TextView) findViewById(R.id.text_nickname);

        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
        textPhone = (TextView) findViewById(R.id.text_phone);

        rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
        textUsername = (TextView) findViewById(R.id.text_username);

        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        tvUserSex = (TextView) findViewById(R.id.tv_user_sex);

        rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        tvUserLocation = (TextView) findViewById(R.id.tv_user_location);

        rlSina = (RelativeLayout) findViewById(R.id.rl_sina);
        tvSinaNickname = (TextView) findViewById(R.id.tv_sina_nickname);
        tvSinaBind = (TextView) findViewById(R.id.tv_sina_bind);

        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        tvWechatNickname = (TextView) findViewById(R.id.tv_wechat_nickname);
        tvWechatBind = (TextView) findViewById(R.id.tv_wechat_bind);

        rlQq = (RelativeLayout) findViewById(R.id.rl_qq);
        tvQqNickname = (TextView) findViewById(R.id.tv_qq_nickname);
        tvQqBind = (TextView) findViewById(R.id.tv_qq_bind);

        rlModifyPwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        btnLogout = (Button) findViewById(R.id.btn_logout);

        rlLogo.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlLocation.setOnClickListener(this);
        rlUsername.setOnClickListener(this);
        rlSina.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlQq.setOnClickListener(this);
        rlModifyPwd.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    /**
     * Routes taps by the identity of the clicked view. For the three account rows the saved link
     * flag decides: "1" unbinds with the matching type, while any other value, or no loaded
     * userInfo, starts the SDK login that binds.
     */
    @Override
    public void onClick(View v) {
        if (v == rlLogo) {
            showPickPhotoPopupWindow();
        } else if (v == rlModifyPwd) {
            UpdatePwdActivity.startActivity(this);
        } else if (v == btnLogout) {
            doLogout();
        } else if (v == rlPhone) {
            ResetPhoneActivity.startActivityForResult(this);
        } else if (v == rlLocation) {
            // Marks that the area is being changed on purpose, so the next onResume sends the
            // stored province and city.
            isUpLocation = true;
            UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_EDIT_AREA_CHANGED");
            LocationforApplyDesignActivity.startActivity(this);
        } else if (v == rlSex) {
            change_sex();
        } else if (v == rlUsername) {
            showUserNameDialog();
        } else if (v == rlNickname) {
            showNickNameDialog();
        } else if (v == rlQq) {
            JLog.e("message", "click===QQbind");
            if (userInfo != null && "1".equals(userInfo.getUser_qq())) {
                unBind(UNBIND_TYPE_QQ);
            } else {
                doQQLogin();
            }
        } else if (v == rlSina) {
            if (userInfo != null && "1".equals(userInfo.getUser_weibo())) {
                unBind(UNBIND_TYPE_SINA);
            } else {
                doSinaLogin();
            }
        } else if (v == rlWechat) {
            if (userInfo != null && "1".equals(userInfo.getUser_weixin())) {
                unBind(UNBIND_TYPE_WECHAT);
            } else {
                doWechatLogin();
            }
        }
    }

    /**
     * Prefills the editor with the current nickname when the label has text. On confirm with
     * non-empty text the label changes at once, before the server answers, and updateNickName
     * later saves the label text into the stored UserInfo. Empty text only closes the dialog.
     */
    private void showNickNameDialog() {
        myDialog = new MyDialog(this);
        myDialog.setTitle("昵称");
        myDialog.setHintMessage("请输入昵称");
        if (textNickname != null&&!TextUtils.isEmpty(textNickname.getText().toString())) {
            myDialog.setMessage(textNickname.getText().toString());
        }
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (!StringUtils.isEmpty(myDialog.getEditTextString())) {
                    UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_EDIT_NICK_CHANGED");
                    textNickname.setText(myDialog.getEditTextString());
                    updateNickName(myDialog.getEditTextString());
                }
                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Same editor for the login name, but here the label changes only inside updateUserName, once
     * the response code is "1000". Empty text only closes the dialog.
     */
    private void showUserNameDialog() {
        myDialog = new MyDialog(this);
        myDialog.setTitle("登录名");
        myDialog.setHintMessage("请设置登录名");
        if (textUsername != null&&!TextUtils.isEmpty(textUsername.getText().toString())) {
            myDialog.setMessage(textUsername.getText().toString());
        }
        myDialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                if (!StringUtils.isEmpty(myDialog.getEditTextString())) {
                    updateUserName(myDialog.getEditTextString());
                }

                myDialog.dismiss();
            }
        });
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    /**
     * Lists strarr as a choice dialog. The label is set at once, one analytics event per choice is
     * logged, and the index as a string goes to updateUserSex; for example, tapping "女" at index 2
     * sends "2".
     */
    public void change_sex() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(strarr, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                tvUserSex.setText(strarr[which]);
                String eventId = "";
                if (which == 0) {
                    eventId = "ACCOUNT_EDIT_SEX_SECRET";
                } else if (which == 1) {
                    eventId = "ACCOUNT_EDIT_SEX_M";
                } else {
                    eventId = "ACCOUNT_EDIT_SEX_F";
                }

                UmengEventUtil.onEvent(getApplicationContext(), eventId);

                updateUserSex(String.valueOf(which));
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation; only the left button logs out, and the right button does nothing.
     */
    private void doLogout() {
        AlertDialogUtil.showTwoButtonDialog(this, getString(R.string.confirm_logout_title), null, new
                AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {
                        LoginUtil.getLoginResult(getApplication()).getAuth_token();
                        LoginUtil.getLoginResult(getApplication()).getUser_base_id();
                        // The analytics logout needs the channel, user id and login name, so it is
                        // sent before deleteAll wipes them.
                        AnalyzeAgent.getInstance().onUserLogout(LoginUtil.getChannel(UserInfoActivity.this),
                                LoginUtil.getUserId(UserInfoActivity.this),
                                LoginUtil.getUserInfo(UserInfoActivity.this).getLoginname());
                        // The server logout runs with an empty observer. Its result is not
                        // awaited, and local data is deleted right after the request is made.
                        LoginBiz.getInstance(getApplicationContext()).userLogout(new Observer<BaseResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {

                            }
                        });
                        LoginUtil.deleteAll(getApplicationContext());
                        // Posting RefreshEvent on the default EventBus lets subscribers redraw for
                        // the logged-out state before this page closes.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                        finish();
                    }

                    @Override
                    public void onRightButtonClickListener() {

                    }
                });
    }

    /**
     * Page id passed to the analytics page-end call in onPause.
     */
    @Override
    protected String getPageId() {
        return "account_user_info";
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    /**
     * Runs on first show and on each return from another screen. It starts analytics, reloads the
     * area chosen on the location page, sends it if isUpLocation is set, then checks for a pending
     * WeChat bind code.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        provinceId = ApplyDesignerSPUtil.getValueByKey(getApplicationContext(), "province");
        provinceName = ApplyDesignerSPUtil.getValueByKey(getApplicationContext(), "province_name");

        cityId = ApplyDesignerSPUtil.getValueByKey(getApplicationContext(), "city");
        cityName = ApplyDesignerSPUtil.getValueByKey(getApplicationContext(), "city_name");

        initViewsWithCity();

        loginByWeChatToken();
    }

    /**
     * Sends the area only when both ids are non-blank and the user came from the location row;
     * blank ids or a plain resume do nothing.
     */
    private void initViewsWithCity() {
        JLog.d(TAG, String.format("地区：%s %s", provinceName, cityName));
        if (StringUtils.isNotBlank(provinceId) && StringUtils.isNotBlank(cityId) && isUpLocation) {
            updateUserLocation(provinceId, cityId);
        }
    }

    /**
     * Sends the nickname action. The description is toasted for any code. On "1000" the stored
     * UserInfo takes the label text, which showNickNameDialog already set to this value; on "1002"
     * the login page opens with force exit.
     */
    private void updateNickName(final String nickname) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "user_update_nickname");
        map.put("nickname", nickname);

        LoginBiz.getInstance(getApplicationContext()).updateUserNickName(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());

                    userInfo.setNickname(textNickname.getText().toString());
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                }

            }
        });
    }

    /**
     * Sends the login name action. On "1000" both the label and the stored UserInfo take the new
     * name; on "1002" the login page opens with force exit.
     */
    private void updateUserName(final String loginname) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "user_update_loginname");
        map.put("loginname", loginname);

        LoginBiz.getInstance(getApplicationContext()).updateUserSex(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if ("1000".equals(baseResponse.getCode())) {
                    textUsername.setText(loginname);

                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());

                    userInfo.setLoginname(loginname);
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                }

            }
        });
    }

    /**
     * Sends the sex index as the "sex" value. On "1000" the stored UserInfo gets the same string,
     * so getUserSexText shows the matching label on the next redraw.
     */
    private void updateUserSex(final String sex) {
        final Map<String, String> map = new HashMap<>();
        map.put("action", "user_update_sex");
        map.put("sex", sex);

        LoginBiz.getInstance(getApplicationContext()).updateUserSex(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription
                        ());

                if ("1000".equals(baseResponse.getCode())) {
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    userInfo.setSex(sex);
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, sends both ids, and dismisses the dialog on completion or error.
     * onNext sets the label from the names whatever the code and clears isUpLocation so the next
     * resume does not resend; the stored UserInfo takes the ids and names only on "1000".
     */
    private void updateUserLocation(final String provinceId, final String cityId) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        if (StringUtils.isEmpty(provinceId) && StringUtils.isEmpty(cityId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_update_area");
        map.put("province_id", provinceId);
        map.put("city_id", cityId);

        LoginBiz.getInstance(getApplicationContext()).updateUserLocation(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                tvUserLocation.setText(String.format("%s %s", provinceName, cityName));
                isUpLocation = false;
                if ("1000".equals(baseResponse.getCode())) {
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    userInfo.setProvince_id(provinceId);
                    userInfo.setProvince_name(provinceName);
                    userInfo.setCity_id(cityId);
                    userInfo.setCity_name(cityName);
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                }
            }
        });
    }

    /**
     * Fetches the profile. On "1000" the data is saved through LoginUtil and the screen is redrawn
     * from that saved copy. Other codes toast the description, and "1002" also opens the login
     * page with force exit. Completion and error dismiss any loading dialog left open by the
     * avatar flow.
     */
    private void doGetUserInfo() {
        LoginBiz.getInstance(getApplicationContext()).getUserInfo(new Observer<BaseResponse<UserInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<UserInfo> userInfoBaseResponse) {
                if ("1000".equals(userInfoBaseResponse.getCode())) {
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfoBaseResponse.getData());

                    initViewsWithData();
                } else {
                    if (userInfoBaseResponse.getCode().equals("1002")) {
                        LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                    }

                    ToastView.showAutoDismiss(getApplicationContext(), userInfoBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Reads the stored UserInfo and fills every label. The nickname and login name labels keep
     * their current text when the stored value is empty. When nothing is stored, the password and
     * avatar rows lose their click listeners.
     */
    private void initViewsWithData() {
        userInfo = LoginUtil.getUserInfo(getApplicationContext());
        if (userInfo != null) {
            ImageLoaderManager loaderManager = new ImageLoaderManager(R.drawable.default_head, 100);
            loaderManager.show(userInfo.getImgfile(), imgUserLogo);
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                textNickname.setText(userInfo.getNickname());
            }
            if (!TextUtils.isEmpty(userInfo.getLoginname())) {
                textUsername.setText(userInfo.getLoginname());
            }
            textPhone.setText(userInfo.getPhone());
            tvUserSex.setText(getUserSexText(userInfo.getSex()));
            String area = "";
            // Province and city are joined with a space, as updateUserLocation writes them.
            if (!TextUtils.isEmpty(userInfo.getProvince_name())) {
                area = area + userInfo.getProvince_name();
            }
            if (!TextUtils.isEmpty(userInfo.getCity_name())) {
                // The space is added only after a province, so a city alone shows with no leading
                // space; for example, province "A" and city "B" give "A B".
                area = area + (area.isEmpty() ? "" : " ") + userInfo.getCity_name();
            }
            tvUserLocation.setText(area);
            // Each link row shows the profile nickname and the linked label when its flag is "1",
            // and otherwise an empty name and the unlinked label.
            if ("1".equals(userInfo.getUser_qq())) {
                tvQqNickname.setText(userInfo.getNickname());
                tvQqBind.setText(getString(R.string.bind_to_unbind));
            } else {
                tvQqNickname.setText("");
                tvQqBind.setText(getString(R.string.unbind));
            }
            if ("1".equals(userInfo.getUser_weibo())) {
                tvSinaNickname.setText(userInfo.getNickname());
                tvSinaBind.setText(getString(R.string.bind_to_unbind));
            } else {
                tvSinaNickname.setText("");
                tvSinaBind.setText(getString(R.string.unbind));
            }
            if ("1".equals(userInfo.getUser_weixin())) {
                tvWechatNickname.setText(userInfo.getNickname());
                tvWechatBind.setText(getString(R.string.bind_to_unbind));
            } else {
                tvWechatNickname.setText("");
                tvWechatBind.setText(getString(R.string.unbind));
            }
        } else {
            rlModifyPwd.setOnClickListener(null);
            rlLogo.setOnClickListener(null);
        }
    }

    /**
     * Sends the unbind action with the type and user id. On "1000" the matching flag becomes "0",
     * the copy is saved, and initViewsWithData redraws all rows; other codes only toast the
     * description.
     */
    private void unBind(final String type) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_unbind");
        map.put("type", type);
        map.put("user_base_id", LoginUtil.getUserId(this));

        LoginBiz.getInstance(getApplicationContext()).unBind(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (baseResponse.getCode().equals("1000")) {
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    if (type.equals(UNBIND_TYPE_QQ)) {
                        userInfo.setUser_qq("0");
                    } else if (type.equals(UNBIND_TYPE_SINA)) {
                        userInfo.setUser_weibo("0");
                    } else if (type.equals(UNBIND_TYPE_WECHAT)) {
                        userInfo.setUser_weixin("0");
                    }
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);

                    initViewsWithData();
                }
            }
        });
    }

    /**
     * Dispatches results from the phone page, camera, gallery and crop screens, then hands the
     * same result to the QQ and Weibo SDKs. A cancelled result dismisses the loading dialog and
     * returns first, so the SDK forwarding below runs only for other result codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED) {
            ProgressDialogUtil.dismissLoadingDialog();
            return;
        }

        switch (requestCode) {
            // returning from the phone reset page
            case 2:
                if (intent != null) {
                    String phone = intent.getStringExtra("phone");
                    //将phone的第4 --7 个字符换成*号
                    StringBuilder sb = new StringBuilder();
                    char[] phoneChars = phone.toCharArray();
                    // Indexes 3 to 6 are masked; for example, "12345678901" becomes "123****8901".
                    // The masked string is both shown and saved as the phone in the stored
                    // UserInfo.
                    for (int i = 0; i < phoneChars.length; i++) {
                        if (i >= 3 && i <= 6) {
                            sb.append('*');
                        } else {
                            sb.append(phone.charAt(i));
                        }
                    }
                    textPhone.setText(sb.toString());
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    userInfo.setPhone(sb.toString());
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                }
                break;

            case REQUEST_CODE_CAPTURE_CAMEIA:
                // Nothing happens if no capture was started or the camera did not write the file.
                if (mUri == null) {
                    break;
                }
                File temp = new File(mUri.getPath());
                if (!temp.exists()) {
                    break;
                }
                logoPath = mUri.getPath();
                // Launched with CROP_RESULT_CODE so that its result reaches the default branch
                // below.
                ClipImageActivity.startActivity(this, logoPath, CROP_RESULT_CODE);
                break;

            default:
                // Gallery and crop results are read from the Intent, so a null Intent ends the
                // branch.
                if (intent == null) {
                    break;
                }
                if (requestCode == REQUEST_CODE_PICK_IMAGE) // 从相册返回的数据
                {
                    // A URI whose path names an existing file is used directly; otherwise the path
                    // is looked up in the MediaStore DATA column, which may give null.
                    Uri uri = intent.getData();
                    File pickedFile = new File(uri.getPath());
                    if (pickedFile.exists()) {
                        logoPath = uri.getPath();
                    } else {
                        logoPath = getImageBinaryFromUri(uri);
                    }
                    ClipImageActivity.startActivity(this, logoPath, CROP_RESULT_CODE);

                } else if (requestCode == CROP_RESULT_CODE) {
                    String path = intent.getStringExtra
                            ("crop_image");
                    logoPath = path;
                    if (StringUtils.isNotBlank(logoPath)) {
                        // Only a non-blank cropped path is uploaded. On "1000" the whole profile
                        // is fetched again so the new avatar is shown; other codes toast the
                        // description, and "1002" also opens the login page with force exit.
                        LoginBiz.getInstance(getApplicationContext()).updateUserImg(logoPath, new Observer
                                <BaseResponse>() {
                            @Override
                            public void onCompleted() {
                                ProgressDialogUtil.dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                ProgressDialogUtil.dismissLoadingDialog();
                                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                            }

                            @Override
                            public void onNext(BaseResponse baseResponse) {
                                if (baseResponse.getCode().equals("1000")) {
                                    doGetUserInfo();
                                } else {
                                    if (baseResponse.getCode().equals("1002")) {
                                        LoginActivity.startActivityWithForceExit(UserInfoActivity.this);
                                    }
                                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription
                                            ());
                                }
                            }
                        });
                    }
                }
                break;
        }

        // QQ login / appbar request codes
        if (requestCode == 11101 ||
                requestCode == 10102) {
            // The QQ SDK gets the result for these two codes; this listener reacts only to errors
            // and cancels with a toast, and its onComplete does nothing.
            Tencent.onActivityResultData(requestCode, resultCode, intent, new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_failed));
                }

                @Override
                public void onCancel() {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_canceled));
                }
            });
        }

        // mSsoHandler is built in initParams, so after onCreate every non-cancelled result is also
        // passed to it.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    /**
     * Offers camera at item 0 and gallery at item 1 through PicAdapter. From Android M on, each
     * choice first asks for runtime permissions and the picker opens in
     * onRequestPermissionsResult; older versions open it directly.
     */
    private void showPickPhotoPopupWindow() {
        CharSequence[] items = {getString(R.string.camera), getString(R.string.gallery)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new PicAdapter(this.getApplicationContext(), items),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The loading dialog opens before the permission prompt or picker. It is
                        // dismissed on a denied permission, a cancelled pick or by a later
                        // upload.
                        ProgressDialogUtil.showLoadingDialog(UserInfoActivity.this, R.string.loading);
                        if (item == 0) // 照相
                        {
                            UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_EDIT_ICON_CAMERA");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{
                                                Manifest.permission.CAMERA},
                                        REQUEST_CAMERA_CODE);
                            } else {
                                getImageFromCamera();
                            }
                        } else {
                            UmengEventUtil.onEvent(getApplicationContext(), "ACCOUNT_EDIT_ICON_LIBRARY");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission
                                                .WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_EXTERNAL_STORAGE_CODE);
                            } else {
                                getImageFromAlbum();
                            }
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Queries the content resolver for the DATA column of uri and returns the value in the first
     * row. Any exception is logged and gives null; the cursor is closed in every case.
     */
    private String getImageBinaryFromUri(Uri uri) {
        String ret = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(uri, projection, null, null, null);
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            ret = cursor.getString(column);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Opens a picker for any image type; the chosen URI returns under REQUEST_CODE_PICK_IMAGE.
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Asks the camera app to write the photo to Camera_TMP in the external cache dir and keeps
     * that file URI in mUri, because the image is read from that file and not from the result
     * Intent. Any exception is only printed.
     */
    protected void getImageFromCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri = Uri.fromFile(new File(getExternalCacheDir(),
                    Camera_TMP)));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera opens only when its single permission is granted; the gallery opens if either of
     * the two storage permissions is granted. A refusal dismisses the loading dialog opened by the
     * photo chooser and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string
                        .no_camera_permission));
            }
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager
                    .PERMISSION_GRANTED) {
                getImageFromAlbum();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string
                        .no_storage_permission));
            }
        }
    }

    /**
     * Starts the QQ login with SCOPE. On success the openid, token and expiry are set on
     * mQQTencentApi before loginByQQToken runs, because that method builds the QQ user info
     * request from the API's token. Error and cancel close the loading dialog and toast.
     */
    private void doQQLogin() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        mQQTencentApi.login(this, SCOPE, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject jsonObj = (JSONObject) o;
                JLog.e("message","doQQLogin");
                try {
                    String openId = jsonObj.getString("openid");
                    String accessToken = jsonObj.getString("access_token");
                    String expires = jsonObj.getString("expires_in");
                    mQQTencentApi.setOpenId(openId);
                    mQQTencentApi.setAccessToken(accessToken, expires);
                } catch (JSONException e) {
                    // A missing key is only printed; loginByQQToken still runs and reads the same
                    // JSON again.
                    e.printStackTrace();
                }

                loginByQQToken(jsonObj);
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
     * Binds the QQ account in two steps: it reads the QQ nickname and avatar URL with the stored
     * token, then sends them with the openid and token under the "user_login_qq" action. On "1000"
     * the stored user_qq flag becomes "1", and the QQ row shows the linked label and the profile
     * nickname.
     */
    private void loginByQQToken(JSONObject json) {
        final Map<String, String> map = new HashMap<>();
        map.put("action", "user_login_qq");
        try {
            String openid = json.getString("openid");
            String accesstoken = json.getString("access_token");
            map.put("qq_key", openid);
            map.put("access_token", accesstoken);
            JLog.e("message", "openId ======" + openid);
            com.tencent.connect.UserInfo qqInfo = new com.tencent.connect.UserInfo(this.getApplicationContext(), mQQTencentApi.getQQToken());
            qqInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    try {
                        // A missing nickname or figureurl_qq_2 only drops that field from the map;
                        // the bind request is still sent.
                        map.put("nickname",((JSONObject)o).getString("nickname"));
                        map.put("imgfile",((JSONObject)o).getString("figureurl_qq_2"));
                        JLog.e("message", "nickname===" + ((JSONObject)o).getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JLog.e("message", "bindByQQ" + "`````");
                    LoginBiz.getInstance(getApplicationContext()).bindByQQ(map, new Observer<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                            JLog.e("message", "onError");
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                            if (baseResponse.getCode().equals("1000")) {
                                UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                                userInfo.setUser_qq("1");
                                tvQqBind.setText(getString(R.string.bind_to_unbind));
                                tvQqNickname.setText(userInfo.getNickname());
                                LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                            }
                            JLog.e("message", "onNext");
                        }
                    });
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


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loading dialog and starts Weibo authorization; AuthListener continues the flow,
     * and onActivityResult forwards the SSO result to mSsoHandler.
     */
    private void doSinaLogin() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Sends the Weibo uid and access token from the auth bundle under the "user_login_weibo"
     * action. On "1000" the stored user_weibo flag becomes "1" and the Weibo row shows the linked
     * label. The loading dialog closes on any response or error.
     */
    private void loginBySinaToken(Bundle bundle) {
        String uid = bundle.getString("uid");
        String accesstoken = bundle.getString("access_token");
        Map<String, String> map = new HashMap<>();
        map.put("action", "user_login_weibo");
        map.put("uid", uid);
        map.put("access_token", accesstoken);

        LoginBiz.getInstance(getApplicationContext()).bindByQQ(map, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (baseResponse.getCode().equals("1000")) {
                    UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    userInfo.setUser_weibo("1");
                    tvSinaBind.setText(getString(R.string.bind_to_unbind));
                    LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                }
            }
        });
    }

    /**
     * When WeChat is not installed, only a toast is shown. Otherwise an auth request with the user
     * info scope is sent; no callback here handles its answer, and loginByWeChatToken reads the
     * code from LoginActivity in onResume.
     */
    private void doWechatLogin() {
        if (!iwxapi.isWXAppInstalled()) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.new_login);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    /**
     * Runs on every resume but acts only while LoginActivity.isWXLogin is set. The flag is cleared
     * first, so each code is sent once; an empty code only closes the loading dialog. Otherwise
     * the code is sent under "user_login_weixin", and on "1000" the stored user_weixin flag
     * becomes "1".
     */
    private void loginByWeChatToken() {
        JLog.e("message", LoginActivity.WX_CODE);
        if (LoginActivity.isWXLogin) {
            LoginActivity.isWXLogin = false;
            if (StringUtils.isEmpty(LoginActivity.WX_CODE)) {
                ProgressDialogUtil.dismissLoadingDialog();
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("action", "user_login_weixin");
            map.put("weixin_code", LoginActivity.WX_CODE);
            JLog.e("message", "code=" + LoginActivity.WX_CODE);
            LoginBiz.getInstance(getApplicationContext()).bindByQQ(map, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if (baseResponse.getCode().equals("1000")) {
                        UserInfo userInfo = LoginUtil.getUserInfo(getApplicationContext());
                        userInfo.setUser_weixin("1");
                        tvWechatBind.setText(getString(R.string.bind_to_unbind));
                        LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
                    }
                }
            });
        }
    }

    /**
     * Maps the stored sex value to a label: "1" is 男, "2" is 女, and anything else, including null
     * or "0", is 保密.
     */
    private String getUserSexText(String sex) {
        String result = "保密";
        if ("1".equals(sex)) {
            result = "男";
        } else if ("2".equals(sex)) {
            result = "女";
        }
        return result;
    }

    /**
     * Weibo authorization callbacks. A token whose session is valid moves on to loginBySinaToken
     * with the raw bundle; an invalid token, a cancel or an exception closes the loading dialog
     * and shows a toast.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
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

    /**
     * Adapter for the two-item photo chooser. A row's position equals the item index the dialog
     * passes back, so 0 is the camera and 1 is the gallery.
     */
    private class PicAdapter extends BaseAdapter {
        private CharSequence[] items;
        private Context context;

        public PicAdapter(Context context, CharSequence[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new row rather than reusing the passed view, and the root of
         * pick_photo_item must be a TextView for the cast to work. The text color comes from the
         * activity's resources.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            view = LayoutInflater.from(context).inflate(R.layout
                    .pick_photo_item, null);
            CharSequence text = (CharSequence) getItem(position);
            TextView itemtext = (TextView) view;
            itemtext.setText(text);
            itemtext.setTextColor(getResources().getColor(R.color.font_black));
            return view;
        }
    }
}
