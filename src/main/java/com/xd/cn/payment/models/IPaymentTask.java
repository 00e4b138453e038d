/*
 * Contract for one payment channel: start a payment from an activity with order data, report the
 * outcome through the callback, and name its channel type.
 */
package com.xd.cn.payment.models;

import android.app.Activity;

import com.xd.cn.payment.callback.IInnerCallback;

public interface IPaymentTask {
    void doPay(Activity activity,String data,IInnerCallback innerCallback);

    int getPayChannelType();
}
