/*
 * Sends analytics parameters to a server. The whole parameter string is URL-encoded and appended
 * to BASE_URL, then the request is run through a callback object whose onFailure and onResponse
 * methods report back. A single shared OkHttpUtil, created lazily by getInstance, owns the client,
 * and doRequestAsync builds the link with getLink, logs it, builds the request and starts the
 * call. Failure reaches the caller only through AnalyzeCallBack.fail.
 */
package com.galnovel.data.analyze_lib.net;

import android.util.Log;

import com.galnovel.data.analyze_lib.GenerateAnalyzeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.e;
import okhttp3.f;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

public class OkHttpUtil {

    private static final String BASE_URL = "";
    private static String TAG = OkHttpUtil.class.getSimpleName();
    /**
     * Passed together with TimeUnit.SECONDS to all three builder calls in the constructor.
     */
    public static final int TIMEOUT = 15000;
    private static OkHttpUtil okHttpUtil;
    public v okHttpClient;

    public OkHttpUtil() {
        okHttpClient = new v();
        okHttpClient.x().a(TIMEOUT, TimeUnit.SECONDS)
                                           .c(TIMEOUT, TimeUnit.SECONDS)
                                           .b(TIMEOUT, TimeUnit.SECONDS)
                                           .a();
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * makes sure two threads that both passed the first check create only one instance.
     */
    public static OkHttpUtil getInstance() {
        if (null == okHttpUtil) {
            synchronized (OkHttpUtil.class) {
                if (null == okHttpUtil) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    public void doRequestAsync(String params, final GenerateAnalyzeData.AnalyzeCallBack analyzeCallBack) {
        String link = getLink(params);
        x request = new x.a().a(link).a();
        e call = okHttpClient.a(request);
        // Logs the full encoded link at error level on every request.
        Log.e(TAG, "analyze:" + link);
        call.a(new f() {

            @Override
            public void onFailure(e call, IOException e) {
                // A transport failure is printed to standard output, then reported to the caller
                // through fail().
                System.out.println(e.toString());
                analyzeCallBack.fail();
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                // A null response, or one that fails the comparison with 200, calls fail();
                // otherwise the body text is printed to standard output.
                if (response != null && 200 == response.c()) {
                    System.out.println(response.h().string());
                } else {
                    analyzeCallBack.fail();
                }
            }
        });
    }

    /**
     * The entire params string is encoded with UTF-8, so separators inside it are escaped too:
     * "a=1&b=2" becomes "a%3D1%26b%3D2". The catch branch would leave null, but UTF-8 is a charset
     * every Java platform is required to support.
     */
    private String getLink(String params) {
        String link = null;

        try {
            link = BASE_URL + URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return link;
    }

}
