/*
 * Carries one int flag; if it is never set it reads as 0, Java's default for an int field.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class IsReloginResponse {

    int is_relogin;

    public int getIs_relogin() {
        return is_relogin;
    }

    public void setIs_relogin(int is_relogin) {
        this.is_relogin = is_relogin;
    }
}
