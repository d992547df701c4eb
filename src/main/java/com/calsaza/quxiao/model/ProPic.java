/*
 * Read-only holder for one image URL string, null unless set by reflection.
 */
package com.calsaza.quxiao.model;

/**
 * 产品图片
 */
public class ProPic {
    private String photo_url;

    public String getPhoto_url() {
        return photo_url;
    }
}
