/*
 * Plain data holder for one filter category: a display name, a tag type name, two strings named
 * selected and no_selected, and the list of FilterItem options it offers. It has only getters and
 * setters, with no checks, so any field may be null.
 */
package android.decorate.jiajuol.com.biz.dtos;

import java.util.List;

public class Category {

    /**
     * The setter stores the caller's list reference as is, so later changes to that list show
     * here.
     */
    private List<FilterItem> list;
    private String name;
    private String no_selected;
    private String selected;
    private String tag_type_name;

    public List<FilterItem> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getNo_selected() {
        return no_selected;
    }

    public String getSelected() {
        return selected;
    }

    public String getTag_type_name() {
        return tag_type_name;
    }

    public void setList(List<FilterItem> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo_selected(String no_selected) {
        this.no_selected = no_selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setTag_type_name(String tag_type_name) {
        this.tag_type_name = tag_type_name;
    }
}
