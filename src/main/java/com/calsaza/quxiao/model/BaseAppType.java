/*
 * Read-only id and category name; with no setters or constructor, both stay null unless set by
 * reflection.
 */
package com.calsaza.quxiao.model;

/**
 * 分类（银行、行业、证件类型）
 */
public class BaseAppType {
    private String id;
    private String category_name;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
