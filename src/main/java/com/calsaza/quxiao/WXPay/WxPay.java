/*
 * Turns a QxPay from the server into a WeChat PayReq: pay() creates an IWXAPI with the order's
 * app_id, registers it, copies the prepay fields one for one and sends the request.
 */
package com.calsaza.quxiao.WXPay;

import android.app.Activity;

import com.calsaza.quxiao.model.QxPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的支付信息组一个 PayReq 发给微信，结果由 wxapi.WXPayEntryActivity 接收。
 */
public class WxPay {
    private Activity activity;
    private QxPay qxPay;

    public WxPay(Activity activity, QxPay qxPay) {
        this.activity = activity;
        this.qxPay = qxPay;
    }

    public void pay() {
        // The API is built and registered on every call from the payment's own app_id, not from a
        // fixed id.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, qxPay.getApp_id());
        wxApi.registerApp(qxPay.getApp_id());
        PayReq req = new PayReq();
        req.appId = qxPay.getApp_id();
        req.partnerId = qxPay.getPartnerid();
        req.prepayId = qxPay.getPrepayid();
        req.nonceStr = qxPay.getNoncestr();
        req.timeStamp = qxPay.getTimestamp();
        req.packageValue = qxPay.getPackageValue();
        req.sign = qxPay.getSign();
        wxApi.sendReq(req);
    }
}
