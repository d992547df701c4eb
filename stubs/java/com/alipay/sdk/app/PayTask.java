/*
 * Stand-in for the Alipay SDK's PayTask: not the real SDK; it opens no payment and answers unpaid
 * (resultStatus "6001"), unless a test's own call has set answerPaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by a test, to check the app's branch for a paid answer; nothing in the app sets it. */
    public static boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * Answers resultStatus "6001" (not paid), or "9000" while answerPaid is set; nothing is sent anywhere.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        // Unlike the real payV2, no "result" entry is returned and neither argument is read.
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("memo", "stand-in: no payment was made");
        return result;
    }
}
