/*
 * Read-only user profile; card_type is the only int field and is 0 when never set, while amounts,
 * status and dates stay text that callers parse. Without setters, the text fields remain null
 * unless set by reflection, so check them before display.
 */
package com.calsaza.quxiao.model;

/**
 * 用户信息（getTUserByID 的 result）
 */
public class User {
    private String id;
    private String status;
    private String ywt_agrno;
    private String name;
    private String total_amount;
    private String head_portrait;
    private int card_type;
    private String idcard;
    private String birthday;
    private String industry_name;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getYwt_agrno() {
        return ywt_agrno;
    }

    public String getName() {
        return name;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public int getCard_type() {
        return card_type;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIndustry_name() {
        return industry_name;
    }
}
