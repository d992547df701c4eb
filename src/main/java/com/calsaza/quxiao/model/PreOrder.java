/*
 * Mutable holder for a pending order: each field has a plain getter and setter and nothing is
 * derived, so the caller must fill every value it needs, and unset ones stay null. Count, rebate
 * and total price are text, and the chosen departure is kept as a whole ProTime rather than its
 * id.
 */
package com.calsaza.quxiao.model;

/**
 * 下单前的订单信息（产品详情页生成）
 */
public class PreOrder {
    private String proId;
    private String name;
    /**
     * Keeping the ProTime object gives access to its start and end time and quantity without
     * another lookup.
     */
    private ProTime proTime;
    private String num;
    private String fanli;
    private String startcity;
    private String totalprice;

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProTime getProTime() {
        return proTime;
    }

    public void setProTime(ProTime proTime) {
        this.proTime = proTime;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFanli() {
        return fanli;
    }

    public void setFanli(String fanli) {
        this.fanli = fanli;
    }

    public String getStartcity() {
        return startcity;
    }

    public void setStartcity(String startcity) {
        this.startcity = startcity;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }
}
