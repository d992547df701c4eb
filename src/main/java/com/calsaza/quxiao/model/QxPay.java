/*
 * Read-only payment data: besides order number, amount and notice URLs, it carries the WeChat
 * prepay fields that WxPay.pay copies one for one into a PayReq. Fields have no setters, so they
 * stay null unless filled by deserialization.
 */
package com.calsaza.quxiao.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付信息（getPayinfo 的 result）
 */
public class QxPay {
    private String order_no;
    private String amount;
    private String payNoticeUrl;
    private String signNoticeUrl;
    private String app_id;
    // 微信支付（type 2）的预支付信息
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is package, a reserved word in Java, so the field takes another name and this
     * annotation maps it for Gson.
     */
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getOrder_no() {
        return order_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayNoticeUrl() {
        return payNoticeUrl;
    }

    public String getSignNoticeUrl() {
        return signNoticeUrl;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
