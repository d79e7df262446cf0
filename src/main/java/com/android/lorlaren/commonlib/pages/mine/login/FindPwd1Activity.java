/*
 * Second step of password recovery: takes the phone number and SMS code passed in by the first
 * step and asks for a new password twice. It then sends all three to the server through LoginBiz.
 * initParams reads the extras before any click can use them. The button click runs doResetPwd,
 * whose Observer closes the loading dialog and, on code "1000", sets an OK result carrying the
 * credentials and finishes. That result goes to whoever started the first step for a result,
 * because the launch intent carries FLAG_ACTIVITY_FORWARD_RESULT.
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

/**
 * 描述：重置密码
 */
public class FindPwd1Activity extends BaseActivity implements View.OnClickListener {

    private static String TAG = FindPwd1Activity.class.getSimpleName();
    private HeadView mHeadView;
    private EditText textNewPwd;
    private EditText textNewPwdAgain;
    private TextView btnResetPwd;
    /**
     * phone and telcode stay null when the screen is opened through the one-argument
     * startActivity, which sets no extras; doResetPwd then puts null values into the request map.
     */
    private String phone;
    private String telcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_1);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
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

    /**
     * Opens the screen without phone or telcode, so a reset from here sends neither.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FindPwd1Activity.class));
    }

    public static void startActivity(Activity activity, String phone, String telcode) {
        Intent intent = new Intent(activity, FindPwd1Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("telcode", telcode);
        // With this flag, the result set by this screen goes to the activity waiting on the
        // caller's result. The caller finishes right after launching, so the hand-off stays
        // intact.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    private void initParams() {
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            telcode = getIntent().getStringExtra("telcode");
        }
    }

    /**
     * 初始化头部标题栏
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));
        int back = R.drawable.back_white;
        // Only these two app names switch the back arrow to gray; every other app keeps the white
        // one.
        if (RunTimeConstant.APP_NAME.equals("zxtk")
                || RunTimeConstant.APP_NAME.equals("zxsj")) {
            back = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                FindPwd1Activity.this.finish();
            }
        });

    }

    private void initViews() {
        initHead();
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        textNewPwdAgain = (EditText) findViewById(R.id.text_new_pwd_again);
        btnResetPwd = (TextView) findViewById(R.id.btn_reset_pwd);
        btnResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is registered with this listener, so other views never reach
        // doResetPwd.
        if (v == btnResetPwd) {
            doResetPwd();
        }
    }

    private void doResetPwd() {
        // TextUtils.isEmpty only rejects an empty string, so a password of spaces passes. The
        // match check is exact: "abc" and "abc " count as different.
        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        if (!textNewPwd.getText().toString().equals(textNewPwdAgain.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
            return;
        }
        // The dialog shown here is closed only by onCompleted or onError below.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);

        Map<String, String> params = new HashMap<>();
        params.put("action", "user_update_pwd_by_find");
        params.put("phone", phone);
        params.put("telcode", telcode);
        params.put("pwd", textNewPwd.getText().toString());
        LoginBiz.getInstance(getApplicationContext()).doResetPwd(params, new Observer<BaseResponse>() {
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
                // The server's description is shown for every response, whether or not it
                // succeeded.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                // Only code "1000" counts as success; any other code leaves the screen open so the
                // user can try again.
                if (baseResponse.getCode().equals("1000")) {
                    Intent data = new Intent();
                    // Returns the phone as "username" and the new password as "password" with
                    // RESULT_OK to the activity that asked FindPwdActivity for a result.
                    data.putExtra("username", phone);
                    data.putExtra("password", textNewPwd.getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Reported to AnalyzeAgent in onPause as the page that ended.
        return "account_reset_pwd_1";
    }
}
