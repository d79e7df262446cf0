package com.android.lorlaren.commonlib.biz.newBiz;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;
import com.android.lorlaren.commonlib.biz.dtos.CtrlOptions;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;

/**
 * Posts the response's control options on the event bus (tab flags set to "0" when absent)
 * and passes the response through unchanged.
 */
public class PretreatmentResult<T> implements Func1<BaseResponse<T>, BaseResponse<T>> {
    @Override
    public BaseResponse<T> call(BaseResponse<T> tBaseResponse) {
        // A null response posts nothing and is returned as null.
        if (tBaseResponse != null) {
            if (tBaseResponse.getCtrl_options() != null) {
                EventBus.getDefault().post(tBaseResponse.getCtrl_options());
            } else {
                // Missing options still produce an event with both tab flags set to "0". Listeners
                // therefore get one event for every non-null response.
                CtrlOptions ctrlOptions = new CtrlOptions();
                ctrlOptions.setTab_photo_up("0");
                ctrlOptions.setTab_subject_up("0");
                EventBus.getDefault().post(ctrlOptions);
            }
        }
        return tBaseResponse;
    }

}
