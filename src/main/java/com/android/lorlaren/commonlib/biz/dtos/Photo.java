/*
 * Carries one feed item: photo id and images, author details, favorite data, size, recommendation
 * markers, a nested subject record and a list of subjectArrayBean entries. It also has ad-related
 * fields, among them is_ad, clickurl and ad_id. Every value passes through its getter and setter
 * unchanged, with no parsing or checks. Numbers such as width, height and the favorite count are
 * strings, so callers must parse them and handle null or non-numeric text.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class Photo {
    private String photo_id;
    private String subject_id;
    private String favorite_id;
    private String favorite_time;
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;
    private String user_imgfile_l;
    private String photo_img_m;
    private String photo_img_l;
    private String photo_des;
    /**
     * Favorite count held as text; changing it locally means parsing, adding and formatting back,
     * for example "9" plus one becomes "10".
     */
    private String photo_fav_nums;
    private String label;
    /**
     * Height and width are strings, so an aspect ratio needs parsing first; "600" over "400" gives
     * 1.5, and a null or non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private String height;
    private String width;
    /**
     * Flag kept as a string, so tests must compare text rather than a boolean; it is null when
     * never set.
     */
    private String is_recommended;
    private String recommend_algorithm;
    /**
     * Unlike the other fields this one is public, so it can be read or replaced directly as well
     * as through getSubject_info and setSubject_info. Both routes touch the same reference.
     */
    public CaseInfoInPhoto subject_info;
    private String is_jiatu_processed;
    /**
     * Stays null until set, with no empty-list default, so callers that iterate it must check for
     * null first. The setter stores the caller's list reference, so later changes to that list
     * show through here.
     */
    private List<subjectArrayBean> pic_param_array;
    private String native_page;
    /**
     * String marker that sits beside the ad fields clickurl, name, url, ad_id and des. Nothing in
     * the class ties these together, so an item can carry photo fields and ad fields at the same
     * time.
     */
    private String is_ad;
    private String clickurl;
    private String name;
    private String url;
    private String ad_id;
    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClickurl() {
        return clickurl;
    }

    public void setClickurl(String clickurl) {
        this.clickurl = clickurl;
    }

    public String getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(String is_ad) {
        this.is_ad = is_ad;
    }

    public String getNative_page() {
        return native_page;
    }

    public void setNative_page(String native_page) {
        this.native_page = native_page;
    }

    public String getUser_imgfile_l() {
        return user_imgfile_l;
    }

    public void setUser_imgfile_l(String user_imgfile_l) {
        this.user_imgfile_l = user_imgfile_l;
    }

    public List<subjectArrayBean> getPic_param_array() {
        return pic_param_array;
    }

    public void setPic_param_array(List<subjectArrayBean> pic_param_array) {
        this.pic_param_array = pic_param_array;
    }

    public String getIs_jiatu_processed() {
        return is_jiatu_processed;
    }

    public void setIs_jiatu_processed(String is_jiatu_processed) {
        this.is_jiatu_processed = is_jiatu_processed;
    }

    public CaseInfoInPhoto getSubject_info() {
        return subject_info;
    }

    public void setSubject_info(CaseInfoInPhoto subject_info) {
        this.subject_info = subject_info;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getRecommend_algorithm() {
        return recommend_algorithm;
    }

    public void setRecommend_algorithm(String recommend_algorithm) {
        this.recommend_algorithm = recommend_algorithm;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_des() {
        return photo_des;
    }

    public void setPhoto_des(String photo_des) {
        this.photo_des = photo_des;
    }

    public String getPhoto_img_m() {
        return photo_img_m;
    }

    public void setPhoto_img_m(String photo_img_m) {
        this.photo_img_m = photo_img_m;
    }

    public String getPhoto_img_l() {
        return photo_img_l;
    }

    public void setPhoto_img_l(String photo_img_l) {
        this.photo_img_l = photo_img_l;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_imgfile() {
        return user_imgfile;
    }

    public void setUser_imgfile(String user_imgfile) {
        this.user_imgfile = user_imgfile;
    }

    public String getPhoto_fav_nums() {
        return photo_fav_nums;
    }

    public void setPhoto_fav_nums(String photo_fav_nums) {
        this.photo_fav_nums = photo_fav_nums;
    }
}
