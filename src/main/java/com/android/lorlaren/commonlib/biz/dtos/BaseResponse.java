package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Envelope of every server response. code is text ("1000" means success, "1002" means
 * the login expired) and time_stamp is the server time in milliseconds as text.
 */
public class BaseResponse<T> {
    private String code;
    private String description;
    private T data;
    private String time_stamp;
    private CtrlOptions ctrl_options;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public CtrlOptions getCtrl_options() {
        return ctrl_options;
    }

    public void setCtrl_options(CtrlOptions ctrl_options) {
        this.ctrl_options = ctrl_options;
    }
}
