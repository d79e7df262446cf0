/*
 * Hosts a single page in a WebView whose address comes from the launching intent's "url" extra,
 * under a header bar with a back button and a phone-call button. The WebViewClient keeps each
 * activity on one page: tel: links are dialed, links to another host go to an external ACTION_VIEW
 * handler, and other different URLs open in a new instance of this same activity. Load errors swap
 * the WebView for a refresh label. The chrome client drives the progress bar, sets the header
 * title from the page, and routes file-chooser requests through the system image picker and back
 * via onActivityResult.
 */
package com.android.lorlaren.commonlib.pages.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.lorlaren.commonlib.BaseActivity;
import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.pages.views.HeadView;
import com.android.lorlaren.commonlib.pages.views.MyWebView;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.AppUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

public class ServiceWebViewActivity extends BaseActivity {
	
	private HeadView headView;
	
	private MyWebView webView;
	private ProgressBar bar;
	/**
	 * The page this activity shows: it is the load target, the host used to decide whether a
	 * clicked link stays in-app, and the "url" value sent on page end.
	 */
	private String lastUrl = "";	
	
	private int selectImgMax = 1;
	
	private final static int FILECHOOSER_RESULTCODE=1;  
	/**
	 * Pending file-chooser callbacks; each is set by one chooser entry point and cleared after it
	 * receives its result.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mValueCallback;
	private TextView tv_rerfesh;
	/**
	 * Set by either onReceivedError and cleared at each onPageStarted, so onPageFinished only
	 * reveals the WebView when no error arrived during that load.
	 */
	private boolean isLoadError;
	private boolean isFirstWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_web_view);
		setStatusBar(RunTimeConstant.HEADBGCOLOR);
		
		// initParams must run before initViews because the WebView setup and the first load read
		// lastUrl and isFirstWebView.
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
		AnalyEventMap map=new AnalyEventMap();
		map.put("url",lastUrl);
		AnalyzeAgent.getInstance().onPageEnd(getPageId(),map);
		super.onPause();
	}
	
	private void initParams() {
		Bundle bundle=this.getIntent().getExtras();
		lastUrl=bundle.getString("url");
		JLog.e(TAG, "url:" + lastUrl);
		// Defaults to false when the extra is absent.
		isFirstWebView = bundle.getBoolean("isFirstWebView", false);
	}
	
	private void initViews() {
		
		initHead();
				
		bar=(ProgressBar) findViewById(R.id.myProgressBar);
		webView=(MyWebView) findViewById(R.id.myWebView);
		tv_rerfesh = (TextView) findViewById(R.id.tv_rerfesh);
		tv_rerfesh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reloads the original address rather than wherever the WebView last
				// navigated; onPageFinished then hides this label if no error occurs.
				webView.loadUrl(lastUrl);
			}
		});
				
		// Settings, the JavaScript bridge and both clients are installed before the first loadUrl
		// so the first page already has them.
		initWebSetting();
		webView.loadUrl(lastUrl);
	}

	
	
	private void initWebSetting() {
		
		WebSettings setting = webView.getSettings();
		
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setAppCacheEnabled(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		
		// Exposes the bridge object to page scripts under the global name "wjkjNative"; it is
		// built with this activity and the isFirstWebView flag.
		webView.addJavascriptInterface(new JavascriptInterface1(this, isFirstWebView), "wjkjNative");
		webView.setWebViewClient(new WebViewClientCustom());
		webView.setWebChromeClient(new MyWebChromeClient());
	}
	
	
	private void initHead() {
		JLog.v(TAG, "initHead");
		headView=(HeadView) findViewById(R.id.head_view);
		
		headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
		headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
		
		int leftIcon=R.drawable.back_white;
		// Only the "zxtk" app uses the gray back arrow; every other app uses the white one.
		if(RunTimeConstant.APP_NAME.equals("zxtk"))
		{
			leftIcon=R.drawable.back_gray;
		}
		headView.setLeftBtn(leftIcon, new HeadView.OnButtonClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		
		headView.setRightOneBtn(R.drawable.phone, new HeadView.OnButtonClickListener() {
			@Override
			public void onClick(View v) {
				AnalyEventMap mapparam=new AnalyEventMap();
				mapparam.put("type","service");
				AnalyzeAgent.getInstance().onCustomEvent("service_call_phone",getPageId(),mapparam);
				UmengEventUtil.onEvent(ServiceWebViewActivity.this, "Z0301");
				AppInfo appInfo = AppInfoSPUtil.getAppInfo(ServiceWebViewActivity.this);
				// With no stored app info an empty number is passed to the dialer helper.
				AppUtil.dialPhoneNumber(getApplicationContext(), appInfo == null ? "" : appInfo.getApp_tel());
			}
		});
		
	}
	
	/**
	 * Returns the WebView's current address, which can differ from lastUrl, or "" before the view
	 * is bound.
	 */
	public String getWebViewUrl() {
		if (webView!=null) {
			return webView.getUrl();
		}else {
			return "";
		}
	}
	
	private class WebViewClientCustom extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			if (url.startsWith("tel:"))
			{
				// Strips the scheme, so "tel:10086" dials "10086".
				AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
				return true;
			}
			else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(lastUrl).getHost()))
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			else if (!url.equals(lastUrl))
			{				
				Intent intent=new Intent(ServiceWebViewActivity.this, ServiceWebViewActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isLoadError = false;
			// Sets the page-global isapp to 1 at every page start.
			webView.loadUrl("javascript:isapp=1");
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!isLoadError) {
				webView.setVisibility(View.VISIBLE);
				tv_rerfesh.setVisibility(View.GONE);				
			}
			// The progress bar is hidden whether or not the load failed.
			bar.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isLoadError = true;
			webView.setVisibility(View.INVISIBLE);
			tv_rerfesh.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			isLoadError = true;
			webView.setVisibility(View.INVISIBLE);
			tv_rerfesh.setVisibility(View.VISIBLE);
		}
		
	}
	
	private class MyWebChromeClient extends WebChromeClient
	{
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			JLog.d("ANDROID_LAB", "TITLE="+title);
			headView.setTitle(title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value re-shows a hidden bar and updates it, so a
			// later load shows progress again.
			if (newProgress == 100) {
				bar.setVisibility(View.INVISIBLE);
			} else {
				if (View.INVISIBLE == bar.getVisibility()) {
					bar.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Stores the array-based callback until uploadImgFromSysPhotos answers it.
			mValueCallback = filePathCallback;
			// Clamps selectImgMax to at least 1 before passing it on.
			selectImgMax = selectImgMax>1?selectImgMax:1;
			goToPhotos(selectImgMax);
			// Returning true tells the WebView this activity will invoke filePathCallback itself.
			return true;
		}
		
		// Legacy file chooser entry points
        public void openFileChooser(ValueCallback uploadMsgs) {
        	// Stores the single-Uri callback and opens the picker for one image.
        	mUploadMessage = uploadMsgs;
			selectImgMax = 1;
			goToPhotos(selectImgMax);
        }
        
        /**
         * The acceptType and capture arguments are ignored; both overloads defer to the
         * one-argument version.
         */
        public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        	this.openFileChooser(uploadMsgs);
        }
        
        public void openFileChooser(ValueCallback uploadMsgs, String acceptType,
                String capture) {
            this.openFileChooser(uploadMsgs);
        }
	}
	
	/**
	 * 跳入系统图库选择图片
	 */
	private void goToPhotos(int maxCount) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The picker's result comes back to onActivityResult under FILECHOOSER_RESULTCODE.
		startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the file-chooser request code is handled here.
		switch (requestCode) {
		case FILECHOOSER_RESULTCODE:
			uploadImgFromSysPhotos(resultCode, intent);
			break;
		}
	}
	
	private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
		// The single-Uri callback is checked first; it receives null when the pick was cancelled
		// or returned no intent.
		if (null != mUploadMessage) {
			Uri uri = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData();
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		}else if(null != mValueCallback){
			Uri[] results = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				results = new Uri[] { intent.getData() };
			}
			// The array callback receives an empty array rather than null when nothing was picked,
			// e.g. RESULT_CANCELED or a result with no data URI.
			if (null != results && null != results[0]) {
				mValueCallback.onReceiveValue(results);
			} else {
				mValueCallback.onReceiveValue(new Uri[]{});
			}
			// Clearing the callback means a later result is not delivered to the same callback
			// again.
			mValueCallback = null;
		}
	}
	
	@Override
	protected String getPageId() {
		// Page id used for both the analytics page-end event and the phone-call event.
		return "webview_detail";
	}
	
}
