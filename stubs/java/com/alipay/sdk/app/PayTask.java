/*
 * Stand-in for the Alipay SDK's PayTask: not the real SDK; it opens no payment and always answers
 * unpaid (resultStatus "6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Always answers resultStatus "6001" (not paid); nothing is sent anywhere.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "stand-in: no payment was made");
        return result;
    }
}
