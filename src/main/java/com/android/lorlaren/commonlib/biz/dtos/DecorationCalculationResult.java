/*
 * Holds one cost estimate split into bedroom, parlour, kitchen, toilet and other, plus total, all
 * as text. Nothing here computes total from the parts or checks that they agree.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class DecorationCalculationResult {
    private String bedroom;
    private String parlour;
    private String kitchen;
    private String toilet;
    private String other;
    /**
     * total is stored independently of the five parts above.
     */
    private String total;

    public String getBedroom() {
        return bedroom;
    }

    public void setBedroom(String bedroom) {
        this.bedroom = bedroom;
    }

    public String getParlour() {
        return parlour;
    }

    public void setParlour(String parlour) {
        this.parlour = parlour;
    }

    public String getKitchen() {
        return kitchen;
    }

    public void setKitchen(String kitchen) {
        this.kitchen = kitchen;
    }

    public String getToilet() {
        return toilet;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
