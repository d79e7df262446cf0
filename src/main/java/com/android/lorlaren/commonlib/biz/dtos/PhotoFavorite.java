/*
 * Holds one favorite record: a favorite id and time, a photo id with three image references
 * suffixed s, m and l, and the user id, nickname and image. Each field is a string passed through
 * its getter and setter unchanged. Compared with Photo, it adds an s-size photo image but has no
 * l-size user image. Code converting between the two classes must therefore drop or fill those
 * fields.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class PhotoFavorite {
    private String favorite_id;
    /**
     * Time stays text, so sorting favorites by it compares strings unless the caller parses them
     * first.
     */
    private String favorite_time;
    private String photo_id;
    private String photo_img_s;
    private String photo_img_m;
    private String photo_img_l;
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;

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

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_img_s() {
        return photo_img_s;
    }

    public void setPhoto_img_s(String photo_img_s) {
        this.photo_img_s = photo_img_s;
    }

    public String getPhoto_img_m() {
        return photo_img_m;
    }

    public void setPhoto_img_m(String photo_img_m) {
        this.photo_img_m = photo_img_m;
    }

    public String getPhoto_img_l() {
        return photo_img_l;
    }

    public void setPhoto_img_l(String photo_img_l) {
        this.photo_img_l = photo_img_l;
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
}
