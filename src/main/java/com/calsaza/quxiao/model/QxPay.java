package com.calsaza.quxiao.model;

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
}
