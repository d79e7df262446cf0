/*
 * Toggles whether a decoration case (subject) is in the logged-in user's favourites. likeSubject
 * checks login first and opens the login screen when there is no user; otherwise the locally
 * stored loved state decides between a delete and an add request sent through MineBiz. On success
 * code 1000 the local store is updated, an AddFavNumCaseEvent of -1 or +1 is posted on the default
 * EventBus, an analytics event is logged under the page id, and a toast is shown. Code 1002 forces
 * a return to login. The tapped view is locked from subscriber start until completion or error, so
 * repeat taps are ignored while a request runs.
 */
package com.android.lorlaren.commonlib.pages.decorationsubject;

import android.content.Context;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;
import com.android.lorlaren.commonlib.util.UmengEventUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 添加或者取消案例收藏
 */
public class AddOrRemoveCaseFavourite {
    /**
     * Used for login checks, resources, toasts and starting activities; most calls pass its
     * application context rather than the context itself.
     */
    private Context context;
    /**
     * Page id attached to the "collection_case" analytics event sent after each successful add or
     * remove.
     */
    private String pageId;

    public AddOrRemoveCaseFavourite(Context context, String pageId) {
        this.context = context;
        this.pageId = pageId;
    }

    /**
     * Entry point for a tap on a favourite icon: view is the tapped control and is disabled while
     * the request runs, and title is used only in the analytics event map.
     */
    public void likeSubject(final String subjectId, final String title, final View view) {
        if (LoginUtil.isUserLogin(context.getApplicationContext())) {
            doLikeSubject(subjectId, title, view);
        } else {
            LoginActivity.startActivity(context);
        }
    }

    /**
     * The direction of the toggle comes only from the local SubjectLoveSPUtil record for
     * subjectId; the server is not asked first. For example, a subject recorded as loved sends
     * "user_subject_del".
     */
    private void doLikeSubject(final String subjectId, String title, View view) {
        if (SubjectLoveSPUtil.isSubjectLoved(context.getApplicationContext(), subjectId)) {
            removeFavouriteSubject(subjectId, title, view);

        } else {
            addFavouriteSubject(subjectId, title, view);
        }
    }

    private void removeFavouriteSubject(final String subjectId, final String title, final View likeView) {

        // Built before the request and declared final so the callback can send the same map once
        // the server confirms.
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "remove");
        eventData.put("title", title);

        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);

        params.put("user_base_id", LoginUtil.getUserId(context));

        new MineBiz(context.getApplicationContext()).removeFavouriteSubject(params, new Subscriber<BaseResponse>() {

            @Override
            public void onCompleted() {
                likeView.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                likeView.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Only "1000" counts as success. The local record, the count event and the toast
                // are changed only here, so on any failure the previous state stays in place.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventData);

                    SubjectLoveSPUtil.removeOneSubject(context.getApplicationContext(), subjectId);
                    // The -1 tells EventBus listeners that this subject's favourite count dropped
                    // by one; the add path posts +1.
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.remove_love_photo_success));

                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(context.getApplicationContext());
                    ToastView.showAutoDismiss(context.getApplicationContext(), "" + response.getDescription());
                }

            }

            @Override
            public void onStart() {
                // onStart runs when the subscriber is attached, before any result arrives, so the
                // view stays unclickable for the whole call.
                likeView.setClickable(false);
            }
        });
    }

    private void addFavouriteSubject(final String subjectId, String title, final View likeView) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "add");
        eventData.put("title", title);

        // Umeng click event sent only on the add path and before the request, so it is counted
        // even when the request later fails.
        UmengEventUtil.onEvent(context, "CASE_LIST_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);

        params.put("user_base_id", LoginUtil.getUserId(context.getApplicationContext()));

        new MineBiz(context.getApplicationContext()).addFavouriteSubject(params, new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                likeView.setClickable(false);
            }

            @Override
            public void onCompleted() {
                likeView.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                likeView.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(context.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", pageId, eventData);
                    SubjectLoveSPUtil.putOneSubject(context.getApplicationContext(), subjectId);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));
                    ToastView.showAutoDismiss(context, context.getResources().getString(R.string.add_love_photo_success));
                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(context);
                    ToastView.showAutoDismiss(context.getApplicationContext(), "" + response.getDescription());
                }
            }

        });
    }
}
