/*
 * Receives the payment outcome as a PaymentResponseCode value plus a message.
 */
package com.xd.cn.payment.callback;

public interface XDPaymentCallback {
    void onPaymentResult(int code, String desc);
}
