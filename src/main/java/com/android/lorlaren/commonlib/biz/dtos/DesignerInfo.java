/*
 * Data holder for a designer profile: id, name, two logo fields, price and description as text, a
 * company name, a label and the designer's DecorationCase list. Getters return stored references,
 * and setters assign them without checks.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.util.List;

public class DesignerInfo {
    private String designer_id;
    private String designer_name;
    private String designer_logo;
    private String designer_logo_l;
    /**
     * Held as text; callers must parse it before comparing or summing prices, and null or
     * non-numeric values fail to parse.
     */
    private String designer_price;
    private String designer_description;
    private String seller_company_name;

    /**
     * Each DecorationCase carries its own designer id, name and logo; nothing here keeps those in
     * step with this profile's fields.
     */
    private List<DecorationCase> subject_list;
    private String label;


    public String getSeller_company_name() {
        return seller_company_name;
    }

    public void setSeller_company_name(String seller_company_name) {
        this.seller_company_name = seller_company_name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDesigner_id() {
        return designer_id;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public String getDesigner_logo() {
        return designer_logo;
    }

    public void setDesigner_logo(String designer_logo) {
        this.designer_logo = designer_logo;
    }

    public String getDesigner_price() {
        return designer_price;
    }

    public void setDesigner_price(String designer_price) {
        this.designer_price = designer_price;
    }

    public String getDesigner_description() {
        return designer_description;
    }

    public void setDesigner_description(String designer_description) {
        this.designer_description = designer_description;
    }

    public List<DecorationCase> getSubject_list() {
        return subject_list;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through
     * getSubject_list.
     */
    public void setSubject_list(List<DecorationCase> subject_list) {
        this.subject_list = subject_list;
    }

    public String getDesigner_logo_l() {
        return designer_logo_l;
    }

    public void setDesigner_logo_l(String designer_logo_l) {
        this.designer_logo_l = designer_logo_l;
    }
}
