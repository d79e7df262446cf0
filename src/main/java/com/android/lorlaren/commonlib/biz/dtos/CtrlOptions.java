/*
 * Holds two string-valued options named for the photo and subject tabs, each null until set.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class CtrlOptions {
    private String tab_photo_up;
    private String tab_subject_up;

    /**
     * Returns the stored text as is; callers decide how to read it.
     */
    public String getTab_photo_up() {
        return tab_photo_up;
    }

    public void setTab_photo_up(String tab_photo_up) {
        this.tab_photo_up = tab_photo_up;
    }

    public String getTab_subject_up() {
        return tab_subject_up;
    }

    public void setTab_subject_up(String tab_subject_up) {
        this.tab_subject_up = tab_subject_up;
    }
}
