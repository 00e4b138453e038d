/*
 * Implements the bridge payment contract by forwarding every argument unchanged to XDPayment.pay
 * and turning the integer code and message it reports into a JSON string for the bridge callback.
 */
package com.xd.cn.payment.unityBridge;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.utils.BridgeJsonHelper;
import com.xd.cn.payment.XDPayment;
import com.xd.cn.payment.callback.XDPaymentCallback;

import java.util.HashMap;
import java.util.Map;

public class XDPaymentServiceImpl implements XDPaymentService {

  private final static String TAG = XDPaymentService.class.getSimpleName();

  @Override
  public void pay(String orderId, String productId, String 
      roleId, String serverId, String ext, final BridgeCallback callback) {
    XDPayment.pay(orderId, productId, roleId, serverId, ext, new XDPaymentCallback() {
      @Override
      public void onPaymentResult(int code, String message) {
        // Two entries, so the bridge receives an object of the form
        // {"code":<code>,"message":<message>} built from the values the payment callback supplied.
        Map<String, Object> params = new HashMap<>(2);
        params.put("code", code);
        params.put("message", message);
        callback.onResult(BridgeJsonHelper.object2JsonString(params));
      }
    });

  }
}
