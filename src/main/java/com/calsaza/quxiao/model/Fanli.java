/*
 * Read-only rebate record; amount_type is an int while amount stays text, and unset fields remain
 * null, or 0 for amount_type.
 */
package com.calsaza.quxiao.model;

/**
 * 返利明细
 */
public class Fanli {
    private String title;
    private String create_time;
    private int amount_type;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getAmount_type() {
        return amount_type;
    }

    public String getAmount() {
        return amount;
    }
}
