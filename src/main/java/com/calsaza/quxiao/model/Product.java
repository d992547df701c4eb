/*
 * Read-only product record with prices, commission and stock held as text, plus two nested lists:
 * timelist of ProTime departures and piclist of ProPic images. Fields without setters stay null
 * unless set by reflection, so both lists need a null check before use.
 */
package com.calsaza.quxiao.model;

import java.util.List;

/**
 * 产品
 */
public class Product {
    private String id;
    private String name;
    private String description;
    private String price;
    private String cover;
    private String start_date;
    private String end_date;
    private String rateofcomm_str;
    private String rateofcomm_amount;
    private String quantity;
    /**
     * Each ProTime entry has its own id, start and end time and quantity, separate from the
     * product's quantity field above.
     */
    private List<ProTime> timelist;
    private List<ProPic> piclist;
    private String detail_url;
    private String share_img;
    private String share_title;
    private String share_url;
    private String start_city_str;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getRateofcomm_str() {
        return rateofcomm_str;
    }

    public String getRateofcomm_amount() {
        return rateofcomm_amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public List<ProTime> getTimelist() {
        return timelist;
    }

    public List<ProPic> getPiclist() {
        return piclist;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getStart_city_str() {
        return start_city_str;
    }
}
