/*
 * Retrofit service for gallery photos, photo and case search, likes, favourites, products, type
 * lists and search hot words. All thirteen methods send a form-encoded POST to app/index.php
 * relative to the base URL. The map's fields are the only thing that tells one call from another
 * on the wire. Calls differ in the payload shape Gson is told to expect: a paged list wrapper, a
 * bare JSON array, or an array of strings. If the server sends a different shape, parsing fails
 * and the subscriber's onError receives the exception.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.LikeUserList;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.ProductsBean;
import com.android.lorlaren.commonlib.biz.dtos.TypeBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GalleryApi {
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getGalleryLibraryPhotos(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getGalleryRankPhotos(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getSimilarlyProductPhoto(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getSearchPhotoResults(
        @FieldMap Map<String, String> params);


    /**
     * Search results for cases share DecorationCase and the paged wrapper with the case lists of
     * DecorationCaseApi.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSearchSubjectResults(
        @FieldMap Map<String, String> params);

    /**
     * Here the payload is a bare JSON array of photos, with no paged list wrapper around it.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Photo>>> getRecommendAdList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<LikeUserList>>> getPhotoUserList(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getPhotoFavoriteList(
        @FieldMap Map<String, String> params);

    /**
     * The products come back as a bare array, not inside a paged wrapper.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<ProductsBean>>> fetchPhotoProduct(
        @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<TypeBean>>> getTypeList(@FieldMap Map<String, String> params);

    /**
     * Same payload shape as getTypeList: a plain array of TypeBean.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<TypeBean>>> getSubjectTypeList(@FieldMap Map<String, String> params);

    /**
     * The payload is a plain JSON array of strings, each one a keyword as the server sends it.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<String>>> getSearchPhotoHotKeyWords(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<String>>> getSearchSubjectHotKeyWords(@FieldMap Map<String, String> params);
}
