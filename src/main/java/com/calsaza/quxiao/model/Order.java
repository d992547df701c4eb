/*
 * Read-only order record: money fields (amount, commission) and counts (tourist_num,
 * wait_tourist_num) are kept as text, so callers parse them before any arithmetic. There are no
 * setters, so any field not set by reflection stays null.
 */
package com.calsaza.quxiao.model;

import java.util.List;

/**
 * 订单
 */
public class Order {
    private String id;
    private String order_no;
    private String amount;
    private String commission;
    private String tourist_num;
    private String wait_tourist_num;
    private String status;
    private String status_str;
    private String product_name;
    private String start_time;
    private String end_time;
    private String start_city_str;
    private String create_time;
    /**
     * Nested list of Tourist records; it is null, not empty, when never set, so check it before
     * iterating.
     */
    private List<Tourist> tourlist;

    public String getId() {
        return id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getCommission() {
        return commission;
    }

    public String getTourist_num() {
        return tourist_num;
    }

    public String getWait_tourist_num() {
        return wait_tourist_num;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_city_str() {
        return start_city_str;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<Tourist> getTourlist() {
        return tourlist;
    }
}
