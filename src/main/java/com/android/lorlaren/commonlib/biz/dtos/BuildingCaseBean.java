/*
 * Describes one building by name, city and address plus subject_num, all text and null until set.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class BuildingCaseBean {
    private String name;
    private String city;
    private String address;
    /**
     * Because subject_num is text, handle a null or non-numeric value before using it as a number.
     */
    private String subject_num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubject_num() {
        return subject_num;
    }

    public void setSubject_num(String subject_num) {
        this.subject_num = subject_num;
    }
}
