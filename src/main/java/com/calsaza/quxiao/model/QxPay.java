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
    private String app_secret;
    // 微信支付（type 2）的预支付信息
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageValue;
    private String sign;

    public String getOrder_no() {
        return order_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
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
