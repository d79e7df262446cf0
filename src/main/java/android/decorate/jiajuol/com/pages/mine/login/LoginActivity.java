/*
 * Signs a user in with a typed name and password, or through Weibo or QQ authorization, and shows
 * a loading indicator while each attempt runs. Password logins go through RegisterTask using the
 * shared requestParams. Platform logins turn the token data returned by each SDK into a
 * LoginParamsWrapper and send it to LoginResolver inside a TaskExecutor runnable. Every path
 * reports back through this activity's own LoginListener methods, which post their UI work onto
 * headView. onActivityResult must pass results on to the Tencent and Weibo SDKs so their flows can
 * finish, and it also logs in with credentials returned from registration.
 */
package android.decorate.jiajuol.com.pages.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.RegisterTask;
import android.decorate.jiajuol.com.biz.RequestParams;
import android.decorate.jiajuol.com.biz.callback.LoginListener;
import android.decorate.jiajuol.com.biz.dtos.LoginResult;
import android.decorate.jiajuol.com.pages.BaseActivity;
import android.decorate.jiajuol.com.pages.share.ShareHelper;
import android.decorate.jiajuol.com.pages.views.HeadView;
import android.decorate.jiajuol.com.util.DeviceIds;
import android.decorate.jiajuol.com.util.FavoriteUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.LovePhotoManager;
import android.decorate.jiajuol.com.util.TaskExecutor;
import android.decorate.jiajuol.com.util.UIUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.stats.agent.StatsAgent;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Implements LoginListener so RegisterTask and the platform login runnables can report results
 * straight back to this screen.
 */
public class LoginActivity extends BaseActivity implements LoginListener {

	private HeadView headView;
	EditText usernameEdit;
	EditText passwordEdit;
	private Button loginButton;
	private Button registerButton;

	private ImageView sinaImage;
	private ImageView qqImage;

	/**
	 * Receives the QQ results that onActivityResult routes through Tencent.onActivityResultData.
	 */
	private ShareHelper shareHelper;
	public Tencent tencent;
	private AuthInfo authInfo;
	/**
	 * Built once in initPlatforms with the device ids, and login later adds name and password to
	 * this same object, so every password request carries the device ids.
	 */
	private RequestParams requestParams;
	/**
	 * Holds the latest password request, because each call to login replaces it with a new
	 * RegisterTask.
	 */
	private RegisterTask loginRequest;

	private SsoHandler ssoHandler;

	/**
	 * Opens the login screen from any activity and passes no extras.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);

		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		initStatusBar(R.color.color_ed5d36);

		// Runs first because the click handlers and onActivityResult use tencent, ssoHandler and
		// requestParams.
		initPlatforms();

		initViews();

		// Must follow initViews, because the listeners are set on buttons and images that
		// initViews looks up; before that call those fields are still null.
		initListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the stats agent can record the time spent on this
		// page.
		StatsAgent.onPageEnd("LoginActivity");
		StatsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsAgent.onPageStart("LoginActivity");
		StatsAgent.onResume(this);
	}

	private void initPlatforms() {
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// The scope string lists the Weibo permissions requested during authorization.
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		ssoHandler = new SsoHandler(this, authInfo);
		shareHelper = new ShareHelper(this, this);

		requestParams = new RequestParams();
		// Both keys are added before any login, so they go out with every password request.
		requestParams.put("mac_id", DeviceIds.getMacId(getApplicationContext()));
		requestParams.put("mac_aid", DeviceIds.getMacId(getApplicationContext()));
	}

	private void initHead() {
		Logger.log(TAG, "initHead");
		headView = (HeadView) findViewById(R.id.head_view);
		headView.setBackgroundResource(R.color.color_ed5d36);
		headView.setTitle(getString(R.string.app_name));
		// The back button only closes the screen, and both right-side buttons are hidden.
		headView.setLeftBtn(R.mipmap.back_white, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setRightOneBtnGone();
		headView.setRightTwoBtnGone();
	}

	private void initViews() {
		initHead();
		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);

		sinaImage = (ImageView) findViewById(R.id.img_sina);
		qqImage = (ImageView) findViewById(R.id.img_qq);

	}

	private void initListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String username = usernameEdit.getText().toString();
				String pass = passwordEdit.getText().toString();
				// TextUtils.isEmpty is true only for null or zero length, so input made only of
				// spaces passes this check and is sent unchanged.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pass)) {
					login(username, pass);
				} else {
					UIUtil.showToast(LoginActivity.this, R.string.username_and_password_is_null);
				}
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The credentials that come back from registration are handled in
				// onActivityResult.
				UIHelper.gotoRegisterForResult(LoginActivity.this);
			}
		});

		sinaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authorizeSina();
			}
		});
		qqImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authorizeQq();
			}
		});
	}

	private void login(String name, String password) {
		// The indicator stays up until one of the LoginListener callbacks dismisses it.
		UIUtil.showLoading(this, R.string.logining);
		requestParams.put("name", name);
		requestParams.put("password", password);
		// A new RegisterTask is built for each attempt, and this activity, as the LoginListener,
		// is passed to request.
		loginRequest = new RegisterTask(getApplicationContext());
		loginRequest.request(this, requestParams);
	}

	final void authorizeSina() {
		UIUtil.showLoading(this, R.string.logining);

		// Cancel and error both dismiss the indicator shown above, but success keeps it up until
		// the server login answers.
		ssoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				loginWithBundle(values, LoginActivity.this);
			}

			@Override
			public void onWeiboException(WeiboException e) {
				UIUtil.dismissLoading();
				// If the exception is null, a fallback message is still shown.
				UIUtil.showToast(LoginActivity.this, "微博授权出错-" + (e == null ? "出了点小问题" : e.getMessage()));
			}

			@Override
			public void onCancel() {
				UIUtil.dismissLoading();
			}
		});
	}

	private void loginWithBundle(final Bundle values, final LoginListener listener) {
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				LoginParamsWrapper paramsWrapper = new LoginParamsWrapper(ILogin.Type.sina);

				// The Weibo uid is stored as the screen name.
				paramsWrapper.setScreenName(values.getString("uid"));
				paramsWrapper.setAccessToken(values.getString("access_token"));
				paramsWrapper.setRefToken(values.getString("refresh_token"));
				// expires_in is in seconds and becomes an absolute time in milliseconds. For
				// example, 7200 at a current time of 1,000,000 gives 8,200,000. If the key is
				// missing, getString returns null and parseLong throws.
				paramsWrapper.setExpiresTime(String.valueOf(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000));
				paramsWrapper.setMacId(DeviceIds.getMacId(LoginActivity.this));
				paramsWrapper.setMacAid(DeviceIds.getMacAid(LoginActivity.this));

				// A null result counts as a network failure, and any non-null result, success or
				// not, goes to onLoginResult.
				LoginResult result = LoginResolver.getInstance().login(paramsWrapper);
				if (result != null) {
					// Only successful results are tagged with the platform and a share type, which
					// is 1 here.
					if (result.code == 200) {
						result.type = ILogin.Type.sina;
						result.shareType = 1;
					}

					listener.onLoginResult(result);
				} else {
					listener.onNetworkError();
				}
			}
		});
	}

	final void authorizeQq() {
		UIUtil.showLoading(this, R.string.logining);
		// Passes an anonymous ShareHelper whose onComplete casts the QQ response to a JSONObject
		// and starts the server login.
		tencent.login(this, "all", new ShareHelper(this, this) {

			@Override
			public void onComplete(Object response) {
				loginWithJson((JSONObject) response, LoginActivity.this);
			}
		});
	}

	private void loginWithJson(final JSONObject jsonObject, final LoginListener listener) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LoginParamsWrapper wrapper = new LoginParamsWrapper(ILogin.Type.qq);
				// optString and optLong give "" and 0 for missing keys, so a missing expires_in
				// makes the expiry equal to the current time.
				wrapper.setScreenName(jsonObject.optString("openid"));
				wrapper.setAccessToken(jsonObject.optString("access_token"));
				wrapper.setExpiresTime(String.valueOf(System.currentTimeMillis() + jsonObject.optLong("expires_in") * 1000));
				wrapper.setMacId(DeviceIds.getMacId(LoginActivity.this));
				wrapper.setMacAid(DeviceIds.getMacAid(LoginActivity.this));

				LoginResult result = LoginResolver.getInstance().login(wrapper);
				if (result != null) {
					if (result.code == 200) {
						result.type = ILogin.Type.qq;
						// QQ results get share type 3, where the Weibo path uses 1.
						result.shareType = 3;
					}

					listener.onLoginResult(result);
				} else {
					listener.onNetworkError();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login results
		if (requestCode == 11101 || requestCode == 10102) {
			// Goes to the shareHelper field, not to the anonymous helper built in authorizeQq.
			Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper);
		}
		// returned from registration with the new account's credentials
		if (requestCode == 17 && data != null) {
			// Either extra may be null, and login puts it into requestParams without a check.
			login(data.getStringExtra("username"), data.getStringExtra("password"));
		}
		// Every result is also handed to the Weibo handler, and the superclass runs last.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empties the local photo and favorite stores and then reloads them at once, so both are
	 * rebuilt after a successful login.
	 */
	private void clearLoginData(Context context) {
		LovePhotoManager.clear(context);
		FavoriteUtil.clear(context);

		LovePhotoManager.load(context);
		FavoriteUtil.load(context);
	}

	@Override
	public void onNetworkError() {
		// Posting to headView puts the dismissal and the toast on the UI thread, because this may
		// be called from a TaskExecutor runnable.
		headView.post(new Runnable() {
			@Override
			public void run() {
				UIUtil.dismissLoading();

				UIUtil.showToast(LoginActivity.this, R.string.network_error_or_not_network);
			}
		});
	}

	@Override
	public void onLoginResult(final LoginResult result) {
		UIUtil.dismissLoading();
		headView.post(new Runnable() {
			@Override
			public void run() {
				// With code 200, local data is reset, the screen closes and a success toast
				// appears. Any other code opens RegisterFillInActivity with the whole result.
				if (result.code == 200) {
					clearLoginData(LoginActivity.this);
					finish();
					UIUtil.showShortToast(LoginActivity.this, R.string.login_success);
				} else {
					Class<?> targetClass = RegisterFillInActivity.class;
					Intent intent = new Intent(LoginActivity.this, targetClass);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing RegisterFillInActivity
					// on the stack rather than opening a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The key is LoginResult's class name, and the receiving screen must read the
					// result back with that same key.
					intent.putExtra(LoginResult.class.getName(), result);

					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoginCancel() {
		// A cancel only hides the loading indicator and shows no message.
		headView.post(new Runnable() {
			@Override
			public void run() {
				UIUtil.dismissLoading();
			}
		});
	}


}
