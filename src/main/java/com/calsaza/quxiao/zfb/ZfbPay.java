/*
 * Keeps an activity, payment data and an order until pay runs. pay builds a URL-encoded key=value
 * string from them, calls Alipay's PayTask on a new thread and returns to the UI thread to handle
 * the result.
 */
package com.calsaza.quxiao.zfb;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.calsaza.quxiao.Event.PayRefresh;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.QxPay;
import com.calsaza.quxiao.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付：按支付信息和订单组出订单串交给支付宝 SDK（后台线程），
 * 支付成功（resultStatus 9000）发 PayRefresh，否则提示支付未完成。
 */
public class ZfbPay {
    private Activity activity;
    private QxPay qxPay;
    private Order order;

    public ZfbPay(Activity activity, QxPay qxPay, Order order) {
        this.activity = activity;
        this.qxPay = qxPay;
        this.order = order;
    }

    public void pay() {
        // Encoding keeps an & or = in a value, such as the product name, from splitting the
        // string; a null value throws.
        final String orderInfo = "app_id=" + encode(qxPay.getApp_id())
                + "&order_no=" + encode(qxPay.getOrder_no())
                + "&amount=" + encode(qxPay.getAmount())
                + "&subject=" + encode(order.getProduct_name());
        // payV2 blocks until the payment ends, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing resultStatus is null, which "9000".equals treats as not paid.
                        if ("9000".equals(result.get("resultStatus"))) {
                            EventBus.getDefault().post(new PayRefresh());
                        } else {
                            Util.showToast(activity, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // every JVM supports UTF-8
            throw new IllegalStateException(e);
        }
    }
}
