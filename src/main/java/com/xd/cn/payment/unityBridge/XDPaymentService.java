/*
 * Declares the bridge contract under the name XDPaymentService, exposing one method, pay, whose
 * five string arguments are bound by parameter name and whose result comes back asynchronously
 * through the BridgeCallback.
 */
package com.xd.cn.payment.unityBridge;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

@BridgeService(value = "XDPaymentService")
public interface XDPaymentService extends IBridgeService {

  @BridgeMethod("pay")
  void pay(
      @BridgeParam("orderId") String orderId,
      @BridgeParam("productId") String productId,
      @BridgeParam("roleId") String roleId,
      @BridgeParam("serverId") String serverId,
      @BridgeParam("ext") String ext,
      BridgeCallback callback);
}
