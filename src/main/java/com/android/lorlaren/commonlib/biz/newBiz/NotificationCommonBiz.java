/*
 * Sends the push-notification requests through NotificationCommonApi from one lazily created
 * shared instance. The list and update methods write their action into the caller's map, call
 * unsubscribe() and keep the new handle in the inherited subscription field. They deliver the raw
 * response to the caller's observer on the main thread; unlike MineBiz, they do not pass it
 * through PretreatmentResult. sendNotifyPushClick instead logs an analytics event and fires its
 * request with no observer from the caller.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.PushMessage;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class NotificationCommonBiz extends BaseBiz {

    private NotificationCommonApi notificationCommonApi;
    /**
     * volatile, so the unlocked read in getInstance never sees a partly built object.
     */
    private static volatile NotificationCommonBiz singleton;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the first
     * Context passed wins, so later contexts are ignored.
     */
    public static NotificationCommonBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (NotificationCommonBiz.class) {
                if (singleton == null) {
                    singleton = new NotificationCommonBiz(context);
                }
            }
        }

        return singleton;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private NotificationCommonBiz(Context context) {
        super(context);

        if (notificationCommonApi == null) {
            notificationCommonApi = retrofit.create(NotificationCommonApi.class);
        }
    }

    /**
     * 获取推送效果图列表
     *
     * @param params
     * @param observer
     */
    public void getUserPushPhotoList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        // Puts the action into the caller's map itself, replacing any action already there, so the
        // map must be mutable and is changed for the caller too.
        params.put("action", "get_user_push_photo_list");
        unsubscribe();
        subscription = notificationCommonApi.getUserPushPhotoList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取推送案例列表
     *
     * @param params
     * @param observer
     */
    public void getUserPushSubjectList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        params.put("action", "get_user_push_subject_list");
        unsubscribe();
        subscription = notificationCommonApi.getUserPushSubjectList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends user_push_msg_item_view, yet the response is typed as a list of Photo, like
     * getUserPushPhotoList.
     */
    public void userPushMsg(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        params.put("action", "user_push_msg_item_view");
        unsubscribe();
        subscription = notificationCommonApi.userPushMsg(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPushMessageList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<PushMessage>>> observer) {
        params.put("action", "get_push_message_list");
        unsubscribe();
        subscription = notificationCommonApi.getPushMessageList(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void updatePushMsg(Map<String, String> params, Observer<BaseResponse> observer) {
        params.put("action", "update_push_message");
        unsubscribe();
        subscription = notificationCommonApi.updatePushMsg(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Reports a push click twice: first as the "__sys_push_msg" analytics event carrying
     * extraInfo, then to the server under notify_push_click. The observer ignores every callback,
     * so a failed report is silently dropped.
     */
    public void sendNotifyPushClick(String extraInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "notify_push_click");
        params.put("extra", extraInfo);

        AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("extra", extraInfo);
        AnalyzeAgent.getInstance().onCustomEvent("__sys_push_msg", "", analyEventMap);

        // The other methods share the single subscription field of this one instance. This
        // report is kept out of that field, so it neither replaces nor is replaced by them.
        notificationCommonApi.sendNotifyPushClick(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }
                });
    }
}
