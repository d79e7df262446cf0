/*
 * Represents one search-condition group for a sectioned list: a group name, a condition key and
 * its list of TypeList options. Its constructor calls the SectionEntity constructor with false and
 * an empty header text, so every instance is built as a non-header entry.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public class TypeBean extends SectionEntity {
//    condition_key	string	配合搜索条件接口的参数 （搜索条件key,比如房屋面积，房屋风格等等)
//    group_name	string	条件名称
    private String group_name;
    private String condition_key;
    /**
     * Starts as an empty ArrayList, unlike the other fields. Reading it before any set never gives
     * null, unless setCondition_list is later passed null.
     */
    public List<TypeList> condition_list = new ArrayList<>();

    public TypeBean() {
        super(false, "");
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCondition_key() {
        return condition_key;
    }

    public void setCondition_key(String condition_key) {
        this.condition_key = condition_key;
    }

    public List<TypeList> getCondition_list() {
        return condition_list;
    }

    public void setCondition_list(List<TypeList> condition_list) {
        this.condition_list = condition_list;
    }
}
