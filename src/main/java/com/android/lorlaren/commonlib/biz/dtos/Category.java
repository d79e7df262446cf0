/*
 * Data holder for one filter category: a display name, a tag-type name, two state strings and the
 * FilterItem entries it groups.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class Category {
    private String name;
    private String tag_type_name;
    /**
     * Both state fields are plain Strings with no link between them; a setter for one leaves the
     * other unchanged.
     */
    private String selected;
    private String no_selected;
    /**
     * The setter stores the caller's list reference and the getter returns it unchanged, so edits
     * made on either side are shared.
     */
    private List<FilterItem> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag_type_name() {
        return tag_type_name;
    }

    public void setTag_type_name(String tag_type_name) {
        this.tag_type_name = tag_type_name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getNo_selected() {
        return no_selected;
    }

    public void setNo_selected(String no_selected) {
        this.no_selected = no_selected;
    }

    public List<FilterItem> getList() {
        return list;
    }

    public void setList(List<FilterItem> list) {
        this.list = list;
    }
}
