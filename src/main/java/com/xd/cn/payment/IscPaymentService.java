/*
 * Exposes payment under the IscService name "XDPayment", with methods tagged "init" and "pay" that
 * pass their arguments unchanged to XDPayment, which reaches the XDPaymentCore singleton. init
 * must run before pay can succeed.
 */
package com.xd.cn.payment;

import android.app.Activity;

import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.xd.cn.payment.callback.XDPaymentCallback;

@IscService("XDPayment")
public class IscPaymentService {

    @IscMethod("init")
    public static void init(Activity activity) {
        XDPayment.init(activity);
    }

    @IscMethod("pay")
    public static void pay(String orderId,
                           String productId,
                           String roleId,
                           String serverId,
                           String ext,
                           XDPaymentCallback callback) {
        XDPayment.pay(orderId, productId, roleId, serverId, ext, callback);
    }
}
