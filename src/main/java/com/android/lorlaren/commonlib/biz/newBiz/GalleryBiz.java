/*
 * Wraps the gallery endpoints of GalleryApi: each public method builds a form-field map, either
 * its own with a fixed action value or one passed in by the caller, runs the Retrofit Observable
 * on the RxJava io scheduler and delivers results on the Android main thread. All calls but the
 * notify-state pair pass the response through PretreatmentResult before the observer sees it.
 * Every call stores its Subscription in the inherited subscription field, so that field only
 * refers to the latest request, and only some methods call unsubscribe() before replacing it. The
 * two built-in observers cache filter conditions into TypeSPUtil and SubjectSPUtils.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.ProductsBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;
import com.android.lorlaren.commonlib.pages.views.ToastView;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.SubjectSPUtils;
import com.android.lorlaren.commonlib.util.TypeSPUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GalleryBiz extends BaseBiz {

    /**
     * Retrofit proxy for every gallery request, created once per instance in the constructor from
     * the inherited retrofit field.
     */
    private GalleryApi galleryApi;

    /**
     * The inherited retrofit and context fields are only read after super(context) has run, so the
     * proxy is ready before any request method can be called.
     */
    public GalleryBiz(Context context) {
        super(context);
        if (galleryApi == null) {
            galleryApi = retrofit.create(GalleryApi.class);
        }
    }

    /**
     * Sends only a fixed action field; unsubscribe() runs before the new Subscription replaces the
     * stored one, unlike the filter-condition methods below.
     */
    public void getSearchPhotoHotKeyWords(Observer<BaseResponse<List<String>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_hot_word_list");
        unsubscribe();
        subscription = galleryApi.getSearchPhotoHotKeyWords(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same flow as getSearchPhotoHotKeyWords, with the subject action and its own GalleryApi
     * method.
     */
    public void getSearchSubjectHotKeyWords(Observer<BaseResponse<List<String>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_hot_word_list");
        unsubscribe();
        subscription = galleryApi.getSearchSubjectHotKeyWords(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The caller supplies every form field, including the action; this method adds nothing to the
     * map.
     */
    public void getSearchPhotoResults(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getSearchPhotoResults(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the photo filter action through GalleryApi.getSubjectTypeList; this method and
     * getSubjectTypeList differ only in the action value and the observer. The result goes to
     * photoFilterObserver, which caches it, and the stored Subscription is overwritten without
     * calling unsubscribe() first.
     */
    public void getPhotoTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(photoFilterObserver);
    }

    /**
     * Subject counterpart of getPhotoTypeList: same API method, the subject action, and
     * subjectFilterObserver, which caches into SubjectSPUtils instead of TypeSPUtil.
     */
    public void getSubjectTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subjectFilterObserver);
    }

    /**
     * Sends the same request as getPhotoTypeList but hands the response to the caller's observer,
     * so nothing is written to TypeSPUtil here.
     */
    public void getPhotoTypeListForGallery(Observer<BaseResponse<List<TypeBean>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_photo_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same request as getSubjectTypeList, delivered to the caller's observer instead of
     * subjectFilterObserver, so SubjectSPUtils is not updated here.
     */
    public void getSubjectTypeListForHome(Observer<BaseResponse<List<TypeBean>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_subject_filter_condition_list");
        subscription = galleryApi.getSubjectTypeList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Caller-built params, with unsubscribe() before the request as in the other caller-param
     * photo queries.
     */
    public void getGalleryLibraryPhotos(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getGalleryLibraryPhotos(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike its neighbours, this call does not run unsubscribe() before overwriting the stored
     * Subscription.
     */
    public void getRecommendAdList(Map<String, String> params, Observer<BaseResponse<List<Photo>>> observer) {
        subscription = galleryApi.getRecommendAdList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getPhotoFavoriteList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getPhotoFavoriteList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Caller-built params; the result type is a BaseListResponseData of LikeUserList entries
     * rather than photos.
     */
    public void getPhotoUserList(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<LikeUserList>>> observer) {
        unsubscribe();
        subscription = galleryApi.getPhotoUserList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Subject search from caller-built params; results arrive as DecorationCase items.
     */
    public void getSearchSubjectResults(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        unsubscribe();
        subscription = galleryApi.getSearchSubjectResults(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Products for a photo, selected entirely by the caller's params; unsubscribe() runs first.
     */
    public void fetchPhotoProduct(Map<String, String> params, Observer<BaseResponse<List<ProductsBean>>> observer) {
        unsubscribe();
        subscription = galleryApi.fetchPhotoProduct(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same caller-param flow as getSearchPhotoResults, yielding photos through
     * getSimilarlyProductPhoto.
     */
    public void getSimilarlyProductPhoto(Map<String, String> params, Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        unsubscribe();
        subscription = galleryApi.getSimilarlyProductPhoto(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 查询通知状态
     */
    public void fetchNotifyState(String type,Observer<BaseResponse> observer) {
        // Sends action notify_state with opt_key set to the caller's type and opt_val "0" through
        // GalleryApi.getSubjectTypeList. No PretreatmentResult map is applied, so the observer
        // gets the unmapped BaseResponse, and the stored Subscription is replaced without
        // unsubscribe().
        Map<String, String> params = new HashMap<>();
        params.put("action", "notify_state");
        params.put("opt_key",type);
        params.put("opt_val","0");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置通知状态，不处理返回结果
     */
    public void fetchNotifyStateTest(String type) {
        // Differs from fetchNotifyState only in opt_val "1" and in subscribing with two actions
        // instead of a caller observer.
        Map<String, String> params = new HashMap<>();
        params.put("action", "notify_state");
        params.put("opt_key",type);
        params.put("opt_val","1");
        subscription = galleryApi.getSubjectTypeList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        JLog.e("GalleryBiz", e.toString());
                    }
                });
    }


    /**
     * Field initialisers run before the constructor body, so this observer exists before any
     * request can use it; every getPhotoTypeList call shares this one instance.
     */
    Observer<BaseResponse<List<TypeBean>>> photoFilterObserver = new Observer<BaseResponse<List<TypeBean>>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged, so nothing is written to TypeSPUtil and no toast is shown.
            JLog.e("GalleryBiz", e.toString());
            if (e instanceof ConnectException) {
            } else{
            }
        }

        @Override
        public void onNext(BaseResponse<List<TypeBean>> response) {
            // Code "1000" marks success; comparing from the literal side sends a null code to the
            // else branch instead of throwing.
            if ("1000".equals(response.getCode())) {
                // A success with null data writes nothing and shows no toast.
                if (response.getData() != null) {
                    TypeSPUtil typeSPUtil = new TypeSPUtil(context);
                    typeSPUtil.putData(response.getData());
                }
            } else {
                // observeOn(AndroidSchedulers.mainThread()) makes this callback run on the main
                // thread, so the toast can be shown directly.
                ToastView.showAutoDismiss(context, response.getDescription());
            }
        }
    };
    /**
     * Same success and failure handling as photoFilterObserver, but the data is cached into
     * SubjectSPUtils and errors are only logged.
     */
    Observer<BaseResponse<List<TypeBean>>> subjectFilterObserver = new Observer<BaseResponse<List<TypeBean>>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            JLog.e("GalleryBiz", e.toString());
        }

        @Override
        public void onNext(BaseResponse<List<TypeBean>> response) {
            if ("1000".equals(response.getCode())) {
                if (response.getData() != null) {
                    SubjectSPUtils spUtils = new SubjectSPUtils(context);
                    spUtils.putData(response.getData());
                }
            } else {
                ToastView.showAutoDismiss(context, response.getDescription());
            }
        }
    };


    public static final String TAB_PHOTO_UP = "tab_photo_up";
    public static final String TAB_SUBJECT_UP = "tab_subject_up";

}
