/*
 * Describes one user entry: a favorite time, a user id, a nickname and two image references, the
 * second with an _l suffix. All five are strings stored and returned exactly as given, and any
 * field never set is null. Despite the List in its name, the class holds one entry and no
 * collection.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class LikeUserList {
    /**
     * Kept as a string, so nothing here parses or orders times; callers either compare it as text
     * or parse it themselves.
     */
    private String favorite_time;
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;
    private String user_imgfile_l;

    public String getUser_imgfile_l() {
        return user_imgfile_l;
    }

    public void setUser_imgfile_l(String user_imgfile_l) {
        this.user_imgfile_l = user_imgfile_l;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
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
