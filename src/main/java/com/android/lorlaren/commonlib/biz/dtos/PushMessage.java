/*
 * Holds one push message record: its id, detail text, a combined ids string, a type, the phone OS
 * and device identifiers, a send time, a played flag with its time, and a batch value. All eleven
 * fields are strings passed through unchanged by their accessors. The ids value stays one string
 * and is never split here, and the played flag is text rather than a boolean.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class PushMessage {
    //push_id 消息标识
    private String id;
    //消息详细信息描述
    private String info;
    //push_id分割字符串
    private String ids;
    /**
     * Type is a free string; no fixed set of values is enforced.
     */
    private String type;
    //手机操作系统
    private String app_identifier;
    //手机上的设备标识
    private String device_token;
    //androidID
    private String device_uuid;
    //发送时间
    private String add_date;
    //是否播放
    private String is_view;
    //播放时间
    private String view_date;
    /**
     * Batch is another plain string. Nothing links it to id or ids, so keeping those consistent is
     * up to the code that fills this object.
     */
    private String batch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_uuid() {
        return device_uuid;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getIs_view() {
        return is_view;
    }

    public void setIs_view(String is_view) {
        this.is_view = is_view;
    }

    public String getView_date() {
        return view_date;
    }

    public void setView_date(String view_date) {
        this.view_date = view_date;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
