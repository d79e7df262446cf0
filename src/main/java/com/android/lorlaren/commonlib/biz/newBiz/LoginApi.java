/*
 * Declares the Retrofit calls for sign-in, verification codes, passwords, account binding, profile
 * edits and liked content. Each is a POST to the same relative path app/index.php and returns an
 * RxJava Observable of BaseResponse, typed by the payload it parses, such as LoginResult, UserInfo
 * or a list. All but the avatar upload send a map as URL-encoded form fields; the upload sends
 * multipart parts. Since the path never changes, requests differ only in the fields the caller
 * puts in the map, such as the action key LoginBiz adds.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.IsReloginResponse;
import com.android.lorlaren.commonlib.biz.dtos.LoginResult;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.UserInfo;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime, and LoginBiz gets one from retrofit.create. With
 * the RxJava adapter, a returned Observable sends nothing until it is subscribed, and each
 * subscription sends the request again.
 */
public interface LoginApi {

    /**
     * 获取手机号登录验证码/注册验证码/重置密码验证码
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> getTelcode(@FieldMap Map<String, String> params);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<LoginResult>> loginByWeChat(@FieldMap Map<String, String> params);

    /**
     * QQ登录
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<LoginResult>> loginByQQ(@FieldMap Map<String, String> params);

    /**
     * 微博登录
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<LoginResult>> loginByWeibo(@FieldMap Map<String, String> params);

    /**
     * 常规登录
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<LoginResult>> doNormalLogin(@FieldMap Map<String, String> params);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> doResetPwd(@FieldMap Map<String, String> params);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> doUpdatePwd(@FieldMap Map<String, String> params);

    /**
     * 解绑
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> unBind(@FieldMap Map<String, String> params);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<UserInfo>> getUserInfo(@FieldMap Map<String, String> params);

    /**
     * Text fields travel as the parts of partMap, keyed by field name, and the image travels as a
     * separate file part. LoginBiz builds both, including a signature over the text fields.
     */
    @Multipart
    @POST("app/index.php")
    Observable<BaseResponse> updateUserImg(@PartMap Map<String, RequestBody> partMap,
                                           @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> updateUserSex(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> updateUserNickName(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> bindPhone(@FieldMap Map<String, String> params);

    /**
     * Parses the payload as plain strings, whereas getMineLikePhotos below parses full Photo
     * objects.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<String>>> getMineLikePhotoIds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Photo>>> getMineLikePhotos(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<String>>> getMineLikeCaseIds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<DecorationCase>>> getMineLikeCase(@FieldMap Map<String, String> params);

    /**
     * QQ绑定
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> bindByQQ(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> updateUserLocation(@FieldMap Map<String, String> params);

    /**
     * LoginBiz.reLogin compares the payload's is_relogin value with 1 to decide whether to clear
     * the stored login.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<IsReloginResponse>> reLogin(@FieldMap Map<String, String> params);

}
