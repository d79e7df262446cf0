/*
 * Runs each DecorationCaseApi call through the same RxJava chain. The reply is mapped by
 * PretreatmentResult, the request runs and is cancelled on the io scheduler, and the Observer
 * callback is called on the Android main thread. Every method stores its Subscription in the
 * inherited subscription field, overwriting the previous one. BaseBiz.unsubscribe can therefore
 * cancel only the request started last. getSimilarlySubjectList, getFavoriteSubjectList,
 * getDecorationCaseDetail and getCity call unsubscribe first. getSubjectList cancels only its own
 * previous request, and the other methods cancel nothing.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.BuildingCaseBean;
import com.android.lorlaren.commonlib.biz.dtos.CaseDetailBean;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.DesignerInfo;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.pages.hotCity.CityHot;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class DecorationCaseBiz extends BaseBiz {

    private DecorationCaseApi decorationCaseApi;
    private Subscription subjectListSubscription;

    /**
     * Needs a non-null context, because BaseBiz builds retrofit only when it gets one.
     */
    public DecorationCaseBiz(Context context) {
        super(context);
        if (decorationCaseApi == null) {
            // The proxy that Retrofit creates turns each interface method into a cold Observable
            // for this instance's OkHttpClient.
            decorationCaseApi = retrofit.create(DecorationCaseApi.class);
        }
    }

    /**
     * Cancels any earlier getSubjectList request first, so its late reply cannot reach a callback
     * after this one starts. Other requests of this instance are left running.
     */
    public void getSubjectList(final Map<String, String> params,
        Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        // Calling unsubscribe on a request that has already finished has no effect in RxJava.
        if (subjectListSubscription != null) {
            subjectListSubscription.unsubscribe();
        }
        // Both fields get the Subscription, so the next getSubjectList and BaseBiz.unsubscribe can
        // each cancel it. subscribeOn keeps the network call off the main thread. unsubscribeOn
        // makes a cancel run on io too. observeOn delivers onNext, onError and onCompleted on the
        // main thread.
        subscription = subjectListSubscription = decorationCaseApi.
            getSubjectList(params).
            map(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    public void getSimilarlySubjectList(final Map<String, String> params,
        Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        // This cancels whichever request was stored last, whatever its kind. For example, a
        // getCity still in flight gets no reply once this starts.
        unsubscribe();
        subscription = decorationCaseApi.
            getSimilarlySubjectList(params).
            map(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    /**
     * Same chain as getSimilarlySubjectList. Only the service method differs, and with it the
     * endpoint fields the caller puts in params.
     */
    public void getFavoriteSubjectList(Map<String, String> params,
        Observer<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getFavoriteSubjectList(params).
            map(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    /**
     * Only one payload type changes here: the callback receives a single CaseDetailBean.
     */
    public void getDecorationCaseDetail(final Map<String, String> params, Observer<BaseResponse<CaseDetailBean>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getDecorationCaseDetail(params).
            map(new PretreatmentResult<CaseDetailBean>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    public void getDecorationBuildingDetail(final Map<String, String> params, Observer<BaseResponse<BuildingCaseBean>> callback) {
        // Earlier requests are not cancelled here.
        subscription = decorationCaseApi.
            getDecorationBuildingDetail(params).
            map(new PretreatmentResult<BuildingCaseBean>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    /**
     * Any earlier request stored in subscription is cancelled first, just as in
     * getDecorationCaseDetail.
     */
    public void getCity(final Map<String, String> params,
        Observer<BaseResponse<CityHot>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getCity(params).
            map(new PretreatmentResult<CityHot>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    public void getDesignerInfo(final Map<String, String> params,
        Observer<BaseResponse<DesignerInfo>> callback) {
        // Earlier requests are not cancelled here.
        subscription = decorationCaseApi.
            getDesignerInfo(params).
            map(new PretreatmentResult<DesignerInfo>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    public void getSubjectUserList(final Map<String, String> params,
        Observer<BaseResponse<BaseListResponseData<LikeUserList>>> callback) {
        // Earlier requests are not cancelled here.
        subscription = decorationCaseApi.
            getSubjectUserList(params).
            map(new PretreatmentResult<BaseListResponseData<LikeUserList>>()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }

    /**
     * The raw PretreatmentResult matches the raw BaseResponse that the service method returns.
     */
    public void sendRecordFlowAd(final Map<String, String> params,
        Observer<BaseResponse> callback) {
        // Earlier requests are not cancelled here.
        subscription = decorationCaseApi.
            sendRecordFlowAd(params).
            map(new PretreatmentResult()).
            subscribeOn(Schedulers.io()).
            unsubscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe(callback);
    }
}
