/*
 * Gives subclasses a ready Retrofit instance for creating their service interfaces. The
 * constructor builds one OkHttpClient that takes its TLS socket factory, trust manager and
 * hostname verifier from HttpsUtil, adds HttpHeaderInterceptor and a body-level logger, and uses
 * 10-second read and write timeouts. It then points Retrofit at RunTimeConstant.HOST, with Gson
 * for bodies and RxJava Observables for calls. Subclasses keep their latest request in
 * subscription, and unsubscribe cancels it.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.util.HttpHeaderInterceptor;
import com.android.lorlaren.commonlib.util.HttpsUtil;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;

public class BaseBiz {
    private final static String TAG = "BaseBiz";

    protected Retrofit retrofit;
    protected OkHttpClient okHttpClient;
    protected Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    protected CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    public Subscription subscription;
    protected OkHttpClient.Builder builder;
    protected Context context;

    public BaseBiz(Context context) {
        // With a null context the constructor stops here, so retrofit, okHttpClient and builder
        // all stay null.
        if (context == null) {
            return;
        }
        // The application context outlives any Activity, so a long-lived instance such as the
        // DownloadBiz singleton does not keep a screen alive.
        this.context = context.getApplicationContext();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    JLog.d(TAG, message, null);
                }
            });
        // BODY level passes the headers and full bodies of every request and response to JLog.d.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder = new OkHttpClient.Builder().sslSocketFactory(HttpsUtil.getSSLSocketFactory(), HttpsUtil.getTrustManager()).hostnameVerifier(
            HttpsUtil.getHostnameVerifier()).addInterceptor(new HttpHeaderInterceptor(this.context)).addInterceptor(logging)
            .readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS);

        okHttpClient = builder.build();

        retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(RunTimeConstant.HOST)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(rxJavaCallAdapterFactory).build();
    }

    /**
     * Only the one Subscription stored last is cancelled. Nothing happens when it is null or
     * already unsubscribed.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public Retrofit getRetrofitService() {
        return retrofit;
    }
}
