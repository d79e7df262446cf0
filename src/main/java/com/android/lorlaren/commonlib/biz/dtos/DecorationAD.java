/*
 * Describes one advert card: id, title, description, a web address, a native_page value and a
 * nested Images holder. Fields are only stored, so when both h5_url and native_page are set, the
 * caller chooses between them.
 */
package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Advert card that takes the place of a case in a case list (DecorationCase.content).
 */
public class DecorationAD {
    private String ad_id;
    private String title;
    private String description;
    private String h5_url;
    private String native_page;
    /**
     * Both images and its url_m can be null, so reading the picture takes two null checks.
     */
    private Images images;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getNative_page() {
        return native_page;
    }

    public void setNative_page(String native_page) {
        this.native_page = native_page;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * Being static nested, it can be created without an enclosing DecorationAD.
     */
    public static class Images {
        private String url_m;

        public String getUrl_m() {
            return url_m;
        }

        public void setUrl_m(String url_m) {
            this.url_m = url_m;
        }
    }
}
