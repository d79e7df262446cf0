/*
 * Exposes two methods to page JavaScript that take a JSON object string and act on its keys.
 * logEvent turns each key into an analytics event, and jumpTo sends a local broadcast for one
 * recognised key while ignoring the rest.
 */
package com.android.lorlaren.commonlib.pages.freeapply;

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
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x88;

    public JavascriptInterface1(Activity activity) {
        this.activity  = activity;
    }

    /**
     * For {"a":"x","b":"y"}, events "a" and "b" are reported; values are ignored, and a null or
     * empty parse result does nothing.
     */
    @JavascriptInterface
    public void logEvent(String jsonStr)
    {
        Map<String, String> map = JsonConverter.parseObjectFromJsonString(jsonStr, Map.class);

        if(map !=null && !map.isEmpty()) {
            Set entities = map.entrySet();
            Map.Entry<String, String> entry;

            for(Object object : entities) {
                entry = (Map.Entry)object;
                UmengEventUtil.onEvent(activity, entry.getKey().toString());
            }
        }
    }

    @JavascriptInterface
    public void jumpTo(String jsonStr)
    {
        Map<String, String> map = JsonConverter.parseObjectFromJsonString(jsonStr, Map.class);

        if(map !=null && !map.isEmpty()) {
            Set entities = map.entrySet();
            Map.Entry<String, String> entry;
            for(Object object : entities){

                entry = (Map.Entry)object;
                // The literal is the receiver of contains, so a key matches when it is any
                // substring of it. For example, "backapp" reaches the broadcast branch just as
                // "wjapp_backapp" does, and the branches are tried in order.
                if ("service_customer".contains(entry.getKey().toString())){
                    //跳过
                } else if ("wjapp_download_image".contains(entry.getKey().toString())){
                    //跳过
                } else if ("wjapp_backapp".contains(entry.getKey().toString())){
                    // The action is the package name with "wjapp_backapp" appended and no
                    // separator, so only local receivers registered for that exact string get it.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(activity.getPackageName()+"wjapp_backapp"));
                } else if ("wjapp_open_urlstring".contains(entry.getKey().toString())){
                    //跳过
                }
            }
        }
    }
}
