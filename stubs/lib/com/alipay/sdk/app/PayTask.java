// Stand-in for Alipay's PayTask (the payment service is not rebuilt here, and the real one calls Alipay's servers):
// a payment answers unpaid, 6001 (left unfinished); only a test's own call may set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and opens no payment screen, unlike Alipay; answers the preset status,
     * then resets it to 6001.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextStatus);
            nextStatus = "6001";
        }
        result.put("result", "");
        return result;
    }

    /** For a test's own call only: the status the next payment answers. */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }
}
