/*
 * Read-only traveller record whose fields are all text; the ID number sits in idcard with
 * id_card_str and dd_idcard_type beside it, and any field not set by reflection stays null.
 * Order.tourlist holds a list of these.
 */
package com.calsaza.quxiao.model;

/**
 * 旅客
 */
public class Tourist {
    private String id;
    private String name;
    private String gender;
    private String mobile;
    private String email;
    private String idcard;
    private String id_card_str;
    private String dd_idcard_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getId_card_str() {
        return id_card_str;
    }

    public String getDd_idcard_type() {
        return dd_idcard_type;
    }
}
