/*
 * Presents a set of share targets for one image URL and routes each tap to a share or save path.
 * onCreate first sets up the QQ, WeChat and Weibo SDK objects and reads the URL into imageUrl,
 * then binds the buttons and attaches listeners. onClick checks the network and shows a loading
 * indicator before it dispatches. The WeChat and save paths download the image to a timestamped
 * file in the external cache and pass a callback to ImageDownloader, while QQ builds a Bundle and
 * posts a QqShareTask; Weibo results come back through onNewIntent and are shown as toasts by
 * onResponse.
 */
package android.decorate.jiajuol.com.pages.share;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.biz.ImageDownloader;
import android.decorate.jiajuol.com.pages.views.ToastUtil;
import android.decorate.jiajuol.com.util.LoadingUtil;
import android.decorate.jiajuol.com.util.Logger;
import android.decorate.jiajuol.com.util.NetworkUtil;
import android.decorate.jiajuol.com.util.ScreenUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;

import java.io.File;

/**
 * Handles clicks for every share button except cancel, and implements IWeiboHandler.Response so
 * Weibo results arrive in onResponse.
 */
public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {

    static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * These SDK handles are created in initShareSdk; wxApi must be set before any click reaches
     * shareToWechat.
     */
    Tencent tencentApi;
    IWXAPI wxApi;
    IWeiboShareAPI weiboApi;

    /**
     * Appended to each cached download's file name; string concatenation calls its toString.
     */
    private static final Object IMAGE_SUFFIX = ".jpg";

    private ImageButton sinaShareButton;
    private ImageButton wechatShareButton;
    private ImageButton wechatMomentButton;
    private ImageButton qqShareButton;
    private ImageButton qqZoneButton;
    private ImageButton saveImageButton;
    private Button cancelButton;

    private String shareTitle;
    /**
     * The image to share or save, read from the "url" extra; it is null when that extra is absent.
     */
    private String imageUrl;

    private String appendTimestamp(String base) {
        return base == null ? String.valueOf(System.currentTimeMillis()) : base + System.currentTimeMillis();
    }

    /**
     * option becomes the cflag value: 0 for the QQ button and 1 for the QQ zone button. When the
     * package check fails, this method closes the loading indicator that onClick opened, because
     * no task will run to close it.
     */
    private void shareToQq(int option) {
        if (!ScreenUtils.isAppInstalled(getApplicationContext(), "com.tencent.mm")) {
            LoadingUtil.dismiss();
            ToastUtil.show(getApplicationContext(), getString(R.string.qq_not_installed_tip));
            return;
        }

        Bundle b = new Bundle();
        b.putString("title", getString(R.string.app_name));
        b.putString("targetUrl", getString(R.string.app_url));
        // Fills the first format placeholder in mine_share_apk_des with app_url.
        b.putString("summary",
                String.format(getString(R.string.mine_share_apk_des), getString(R.string.app_url)));
        b.putString("imageUrl", imageUrl);
        b.putString("appName", getString(R.string.app_name));
        b.putInt("req_type", 1);
        b.putInt("cflag", option);

        // The task receives this activity and the finished bundle and runs on the main-thread
        // handler that ThreadManager returns.
        ThreadManager.getMainHandler().post(new QqShareTask(this, b));
    }

    /**
     * Starts this screen with the image URL under the "url" extra, which is the key initShareSdk
     * reads back.
     */
    public static void launch(Activity context, String url) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * option is 3 for the moments button and 4 for the chat button. It goes to WechatShareCallback
     * together with the target file, so sharing runs only after the download.
     */
    private void shareToWechat(int option) {
        if (!wxApi.isWXAppInstalled()) {
            LoadingUtil.dismiss();
            ToastUtil.show(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }

        // The name is the current millisecond time plus .jpg, e.g. time 1234567890 gives
        // <cache>/1234567890.jpg.
        final File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + IMAGE_SUFFIX);
        final WechatShareCallback wxCallback = new WechatShareCallback(this, file, option);
        ImageDownloader.getInstance(getApplication()).download(imageUrl, file, wxCallback);
    }

    /**
     * Must run before bindViews and setListeners in onCreate, so the SDK handles and imageUrl
     * exist before any click.
     */
    private void initShareSdk() {
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

        shareTitle = getApplicationContext().getResources().getString(R.string.share_title);
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("url");
        }
        Logger.info(TAG, "imageUrl = " + imageUrl);
    }

    /**
     * Reached from the Sina button. When b.a.a.a.a_2.b returns true for imageUrl, it shows the
     * save-failure toast and closes the loading indicator instead of downloading.
     */
    private void saveImage() {
        if (b.a.a.a.a_2.b(imageUrl)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.save_image_false));
            LoadingUtil.dismiss();
            return;
        }
        Logger.debug(TAG, "save Image url: " + imageUrl);

        final File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + IMAGE_SUFFIX);
        // SaveImageCallback receives this activity and the target file and is driven by
        // ImageDownloader.download, the same entry point the WeChat path uses.
        final SaveImageCallback callback = new SaveImageCallback(this, file);
        ImageDownloader.getInstance(getApplication()).download(imageUrl, file, callback);
    }

    /**
     * Reached from the save button. Unlike saveImage, it goes through ImageDownloader.saveImage,
     * and its callback receives only the activity, not the file.
     */
    private void saveImageIfNetworkOk() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getString(R.string.no_network_usable));
            return;
        }
        if (b.a.a.a.a_2.b(imageUrl)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.save_image_false));
            LoadingUtil.dismiss();
            return;
        }
        Logger.debug(TAG, "save Image url: " + imageUrl);

        final File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + IMAGE_SUFFIX);
        final SaveImageDownloadCallback callback = new SaveImageDownloadCallback(this);
        ImageDownloader.getInstance(getApplication()).saveImage(imageUrl, file, callback);
    }

    /**
     * Needs setContentView to have run, and every id must exist in activity_share; otherwise
     * setListeners later hits a null field.
     */
    protected void bindViews() {
        sinaShareButton = (ImageButton) findViewById(R.id.sinaBtn);
        wechatShareButton = (ImageButton) findViewById(R.id.wexinBtn);
        wechatMomentButton = (ImageButton) findViewById(R.id.weChatMomentBtn);

        qqShareButton = (ImageButton) findViewById(R.id.qqBtn);
        qqZoneButton = (ImageButton) findViewById(R.id.qqZoneBtn);

        saveImageButton = (ImageButton) findViewById(R.id.saveBtn);

        cancelButton = (Button) findViewById(R.id.cancleBtn);
    }

    protected void setListeners() {
        sinaShareButton.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        wechatMomentButton.setOnClickListener(this);

        qqShareButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);

        saveImageButton.setOnClickListener(this);
        // Cancel has its own listener, so onClick never sees the cancel id.
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // This check runs before the loading indicator is shown, so the no-network case leaves
        // nothing to dismiss.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.share_no_net));
            return;
        }

        // From here each branch is responsible for closing the indicator; the failure paths in the
        // share and save methods call LoadingUtil.dismiss themselves.
        LoadingUtil.show(this, R.string.loading);
        switch (v.getId()) {
            case R.id.sinaBtn:
                saveImage();
                break;
            case R.id.weChatMomentBtn:
                shareToWechat(3);
                break;
            case R.id.wexinBtn:
                shareToWechat(4);
                break;
            case R.id.qqBtn:
                shareToQq(0);
                break;
            case R.id.qqZoneBtn:
                shareToQq(1);
                break;
            case R.id.saveBtn:
                saveImageIfNetworkOk();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initShareSdk();
        bindViews();
        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes this activity as the handler, so Weibo results delivered through a new intent
        // reach onResponse.
        weiboApi.handleWeiboResponse(intent, this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart and onResume calls in onResume, so the analytics page session
        // for ShareActivity ends when the screen leaves the foreground.
        com.umeng.analytics.MobclickAgent.onPageEnd("ShareActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Maps error code 0 to a success toast, 1 to a cancel toast and 2 to a failure toast; any
        // other code is ignored without feedback.
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.show(getApplicationContext(), getString(R.string.share_success));
                break;
            case 1:
                ToastUtil.show(getApplicationContext(), getString(R.string.share_canceled));
                break;
            case 2:
                ToastUtil.show(getApplicationContext(), getString(R.string.share_failed));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("ShareActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

}
