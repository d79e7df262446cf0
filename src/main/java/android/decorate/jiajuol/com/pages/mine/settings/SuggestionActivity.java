/*
 * Collects feedback text and an optional email, checks them, and queues a submit task. onCreate
 * builds the header, finds the two inputs and the button, and attaches a text watcher built with
 * this activity to the feedback box. bindListeners then gives the button a listener constructed
 * with this activity. submit() does the validation and hands a SuggestionSubmitTask to the shared
 * executor.
 */
package android.decorate.jiajuol.com.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.AccountUtils;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import common.util.text.strings.StringUtil;

/**
 * 设置 - 意见反馈
 */
public class SuggestionActivity extends BaseActivity {
    /**
     * These widgets are package-private, so same-package classes built with this activity, such as
     * the text watcher and the submit task, can reach them directly.
     */
    Button submitButton;
    EditText emailEdit;
    EditText suggestionEdit;
    private HeadView headView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SuggestionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setStatusBarColor(R.color.color_ed5d36);
        initData();
        initViews();
        bindListeners();
    }

    private void initData() {
    }


    private void initHead() {
        Logger.debug(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle(getString(R.string.suggestion));

        headView.setLeftBtn(R.mipmap.back_white, new SuggestionBackListener(this));
        //隐藏右侧按钮
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

    }

    private void initViews() {
        initHead();
        emailEdit = (EditText) findViewById(R.id.et_email);
        suggestionEdit = (EditText) findViewById(R.id.et_suggestion);
        suggestionEdit.addTextChangedListener(new SuggestionTextWatcher(this));
        submitButton = (Button) findViewById(R.id.btn_submit_suggestion);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new SuggestionSubmitListener(this));
    }

    /**
     * Email is optional and is checked with AccountUtils.isEmail only when non-empty: "" passes,
     * while "abc" shows the invalid-format toast and stops. The suggestion text is required. A
     * SuggestionSubmitTask given this activity goes to the executor only when both checks pass.
     */
    final void submit() {
        if (StringUtil.isNotEmpty(emailEdit.getText().toString())) {
            if (!AccountUtils.isEmail(emailEdit.getText().toString())) {
                ToastUtil.show(getApplicationContext(),
                        getString(R.string.email_format_invalid));
                return;
            }
        }

        if (StringUtil.isEmpty(suggestionEdit.getText().toString())) {
            ToastUtil.show(getApplicationContext(),
                    getString(R.string.input_suggestion_tip));
            return;
        }
        TaskExecutor.getExecutor().execute(new SuggestionSubmitTask(this));
    }
}
