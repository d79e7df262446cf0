package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Title and address of a page shown in a web view (registration notice, app info, user
 * policy). AppUrlInfo extends it, so a stored AppUrlInfo can be read as a RegInfo.
 */
public class RegInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
