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

import rx.a.b.a;
import rx.c_2;

/**
 * Each method starts one request and stores it in subscription, replacing the previous one. The
 * callback receives the result after PretreatmentResult has been applied.
 */
public class DecorationCaseBiz extends BaseBiz {

    private DecorationCaseApi decorationCaseApi;

    public DecorationCaseBiz(Context context) {
        super(context);
        // Needs a non-null context. Otherwise retrofit is still null here and create throws a
        // NullPointerException.
        if (decorationCaseApi == null) {
            decorationCaseApi = retrofit.create(DecorationCaseApi.class);
        }
    }

    /**
     * Any earlier request is left running. Once subscription is overwritten, that request can no
     * longer be cancelled through unsubscribe().
     */
    public void getSubjectList(final Map<String, String> params,
        c_2<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        subscription = decorationCaseApi.
            getSubjectList(params).
            a(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getSimilarlySubjectList(final Map<String, String> params,
        c_2<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        // Cancels the previous request first, so its late reply cannot reach a callback after this
        // one starts.
        unsubscribe();
        subscription = decorationCaseApi.
            getSimilarlySubjectList(params).
            a(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getFavoriteSubjectList(Map<String, String> params,
        c_2<BaseResponse<BaseListResponseData<DecorationCase>>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getFavoriteSubjectList(params).
            a(new PretreatmentResult<BaseListResponseData<DecorationCase>>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getDecorationCaseDetail(final Map<String, String> params, c_2<BaseResponse<CaseDetailBean>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getDecorationCaseDetail(params).
            a(new PretreatmentResult<CaseDetailBean>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getDecorationBuildingDetail(final Map<String, String> params, c_2<BaseResponse<BuildingCaseBean>> callback) {
        // Earlier requests are not cancelled here, as in getSubjectList.
        subscription = decorationCaseApi.
            getDecorationBuildingDetail(params).
            a(new PretreatmentResult<BuildingCaseBean>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getCity(final Map<String, String> params,
        c_2<BaseResponse<CityHot>> callback) {
        unsubscribe();
        subscription = decorationCaseApi.
            getCity(params).
            a(new PretreatmentResult<CityHot>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getDesignerInfo(final Map<String, String> params,
        c_2<BaseResponse<DesignerInfo>> callback) {
        // Earlier requests are not cancelled here, as in getSubjectList.
        subscription = decorationCaseApi.
            getDesignerInfo(params).
            a(new PretreatmentResult<DesignerInfo>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void getSubjectUserList(final Map<String, String> params,
        c_2<BaseResponse<BaseListResponseData<LikeUserList>>> callback) {
        // Earlier requests are not cancelled here, as in getSubjectList.
        subscription = decorationCaseApi.
            getSubjectUserList(params).
            a(new PretreatmentResult<BaseListResponseData<LikeUserList>>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }

    public void sendRecordFlowAd(final Map<String, String> params,
        c_2<BaseResponse> callback) {
        // Earlier requests are not cancelled here, as in getSubjectList.
        subscription = decorationCaseApi.
            sendRecordFlowAd(params).
            a(new PretreatmentResult<BaseResponse>()).
            b(rx.e.a.b()).
            c(rx.e.a.b()).
            a(a.a()).
            a(callback);
    }
}
