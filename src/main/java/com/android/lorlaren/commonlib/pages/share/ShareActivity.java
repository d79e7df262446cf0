/*
 * Shows a sheet of share targets and sends one item to Weibo, WeChat chat or moments, QQ, QZone or
 * the system chooser. onCreate reads the launching intent once in initParams, which fixes
 * shareSendType ("h5", "img" or "app") and derives shareTitle, shareContent and shareLink from it;
 * every later send reads those fields. onClick checks the network, shows a loading dialog, records
 * analytics and hands off to one do-method per target, and the target paths, not onClick, dismiss
 * that dialog. Results come back asynchronously: Weibo through onNewIntent or onCreate into
 * onResponse, QQ through onActivityResult into the IUiListener callbacks, which read back the
 * cflag left in the shared params bundle.
 */
package com.android.lorlaren.commonlib.pages.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.lorlaren.commonlib.biz.newBiz.DownloadBiz;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.AccessTokenKeeper;
import com.android.lorlaren.commonlib.util.ActivityUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.NetWorkUtil;
import com.android.lorlaren.commonlib.util.ProgressDialogUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity is its own click listener for the five target buttons, its own Weibo response
 * handler and its own QQ UI listener, so every share outcome lands in methods of this class.
 */
public class ShareActivity extends Activity implements View.OnClickListener,
        IWeiboHandler.Response, IUiListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    private static final int THUMB_SIZE = 120;
    /**
     * Sent to QQ as cflag and read back in onComplete; there any value other than SHARE_TYPE_QQ is
     * counted as a QZone share.
     */
    private static final int SHARE_TYPE_QQ = 0;
    private static final int SHARE_TYPE_QZone = 1;
    /**
     * File name for the image downloaded before a Weibo share, placed in the public Downloads
     * directory, so every Weibo share writes to the same path.
     */
    private static final String IMAGE_SHARE = "share_tmp.jpg";
    /**
     * Matched in onRequestPermissionsResult; only the Weibo branch of onClick issues a request
     * with this code.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x111;
    private Button mCancleBtn;
    private ImageButton mSinaBtn, mWexinBtn, mQqBtn, mQqZoneBtn, weChatMomentBtn;
    private ImageButton more_Btn;
    private Tencent mQQTencentApi;
    private IWXAPI iwxapi;
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Filled by QQShareUrl or QQShareImage and read again by onComplete for cflag. It lives as
     * long as the activity, so keys set by one QQ share stay in place for the next unless
     * overwritten.
     */
    Bundle params = new Bundle();
    private String title;
    private String description;
    private String lable;
    private String subject_id;
    private String subject_h5;
    private String photo_id;
    private String shareLink;
    private String imageUrl;
    private String mResTitle;
    private String shareTitle;
    private String shareContent;
    /**
     * Holds the share_type extra; only "h5", "img" and "app" set the share title, content and
     * link, and any other value or null leaves them null and makes most type branches do nothing.
     */
    private String shareSendType;
    /**
     * The ref and origin keys are set once in initParams, while title, type and id are put again
     * on each click; app shares put no id.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initParams();

        initView();

        initEvent();

        // When the activity is re-created from saved state, the current intent is handed to the
        // Weibo SDK so a reply it carries reaches onResponse. mWeiboShareAPI is created in
        // initParams, so this has to come after that call.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo replies delivered to the running activity arrive here and are routed to
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Creates the QQ, WeChat and Weibo clients and derives the share texts and link. It must
     * finish before any click or Weibo reply is handled, because both use these clients and
     * fields.
     */
    private void initParams() {
        // 创建QQ API对象  
        mQQTencentApi = Tencent.createInstance(RunTimeConstant.QQ_APP_ID,
                getApplicationContext());

        iwxapi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID,
                true);

        // 注册到微信  
        iwxapi.registerApp(RunTimeConstant.WECHAT_APP_ID);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
                RunTimeConstant.SINA_APP_KEY);
        mWeiboShareAPI.registerApp();

        mResTitle = RunTimeConstant.APP_SHOW_NAME;

        // All content extras come from the launching intent; a missing extra leaves its field
        // null.
        if (getIntent() != null) {
            photo_id = getIntent().getStringExtra("photo_id");
            imageUrl = getIntent().getStringExtra("photo_url");
            subject_id = getIntent().getStringExtra("subject_id");
            subject_h5 = getIntent().getStringExtra("subject_url");
            shareSendType = getIntent().getStringExtra("share_type");
            title = getIntent().getStringExtra("subject_title");
            description = getIntent().getStringExtra("subject_description");
            lable = getIntent().getStringExtra("share_label");
            // analytics tracker
            this.eventData.put("ref_type", getIntent().getStringExtra("ref_type"));
            this.eventData.put("origin_item_id", getIntent().getStringExtra("origin_item_id"));
            this.eventData.put("origin_item_type", getIntent().getStringExtra("origin_item_type"));
            this.eventData.put("algorithmic", getIntent().getStringExtra("algorithmic"));
        }

        // A null title becomes empty so the h5 branch can test it with isEmpty instead of wrapping
        // the text null in brackets.
        if (title == null) {
            title = "";
        }

        if ("h5".equals(shareSendType)) {
            UmengEventUtil.onEvent(this, "Z0100");
            // Example: title "Kitchen" gives "【Kitchen】 " with a trailing space, which separates
            // it from the content when Weibo concatenates them; an empty title stays empty, so no
            // empty brackets appear.
            shareTitle = TextUtils.isEmpty(title) ? title : "【" + title + "】 ";
            shareContent = description;
            shareLink = "http://m.homeshare.example/subject/" + subject_id + "?app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
        } else if ("img".equals(shareSendType)) {
            UmengEventUtil.onEvent(this, "Z0200");
            shareTitle = getString(R.string.share_title);
            // Without a subject the link addresses the photo alone; with one, the photo is
            // addressed inside the subject page through pic_id.
            if (TextUtils.isEmpty(subject_id)) {
                shareLink = "http://m.homeshare.example/pic/" + photo_id + "?app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
            } else {
                shareLink = "http://m.homeshare.example/subject/" + subject_id + "?pic_id=" + photo_id + "&app_identifier=" + RunTimeConstant.APP_IDENTIFIER;
            }
            shareContent = getString(R.string.share_content_wechat);
        } else if ("app".equals(shareSendType)) {
            // App shares take their title, link and description from RunTimeConstant, and
            // "?isapp=1" is appended to the app share URL.
            shareTitle = RunTimeConstant.APP_SHOW_NAME;
            shareLink = RunTimeConstant.APP_SHARE_URL + "?isapp=1";
            shareContent = RunTimeConstant.APP_SHARE_DES;
        }
        JLog.v(TAG, "imageUrl = " + imageUrl);
        JLog.v(TAG, "shareLink = " + shareLink);
    }

    /**
     * Looks up the six buttons of activity_share; initEvent relies on these lookups, so it runs
     * after this.
     */
    protected void initView() {
        mSinaBtn = (ImageButton) findViewById(R.id.sinaBtn);
        mWexinBtn = (ImageButton) findViewById(R.id.wexinBtn);
        weChatMomentBtn = (ImageButton) findViewById(R.id.weChatMomentBtn);
        mQqBtn = (ImageButton) findViewById(R.id.qqBtn);
        mQqZoneBtn = (ImageButton) findViewById(R.id.qqZoneBtn);
        mCancleBtn = (Button) findViewById(R.id.cancleBtn);
        more_Btn = (ImageButton) findViewById(R.id.more_Btn);
    }

    protected void initEvent() {
        mSinaBtn.setOnClickListener(this);
        mWexinBtn.setOnClickListener(this);
        weChatMomentBtn.setOnClickListener(this);
        mQqBtn.setOnClickListener(this);
        mQqZoneBtn.setOnClickListener(this);
        more_Btn.setOnClickListener(this);
        // Cancel has its own listener, so onClick's network check, loading dialog and analytics
        // are skipped for it.
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengEventUtil.onEvent(getApplicationContext(), "SHARE_CANCEL");
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from the Weibo branch uses this code. Denial, or an empty
        // result array, dismisses the dialog left by onClick and shows a tip; a grant replays the
        // Weibo click, which checks network and permission again and shows a fresh dialog.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_storage_permission_to_share));
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                onClick(mSinaBtn);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Without a network only a toast is shown and no dialog is opened; with one, the dialog
        // shown here stays up until the chosen target path dismisses it.
        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
            // The analytics title is the share_label extra, the same for every target.
            eventData.put("title", lable);
            if (v.getId() == R.id.sinaBtn) {
                //6.0 权限检测
                if (Build.VERSION.SDK_INT >= 23) {
                    int writeStorePermission = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName());
                    if (writeStorePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"
                        }, REQUEST_EXTERNAL_STORAGE_CODE);
                        return;
                    }
                }
                eventData.put("type", "weibo");
                // Each target records share_case with subject_id for h5, share_photo with photo_id
                // for img and share_app without an id for app; the other branches repeat this
                // pattern with their own type key.
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0118");
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0218");
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(), "share_weibo");
                doShareToSina();
            } else if (v.getId() == R.id.qqBtn) {
                eventData.put("type", "qq");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0114");
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0214");
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(), "share_qq");
                doShareToQQAndQZone(SHARE_TYPE_QQ);
            } else if (v.getId() == R.id.qqZoneBtn) {
                eventData.put("type", "qzone");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0116");
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0216");
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(), "share_qq");
                doShareToQQAndQZone(SHARE_TYPE_QZone);
            } else if (v.getId() == R.id.weChatMomentBtn) {
                eventData.put("type", "wechat_time_line");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0112");
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0212");
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(), "share_weixin");
                doShareToWechat(3);
            } else if (v.getId() == R.id.wexinBtn) {
                eventData.put("type", "wechat");
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0110");
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0210");
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                UmengEventUtil.onEvent(this.getApplicationContext(), "share_weixin");
                doShareToWechat(4);
            } else if (v.getId() == R.id.more_Btn) {
                // The system chooser is the only target with no content-specific event code here;
                // shareText or shareSystemImage record their own.
                UmengEventUtil.onEvent(this.getApplicationContext(), "more_system_share");
                eventData.put("type", "system");
                if ("h5".equals(shareSendType)) {
                    eventData.put("id", subject_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_case", "", eventData);
                } else if ("img".equals(shareSendType)) {
                    eventData.put("id", photo_id);
                    AnalyzeAgent.getInstance().onCustomEvent("share_photo", "", eventData);
                } else if ("app".equals(shareSendType)) {
                    AnalyzeAgent.getInstance().onCustomEvent("share_app", "", eventData);
                }
                doShareToSystem();
            }
        } else {
            ToastView.showAutoDismiss(getApplicationContext(), getResources().getString(R.string.share_no_net));
        }
    }

    private void doShareToSystem() {
        // h5 goes to shareText, img and app to shareSystemImage; an unlisted type sends nothing.
        if ("h5".equals(shareSendType)) {
            shareText();
        } else if ("img".equals(shareSendType)) {
            shareSystemImage();
        } else if ("app".equals(shareSendType)) {
            shareSystemImage();
        }
    }

    /**
     * Sends a text/plain ACTION_SEND through a chooser, with content and link joined by one space,
     * for example content "Nice room" and link L give "Nice room L".
     */
    public void shareText() {
        ProgressDialogUtil.dismissLoadingDialog();
        UmengEventUtil.onEvent(this, "Z0120");
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareLink);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Builds the same text/plain intent as shareText and differs only in its analytics event; no
     * image is attached.
     */
    public void shareSystemImage() {
        UmengEventUtil.onEvent(this, "Z0220");
        ProgressDialogUtil.dismissLoadingDialog();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent + " " + shareLink);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    private void doShareToSina() {
        // With no usable image URL, only the app type shares text-only to Weibo and other types
        // show save_image_false; in both cases the dialog is dismissed here, because no download
        // will do it.
        if (StringUtils.isBlank(imageUrl)) {
            if ("app".equals(shareSendType)) {
                doShareToSina(null);
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.save_image_false));
            }
            ProgressDialogUtil.dismissLoadingDialog();
            return;
        }
        JLog.d("sina share", "save Image url: " + imageUrl);
        // Every Weibo image share downloads to this one fixed file, which is then passed to the
        // Weibo message by path.
        final File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
                getAbsolutePath() + File.separator + IMAGE_SHARE);
        // Both callbacks switch to the main thread with runOnUiThread before touching the dialog,
        // toasts or the Weibo SDK, so the download may call them from any thread.
        DownloadBiz.getInstance(getApplication()).downloadFileToChache(imageUrl, target, new FileDownloadCallback() {
            @Override
            public void onDone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        // The dialog closes before the Weibo SDK takes over; the share result
                        // later reaches onResponse.
                        doShareToSina(target);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download ends the flow here, and no Weibo request is sent.
                        JLog.e("sina share", getString(R.string.share_access_image_failed));
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_access_image_failed));
                    }
                });
            }
        });
    }

    /**
     * 微博
     */
    private void doShareToSina(File f) {
        // Builds the Weibo text as shareTitle, content, link and the share_weibo_account string,
        // with no separator between title and content. For h5 with shareTitle "【Kitchen】 ",
        // content "Nice" and link L, the text is "【Kitchen】 Nice L" followed by a space and the
        // account string.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if ("h5".equals(shareSendType)) {
            TextObject textObject = new TextObject();
            textObject.text = shareTitle + shareContent + " " + shareLink + " " + getString(R.string.share_weibo_account);
            weiboMessage.textObject = textObject;
        } else if ("app".equals(shareSendType)) {
            TextObject textObject = new TextObject();
            textObject.text = shareTitle + shareContent + " " + shareLink + " " + getString(R.string.share_weibo_account);
            weiboMessage.textObject = textObject;
        } else {
            TextObject textObject = new TextObject();
            // The Weibo text uses a local, so later WeChat or QQ shares from the same screen keep
            // their own content.
            String sinaContent = getString(R.string.share_content_sina);
            textObject.text = shareTitle + sinaContent + " " + shareLink + " " + getString(R.string.share_weibo_account);
            weiboMessage.textObject = textObject;
        }

        // A null file, as passed for an app share without an image URL, gives a text-only message.
        if (f != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = f.getAbsolutePath();
            weiboMessage.imageObject = imageObject;
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction tag of this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        JLog.d("sina share", "send request");


        // AuthInfo and any stored token go along with the request; without a saved token an empty
        // string is sent.
        AuthInfo authInfo = new AuthInfo(getApplicationContext(), RunTimeConstant.SINA_APP_KEY,
                RunTimeConstant.SINA_REDIRECT_URL, "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // This listener covers only authorisation: onComplete stores the new token so
        // readAccessToken returns it on later shares, while the share's own outcome still arrives
        // through onResponse.
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.auth_failed));
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
            }

            @Override
            public void onCancel() {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.auth_cancel));
            }
        });
    }

    /**
     * qq qzone分享
     */
    private void doShareToQQAndQZone(int shareType) {
        // QQ and QZone both require the QQ package; without it the dialog is dismissed and a tip
        // is shown.
        boolean installed = ActivityUtil.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq");
        if (!installed) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.qq_not_installed_tip));
            return;
        }
        // The dialog closes before the QQ SDK opens, because its result arrives later through
        // onActivityResult and the IUiListener methods.
        ProgressDialogUtil.dismissLoadingDialog();
        // App shares go out as URL shares, the same as h5.
        if ("h5".equals(shareSendType)) {
            QQShareUrl(shareType);
        } else if ("img".equals(shareSendType)) {
            QQShareImage(shareType);
        } else if ("app".equals(shareSendType)) {
            QQShareUrl(shareType);
        }
    }

    /**
     * Puts title, summary, image URL, link, req_type and cflag into the shared params bundle; for
     * app shares imageUrl is whatever photo_url extra was passed, possibly null.
     */
    private void QQShareUrl(int shareType) {
        params.putString("title", shareTitle);// 标题
        params.putString("summary", shareContent);// 摘要
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", shareLink);// 内容地址
        params.putInt("req_type", 1);
        params.putInt("cflag", shareType);

        executeQQShare();
    }

    /**
     * Puts the same keys as QQShareUrl plus appName, so an img share is also sent with req_type 1,
     * the image given by URL, and the card pointing at shareLink.
     */
    private void QQShareImage(int shareType) {
        params.putString("title", shareTitle);// 标题
        params.putString("summary", shareContent);// 摘要
        params.putString("appName", RunTimeConstant.APP_SHOW_NAME);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", shareLink);// 内容地址
        params.putInt("req_type", 1);
        params.putInt("cflag", shareType);

        executeQQShare();
    }

    /**
     * Posts the send to the QQ SDK's main-thread handler. The activity is both the context and the
     * listener, so onComplete, onError or onCancel receive the result; if the Tencent instance is
     * null, nothing is sent.
     */
    private void executeQQShare() {
        ThreadManager.getMainHandler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != mQQTencentApi) {
                                    mQQTencentApi.shareToQQ(ShareActivity.this, params,
                                            ShareActivity.this);
                                }
                            }
                        });
    }

    /**
     * Wei Xin Share
     *
     * @param shareType 3 for moments, 4 for a chat
     */
    private void doShareToWechat(int shareType) {
        // The WeChat app has to be installed; otherwise the dialog is dismissed and a tip is
        // shown.
        boolean installed = iwxapi.isWXAppInstalled();
        if (!installed) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }
        ProgressDialogUtil.dismissLoadingDialog();

        // Every content type goes to WeChat as a web page card for shareLink with shareTitle and
        // shareContent; no thumbnail is set.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLink;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 构造一个唯一标识  
        req.transaction = buildTransaction(shareType + ":" + shareSendType);
        req.message = msg;
        // 3 (moments) maps to scene 1, and any other value, including 4, maps to scene 0.
        req.scene = shareType == 3 ? 1 : 0;

        // 调用api接口发送数据到微信  
        iwxapi.sendReq(req);
    }

    /**
     * Because ?: binds more loosely than +, a null type returns only the timestamp, and any other
     * type has the timestamp appended with no separator.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Logs every Weibo reply at error level. Codes 0, 1 and 2 show success, cancelled and failed
     * toasts, and any other code only logs; success analytics exist only for h5 and img.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        JLog.e("sina share", "微博分享回调 error code:" + baseResp.errCode + ", error message:" + baseResp.errMsg);
        switch (baseResp.errCode) {
            case 0:
                if ("h5".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0119");
                } else if ("img".equals(shareSendType)) {
                    UmengEventUtil.onEvent(this, "Z0219");
                }
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_success));
                break;
            case 1:
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_canceled));
                break;
            case 2:
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_failed));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here under TAG and ends in onPause, so the two calls have to stay
        // paired.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Forwards every activity result to the QQ SDK with this activity as listener, which is
        // how QQ share outcomes reach onComplete, onError and onCancel.
        Tencent.onActivityResultData(requestCode, resultCode,
                data, this);
    }

    @Override
    public void onCancel() {
        JLog.d(TAG, getString(R.string.share_canceled) + "qq");
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_canceled));
    }

    @Override
    public void onComplete(Object response) {
        JLog.e(TAG, getString(R.string.share_success) + "QQ");
        int shareType = params
                .getInt("cflag");
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_success));
        if (shareType == SHARE_TYPE_QQ) {
            if ("h5".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0115");
            } else if ("img".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0215");
            }
        } else {
            if ("h5".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0117");
            } else if ("img".equals(shareSendType)) {
                UmengEventUtil.onEvent(this, "Z0217");
            }
        }
    }

    @Override
    public void onError(UiError e) {
        JLog.d(TAG, getString(R.string.share_failed) + "qq");
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_failed));
    }

}
