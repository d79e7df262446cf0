/*
 * Places one product on a photo by id, category and a box given as text.
 */
package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Product tagged on a photo. x, y, width and height are fractions of the image size, as text.
 */
public class ProductsBean {
    private String id;
    private String category_id;
    /**
     * To draw the box, parse each value and multiply it by the image size. For example, x "0.25"
     * on an image 800 pixels wide gives a left edge at 200 pixels, and width "0.5" gives a box 400
     * pixels wide.
     */
    private String x;
    private String y;
    private String width;
    private String height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
