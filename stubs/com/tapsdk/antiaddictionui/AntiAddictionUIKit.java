// Stand-in for the spend-limit service (not available here). It keeps the total of the amounts
// submitted (in fen) and allows a payment while that total plus its amount stays within the limit.
// There is no limit unless a test's own call to setPayLimit sets one.
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

public class AntiAddictionUIKit {
    private static long submittedTotal;
    private static Long payLimit;

    /** For tests only: the most that may be spent in total, in fen; null for no limit. */
    public static synchronized void setPayLimit(Long limit) {
        payLimit = limit;
    }

    public static synchronized long getSubmittedTotal() {
        return submittedTotal;
    }

    public static void checkPayLimit(Activity activity, long amount, Callback<CheckPayResult> callback) {
        CheckPayResult result = new CheckPayResult();
        synchronized (AntiAddictionUIKit.class) {
            result.status = payLimit == null || submittedTotal + amount <= payLimit;
            if (!result.status) {
                result.description = "本次充值将超出消费限额，剩余额度 " + (payLimit - submittedTotal) + " 分";
            }
        }
        callback.onSuccess(result);
    }

    public static void submitPayResult(long amount, com.tapsdk.antiaddiction.Callback<SubmitPayResult> callback) {
        synchronized (AntiAddictionUIKit.class) {
            submittedTotal += amount;
        }
        callback.onSuccess(new SubmitPayResult());
    }
}
