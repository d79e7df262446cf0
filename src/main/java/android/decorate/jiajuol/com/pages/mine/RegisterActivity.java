/*
 * Registers a new account from the email, username, password and confirmation fields. onCreate
 * builds params with the device id before initViews wires the buttons, so params exists by the
 * time RegisterClickListener calls attemptRegister. attemptRegister checks the inputs in a fixed
 * order and stops with a toast at the first failure. Only when every check passes does it add the
 * account and device fields to params and hand them to RegisterTask, with this activity as the
 * listener. The result comes back through onResult and is handled by RegisterResultPoster on the
 * UI thread.
 */
package android.decorate.jiajuol.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RegisterTask;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.callbacks.RegisterResultListener;
import android.decorate.jiajuol.com.biz.dtos.BaseResult;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.DeviceIds;
import android.decorate.jiajuol.com.util.DeviceInfo;
import android.decorate.jiajuol.com.util.Logger;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements RegisterResultListener {
    private HeadView headView;
    private EditText emailInput, confirmPasswordInput;
    EditText usernameInput, passwordInput;
    private Button registerButton;

    private RegisterTask registerTask;
    private TextView policyLink;
    /**
     * Created once in initParams and reused by every attempt; each attempt puts its fields into
     * this same object.
     */
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setThemeColor(R.color.color_ed5d36);

        initParams();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegisterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegisterActivity");
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        initHeader();

        emailInput = (EditText) findViewById(R.id.et_email);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_password_confirm);

        registerButton = (Button) findViewById(R.id.btn_register);

        policyLink = (TextView) findViewById(R.id.tv_policy_link);
        // The policy text is wrapped in underline and font tags so that Html.fromHtml renders it
        // as an underlined, coloured link.
        policyLink.setText(Html.fromHtml("<u><font color='#FA8C6E'>" +
                getString(R.string.register_policy_link) + "</font></u>"));
        policyLink.setOnClickListener(new PolicyClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    public static void launch(final Activity activity) {
        final Intent intent = new Intent(activity, RegisterActivity.class);
        // Request code 17 lets the calling activity match this screen's result in its
        // onActivityResult.
        activity.startActivityForResult(intent, 17);
    }

    final void attemptRegister() {
        // Checks run in this order: email, email format, username, password, password format, then
        // confirmation. The first failing check shows its message and nothing is sent, so a
        // message about a later field only appears once every earlier check passes.
        if (b.a.a.a.a_2.b(emailInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.email_cannot_empty));
        } else if (!AccountUtils.isValidEmail(emailInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.email_format_invalid));
        } else if (b.a.a.a.a_2.b(usernameInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.username_cannot_empty));
        } else if (b.a.a.a.a_2.b(passwordInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.password_cannot_empty));
        } else if (!AccountUtils.isValidPassword(passwordInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.password_invalid));
        } else if (!passwordInput.getText().toString().equals(
                confirmPasswordInput.getText().toString())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.password_different));
        } else {
            // Account fields are added only after every check passes; the phone field is sent as
            // an empty string.
            params.put("user_type", "user");
            params.put("email", emailInput.getText().toString());
            params.put("username", usernameInput.getText().toString());
            params.put("password", passwordInput.getText().toString());
            params.put("phone", "");
            params.put("mac_type", DeviceInfo.macType);
            params.put("mac_os", DeviceInfo.macOs);
            params.put("app", "pic_photo_android");
            params.put("v", "5.0");

            // A new RegisterTask is created for each attempt, and this activity is passed as the
            // RegisterResultListener that receives onResult.
            registerTask = new RegisterTask(getApplicationContext());
            registerTask.register(this, params);
        }
    }

    private void initParams() {
        params = new RequestParams();
        // mac_id and mac_aid are both set to the same device id.
        params.put("mac_id", DeviceIds.getDeviceId(getApplicationContext()));
        params.put("mac_aid", DeviceIds.getDeviceId(getApplicationContext()));
    }

    private void initHeader() {
        Logger.log(tag, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.app_name));
        headView.setLeftBtn(R.mipmap.back_white, new BackClickListener(this));
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    @Override
    public void onResult(BaseResult baseResult) {
        // View.post queues RegisterResultPoster on the main thread, so the result is handled on
        // the UI thread whichever thread calls onResult.
        headView.post(new RegisterResultPoster(this, baseResult));
    }
}
