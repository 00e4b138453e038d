// Stand-in for the Alipay SDK's PayTask (a billing service, not available here). It takes no payment:
// payV2 answers unpaid, resultStatus 6001 (the user left the payment), unless a test's own call to
// setAnswer has chosen another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "用户中途取消";

    private static volatile String resultStatus = UNPAID_STATUS;
    private static volatile String memo = UNPAID_MEMO;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the following payV2 calls. */
    public static void setAnswer(String resultStatus, String memo) {
        PayTask.resultStatus = resultStatus;
        PayTask.memo = memo;
    }

    /**
     * Ignores orderInfo and showPayLoading and returns at once; the real payV2 runs Alipay's
     * payment flow and blocks until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
