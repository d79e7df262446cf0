/*
 * Plain data holder for app-level settings: title, descriptions, identifier, version, logo, app
 * and share links, a publish flag, a hotline, a date and two further URL fields. Each getter
 * returns the stored value, and each setter assigns it with no validation or conversion.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class AppInfo {

    /**
     * Every field is a String and starts as null until its setter runs, so callers must null-check
     * before using any of them.
     */
    private String id;
    private String app_title;
    //标题
    private String app_desc;
    //广告说明
    private String app_identifier;
    //应用名称
    private String app_name_cn;
    private String app_version;
    private String app_logo;
    private String app_url;
    //分享URL
    private String share_url;
    //是否发布
    private String is_publish;
    //客服中心热线
    private String app_tel;

    private String ja_url;
    private String pv_url;

    public String getJa_url() {
        return ja_url;
    }

    public void setJa_url(String ja_url) {
        this.ja_url = ja_url;
    }

    public String getPv_url() {
        return pv_url;
    }

    public void setPv_url(String pv_url) {
        this.pv_url = pv_url;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_date() {
        return app_date;
    }

    public void setApp_date(String app_date) {
        this.app_date = app_date;
    }

    /**
     * Declared after its accessors; the position has no effect, since the field still starts as
     * null.
     */
    private String app_date;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getApp_name_cn() {
        return app_name_cn;
    }

    public void setApp_name_cn(String app_name_cn) {
        this.app_name_cn = app_name_cn;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public String getApp_tel() {
        return app_tel;
    }

    public void setApp_tel(String app_tel) {
        this.app_tel = app_tel;
    }
}
