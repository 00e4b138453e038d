/*
 * Static public entry point whose init and pay forward every argument to the shared AbsPaymentLib
 * instance, an XDPaymentCore. Call init with an Activity before pay, or pay reports ERROR through
 * the callback.
 */
package com.xd.cn.payment;

import android.app.Activity;

import com.xd.cn.payment.callback.XDPaymentCallback;

public class XDPayment {

    public static void init(Activity activity) {
        AbsPaymentLib.getInstance().init(activity);
    }

    public static void pay(String orderId,
                           String productId,
                           String roleId,
                           String serverId,
                           String ext,
                           XDPaymentCallback callback) {
        AbsPaymentLib.getInstance().pay(orderId, productId, roleId, serverId, ext, callback);
    }
}
