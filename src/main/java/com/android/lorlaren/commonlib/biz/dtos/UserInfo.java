/*
 * Holds one user's profile as text fields: login and display names, two image fields, phone, sex,
 * home province and city, three linked account values and a password flag. Nothing here validates
 * or converts them, and each getter returns null until its setter runs.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class UserInfo {
    private String id;
    private String loginname;
    private String nickname;
    /**
     * imgfile and imgfilefull are separate image fields, and neither is derived from the other.
     */
    private String imgfile;
    private String imgfilefull;
    private String phone;
    /**
     * sex is kept as text, with no fixed set of values enforced here.
     */
    private String sex;
    /**
     * province_id/province_name and city_id/city_name are stored as separate pairs. Setting an id
     * does not update its name, so change both together.
     */
    private String province_id;
    private String province_name;
    private String city_id;
    private String city_name;
    /**
     * user_qq, user_weibo and user_weixin are independent strings, and any one left unset reads
     * back as null.
     */
    private String user_qq;
    private String user_weibo;
    private String user_weixin;
    /**
     * has_password is a String, not a boolean, so callers compare its text. This class does not
     * fix which values it takes.
     */
    private String has_password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }

    public String getImgfilefull() {
        return imgfilefull;
    }

    public void setImgfilefull(String imgfilefull) {
        this.imgfilefull = imgfilefull;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getUser_qq() {
        return user_qq;
    }

    public void setUser_qq(String user_qq) {
        this.user_qq = user_qq;
    }

    public String getUser_weibo() {
        return user_weibo;
    }

    public void setUser_weibo(String user_weibo) {
        this.user_weibo = user_weibo;
    }

    public String getUser_weixin() {
        return user_weixin;
    }

    public void setUser_weixin(String user_weixin) {
        this.user_weixin = user_weixin;
    }

    public String getHas_password() {
        return has_password;
    }

    public void setHas_password(String has_password) {
        this.has_password = has_password;
    }
}
