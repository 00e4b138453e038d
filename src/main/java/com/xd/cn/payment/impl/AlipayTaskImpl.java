/*
 * Starts an Alipay payment by opening a separate screen, then turns the result that screen
 * broadcasts back into a payment response code on the caller's callback. doPay first replaces any
 * receiver registered under AlipayTaskActivity.RECEIVER_NAME and then launches AlipayTaskActivity
 * with the order string. The activity later broadcasts its outcome on that same name, so the
 * receiver has to be in place before the activity starts. The receiver maps the broadcast code and
 * the resultStatusCode entry to OK, USER_CANCEL, NETWORK_ERROR or ERROR.
 */
package com.xd.cn.payment.impl;

import android.app.Activity;
import android.content.Intent;

import com.xd.cn.common.utils.SimpleLocalBroadcastManager;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.payment.callback.IInnerCallback;
import com.xd.cn.payment.constant.PaymentConstants.PayChannelType;
import com.xd.cn.payment.constant.PaymentConstants.PaymentResponseCode;
import com.xd.cn.payment.models.IPaymentTask;
import com.xd.cn.payment.ui.AlipayTaskActivity;

import java.util.Map;

public class AlipayTaskImpl implements IPaymentTask {
    @Override
    public void doPay(Activity activity, final String orderInfo, final IInnerCallback innerCallback) {
        SimpleLocalBroadcastManager broadCastManager =
                SimpleLocalBroadcastManager.getBroadCastManager(AlipayTaskActivity.RECEIVER_NAME);
        // Clears any receiver left under this name by an earlier payment, so this payment's result
        // reaches this call's callback.
        broadCastManager.unRegisterReceiver();
        broadCastManager.registerReceiver(new SimpleLocalBroadcastManager.BroadcastReceiver() {
                    @Override
                    public void onReceive(int resultCode, Map<String, Object> resultMap) {
                        String msg = "";
                        try {
                            // A missing key gives null here; the catch covers only a value that is
                            // not a String, or a null map.
                            msg = (String) resultMap.get("msg");
                        } catch (Exception e) {
                            TDSLogger.e(e.getMessage());
                        }
                        // This code means only that the SDK call returned a map; the real outcome
                        // is in resultStatusCode.
                        if (resultCode == AlipayTaskActivity.RESULT_ACTION_SUCCESS) {
                            String resultStatusCode = "";
                            try {
                                resultStatusCode =
                                        (String) resultMap.get("resultStatusCode");
                            } catch (Exception e) {
                                TDSLogger.e(e.getMessage());
                                // "-1" matches none of the codes below, so it falls through to
                                // ERROR with msg.
                                resultStatusCode = "-1";
                            }
                            // Alipay resultStatus: 9000 success, 6001 cancelled by user, 6002 network error
                            if ("9000".equals(resultStatusCode)) {
                                innerCallback.sendResult(PaymentResponseCode.OK, null);
                            } else if ("6001".equals(resultStatusCode)) {
                                innerCallback.sendResult(PaymentResponseCode.USER_CANCEL, "用户取消");
                            } else if ("6002".equals(resultStatusCode)) {
                                innerCallback.sendResult(PaymentResponseCode.NETWORK_ERROR, "网络错误");
                            } else {
                                // Any other status, including null or "-1", ends as ERROR with the
                                // memo text as its message.
                                innerCallback.sendResult(PaymentResponseCode.ERROR, msg);
                            }
                        } else {
                            // RESULT_ACTION_FAILED path: msg holds the failure text that the
                            // activity built.
                            innerCallback.sendResult(PaymentResponseCode.ERROR, msg);
                        }
                    }
                });
        Intent intent = new Intent(activity, AlipayTaskActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivity(intent);
    }

    @Override
    public int getPayChannelType() {
        return PayChannelType.CHANNEL_TYPE_ALIPAY;
    }
}
