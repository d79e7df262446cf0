/*
 * Holds the detail of one case: text fields for the subject, its title images, area, price, house
 * type and style, a designer block, and three lists. Nothing is derived or checked. Each list
 * getter returns null until its setter runs, so callers must check before iterating. The nested
 * SubjectHousemapListBean carries one house-map entry with two image fields and its width and
 * height.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class CaseDetailBean {
    private String subject_id;
    private String subject_name;
    private String subject_description;
    private String subject_fav_nums;
    /**
     * The three title image fields, suffixed _s, _m and _l, are stored separately. Reading one
     * never falls back to another when it is null.
     */
    private String subject_title_img_s;
    private String subject_title_img_m;
    private String subject_title_img_l;
    /**
     * area and price are text, so sorting or summing them requires parsing, and the caller must
     * handle a null or non-numeric value.
     */
    private String area;
    private String price;
    private String house_type_name;
    private String style_name;
    /**
     * label is a single string, and any splitting into several labels is left to the caller.
     */
    private String label;
    /**
     * The page address is kept as given and is not validated or resolved here.
     */
    private String h5_page_url;
    /**
     * The designer fields sit flat on the case rather than in a nested object. Each is set and
     * read on its own and may be null independently of the others.
     */
    private String designer_id;
    private String designer_name;
    private String designer_logo;
    private String designer_company_name;
    /**
     * Each list setter keeps the caller's list by reference, so later changes to that list show
     * through the getter.
     */
    private List<subjectArrayBean> subject_param_array;
    private List<Photo> subject_photo_list;
    /**
     * Its entries are the SubjectHousemapListBean type defined below.
     */
    private List<SubjectHousemapListBean> subject_housemap_list;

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

    public String getSubject_description() {
        return subject_description;
    }

    public void setSubject_description(String subject_description) {
        this.subject_description = subject_description;
    }

    public String getSubject_fav_nums() {
        return subject_fav_nums;
    }

    public void setSubject_fav_nums(String subject_fav_nums) {
        this.subject_fav_nums = subject_fav_nums;
    }

    public String getSubject_title_img_s() {
        return subject_title_img_s;
    }

    public void setSubject_title_img_s(String subject_title_img_s) {
        this.subject_title_img_s = subject_title_img_s;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getH5_page_url() {
        return h5_page_url;
    }

    public void setH5_page_url(String h5_page_url) {
        this.h5_page_url = h5_page_url;
    }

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

    public String getDesigner_company_name() {
        return designer_company_name;
    }

    public void setDesigner_company_name(String designer_company_name) {
        this.designer_company_name = designer_company_name;
    }

    public List<subjectArrayBean> getSubject_param_array() {
        return subject_param_array;
    }

    public void setSubject_param_array(List<subjectArrayBean> subject_param_array) {
        this.subject_param_array = subject_param_array;
    }

    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }

    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

    public List<SubjectHousemapListBean> getSubject_housemap_list() {
        return subject_housemap_list;
    }

    public void setSubject_housemap_list(List<SubjectHousemapListBean> subject_housemap_list) {
        this.subject_housemap_list = subject_housemap_list;
    }

    /**
     * Being static nested, instances exist without an enclosing CaseDetailBean.
     */
    public static class SubjectHousemapListBean {
        /**
         * The _m and _l image fields are independent, and neither falls back to the other when
         * null.
         */
        private String housemap_img_m;
        private String housemap_img_l;
        /**
         * width and height are text. To get an aspect ratio, parse both: "800" and "600" give
         * 800/600 ≈ 1.33. Guard against a null or zero height.
         */
        private String width;
        private String height;

        public String getHousemap_img_m() {
            return housemap_img_m;
        }

        public void setHousemap_img_m(String housemap_img_m) {
            this.housemap_img_m = housemap_img_m;
        }

        public String getHousemap_img_l() {
            return housemap_img_l;
        }

        public void setHousemap_img_l(String housemap_img_l) {
            this.housemap_img_l = housemap_img_l;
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
    }
}
