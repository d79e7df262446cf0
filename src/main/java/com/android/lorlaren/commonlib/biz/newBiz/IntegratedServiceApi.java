/*
 * Declares the Retrofit endpoints used by IntegratedServiceBiz: every method posts its map as
 * form-encoded fields to the same relative path app/index.php, so requests differ only in their
 * fields, such as the action value the callers set, and in the type the response body is converted
 * to, each wrapped in BaseResponse. Each method returns an RxJava 1 Observable, and the request is
 * only sent once a caller subscribes.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.AdvertData;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.AppUrlInfo;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Budget;
import com.android.lorlaren.commonlib.biz.dtos.DesignerInfo;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.HouseArea;
import com.android.lorlaren.commonlib.biz.dtos.PriceFormula;
import com.android.lorlaren.commonlib.biz.dtos.Province;
import com.android.lorlaren.commonlib.biz.dtos.ServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.WindowAdvertData;
import com.android.lorlaren.commonlib.pages.appGuide.AppGuiListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface IntegratedServiceApi {
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AdvertData>> fetchStartingAd(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AppInfo>> fetchAppInfo(@FieldMap Map<String, String> params);

    /**
     * Also used by fetchUserPolicy with a different action, since both results are an AppUrlInfo.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AppUrlInfo>> fetchRegNote(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<ServiceInfo>>> fetchServiceInfo(@FieldMap Map<String, String> params);

    /**
     * Raw BaseResponse with no data type; the shown caller only reads its description.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> uploadPushToken(@FieldMap Map<String, String> params);

    /**
     * Takes HashMap rather than Map, matching the HashMap that IntegratedServiceBiz.getServiceNum
     * builds.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<FreeServiceInfo>> getServiceNum(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Budget>>> getBudgetList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<HouseArea>>> getHouseAreaList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Province>>> getProvinceCity(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<AppGuiListBean>> getAppGuide(@FieldMap Map<String, String> params);

    /**
     * The save call returns a PriceFormula body rather than a bare status.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<PriceFormula>> saveAppGuide(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<WindowAdvertData>> fetchWindowAD(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<DesignerInfo>>> getDesignerList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<ServiceInfo>>> fetchServiceH5Url(@FieldMap Map<String, String> params);


}
