/*
 * Mutable key/value pair of strings; ForgetPsActivity builds a list holding one Param("mobile",
 * number) and passes it to HttpUtil.post as request parameters.
 */
package com.calsaza.quxiao.model;

/**
 * 请求参数（键值对）
 */
public class Param {
    private String key;
    private String value;

    public Param() {
    }

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
