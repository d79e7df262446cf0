/*
 * Pairs a user id with an auth token, both strings returned exactly as set; neither is validated,
 * so either may be null or empty.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class LoginResult {
    private String user_base_id;
    private String auth_token;

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }
}
