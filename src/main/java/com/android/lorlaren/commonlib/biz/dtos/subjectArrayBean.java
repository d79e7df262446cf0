/*
 * Plain data holder for one label entry: an id, a display name and a condition key, each read and
 * written through its own getter and setter with no checks; CaseLabelAdapter shows only the name.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class subjectArrayBean {
    private String id;
    private String name;
    private String condition_key;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition_key() {
        return condition_key;
    }

    public void setCondition_key(String condition_key) {
        this.condition_key = condition_key;
    }
}
