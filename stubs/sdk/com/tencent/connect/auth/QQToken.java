/*
 * Stand-in for the QQ open SDK (not served by any registry): only the members this app calls; holds
 * the app id and whatever openid and access token the app sets, and nothing else: it never makes a
 * token up.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn is accepted but not kept: nothing reads it back. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }
}
