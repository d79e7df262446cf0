/*
 * Holds one window advert: id, title, description and notice text, a skip type, and targets for a
 * web page, an app link and an applet id and URL. It also has begin and end times, a side-button
 * flag, and main and side images. All fourteen fields are strings returned exactly as set. Callers
 * choose which target to use from skip_type, and this class does not check that the matching URL
 * is present.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class WindowAdvertData {
    private String id;
    private String title;
    private String des;
    private String notice;
    private String skip_type;
    private String h5_url;
    private String app_url;
    private String applet_id;
    private String applet_url;
    /**
     * Begin and end times are text, so deciding whether the advert is active means parsing both.
     * Nothing here ensures that both are set or that begin comes before end.
     */
    private String begin_time;
    private String end_time;
    /**
     * Flag stored as a string rather than a boolean, so callers compare text; a null value means
     * it was never set.
     */
    private String is_show_side_btn;
    private String img;
    private String side_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSkip_type() {
        return skip_type;
    }

    public void setSkip_type(String skip_type) {
        this.skip_type = skip_type;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApplet_id() {
        return applet_id;
    }

    public void setApplet_id(String applet_id) {
        this.applet_id = applet_id;
    }

    public String getApplet_url() {
        return applet_url;
    }

    public void setApplet_url(String applet_url) {
        this.applet_url = applet_url;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getIs_show_side_btn() {
        return is_show_side_btn;
    }

    public void setIs_show_side_btn(String is_show_side_btn) {
        this.is_show_side_btn = is_show_side_btn;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSide_img() {
        return side_img;
    }

    public void setSide_img(String side_img) {
        this.side_img = side_img;
    }
}
