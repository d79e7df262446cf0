/*
 * Carries one advert's page address and timing as four text fields. Nothing here parses or checks
 * them, so a caller comparing begin and end with the current time must convert them and handle
 * null.
 */
package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Start-up advert. begin and end are epoch times and time_length a duration, all as text.
 */
public class AdvertData {
    private String h5_url;
    private String begin;
    private String end;
    private String time_length;

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }
}
