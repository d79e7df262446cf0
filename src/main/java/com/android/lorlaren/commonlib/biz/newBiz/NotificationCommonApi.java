/*
 * Declares the notification endpoints as Retrofit calls. Each one POSTs the given map as form
 * fields to the same app/index.php path and returns an RxJava Observable of the parsed
 * BaseResponse, so the map's action field alone tells the server which operation to run.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseListResponseData;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.biz.dtos.PushMessage;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface NotificationCommonApi {

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> getUserPushPhotoList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getUserPushSubjectList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<Photo>>> userPushMsg(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<BaseListResponseData<PushMessage>>> getPushMessageList(@FieldMap Map<String, String> map);

    /**
     * These two return a bare BaseResponse with no typed data.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> updatePushMsg(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse> sendNotifyPushClick(@FieldMap Map<String, String> map);
}
