/*
 * Wraps a single service-number string, null until set and returned unchanged.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class FreeServiceInfo {

    private String serviceNum;

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }
}
