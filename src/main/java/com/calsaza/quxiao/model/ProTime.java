/*
 * Read-only departure entry with id, start and end time and quantity, all text; Product.timelist
 * and PreOrder hold these.
 */
package com.calsaza.quxiao.model;

/**
 * 产品的出发日期
 */
public class ProTime {
    private String id;
    private String start_time;
    private String end_time;
    private String quantity;

    public String getId() {
        return id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getQuantity() {
        return quantity;
    }
}
