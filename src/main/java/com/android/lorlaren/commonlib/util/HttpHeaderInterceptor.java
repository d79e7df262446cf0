/*
 * Rewrites form-encoded requests before they are sent: the caller's fields are copied, then
 * device, app, user and token fields from RunTimeConstant, LoginUtil and ImeiUtils are appended,
 * and a sign field computed by getSign over all of them comes last. Multipart bodies are set back
 * on the request as they are. Any other request, including one with no body, continues unchanged.
 */
package com.android.lorlaren.commonlib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.newBiz.ImeiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {


    private Context context;

    public HttpHeaderInterceptor(Context context) {
        this.context = context;
    }


    /**
     * Each common field is added only when its source is non-null, or non-empty for the user id,
     * device id and token. A missing value therefore means an absent field, not an empty one.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Loads the constants whenever the flag is null, before any of the fields below are read.
        if (RunTimeConstant.flagCleanMemoryObj == null){
            RunTimeConstant.init(context);
        }
        Request.Builder builder = originalRequest.newBuilder();
        // A built FormBody cannot be changed, so a new one is made. The copied fields keep their
        // order and the common fields follow them.
        if (originalRequest.body() instanceof FormBody) {
            FormBody.Builder builder1 = new FormBody.Builder();
            // 复制原有的表单参数，再追加公共参数和签名
            FormBody headerValue = (FormBody) originalRequest.body();
            for (int i = 0; i < headerValue.size(); i++) {
                builder1.add(headerValue.name(i), headerValue.value(i));
            }
            if (RunTimeConstant.DEVICE_IMEI != null) {
                builder1.add("imei", RunTimeConstant.DEVICE_IMEI);
            }
            if (RunTimeConstant.DEVICE_ANDROIDID != null) {
                builder1.add("android_id", RunTimeConstant.DEVICE_ANDROIDID);
            }
            if (RunTimeConstant.ANDROID_MAC_ID != null) {
                builder1.add("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
            }
            if (RunTimeConstant.APP_IDENTIFIER != null) {
                builder1.add("app_identifier", RunTimeConstant.APP_IDENTIFIER);
            }
            if (RunTimeConstant.V != null) {
                builder1.add("app_version", RunTimeConstant.V);
            }
            if (RunTimeConstant.SERVER_VERSION != null) {
                builder1.add("app_server_version", RunTimeConstant.SERVER_VERSION);
            }
            if (RunTimeConstant.DEVICE_MODEL != null) {
                builder1.add("device_model", RunTimeConstant.DEVICE_MODEL);
            }
            if (RunTimeConstant.ROM_NAME != null) {
                builder1.add("system_name", RunTimeConstant.ROM_NAME);
            }
            if (RunTimeConstant.ROM_VERSION != null) {
                builder1.add("system_version", RunTimeConstant.ROM_VERSION);
            }
            if (RunTimeConstant.MAC_OS != null) {
                builder1.add("os_name", RunTimeConstant.MAC_OS);
            }
            if (RunTimeConstant.MAC_OS_V != null) {
                builder1.add("os_version", RunTimeConstant.MAC_OS_V);
            }
            if (RunTimeConstant.NET_TYPE != null) {
                builder1.add("net_type", RunTimeConstant.NET_TYPE);
            }
            if (RunTimeConstant.APP_NAME != null) {
                builder1.add("app_name", RunTimeConstant.APP_NAME);
            }
            if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
                builder1.add("wj_uid", LoginUtil.getUserId(context));
            }
            // Same value as wlan_address above, sent a second time under another name.
            if (RunTimeConstant.ANDROID_MAC_ID != null) {
                builder1.add("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
            }
            if (!TextUtils.isEmpty(ImeiUtils.getImeiAndSystem())) {
                builder1.add("device_uuid", ImeiUtils.getImeiAndSystem());

            }
            // An empty token, as when no login is stored, means no auth_token field is sent.
            if (!TextUtils.isEmpty(getAppToken())) {
                builder1.add("auth_token", getAppToken());
            }
            // Must stay the last field, because the sign covers only what was added before it.
            builder1.add("sign", getSign(builder1.build()));
            builder.method(originalRequest.method(), builder1.build());
        } else if (originalRequest.body() instanceof MultipartBody){
            MultipartBody requestBody = (MultipartBody) originalRequest.body();
            builder.method(originalRequest.method(),requestBody);
        }
        return chain.proceed(builder.build());
    }

    /**
     * Falls back to an empty string when no LoginResult is stored or reading it throws; the
     * exception is only logged.
     */
    public String getAppToken() {
        try {
            LoginResult model = LoginUtil.getLoginResult(context);
            if(model != null){
                return model.getAuth_token();
            }
        } catch (Exception e) {
            JLog.e("RequestParams getAppToken",e.toString());
        }
        return "";
    }

    /**
     * Signs the name=value pairs of every field except sign and user_update_img, sorted and
     * prefixed by the key and a timestamp in seconds. Returns part of the MD5 of that text,
     * followed by the timestamp.
     */
    private String getSign(FormBody headerValue) {
        List<String> signBuilderList = new ArrayList<String>();
        for (int i = 0; i < headerValue.size(); i++) {
            // sign is matched on its decoded name, user_update_img on its encoded name.
            if (!headerValue.name(i).equals("sign") && !headerValue.encodedName(i).equals("user_update_img")) {
                signBuilderList.add(String.format("%s=%s",  headerValue.name(i), headerValue.value(i)));
            }
        }
        // Whole pairs are compared, so a=1 sorts before a_b=1 because '=' comes before '_'.
        Collections.sort(signBuilderList, new Comparator<String>() {// 对加密串进行字典排序
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // The offset is in milliseconds, like the clock. With 10000 ms now and an offset of 2000,
        // the result is 12 + 15 = 27 seconds.
        long timestamp = ((System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000) + 15;
        StringBuilder sb = new StringBuilder();
        // For fields a and b this gives key&27&a=1&b=2; with no pairs the text ends as key&27&.
        sb.append(RunTimeConstant.SIGN_KEY).append("&").append(timestamp).append("&").append(join(signBuilderList.toArray(), "&"));// 根据规则组合加密串
        JLog.e("MESSAGE","SIGN====="+timestamp);
        // Percent escapes in the text are decoded before hashing.
        String md5 = EncryptUtil.encrypt(Uri.decode(sb.toString()),"MD5");
        // Keeps the eight characters at indexes 12 to 19 of the digest and appends the timestamp,
        // such as abcdef0127 for a timestamp of 27.
        return md5.substring(12, 20) + timestamp;
    }

    public static String join(Object[] array, String separator) {

        if (array == null) {
            return null;
        }
        return join(array, separator, 0, array.length);
    }

    /**
     * Joins the elements from startIndex up to endIndex, exclusive. A null separator acts as
     * empty, and an empty or reversed range gives an empty string. A null element adds nothing, so
     * a, null, b joined with & gives a&&b.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }

        if (separator == null) {
            separator = "";
        }

        int bufSize = endIndex - startIndex;
        if (bufSize <= 0) {
            return "";
        }

        // Initial capacity assumes about 16 characters per element; the builder grows as needed.
        bufSize *= 16;

        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }
}
