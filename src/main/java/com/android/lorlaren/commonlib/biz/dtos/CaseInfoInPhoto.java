/*
 * Summarises the case a photo belongs to: its name, three title image fields, area, price, house
 * type and style, all text. It mirrors the same-named fields of CaseDetailBean but has no
 * subject_id, no designer data and no lists.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class CaseInfoInPhoto {
    private String subject_name;
    /**
     * The _s, _m and _l image fields are independent, so a caller choosing one must handle it
     * being null.
     */
    private String subject_title_img_s;
    private String subject_title_img_m;
    private String subject_title_img_l;
    /**
     * area and price stay text; parse or format them where they are displayed or used in
     * arithmetic.
     */
    private String area;
    private String price;
    private String house_type_name;
    private String style_name;

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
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
}
