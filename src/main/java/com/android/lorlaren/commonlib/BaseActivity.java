/*
 * Base screen that ties each subclass into push start-up, a local "back" broadcast, a phone-state
 * permission request and analytics page tracking. onCreate notifies PushAgent, registers a
 * receiver, asks for the permission on the startup screen and records a start time. onDestroy
 * unregisters that same receiver. onResume and onPause pair MobclickAgent session calls with page
 * start and end events keyed by the subclass's getPageId(). A granted permission result stores the
 * device IMEI in RunTimeConstant.
 */
package com.android.lorlaren.commonlib;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.android.lorlaren.commonlib.util.DeviceManager;
import com.android.lorlaren.commonlib.util.RunTimeConstant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity {

    public static String TAG = BaseActivity.class.getSimpleName();
    private static boolean isForeground = false;
    /**
     * Wall-clock milliseconds taken at the end of onCreate.
     */
    long startTime;
    /**
     * Sent with the permission request and matched again in onRequestPermissionsResult, so the
     * result of this request can be told apart from others.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();

        // The receiver is registered here and passed to LocalBroadcastManager.getInstance(this) again in onDestroy. Both calls
        // must use the same mToServiceReceiver instance.
        initBroadCastReceiver();
        initPermissionRequest();
        startTime = System.currentTimeMillis();

    }

    /**
     * Every action, matched or not, reaches super.dispatchTouchEvent, so its return value decides
     * whether the event was consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private String getTouchPageId() {
        // Prefers the touch-down id when it is non-empty, otherwise uses getPageId(); with the
        // default null from getPageIdForTouchDown the result is getPageId().
        return TextUtils.isEmpty(getPageIdForTouchDown()) ? getPageId() : getPageIdForTouchDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must be given the same receiver instance registered in initBroadCastReceiver, or the
        // registration outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mToServiceReceiver);

    }

    /**
     * One receiver per activity instance, so a single broadcast reaches every live subclass
     * instance; only those whose local class name contains "ServiceWebViewActivity" finish, and
     * the rest ignore it.
     */
    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is the package name with "wjapp_backapp" appended and no separator; for
            // package "a.b" it is "a.bwjapp_backapp". It must match the string built in
            // initBroadCastReceiver.
            if ((getPackageName() + "wjapp_backapp").equals(intent.getAction())) {
                if (getLocalClassName().contains("ServiceWebViewActivity")) {
                    finish();
                }
            }
        }
    };

    /**
     * Analytics page name for this screen; a null or empty value turns off the page start and end
     * events in onResume and onPause.
     */
    protected abstract String getPageId();

    /**
     * BaseActivity 中使用该方法优先获取 TouchPageId
     */
    protected String getPageIdForTouchDown() {
        // Returning null here makes getTouchPageId fall back to getPageId().
        return null;
    }

    /**
     * 将本地BroadcastReceiver 注册到内存中
     */
    private void initBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + "wjapp_backapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mToServiceReceiver, filter);
    }


    /**
     * color is a resource id that gets resolved to an ARGB int; -1 equals 0xFFFFFFFF, so only
     * fully opaque white (#FFFFFF) switches to light mode, while #FAFAFA does not.
     */
    public void setStatusBar(int color) {
        com.jaeger.library.StatusBarUtil.setColor(this, getResources().getColor(color), 0);
        if(-1==getResources().getColor(color)) {
            com.jaeger.library.StatusBarUtil.setLightMode(this);//白色状态栏背景 黑色文字
        }

    }

    private void initPermissionRequest() {

        // Runs in every subclass's onCreate, but only a class whose local name contains
        // "StartUpActivity" asks for the permission.
        if (getLocalClassName().contains("StartUpActivity")) {
            // Runtime permissions and requestPermissions exist only from API 23; below that,
            // install-time grants apply and nothing is requested.
            if (Build.VERSION.SDK_INT >= 23 && getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_PHONE_STATE_REQUEST_CODE) {
            // Only one permission is requested, so index 0 holds its result; an empty array, as on
            // a cancelled dialog, skips the IMEI read.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String IMEI = DeviceManager.getIMEI(getApplicationContext());
                // Stored in a shared static for other code to read; on denial the previous value
                // is left in place.
                RunTimeConstant.DEVICE_IMEI = IMEI;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // getPageId() is called again for the event, so a subclass must return the same value both
        // times, and across onResume and onPause, for start and end to pair.
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId()); //统计页面
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so each page start has a matching end when the screen leaves the
        // foreground.
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
        }

    }
}
