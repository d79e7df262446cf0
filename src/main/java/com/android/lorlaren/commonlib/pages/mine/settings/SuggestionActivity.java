/*
 * Feedback form with an optional email and a required message, submitted through MineBiz. A
 * SuggestTextWatcher on the message field trims input that exceeds a 300-unit weighted length,
 * where a character taking three bytes in UTF-8 counts as two units. Tapping submit validates both
 * fields, sends action, message and contact as a map, and shows the server's description; a
 * response code of "1000" closes the screen. onResume and onPause report the visit to analytics
 * under getPageId.
 */
package com.android.lorlaren.commonlib.pages.mine.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class name:SuggestionActivity
 * Description: This activity used to submit suggestion information
 */
public class SuggestionActivity extends BaseActivity {
	/**
	 * Email field; it may be left blank, but any text entered must be a valid address.
	 */
	private EditText et_email;
	private EditText et_suggestion;
	private Button btn_submit_suggestion;
	private HeadView mHeadView;
	public static void startActivity (Context context){
		UmengEventUtil.onEvent(context, "PERSONAL_SETTING_FEEDBACK");
		context.startActivity(new Intent(context, SuggestionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		setStatusBar(RunTimeConstant.HEADBGCOLOR);
		initParams();
		// initViews assigns the button that initEvents wires, so it must run first.
		initViews();
		initEvents();
	}

	private void initHead() {
		JLog.v(TAG, "initHead");
		mHeadView = (HeadView) findViewById(R.id.head_view);
		mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
		mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
		mHeadView.setTitle(getString(R.string.suggestion));
		int iconId = R.drawable.back_white;
		if (RunTimeConstant.APP_NAME.equals("zxtk") || RunTimeConstant.APP_NAME.equals("zxsj")) {
			iconId = R.drawable.back_gray;
		}
		mHeadView.setLeftBtn(iconId, new HeadView.OnButtonClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mHeadView.setRightOneBtnGone();
		mHeadView.setRightTwoBtnGone();
	}

	private void initViews() {
		initHead();
		et_email = (EditText) findViewById(R.id.et_email);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		// The watcher is added as soon as the field is found, so the length limit applies to all
		// typing and pasting.
		et_suggestion.addTextChangedListener(new SuggestTextWatcher());
		btn_submit_suggestion = (Button) findViewById(R.id.btn_submit_suggestion);
	}

	private void initEvents() {
		btn_submit_suggestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmitSuggestion();
			}
		});
	}

	private void doSubmitSuggestion() {
		// The click is recorded before validation, so rejected attempts are counted too.
		UmengEventUtil.onEvent(getApplicationContext(), "PERSONAL_SETTING_FEEDBACK_CT");
		// 检查邮箱格式是否合法
		if (StringUtils.isNotBlank(et_email.getText().toString())
				&& !LoginUtil.isEmailValid(et_email.getText().toString())) {
			// Reached only for non-blank email text that fails LoginUtil.isEmailValid; a blank
			// email skips this check.
			ToastView.showAutoDismiss(getApplicationContext(),
					getString(R.string.email_format_invalid));
			return;
		}
		
		// 检查建议内容是否为空
		if (StringUtils.isBlank(et_suggestion.getText().toString())) {
			// Reached when the message is empty or only whitespace; nothing is sent.
			ToastView.showAutoDismiss(getApplicationContext(),
					getString(R.string.input_suggestion_tip));
			return;
		}
		// Both values are sent as typed, untrimmed; contact is an empty string when no email was
		// given.
		String message = et_suggestion.getText().toString();
		String contact = et_email.getText().toString();
		
		// Prepare suggestions params
		Map<String, String> params = new HashMap<String, String>();
		// Request parameters: a fixed action of "feedback", plus the message and the contact text.
		params.put("action", "feedback");
		params.put("message", message);
		params.put("contact", contact);
		
		// Submit suggestions
		MineBiz myBiz = new MineBiz(getApplicationContext());
		// A new MineBiz is built with the application context for each submission, and results
		// arrive through this subscriber.
		myBiz.submitSuggestion(params, new rx.Subscriber<BaseResponse>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// On failure only a network error toast is shown and the form stays open, so the
				// user can submit again.
				ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
			}

			@Override
			public void onNext(BaseResponse data) {
				// The server's description is toasted for every response; the screen closes only
				// when the code is "1000".
				ToastView.showAutoDismiss(getApplicationContext(), data.getDescription());
				if (data.getCode().equals("1000")) {
					finish();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyzeAgent.getInstance().onPageStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
	}
	
	private void initParams() {

	}
	
	/**
	 * Class name: SuggestTextWatcher
	 * Description: The class the watch the suggestion et change action
	 */
	class SuggestTextWatcher implements TextWatcher {
		/**
		 * Text as it stands after the latest edit, set in onTextChanged and measured in
		 * afterTextChanged.
		 */
		private String temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the text as it is after each edit, which afterTextChanged measures.
			temp = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// setText below fires this watcher again with the trimmed text; that pass finds it
			// within the limit, so str equals temp and the recursion stops.
			if (!StringUtils.isEmpty(temp)) {
				String str = getLimitSubstring(temp);
				if (!StringUtils.isEmpty(str) && !str.equals(temp)) {
					ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.suggest_word_number_too_large));
					et_suggestion.setText(str);
					// Moves the cursor to the end of the trimmed text.
					et_suggestion.setSelection(str.length());
				}
			}
		}
		
		/**
	     * Method name:getLimitSubstring
	     * input params:String strSource
	     * return :String
	     * Description: Used to get the limited string
	     */
		private String getLimitSubstring(String strSource) {
			// Walks the string one char at a time and adds 2 units for a char whose UTF-8 encoding
			// is three bytes and 1 unit for any other. It returns the prefix before the char that
			// takes the total past 300, or the whole string if the total never does.
			int i = 0; // 当前字符串位置
			int len = 0; // 当前字符串长度
			String strRes = strSource;
			int max = 300;
			while (i < strSource.length()) {
				String strTemp = strSource.substring(i, i + 1);
				try {
					// Three-byte chars add 2 units; one- and two-byte chars add 1.
					if (strTemp.getBytes("utf-8").length == 3) { // 中文
						len += 2;
					} else { // 英文
						len++;
					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// reached in practice.
					e.printStackTrace();
				}
				
				// Examples: 151 three-byte chars reach 302 units at index 150, so the first 150
				// are kept; 301 ASCII chars reach 301 at index 300, so 300 are kept.
				if (len > max) {
					strRes = strSource.substring(0, i);
					break;
				}
				i++;
			}
			
			return strRes;
		}
		
	}

	@Override
	protected String getPageId() {
		// Page id passed to onPageEnd when the feedback screen pauses.
		return "setting_feedback";
	}
}
