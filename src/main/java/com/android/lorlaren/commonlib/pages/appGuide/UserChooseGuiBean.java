/*
 * Holds the filter choices a user makes as plain strings: area, style and house-type ids,
 * decoration stage and sub-stage, decoration level and house class, plus display names for house
 * type, decoration level and house class. Each field has a getter and setter that store or return
 * the value as given, with no checks, so null or empty strings pass through unchanged.
 */
package com.android.lorlaren.commonlib.pages.appGuide;

/**
 * 用户选择筛选项的数据的模型
 */
public class UserChooseGuiBean {
    /**
     * 面积
     */
    private String area;
    /**
     * 装修风格
     */
    private String style_id;
    /**
     * 户型
     */
    private String house_type_id;
    /**
     * 装修阶段
     */
    private String decoration_stage;
    /**
     * 装修子阶段
     */
    private String decoration_substage;

    /**
     * These three display-name fields sit beside house_type_id, decoration_level and house_class,
     * but nothing in the class keeps each name in step with its value; a caller who changes one
     * must set the other too.
     */
    private String house_type_name;
    private String decoration_level_name;
    private String house_class_name;

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public String getDecoration_level_name() {
        return decoration_level_name;
    }

    public void setDecoration_level_name(String decoration_level_name) {
        this.decoration_level_name = decoration_level_name;
    }

    public String getHouse_class_name() {
        return house_class_name;
    }

    public void setHouse_class_name(String house_class_name) {
        this.house_class_name = house_class_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getDecoration_stage() {
        return decoration_stage;
    }

    public void setDecoration_stage(String decoration_stage) {
        this.decoration_stage = decoration_stage;
    }

    public String getDecoration_substage() {
        return decoration_substage;
    }

    public void setDecoration_substage(String decoration_substage) {
        this.decoration_substage = decoration_substage;
    }

    /**
     * decoration_level and house_class are declared at the bottom of the class; Java field order
     * has no effect on these accessors, so they work like the others.
     */
    public String getDecoration_level() {
        return decoration_level;
    }

    public void setDecoration_level(String decoration_level) {
        this.decoration_level = decoration_level;
    }

    public String getHouse_class() {
        return house_class;
    }

    public void setHouse_class(String house_class) {
        this.house_class = house_class;
    }

    /**
     * 装修等级
     */
    private String decoration_level;
    /**
     * 房屋等级
     */
    private String house_class;
}
