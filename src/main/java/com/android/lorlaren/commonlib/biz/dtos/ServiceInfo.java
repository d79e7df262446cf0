/*
 * Names one service by title, with two address strings, h5url and appurl. The caller decides which
 * one is opened.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.io.Serializable;

/**
 * Serializable because it is passed to ServiceConstructionFragment in a Bundle.
 */
public class ServiceInfo implements Serializable {
    /**
     * Every field is a String, which is itself Serializable, so the whole object can go into a
     * Bundle unchanged.
     */
    private String title;
    private String h5url;
    private String appurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }
}
