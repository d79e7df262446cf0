/*
 * Fetches app-wide configuration such as service info, app info, registration-note and user-policy
 * URLs, start-up and window adverts and free-service counts, and forwards budget, area, province
 * and app-guide requests to caller observers. Requests run on the RxJava io scheduler with
 * callbacks on the Android main thread, and every call overwrites the inherited subscription
 * field. The Runnable-taking methods cache their data through AppInfoSPUtil only when the code is
 * "1000", then run the runnable from onCompleted. RxJava 1 calls onCompleted only after a normal
 * finish, so a failed request never runs it.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.content.Context;

import com.android.lorlaren.commonlib.biz.dtos.AdvertData;
import com.android.lorlaren.commonlib.biz.dtos.AppInfo;
import com.android.lorlaren.commonlib.biz.dtos.AppUrlInfo;
import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.Budget;
import com.android.lorlaren.commonlib.biz.dtos.FreeServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.HouseArea;
import com.android.lorlaren.commonlib.biz.dtos.PriceFormula;
import com.android.lorlaren.commonlib.biz.dtos.Province;
import com.android.lorlaren.commonlib.biz.dtos.ServiceInfo;
import com.android.lorlaren.commonlib.biz.dtos.WindowAdvertData;
import com.android.lorlaren.commonlib.pages.appGuide.AppGuiListBean;
import com.android.lorlaren.commonlib.util.AppInfoSPUtil;
import com.android.lorlaren.commonlib.util.Constants;
import com.android.lorlaren.commonlib.util.JLog;
import com.android.lorlaren.commonlib.util.RunTimeConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class IntegratedServiceBiz extends BaseBiz {

    /**
     * Retrofit proxy used by every request here, created in the constructor from the inherited
     * retrofit field.
     */
    private IntegratedServiceApi integratedServiceApi;

    public IntegratedServiceBiz(Context context) {
        super(context);
        if (integratedServiceApi == null) {
            integratedServiceApi = retrofit.create(IntegratedServiceApi.class);
        }
    }

    /**
     * Fixed action and no unsubscribe() before overwriting the stored Subscription; the
     * PretreatmentResult-mapped result and any error go straight to the caller's observer.
     */
    public void getBudgetList(Observer<BaseResponse<List<Budget>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_budget_list");
        subscription = integratedServiceApi.getBudgetList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same shape as getBudgetList, with the area action.
     */
    public void getHouseAreaList(Observer<BaseResponse<List<HouseArea>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_area_list");
        subscription = integratedServiceApi.getHouseAreaList(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Unlike the two list methods above, this one calls unsubscribe() before issuing the request.
     */
    public void getProvinceCity(Observer<BaseResponse<List<Province>>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_province_city_list");
        unsubscribe();
        subscription = integratedServiceApi.getProvinceCity(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Calls unsubscribe() before building the request. The runnable runs on completion whether or
     * not the code was "1000", but not after an error, which is ignored here.
     */
    public void getServiceNum(final Runnable runnable) {
        unsubscribe();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_service_num");
        subscription = integratedServiceApi.getServiceNum(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<FreeServiceInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<FreeServiceInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveFreeServiceInfo(context, response.getData());
                        }
                    }
                });
    }

    /**
     * Sends GET_SERVICE_URLS with page "service"; besides caching the service list, onNext records
     * the server clock offset.
     */
    public void fetchServiceInfo(final Runnable runnable) {
        Map<String, String> params = new HashMap<>();
        params.put("action", Constants.ACTION.GET_SERVICE_URLS);
        params.put("page", "service");
        subscription = integratedServiceApi.fetchServiceInfo(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<List<ServiceInfo>>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<ServiceInfo>> response) {
                        try {
                            // Offset is the server time_stamp minus local milliseconds, e.g.
                            // server 10500 and local 10000 give 500. A null or non-numeric stamp
                            // throws NumberFormatException, which is swallowed, so the previous
                            // offset stays. It is computed before the code check, so a non-"1000"
                            // response still updates it.
                            RunTimeConstant.SYNCH_TIMESTAMP = Long.parseLong(response.getTime_stamp()) - System.currentTimeMillis();
                        } catch (Exception ex) {

                        }
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveServiceInfo(context, response.getData());
                        }
                    }
                });
    }

    /**
     * 请求完成后执行runnable
     */
    public void fetchAppInfo(final Runnable runnable) {
        // Same pattern with action get_app_info: the AppInfo is stored on code "1000" and the
        // runnable runs only after a normal completion.
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_app_info");
        subscription = integratedServiceApi.fetchAppInfo(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchAppinfo", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AppInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveAppInfo(context, response.getData());
                        }
                    }
                });
    }
    /**
     * Uses the fetchRegNote endpoint with GET_APP_URL_INFO and type "2", storing the AppUrlInfo as
     * the user policy rather than the registration note.
     */
    public void fetchUserPolicy(final Runnable runnable) {
        Map<String, String> params = new HashMap<>();
        params.put("action", Constants.ACTION.GET_APP_URL_INFO);
        params.put("type", "2");
        subscription = integratedServiceApi.fetchRegNote(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppUrlInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AppUrlInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveUserPolicy(context, response.getData());
                        }
                    }
                });
    }

    /**
     * 注册须知
     */
    public void fetchRegNote(final Runnable runnable) {
        // Same endpoint and response type as fetchUserPolicy, but with the user_reg_h5_url action
        // and no type field; the result goes to saveRegNoteInfo.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_reg_h5_url");
        subscription = integratedServiceApi.fetchRegNote(params).map(new PretreatmentResult())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppUrlInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AppUrlInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveRegNoteInfo(context, response.getData());
                        }
                    }
                });
    }

    public void fetchStartingAD(final Runnable runnable) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_starting_ad_list");
        // No PretreatmentResult map here, so onNext sees the unmapped response; the AdvertData is
        // stored on code "1000" before the runnable runs.
        subscription = integratedServiceApi.fetchStartingAd(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AdvertData>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AdvertData> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveStartingAD(context, response.getData());
                        }
                    }
                });
    }

    public void fetchWindowAD(final Runnable runnable) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_wx_chb");
        // Same unmapped flow as fetchStartingAD, with the get_wx_chb action and the data stored
        // via saveWindowAD.
        subscription = integratedServiceApi.fetchWindowAD(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<WindowAdvertData>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchRegNote", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<WindowAdvertData> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveWindowAD(context, response.getData());
                        }
                    }
                });
    }


    /**
     * 将推送token上传服务器
     */
    public void uploadPushToken(String registrationID) {
        // The registration ID goes out as device_token with action push and no PretreatmentResult
        // map; the server's description and any error are only written to the log.
        Map<String, String> params = new HashMap<>();
        params.put("action", "push");
        params.put("device_token", registrationID);
        subscription = integratedServiceApi.uploadPushToken(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("push token error", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        JLog.e("push token", response.getDescription());
                    }
                });
    }

    /**
     * app引导页
     */
    public void getAppGuide(Map<String, String> params, Observer<BaseResponse<AppGuiListBean>> observer) {
        // The caller supplies all fields; there is no PretreatmentResult map and no unsubscribe(),
        // so the observer receives the unmapped response.
        subscription = integratedServiceApi.getAppGuide(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * app引导页保存
     */
    public void saveAppGuide(Map<String, String> params, Observer<BaseResponse<PriceFormula>> observer) {
        // Same unmapped pass-through as getAppGuide, but the observer receives a PriceFormula
        // body.
        subscription = integratedServiceApi.saveAppGuide(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
