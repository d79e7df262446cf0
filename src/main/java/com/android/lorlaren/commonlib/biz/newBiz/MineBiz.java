/*
 * Builds form requests for the signed-in user's liked photos and cases, favourites, design
 * applications, suggestions, city lookup and the decoration calculator, and sends them through a
 * MineApi proxy created from the inherited retrofit. Each call runs on the io scheduler and passes
 * the response through PretreatmentResult, so its control options reach the event bus. Each call
 * also stores its handle in the inherited subscription field, replacing the previous one. Most
 * methods deliver to the caller's observer on the main thread; the two ID-list methods consume the
 * result themselves on an io thread and hand it to PhotoLoveSPUtil or SubjectLoveSPUtil.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.City;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCalculationResult;
import com.android.lorlaren.commonlib.biz.dtos.DecorationCase;
import com.android.lorlaren.commonlib.biz.dtos.Photo;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.LoginUtil;
import com.android.lorlaren.commonlib.util.PhotoLoveSPUtil;
import com.android.lorlaren.commonlib.util.SubjectLoveSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class MineBiz extends BaseBiz {

    private static MineBiz mineBiz;
    private MineApi mineApi;

    public static MineBiz getInstance(Context context) {
        if (mineBiz == null) {
            synchronized (MineBiz.class) {
                if (mineBiz == null) {
                    return new MineBiz(context);
                }
            }
        }

        return mineBiz;
    }

    /**
     * Creates the MineApi proxy from the inherited retrofit, which super(context) must provide
     * first.
     */
    public MineBiz(Context context) {
        super(context);
        if (mineApi == null) {
            mineApi = retrofit.create(MineApi.class);
        }
    }

    /**
     * Requests the liked-photo list for the user id that LoginUtil reads from context, and hands
     * the preprocessed response to the observer on the main thread; getMineLikePhotoIds sends the
     * same request.
     */
    public void getMineLikePhotos(Observer<BaseResponse<List<Photo>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_get_photo_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = mineApi.getMineLikePhotos(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Case counterpart of getMineLikePhotos, sent with the user_get_subject_list action.
     */
    public void getMineLikeCase(Observer<BaseResponse<List<DecorationCase>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_get_subject_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = mineApi.getMineLikeCase(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 我喜欢的效果图ID列表
     */
    public void getMineLikePhotoIds() {
        // Same request as getMineLikePhotos, but no observer is taken: the result is handled here
        // on an io thread, and only a response with code "1000" is handed to
        // PhotoLoveSPUtil.saveAllLovePhotos.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_get_photo_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = mineApi.getMineLikePhotoIds(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<Photo>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the stored likes stay as they were.
                        JLog.e("PhotoLoveSPUtil", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<Photo>> listBaseResponse) {
                        // Comparing from the literal means a null code fails the test instead of
                        // throwing; any code but "1000" leaves the stored likes untouched.
                        if ("1000".equals(listBaseResponse.getCode())) {
                            PhotoLoveSPUtil.saveAllLovePhotos(context, listBaseResponse.getData());
                        }
                    }
                });
    }

    /**
     * 我喜欢的案例ID列表
     */
    public void getMineLikeCaseIds() {
        // Case counterpart of getMineLikePhotoIds: a "1000" response goes to
        // SubjectLoveSPUtil.saveAllLoveSubjects on an io thread, and errors are only logged.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_get_subject_list");
        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = mineApi.getMineLikeCaseIds(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<List<DecorationCase>>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("SubjectLoveSPUtil", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<DecorationCase>> listBaseResponse) {
                        if ("1000".equals(listBaseResponse.getCode())) {
                            SubjectLoveSPUtil.saveAllLoveSubjects(context, listBaseResponse.getData());
                        }
                    }
                });
    }

    /**
     * 申请设计
     *
     * @param itemInfo
     * @param observer
     */
    public void applyDesign(Map<String, String> itemInfo, Observer<BaseResponse> observer) {
        // unsubscribe() runs before subscription is overwritten, so it sees the handle left by
        // this instance's previous call. itemInfo is the whole form body, so the caller must put
        // the action and every field in it.
        unsubscribe();
        subscription = mineApi.applyDesign(itemInfo).map(new PretreatmentResult()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 添加收藏的效果图
     *
     * @param photoId
     */
    public void addFavouritePhoto(final String photoId, Observer<BaseResponse> observer) {
        // One favourite toggle carries three fields: the action, the photo id and the current user
        // id.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_photo_add");
        params.put("photo_id", photoId);
        params.put("user_base_id", LoginUtil.getUserId(context));
        unsubscribe();
        subscription = mineApi.addFavouritePhoto(params).map(new PretreatmentResult()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 移除收藏的效果图
     *
     * @param photoId
     */
    public void removeFavouritePhoto(final String photoId, Observer<BaseResponse> observer) {
        // Mirror of addFavouritePhoto; only the action differs.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_photo_del");
        params.put("photo_id", photoId);
        params.put("user_base_id", LoginUtil.getUserId(context));
        unsubscribe();
        subscription = mineApi.removeFavouritePhoto(params).map(new PretreatmentResult()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * The caller's map is the whole form body, action included; nothing is added here.
     */
    public void addFavouriteSubject(Map<String, String> params, Observer<BaseResponse> observer) {
        unsubscribe();
        subscription = mineApi.addFavouriteSubject(params).map(new PretreatmentResult()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Like addFavouriteSubject, the map must already carry the remove action.
     */
    public void removeFavouriteSubject(Map<String, String> params, Observer<BaseResponse> observer) {
        unsubscribe();
        subscription = mineApi.removeFavouriteSubject(params).map(new PretreatmentResult()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * No user id is added here; the info map is sent exactly as built.
     */
    public void submitSuggestion(Map<String, String> info, Observer<BaseResponse> observer) {
        unsubscribe();
        subscription = mineApi.submitSuggestion(info).map(new PretreatmentResult()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Asks the server for the City matching baiduCityId under the get_location_city_info action.
     */
    public void getCityIdByBaiduCode(String baiduCityId, Observer<BaseResponse<City>> observer) {
        unsubscribe();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_location_city_info");
        params.put("baidu_city_id", baiduCityId);
        subscription = mineApi.getCityIdByBaiduCode(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The area string is sent as given, with no check or conversion here; the result arrives as a
     * DecorationCalculationResult on the main thread.
     */
    public void getDecotaionCalculateResult(String area, Observer<BaseResponse<DecorationCalculationResult>> observer) {
        unsubscribe();
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_calculator");
        map.put("area", area);
        subscription = mineApi.getDecotaionCalculateResult(map).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
