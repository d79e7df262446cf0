/*
 * Declares more Retrofit calls on the same app/index.php path, each a URL-encoded form POST
 * returning an RxJava Observable of BaseResponse. The payload is a list of DecorationCase or
 * Photo, a UserInfo, City or DecorationCalculationResult, or no declared type. As in LoginApi, the
 * fixed path means requests differ only in the form fields the caller supplies.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit generates the implementation; each call sends its map as form fields and, once
 * subscribed, emits the parsed response.
 */
public interface MineApi {

    /**
     * Parses into DecorationCase objects, while LoginApi's method of the same name declares
     * List<String>, so the interface a caller uses decides the payload type.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<DecorationCase>>> getMineLikeCaseIds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<DecorationCase>>> getMineLikeCase(@FieldMap Map<String, String> params);

    /**
     * Photo objects here, strings in LoginApi's method of the same name.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Photo>>> getMineLikePhotoIds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Photo>>> getMineLikePhotos(@FieldMap Map<String, String> params);

    /**
     * The add and remove methods declare a raw BaseResponse, so callers read only its common
     * fields.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> addFavouritePhoto(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> removeFavouritePhoto(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> addFavouriteSubject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> removeFavouriteSubject(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> isApply(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> applyDesign(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> submitSuggestion(@FieldMap Map<String, String> params);

    /**
     * Has the same return type as getUserInfo below; only the form fields the caller sends tell
     * the two requests apart.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<UserInfo>> getUserInfoById(@FieldMap Map<String , String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> updateToken(@FieldMap Map<String , String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<UserInfo>> getUserInfo(@FieldMap Map<String , String> params);

    /**
     * Declares HashMap rather than Map, so callers must pass a HashMap;
     * getDecotaionCalculateResult below does the same.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<City>> getCityIdByBaiduCode(@FieldMap HashMap<String , String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<DecorationCalculationResult>> getDecotaionCalculateResult(@FieldMap HashMap<String , String> params);
}
