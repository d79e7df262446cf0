/*
 * Sends analytics JSON to a fixed endpoint as an asynchronous form POST through one shared OkHttp
 * client. getInstance lazily creates that shared instance, and its constructor replaces the
 * default client with one that has 15-second connect, write and read timeouts. doRequestAsync then
 * puts the JSON in a "data" form field and reports network errors or non-200 replies to the
 * supplied callback.
 */
package com.lorlaren.analyticslib.net;

import com.lorlaren.analyticslib.GenerateAnalyzeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    /**
     * Milliseconds, so 15000 gives each of the three client timeouts 15 seconds.
     */
    public static final int TIMEOUT = 15000;

    /**
     * Public and not final, so a change made before a request is built alters where that request
     * and every later one is posted.
     */
    public static String BASE_URL = "https://analytics.example/app/pv";

    private static String TAG = "OkHttpUtil";

    public OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * volatile so the double-checked locking in getInstance publishes the fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtil okHttpUtil = null;

    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    public OkHttpUtil() {
        // Rebuild the client with connect, write and read timeouts
        okHttpClient = okHttpClient.newBuilder().connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public void doRequestAsync(String jsonData, final GenerateAnalyzeData.AnalyzeCallBack analyzeCallBack) {
        FormBody formBody = new FormBody.Builder().add("data",jsonData).build();
        Request request = new Request.Builder().url(BASE_URL).post(formBody).build();
        Call call = okHttpClient
            .newCall(request);
        // enqueue returns at once, and the callbacks below run later on an OkHttp worker thread,
        // not the caller's.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.toString());
                analyzeCallBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an exact 200 counts as success, so a 201 or 204 goes to the fail branch;
                // string() reads the whole body and closes it.
                if (null != response && 200 == response.code()) {
                    System.out.println(response.body().string());
                } else {
                    if (null != response) {
                        // Closing releases the connection back to the pool, since the body is
                        // never read on this path.
                        response.close();
                    }
                    analyzeCallBack.fail();
                }
            }
        });
    }

    private String getLink(String jsonData) {
        String link = null;
        try {
            link = BASE_URL + "?data=" + URLEncoder.encode(jsonData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return link;
    }
}
