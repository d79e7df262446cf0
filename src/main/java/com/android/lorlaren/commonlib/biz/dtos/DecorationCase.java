/*
 * Data holder for one decoration case or feed entry. It groups subject details (name, images,
 * area, building, cost, description, dates), style and house-type ids and names, favorite and user
 * fields, designer details, recommendation and ad fields, and two photo lists. Most values are
 * Strings, even counts and image sizes. Two display flags are primitive booleans, the cost is a
 * primitive long, and the ad content is a nested DecorationAD. Accessors store and return
 * references unchanged, with no validation.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class DecorationCase {
    /**
     * Every String, list and nested-object field starts as null, so callers must null-check before
     * parsing or displaying any of them.
     */
    private String subject_id;
    private String subject_name;
    private String subject_title_img_m;
    private String subject_title_img_l;
    private String style_name;
    private String house_type_name;
    private String favorite_id;
    private String favorite_time;
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;
    private String designer_id;
    private String designer_name;
    private String designer_logo;
   /**
    * Style and house type each appear as an id here and as a name above; a setter for one side
    * leaves the other unchanged.
    */
   private String style_id;
    private String house_type_id;
    private String h5_page_url;
    /**
     * Counts are held as text, so "12" must be parsed before arithmetic, and Integer.parseInt
     * throws on null or non-numeric input.
     */
    private String subject_fav_nums;
    private String subject_nums;
    private String user_imgfile_l;
    private String subject_add_date;
    private String subject_modi_date;
    //推荐算法id
    private String recommend_algorithm;
    //是否是推荐内容
    private String is_recommended;
    //广告类型
    private String ad_type;
    //广告内容
    private DecorationAD content;
    /**
     * A caller working out an aspect ratio must parse both values; height "600" and width "800"
     * give 0.75, and null or empty text fails to parse.
     */
    private String subject_title_img_height;
    private String subject_title_img_width;
    private String label;
    /**
     * Unlike the String flags, this and isShowTodayTimeEnd are primitive booleans, so they start
     * as false and can never be null.
     */
    private boolean isShowTodayTimeStart;
    private String subject_building_name;
    private String subject_area;
    private boolean isShowTodayTimeEnd;
    /**
     * A primitive long that starts at 0, so an unset cost and a zero cost look the same.
     */
    private long subject_cost;
    private String subject_description;

    public String getSubject_area() {
        return subject_area;
    }

    public void setSubject_area(String subject_area) {
        this.subject_area = subject_area;
    }

    public String getSubject_building_name() {
        return subject_building_name;
    }

    public void setSubject_building_name(String subject_building_name) {
        this.subject_building_name = subject_building_name;
    }

    public String getSubject_title_img_width() {
        return subject_title_img_width;
    }

    public void setSubject_title_img_width(String subject_title_img_width) {
        this.subject_title_img_width = subject_title_img_width;
    }

    public String getSubject_title_img_height() {
        return subject_title_img_height;
    }

    public void setSubject_title_img_height(String subject_title_img_height) {
        this.subject_title_img_height = subject_title_img_height;
    }

    public DecorationAD getContent() {
        return content;
    }

    public void setContent(DecorationAD content) {
        this.content = content;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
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

    public String getSubject_modi_date() {
        return subject_modi_date;
    }

    public void setSubject_modi_date(String subject_modi_date) {
        this.subject_modi_date = subject_modi_date;
    }

    public String getSubject_add_date() {
        return subject_add_date;
    }

    public void setSubject_add_date(String subject_add_date) {
        this.subject_add_date = subject_add_date;
    }

    public String getUser_imgfile_l() {
        return user_imgfile_l;
    }

    public void setUser_imgfile_l(String user_imgfile_l) {
        this.user_imgfile_l = user_imgfile_l;
    }

    public String getSubject_description() {
        return subject_description;
    }

    public void setSubject_description(String subject_description) {
        this.subject_description = subject_description;
    }

    public long getSubject_cost() {
        return subject_cost;
    }

    public void setSubject_cost(long subject_cost) {
        this.subject_cost = subject_cost;
    }

    /**
     * Returns the stored list reference, null until set; edits made through it change this case's
     * list.
     */
    public List<HouseMapPhoto> getSubject_housemap_list() {
        return subject_housemap_list;
    }

    public void setSubject_housemap_list(List<HouseMapPhoto> subject_housemap_list) {
        this.subject_housemap_list = subject_housemap_list;
    }

    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }

    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

    /**
     * Declared after their accessors; the position has no effect, and both lists start as null.
     */
    private List<HouseMapPhoto> subject_housemap_list;
    private List<Photo> subject_photo_list;

    public String getDesigner_id() {
        return designer_id;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public String getDesigner_logo() {
        return designer_logo;
    }

    public void setDesigner_logo(String designer_logo) {
        this.designer_logo = designer_logo;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getH5_page_url() {
        return h5_page_url;
    }

    public void setH5_page_url(String h5_page_url) {
        this.h5_page_url = h5_page_url;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_title_img_m() {
        return subject_title_img_m;
    }

    public void setSubject_title_img_m(String subject_title_img_m) {
        this.subject_title_img_m = subject_title_img_m;
    }

    public String getSubject_title_img_l() {
        return subject_title_img_l;
    }

    public void setSubject_title_img_l(String subject_title_img_l) {
        this.subject_title_img_l = subject_title_img_l;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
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

    public String getSubject_nums() {
        return subject_nums;
    }

    public void setSubject_nums(String subject_nums) {
        this.subject_nums = subject_nums;
    }

    public String getSubject_fav_nums() {
        return subject_fav_nums;
    }

    public void setSubject_fav_nums(String subject_fav_nums) {
        this.subject_fav_nums = subject_fav_nums;
    }

    /**
     * The getter keeps the field's is-prefix, so the JavaBeans property is named
     * showTodayTimeStart, not isShowTodayTimeStart.
     */
    public boolean isShowTodayTimeStart() {
        return isShowTodayTimeStart;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setShowTodayTimeStart(boolean showTodayTimeStart) {
        isShowTodayTimeStart = showTodayTimeStart;
    }

    public boolean isShowTodayTimeEnd() {
        return isShowTodayTimeEnd;
    }

    public void setShowTodayTimeEnd(boolean showTodayTimeEnd) {
        isShowTodayTimeEnd = showTodayTimeEnd;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
