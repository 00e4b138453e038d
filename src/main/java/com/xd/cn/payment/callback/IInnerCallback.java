/*
 * Single-method callback that receives an integer result code and a description.
 */
package com.xd.cn.payment.callback;

public interface IInnerCallback {
    void sendResult(int code, String desc);
}
