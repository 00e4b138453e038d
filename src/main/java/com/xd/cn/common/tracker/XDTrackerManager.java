/*
 * Logs each purchase event as one info line through TDSLogger. The single shared instance keeps no
 * state, so any thread may call it.
 */
package com.xd.cn.common.tracker;

import com.xd.cn.common.utils.TDSLogger;

/**
 * Stand-in for the tracking service, which can't be had here: each event is only logged with its
 * fields.
 */
public class XDTrackerManager {
    private static final XDTrackerManager INSTANCE = new XDTrackerManager();

    public static XDTrackerManager getInstance() {
        return INSTANCE;
    }

    public void trackPurchaseEvent(String orderId, String productId, String amount, String currency, String payType) {
        // Fields are joined as given, so a null field shows as the text null.
        TDSLogger.i("track purchase: orderId=" + orderId + ", productId=" + productId + ", amount=" + amount
                + ", currency=" + currency + ", payType=" + payType);
    }
}
