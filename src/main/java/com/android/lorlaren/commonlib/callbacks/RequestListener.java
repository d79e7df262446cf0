package com.android.lorlaren.commonlib.callbacks;

import com.android.lorlaren.commonlib.biz.dtos.BaseResponse;

/**
 * 类名: RequestListener <br/>
 * 实例: new RequestListener().<br/>
 *
 */
public class RequestListener {
    /**
     * 开始事件
     */
    public void onStart() {
    }

    ;

    /**
     * 成功事件
     *
     * @param baseResponse
     */
    public void onSuccess(BaseResponse baseResponse) {
    }

    ;

    /**
     * 请求失败事件
     *
     * @param baseResponse
     */
    public void onFailed(BaseResponse baseResponse) {
    }

    ;

    /**
     * 网络错误
     *
     * @param error
     */
    public void onError(String error) {
    }

    ;

    /**
     * 结束事件
     */
    public void onFinish() {
    }

    ;
}
