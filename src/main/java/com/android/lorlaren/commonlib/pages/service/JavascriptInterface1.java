/*
 * Bridge object that a WebView page calls from JavaScript, passing a JSON object string that is
 * parsed into a map whose keys drive the action. logEvent reports every key as an analytics event.
 * jumpTo either opens a URL in ServiceWebViewActivity or broadcasts a back-to-app signal within
 * the app.
 */
package com.android.lorlaren.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.android.lorlaren.commonlib.util.JsonConverter;
import com.android.lorlaren.commonlib.util.UmengEventUtil;

import java.util.Map;
import java.util.Set;

public class JavascriptInterface1 {
    private Activity activity;
    /**
     * When true, jumpTo finishes the host activity right after starting the new web page; the
     * one-argument constructor leaves it false.
     */
    private Boolean isFinishPage = false;

    public JavascriptInterface1(Activity activity) {
        this.activity = activity;
    }

    public JavascriptInterface1(Activity activity, Boolean isFinishPage) {
        this.activity = activity;
        this.isFinishPage = isFinishPage;
    }

    @JavascriptInterface
    public void logEvent(String json) {
        Map map = JsonConverter.parseObjectFromJsonString(json, Map.class);
        if (map!= null && !map.isEmpty()) {
            // Only the keys are used and the values are ignored; a null or empty map reports
            // nothing.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                UmengEventUtil.onEvent(activity, entry.getKey().toString());
            }
        }
    }

    @JavascriptInterface
    public void jumpTo(String json) {
        Map map = JsonConverter.parseObjectFromJsonString(json, Map.class);
        if (map != null && !map.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                // A key takes this branch when it occurs within this literal, and its value is the
                // URL handed to the new activity.
                if ("wjapp_open_urlstring".contains(entry.getKey().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ServiceWebViewActivity.class);
                    intent.putExtra("url", entry.getValue().toString());
                    intent.putExtra("isFirstWebView", true);
                    activity.startActivity(intent);
                    if (isFinishPage) {
                        activity.finish();
                    }
                } else if ("wjapp_backapp".contains(entry.getKey().toString())) {
                    // The action is the package name followed by wjapp_backapp, and a local
                    // broadcast reaches only receivers registered in this process for that action.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getPackageName() + "wjapp_backapp"));
                }
            }
        }
    }

}
