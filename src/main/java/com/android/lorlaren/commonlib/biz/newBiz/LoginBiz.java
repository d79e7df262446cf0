/*
 * Wraps LoginApi in one shared instance that screens call to log in, register, change passwords,
 * bind accounts and edit the profile, with results going to an RxJava Observer the caller
 * supplies. Most methods add device_token or user_base_id to the caller's map, some map the
 * response through PretreatmentResult, and the request runs on the io scheduler with delivery on
 * the main thread. Each method that sends a request first calls the inherited unsubscribe() and
 * then stores its new subscription in the one shared subscription field, so that field holds only
 * the latest request. The avatar upload builds its own multipart fields plus a locally computed
 * signature, and reLogin consumes its own result to clear stored login data.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.IsReloginResponse;
import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.EncryptUtil;
import com.android.lorlaren.commonlib.util.HttpHeaderInterceptor;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.lorlaren.analyticslib.AnalyzeAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class LoginBiz extends BaseBiz {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LoginBiz singleton;
    /**
     * Retrofit-generated client built in the constructor; every request method goes through it.
     */
    private LoginApi loginApi;
    /**
     * Media type given to every multipart body here, both the text fields and the uploaded file.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * retrofit and context are inherited through super(context); the constructor only adds the
     * LoginApi client made from that retrofit.
     */
    private LoginBiz(Context context) {
        super(context);
        if (loginApi == null) {
            loginApi = retrofit.create(LoginApi.class);
        }
    }

    /**
     * Returns singleton class instance
     */
    public static LoginBiz getInstance(Context context) {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the check inside the lock stops two racing threads from both constructing it. Only the
        // first call's context reaches the constructor; later calls get the same instance whatever
        // context they pass.
        if (singleton == null) {
            synchronized (LoginBiz.class) {
                if (singleton == null) {
                    singleton = new LoginBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * 获取验证码
     */
    public void getTelCode(Map<String, String> params, Observer<BaseResponse> subscriber) {
        // Releases the subscription held from an earlier request before this one replaces it;
        // every request method below opens with the same two steps.
        unsubscribe();
        // The request and its unsubscription run on the io scheduler. onNext, onError and
        // onCompleted reach the subscriber on the Android main thread, so the observer may update
        // views directly.
        subscription = loginApi.getTelcode(params)
                .map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 手机号注册
     */
    public void doRegister(Map<String, String> params, Observer<BaseResponse<LoginResult>> subscriber) {
        // Adds nothing to the caller's map, unlike the login methods below, so the request carries
        // only the fields the caller supplied.
        unsubscribe();
        subscription = loginApi.loginByWeChat(params)
                .map(new PretreatmentResult<LoginResult>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * QQ登录
     */
    public void loginByQQ(Map<String, String> params, Observer<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        // Writes device_token into the caller's own map. The map must therefore be mutable, since
        // an immutable map throws UnsupportedOperationException, and any existing device_token
        // entry is overwritten. The token is read through AppInfoSPUtil with the application
        // context.
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByQQ(params)
                .map(new PretreatmentResult<LoginResult>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 微信登录
     */
    public void loginByWeChat(Map<String, String> params, Observer<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByWeChat(params)
                .map(new PretreatmentResult<LoginResult>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取用户资料
     */
    public void getUserInfo(Observer<BaseResponse<UserInfo>> subscriber) {
        // With no stored login result, the method returns before unsubscribe(). The subscriber
        // then gets no callback at all, and any earlier request keeps its subscription.
        if (LoginUtil.getLoginResult(context) == null) {
            return;
        }
        // Builds the whole request itself (action user_get_info plus the stored user id), so
        // callers pass only an observer.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_get_info");
        params.put("user_base_id", LoginUtil.getUserId(context));
        unsubscribe();
        subscription = loginApi.getUserInfo(params)
                .map(new PretreatmentResult<UserInfo>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 常规登录
     */
    public void doNormalLogin(Map<String, String> params, Observer<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        // As with the social logins, device_token is sent alongside the caller's credentials.
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doNormalLogin(params)
                .map(new PretreatmentResult<LoginResult>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 重置密码
     */
    public void doResetPwd(Map<String, String> params, Observer<BaseResponse> subscriber) {
        // This method has no PretreatmentResult step, so the subscriber receives the BaseResponse
        // exactly as parsed. The same holds for updateUserImg, bindByQQ, unBind, doUpdatePwd and
        // userLogout.
        unsubscribe();
        subscription = loginApi.doResetPwd(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 微博登录
     */
    public void loginByWeibo(Map<String, String> map, Observer<BaseResponse<LoginResult>> subscriber) {
        unsubscribe();
        map.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByWeibo(map)
                .map(new PretreatmentResult<LoginResult>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 上传用户头像
     */
    public void updateUserImg(String path, Observer<BaseResponse> subscriber) {
        unsubscribe();
        // getPartMap() and prepareFilePart() run on the calling thread when this method is called,
        // so the signature's timestamp is fixed here rather than when the io thread sends the
        // request. path is a file-system path, and its file goes out as the part named imgfile.
        subscription = loginApi.updateUserImg(getPartMap(), prepareFilePart("imgfile", path))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 修改性别
     */
    public void updateUserSex(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        // put overwrites any user_base_id the caller supplied with the stored user id; the next
        // three methods do the same.
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserSex(params)
                .map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置地址
     */
    public void updateUserLocation(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserLocation(params)
                .map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 设置昵称
     */
    public void updateUserNickName(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserNickName(params)
                .map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.bindPhone(params)
                .map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds the text fields of the avatar upload as multipart parts keyed by field name. getSign
     * assembles the same key=value pairs on its own, so any field added, removed or changed here
     * needs the matching change there, or sign stops covering what is sent.
     */
    private Map<String, RequestBody> getPartMap() {
        final Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody action = createPartFromString("user_update_img");
        RequestBody app_identifier = createPartFromString(RunTimeConstant.APP_IDENTIFIER);
        RequestBody app_version = createPartFromString(RunTimeConstant.V);
        RequestBody app_server_version = createPartFromString(RunTimeConstant.SERVER_VERSION);
        // device_uuid prefers ImeiUtils.getImeiAndSystem() and falls back to DEVICE_IMEI when that
        // result is null or empty; getSign repeats the same choice.
        RequestBody device_uuid = createPartFromString(!TextUtils.isEmpty(ImeiUtils.getImeiAndSystem())
                ? ImeiUtils.getImeiAndSystem() : RunTimeConstant.DEVICE_IMEI);
        RequestBody android_mac_id = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);
        // wj_uid is sent even when the user id is empty, whereas user_base_id below is added only
        // when it is non-empty.
        RequestBody wj_uid = createPartFromString(LoginUtil.getUserId(context));
        RequestBody device_model = createPartFromString(RunTimeConstant.DEVICE_MODEL);
        RequestBody system_name = createPartFromString(RunTimeConstant.ROM_NAME);
        RequestBody system_version = createPartFromString(RunTimeConstant.ROM_VERSION);
        RequestBody os_name = createPartFromString(RunTimeConstant.MAC_OS);
        RequestBody os_version = createPartFromString(RunTimeConstant.MAC_OS_V);
        RequestBody net_type = createPartFromString(RunTimeConstant.NET_TYPE);
        RequestBody app_name = createPartFromString(RunTimeConstant.APP_NAME);
        RequestBody imei = createPartFromString(RunTimeConstant.DEVICE_IMEI);
        RequestBody android_id = createPartFromString(RunTimeConstant.DEVICE_ANDROIDID);
        // ANDROID_MAC_ID goes out twice, as android_mac_id and as wlan_address.
        RequestBody wlan_address = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);

        partMap.put("imei", imei);
        partMap.put("android_id", android_id);
        partMap.put("wlan_address", wlan_address);

        partMap.put("action", action);
        partMap.put("app_identifier", app_identifier);
        partMap.put("app_version", app_version);
        partMap.put("app_server_version", app_server_version);
        partMap.put("device_uuid", device_uuid);
        partMap.put("android_mac_id", android_mac_id);
        partMap.put("wj_uid", wj_uid);
        partMap.put("device_model", device_model);
        partMap.put("system_name", system_name);
        partMap.put("system_version", system_version);
        partMap.put("os_name", os_name);
        partMap.put("os_version", os_version);
        partMap.put("net_type", net_type);
        partMap.put("app_name", app_name);

        // TextUtils.isEmpty treats null and "" alike, so with no user id or no token the field is
        // left out entirely; getSign applies the same two conditions.
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context)))
            partMap.put("user_base_id", createPartFromString(LoginUtil
                    .getUserId(context)));

        if (!TextUtils.isEmpty(getAppToken())) {
            partMap.put("auth_token", createPartFromString(getAppToken()));
        }

        // The signature does not read partMap; it rebuilds its input from the same sources.
        partMap.put("sign", createPartFromString(getSign()));
        return partMap;
    }

    /**
     * object ==》RequestBody
     */
    private RequestBody createPartFromString(String descriptionString) {
        // OkHttp encodes the string as UTF-8 because the media type names no charset, and a null
        // string makes create throw.
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    /**
     * Wraps the file at the given path as form-data part partName, using the file's last path
     * segment as its file name. The file is not opened here; OkHttp reads it when the body is
     * written, so a missing file surfaces then, through the observer's onError.
     */
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        File file = new File(fileUri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Returns the stored login's auth token. It returns "" when there is no stored login or when
     * reading it throws; in the second case the exception is logged.
     */
    public String getAppToken() {
        try {
            LoginResult user = LoginUtil.getLoginResult(context);
            if (user != null) {
                return user.getAuth_token();
            }
        } catch (Exception e) {
            JLog.e("RequestParams getAppToken", e.toString());
        }
        return "";
    }

    //签名:对 SIGN_KEY&timestamp&排序后的参数串 取MD5,截取第12到20位,再拼接timestamp(当前秒数+15)
    private String getSign() {
        // Each entry is key=value with the raw, unencoded value, and the list covers the same text
        // fields getPartMap sends, except sign itself.
        List<String> sign = new ArrayList<>();
        sign.add("action" + "=" + "user_update_img");
        sign.add("imei" + "=" + RunTimeConstant.DEVICE_IMEI);
        sign.add("android_id" + "=" + RunTimeConstant.DEVICE_ANDROIDID);
        sign.add("wlan_address" + "=" + RunTimeConstant.ANDROID_MAC_ID);
        sign.add("app_identifier" + "=" + RunTimeConstant.APP_IDENTIFIER);
        sign.add("app_version" + "=" + RunTimeConstant.V);
        sign.add("app_server_version" + "=" + RunTimeConstant.SERVER_VERSION);
        sign.add("device_uuid" + "=" + (!TextUtils.isEmpty(ImeiUtils.getImeiAndSystem())
                ? ImeiUtils.getImeiAndSystem() : RunTimeConstant.DEVICE_IMEI));
        sign.add("android_mac_id" + "=" + RunTimeConstant.ANDROID_MAC_ID);
        sign.add("wj_uid" + "=" + LoginUtil.getUserId(context));
        sign.add("device_model" + "=" + RunTimeConstant.DEVICE_MODEL);
        sign.add("system_name" + "=" + RunTimeConstant.ROM_NAME);
        sign.add("system_version" + "=" + RunTimeConstant.ROM_VERSION);
        sign.add("os_name" + "=" + RunTimeConstant.MAC_OS);
        sign.add("os_version" + "=" + RunTimeConstant.MAC_OS_V);
        sign.add("net_type" + "=" + RunTimeConstant.NET_TYPE);
        sign.add("app_name" + "=" + RunTimeConstant.APP_NAME);
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context)))
            sign.add("user_base_id" + "=" + LoginUtil.getUserId(context));

        if (!TextUtils.isEmpty(getAppToken())) {
            sign.add("auth_token" + "=" + getAppToken());
        }
        // Sorts whole key=value strings in natural String order. Because no key here is a prefix
        // of another, this orders the entries by key, e.g. app_identifier, app_name,
        // app_server_version, app_version.
        Collections.sort(sign, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Whole seconds since the epoch plus 15: at 4000 ms the timestamp is 4 + 15 = 19.
        long timestamp = System.currentTimeMillis() / 1000 + 15;

        String str = RunTimeConstant.SIGN_KEY + "&" + timestamp + "&" + HttpHeaderInterceptor.join(sign.toArray(), "&");
        // Uri.decode turns %XX escapes anywhere in the string into their characters before
        // hashing, so a value containing %41 is hashed as if it held A.
        String sign1 = Uri.decode(str);
        String md5 = EncryptUtil.encrypt(sign1, "MD5");
        // Keeps characters 12 through 19, eight in all; a digest string shorter than 20 characters
        // would make substring throw StringIndexOutOfBoundsException.
        md5 = md5.substring(12, 20);
        // Adds no separator: digest slice abcdef12 with timestamp 19 gives abcdef1219, so the
        // timestamp can be read back from the trailing digits.
        return md5 + timestamp;
    }

    /**
     * 绑定第三方登录
     */
    public void bindByQQ(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        // Sends the stored user id, overwriting any value the caller put under user_base_id.
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.bindByQQ(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 解绑
     */
    public void unBind(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.unBind(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 检查是否需要重新登录,需要时上报登出并清除本地登录信息
     */
    public void reLogin() {
        // Has no caller observer, yet it still goes through unsubscribe() and the shared
        // subscription field like every other request here.
        unsubscribe();
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_chk_relogin");
        params.put("user_base_id", LoginUtil.getUserId(context));
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        // Results are observed on the io scheduler, so the handler below runs on a background
        // thread and must not touch views.
        subscription = loginApi.reLogin(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<IsReloginResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are only logged; there is no retry and the stored login stays as it
                    // was.
                    @Override
                    public void onError(Throwable e) {
                        JLog.e("LoginBiz", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<IsReloginResponse> response) {
                        // When is_relogin is 1, the handler reports the logout and deletes local
                        // login data; any other value leaves everything alone. An exception here,
                        // for instance from null data or a missing stored login, is passed by
                        // RxJava to onError, which only logs it.
                        if (response.getData().getIs_relogin() == 1) {
                            LoginUtil.getLoginResult(context).getAuth_token();
                            String user_base_id = LoginUtil.getLoginResult(context).getUser_base_id();
                            // The user id and login name are read and the logout reported before
                            // deleteAll, because deleteAll removes the stored data they come from.
                            AnalyzeAgent.getInstance().onUserLogout(LoginUtil.getChannel(context), user_base_id, LoginUtil.getUserInfo(context).getLoginname());
                            LoginUtil.deleteAll(context);
                        }
                    }
                });
    }

    /**
     * 设置密码
     */
    public void doUpdatePwd(Map<String, String> params, Observer<BaseResponse> subscriber) {
        unsubscribe();
        // Adds the stored user id to the caller's password fields.
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.doUpdatePwd(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds its own request with action user_login_out, the stored user id and the device token,
     * and delivers the unmapped response on the main thread. Unlike reLogin, it does not clear
     * local login data itself.
     */
    public void userLogout(Observer<BaseResponse> subscriber) {
        unsubscribe();
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_login_out");
        params.put("user_base_id", LoginUtil.getUserId(context));
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doUpdatePwd(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
