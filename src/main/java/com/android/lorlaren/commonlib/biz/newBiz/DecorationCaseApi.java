/*
 * Retrofit service for decoration cases, designers, cities, nearby companies and ad flow records.
 * All eleven methods send a form-encoded POST to the same path, app/index.php, relative to the
 * base URL. Retrofit builds the body from the given map, so the map's fields are the only thing
 * that tells one call from another on the wire. Each reply is read by Gson as a BaseResponse whose
 * payload type comes from the method's return type. A method's Observable sends its request only
 * when something subscribes to it.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.BuildingCaseBean;
import com.android.lorlaren.commonlib.biz.dtos.CaseDetailBean;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.DesignerInfo;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.biz.dtos.NearCompany;
import com.android.lorlaren.commonlib.pages.hotCity.CityHot;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DecorationCaseApi {

    /**
     * Each map entry becomes one name=value pair of the URL-encoded form body.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSubjectList(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getDecorationCases(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>>
    getSimilarlySubjectList(@FieldMap Map<String, String> params);

    /**
     * Unlike the list calls, this one expects a single CaseDetailBean object as the payload, not a
     * paged list wrapper.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<CaseDetailBean>> getDecorationCaseDetail(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BuildingCaseBean>> getDecorationBuildingDetail(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>>
    getFavoriteSubjectList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<CityHot>> getCity(@FieldMap Map<String, String> params);

    /**
     * The payload is read as one NearCompany object, not a list.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<NearCompany>> getNearCompanyBean(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<DesignerInfo>> getDesignerInfo(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<LikeUserList>>> getSubjectUserList(
        @FieldMap Map<String, String> params);

    /**
     * The raw BaseResponse gives Gson no payload type. Callers get the wrapper, with no typed
     * data.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> sendRecordFlowAd(
        @FieldMap Map<String, String> params);
}
