/*
 * Holds three image references for one house map, one for each of the size suffixes s, m and l.
 * Each is a plain string passed through its getter and setter unchanged, with nothing checked or
 * converted, so any field never set stays null.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class HouseMapPhoto {
    private String housemap_img_s;
    private String housemap_img_m;
    private String housemap_img_l;

    public String getHousemap_img_s() {
        return housemap_img_s;
    }

    public void setHousemap_img_s(String housemap_img_s) {
        this.housemap_img_s = housemap_img_s;
    }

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
}
