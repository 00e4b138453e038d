/*
 * Abstract init and pay contract whose getInstance always returns the single XDPaymentCore, so
 * callers reach the implementation through this type.
 */
package com.xd.cn.payment;

import android.app.Activity;

import com.xd.cn.payment.callback.XDPaymentCallback;

abstract class AbsPaymentLib {

    public static AbsPaymentLib getInstance() {
        return XDPaymentCore.getInstance();
    }

    public abstract void init(Activity activity);

    public abstract void pay(String orderId,String productId, String roleId, String serverId, String ext, XDPaymentCallback callback);

}
