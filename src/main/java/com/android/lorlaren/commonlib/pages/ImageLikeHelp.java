/*
 * Toggles a photo's favourite state for the current user from a clickable love view. likePhoto
 * sends a logged-out user to the login screen. Otherwise the local loved-photo store decides
 * whether to remove or add, and MineBiz makes the request through an Rx Subscriber. Each
 * subscriber disables the love view at start and re-enables it on completion or error. On response
 * code 1000 it logs an analytics event, updates the local store, posts an AddFavNumGalleryEvent
 * with a +1 or -1 delta and shows a toast; code 1002 forces a new login.
 */
package com.android.lorlaren.commonlib.pages;

import android.content.Context;
import android.view.View;

import com.android.lorlaren.commonlib.R;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.newBiz.MineBiz;
import com.android.lorlaren.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.lorlaren.commonlib.pages.mine.login.LoginActivity;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class ImageLikeHelp {
    private Context mContext;
    private View img_love;
    private String pageId;

    /**
     * img_love is the view locked during requests. pageId tags the analytics event, while the
     * pageName passed on each call becomes the event's title.
     */
    public ImageLikeHelp(Context mContext, View img_love,String pageId) {
        this.mContext = mContext;
        this.img_love = img_love;
        this.pageId = pageId;
    }

    public void likePhoto(String qid, String pageName) {
        if (LoginUtil.isUserLogin(mContext.getApplicationContext())) {
            doLikePhoto(qid, pageName);
        } else {
            LoginActivity.startActivity(mContext);
        }
    }

    private void doLikePhoto(final String qid, final String pageName) {
        // The direction comes from local preferences, not the server, so the store has to be kept
        // in step by the code 1000 branches below.
        if (PhotoLoveSPUtil.isPhotoLoved(mContext.getApplicationContext(), qid)) {
            removeFavouritePhoto(qid, pageName);
        } else {
            addFavouritePhoto(qid, pageName);
        }
    }

    private void removeFavouritePhoto(final String qid, String pageName) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", qid);
        eventData.put("type", "remove");
        eventData.put("title", pageName);

        MineBiz biz = new MineBiz(mContext.getApplicationContext());
        biz.removeFavouritePhoto(qid, new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                // Clickability is turned off here and restored in both onCompleted and onError, so
                // repeated taps on this view cannot start overlapping requests.
                img_love.setClickable(false);
            }

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Any code other than 1000 or 1002 changes nothing and shows no message.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_photo", pageId, eventData);
                    PhotoLoveSPUtil.removeOnePhoto(mContext.getApplicationContext(), qid);
                    // A delta of -1 lets gallery subscribers lower their favourite count for qid
                    // without refetching.
                    EventBus.getDefault().post(new AddFavNumGalleryEvent(qid, -1));
                    ToastView.showAutoDismiss(mContext, mContext.getResources().getString(R.string.remove_love_photo_success));
                } else if (baseResponse.getCode().equals("1002")) {
                    // Opens login with a forced exit, then shows the server's description;
                    // appending an empty string turns a null description into the text null.
                    LoginActivity.startActivityWithForceExit(mContext);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription() + "");
                }
            }
        });
    }

    private void addFavouritePhoto(final String qid, String pageName) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", qid);
        eventData.put("type", "add");
        eventData.put("title", pageName);
        MineBiz biz = new MineBiz(mContext.getApplicationContext());
        biz.addFavouritePhoto(qid, new Subscriber<BaseResponse>() {
            @Override
            public void onStart() {
                img_love.setClickable(false);
            }

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_photo", pageId, eventData);
                    PhotoLoveSPUtil.putOnePhoto(mContext.getApplicationContext(), qid);
                    // A delta of +1 mirrors the removal path.
                    EventBus.getDefault().post(new AddFavNumGalleryEvent(qid, 1));
                    ToastView.showAutoDismiss(mContext, mContext.getResources().getString(R.string.add_love_photo_success));
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(mContext);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription() + "");
                }
            }
        });
    }
}
