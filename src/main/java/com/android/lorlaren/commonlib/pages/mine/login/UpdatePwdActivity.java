/*
 * Changes the signed-in user's password. The stored UserInfo's has_password flag, read from
 * LoginUtil each time it is needed, decides whether the old-password field is shown, checked and
 * sent. The new password must be non-empty and match its repeat before doUpdatePwd is called with
 * a loading dialog. On success code "1000" the flag is saved as "1", so later visits ask for the
 * old password, and the screen closes.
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
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.biz.newBiz.LoginBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class UpdatePwdActivity extends BaseActivity
{
    private static String TAG = "UpdatePwdActivity";

    private HeadView mHeadView;

    private EditText textOldPwd;
    private EditText textNewPwd;
    private EditText textNewPwdAgain;

    private TextView btnResetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    /**
     * Takes no extras; what the screen needs comes from the stored UserInfo.
     */
    public static void startActivity(Activity activity)
    {
        Intent intent = new Intent(activity, UpdatePwdActivity.class);
        activity.startActivity(intent);
    }

    private void initHead()
    {
        JLog.v(TAG, "initHead");
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.update_pwd));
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
                UpdatePwdActivity.this.finish();
            }
        });
    }

    private void initViews()
    {
        // 头部
        initHead();
        // 原密码
        textOldPwd = findViewById(R.id.text_old_pwd);
        // Writing the check as "1".equals means a missing or null flag hides the old-password
        // field instead of failing.
        if (("1").equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password()))
        {
            textOldPwd.setVisibility(View.VISIBLE);
        } else
        {
            textOldPwd.setVisibility(View.GONE);
        }
        // 新密码
        textNewPwd = findViewById(R.id.text_new_pwd);
        // 再次输入密码
        textNewPwdAgain = findViewById(R.id.text_new_pwd_again);
        // 重置密码
        btnResetPwd = findViewById(R.id.btn_reset_pwd);
        btnResetPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doResetPwd();
            }
        });
    }

    private void doResetPwd()
    {
        // The old password is only required when the flag says one exists, so a hidden field is
        // never checked.
        if (("1").equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password()))
        {
            if (TextUtils.isEmpty(textOldPwd.getText().toString()))
            {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.old_pwd_empty));
                return;
            }
        }
        if (TextUtils.isEmpty(textNewPwd.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }
        // Compares exact text, so a trailing space in one field counts as a mismatch. An empty
        // repeat fails here because the new password is already known to be non-empty.
        if (!textNewPwd.getText().toString().equals(textNewPwdAgain.getText().toString()))
        {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
            return;
        }
        // Dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
        Map<String, String> paramPacket = new HashMap<>();
        paramPacket.put("action", "user_update_pwd");
        // For users without a password, "pwdold" is left out entirely rather than sent empty.
        if (("1").equals(LoginUtil.getUserInfo(getApplicationContext()).getHas_password()))
        {
            paramPacket.put("pwdold", textOldPwd.getText().toString());
        }
        paramPacket.put("pwd", textNewPwd.getText().toString());
        LoginBiz.getInstance(getApplicationContext()).doUpdatePwd(paramPacket, new Observer<BaseResponse>()
        {
            @Override
            public void onCompleted()
            {
                // The dialog is closed here and in onError; onNext leaves it open.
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
                ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                // Any code other than "1000" keeps the screen open, with only the server's
                // description shown.
                if (response.getCode().equals("1000"))
                {
                    //修改用户has_password为1，表示当前用户有设置密码
                    UserInfo info = LoginUtil.getUserInfo(getApplicationContext());
                    // After a first password is set, the flag becomes "1", so the next visit shows
                    // and requires the old password.
                    info.setHas_password("1");
                    // Saved before finish, so the stored flag is up to date for whatever screen
                    // opens next.
                    LoginUtil.saveUserInfo(getApplicationContext(), info);
                    UpdatePwdActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause, which reports under getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId()
    {
        return "account_modify_pwd";
    }
}
