/*
 * Runs the purchase flow through a process-wide singleton. startThirdPartyPayment fetches the
 * product's SKU on an IO thread, then on the main thread asks the anti-addiction kit whether the
 * price is within the player's spending limit and, if allowed, shows a channel-choice dialog built
 * with a ProductParam. createInternalOrder is the second stage: given a payment task and that
 * ProductParam it creates a server-side order, points the Alipay SDK at sandbox or online, and
 * runs the task with the returned pay URL. On the task's result it shows a toast, reports a
 * successful purchase to the tracker and the anti-addiction kit, and forwards code and message to
 * the caller.
 */
package com.xd.cn.payment.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.xd.cn.common.base.AbstractSubscriber;
import com.xd.cn.common.base.XDError;
import com.xd.cn.common.callback.CallbackStub;
import com.xd.cn.common.tracker.XDTrackerManager;
import com.xd.cn.common.utils.ActivityUtils;
import com.xd.cn.common.utils.Res;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.common.widget.TDSToastManager;
import com.xd.cn.payment.callback.IInnerCallback;
import com.xd.cn.payment.callback.XDPaymentCallback;
import com.xd.cn.payment.constant.PaymentConstants.OrderType;
import com.xd.cn.payment.constant.PaymentConstants.PaymentEnv;
import com.xd.cn.payment.constant.PaymentConstants.PaymentResponseCode;
import com.xd.cn.payment.entities.CheckPayResult;
import com.xd.cn.payment.entities.ProductParam;
import com.xd.cn.payment.entities.ProductSkuInfo;
import com.xd.cn.payment.models.IPaymentTask;
import com.xd.cn.payment.models.PaymentService;
import com.xd.cn.payment.ui.DialogChoosePay;

import java.math.BigDecimal;
import java.util.List;

public class XDPaymentHelper {

  /**
   * Created lazily on the first getInstance call and never reset, so the single PaymentService it
   * builds is shared by all payments.
   */
  private static XDPaymentHelper instance;
  private final PaymentService paymentService;

  /**
   * Checks once without a lock and again under the class lock so concurrent first calls create
   * only one helper.
   */
  public static XDPaymentHelper getInstance() {
    if (instance == null) {
      synchronized (XDPaymentHelper.class) {
        if (instance == null) {
          instance = new XDPaymentHelper();
        }
      }
    }
    return instance;
  }

  private XDPaymentHelper() {
    paymentService = new PaymentService("tds");
  }

  public void startThirdPartyPayment(final Activity activity, final String orderId,
      final String productId,
      final String roleId, final String serverId, final String ext, final XDPaymentCallback callback) {
    // The query runs on an IO scheduler and its result is observed on the main thread, so the
    // limit check and dialog that follow start on the UI thread.
    paymentService.queryGameProductSkuInfo(productId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AbstractSubscriber<>(new CallbackStub<List<ProductSkuInfo>>() {
          @Override
          public void onCallback(List<ProductSkuInfo> skuInfos, XDError error) {
            // Only the first SKU is used; a null or empty list, or any error, reports
            // NETWORK_ERROR with the error's message, or a fixed text when there is no error
            // object.
            if (skuInfos != null && skuInfos.size() > 0 && error == null) {
              ProductSkuInfo skuInfo = skuInfos.get(0);
              // The SKU's salePrice, code and name replace the productId from here on; the
              // caller's orderId, roleId, serverId and ext pass through unchanged.
              checkPayLimitBeforePayment(activity, skuInfo.salePrice, orderId, skuInfo.productSkuCode,
                  skuInfo.productSkuName, roleId, serverId, ext, callback);
            } else {
              callback.onPaymentResult(PaymentResponseCode.NETWORK_ERROR,
                  error != null ? error.getMessage() : "start payment error, query product failed.");
            }
          }
        }));
  }

  public void createInternalOrder(final Activity activity, final IPaymentTask payTask,
      final ProductParam param, final XDPaymentCallback callback) {
    // Precondition: a ProductParam with a non-empty SKU code; otherwise ERROR is reported at once
    // and no request is made.
    if (param == null || TextUtils.isEmpty(param.getProductSkuCode())) {
      callback.onPaymentResult(PaymentResponseCode.ERROR,
          "error start pay for product, please check payment params.");
      return;
    }
    // Currency is fixed to CNY and the order type to normal, while the payment channel comes from
    // the task, so each IPaymentTask creates an order for its own channel.
    paymentService.createInternalOrder(param.getRoleId(), param.getServerId(),
        payTask.getPayChannelType(), "CNY", OrderType.TYPE_NORMAL, param.getOrderId(), 0,
        param.getProductSkuCode(), param.getExt(), param.getRegion(), "")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AbstractSubscriber<>(new CallbackStub<CheckPayResult>() {
          @Override
          public void onStart() {
            super.onStart();
            // The loading indicator shown when the subscription starts is dismissed first thing in
            // onCallback, on success and failure alike.
            TDSToastManager.instance().showLoading(activity);
          }

          @Override
          public void onCallback(final CheckPayResult internalOrderInfo, XDError error) {
            TDSToastManager.instance().dismiss();
            if (error != null) {
              callback.onPaymentResult(PaymentResponseCode.ERROR,
                  error.getMessage());
            } else if (internalOrderInfo != null && !TextUtils.isEmpty(internalOrderInfo.payUrl)) {
              // EnvUtils.setEnv is a static setting, so it is set before every payment to match
              // the order: sandbox orders switch it to SANDBOX and all others back to ONLINE.
              boolean isSandBox = (internalOrderInfo.paymentEnvCode == PaymentEnv.Env_Sandbox);
              if (isSandBox) {
                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
              } else {
                EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
              }
              payTask.doPay(activity, internalOrderInfo.payUrl, new IInnerCallback() {
                @Override
                public void sendResult(int code, String msg) {
                  // A toast is shown for every result, including cancel and failure, before any
                  // reporting or the caller's callback.
                  showPaymentResult(activity, code);
                  if (code == PaymentResponseCode.OK) {
                    XDTrackerManager.getInstance().trackPurchaseEvent(param.getOrderId(),
                        param.getProductSkuCode(), internalOrderInfo.totalAmount,
                        internalOrderInfo.currency, "1");
                    // A total that does not parse, or any failure while submitting, is only
                    // logged, so a successful payment still reaches the caller's callback below.
                    try {
                      // Scales the order total by 100 to whole cents, e.g. "6.00" becomes 600.00
                      // and longValue gives 600; any fraction left after scaling is dropped, so
                      // "0.005" gives 0.
                      BigDecimal amount = new BigDecimal(internalOrderInfo.totalAmount)
                          .multiply(new BigDecimal("100"));
                      Callback<SubmitPayResult> submitPayResultCallback = new Callback<SubmitPayResult>() {
                        @Override
                        public void onSuccess(SubmitPayResult submitPayResult) {
                          TDSLogger.i("submit pay result success.");
                        }

                        @Override
                        public void onError(Throwable throwable) {
                          TDSLogger.e("submit pay result failed with message: "
                              + (throwable == null ? "unknown error." : throwable.getMessage()));
                        }
                      };
                      AntiAddictionUIKit.submitPayResult(amount.longValue(),
                          submitPayResultCallback);
                    } catch (Throwable ex) {
                      ex.printStackTrace();
                      TDSLogger.e("try submit pay result error: " + ex.getMessage());
                    }
                  }
                  // Only this path checks callback for null; the other paths in this class call it
                  // directly, so callers must supply one.
                  if (callback != null) {
                    callback.onPaymentResult(code, msg);
                  }
                }
              });
            } else {
              // A response with no error but a missing or empty payUrl is treated as a failed
              // order.
              callback.onPaymentResult(PaymentResponseCode.ERROR,
                  "create internal order error, result is NULL");
            }
          }
        }));

  }

  private void checkPayLimitBeforePayment(final Activity activity, final String price,
      final String orderId, final String skuCode,
      final String productName, final String roleId, final String serverId, final String ext,
      final XDPaymentCallback callback) {
    try {
      // The sale price string is scaled by 100 before the limit check, e.g. "30" becomes 3000; a
      // non-numeric price throws here and is reported through the catch below.
      BigDecimal amount = new BigDecimal(price).multiply(new BigDecimal("100"));
      com.tapsdk.antiaddictionui.Callback<com.tapsdk.antiaddiction.entities.response.CheckPayResult> payLimitCallBack =
          new com.tapsdk.antiaddictionui.Callback<com.tapsdk.antiaddiction.entities.response.CheckPayResult>() {
        @Override
        public void onSuccess(com.tapsdk.antiaddiction.entities.response.CheckPayResult checkPayResult) {
          // A null result is reported as NETWORK_ERROR, a refused status as ERROR with the kit's
          // description as message, and only an allowed status opens the channel chooser.
          if (checkPayResult != null) {
            if (checkPayResult.status) {
              showChoosePayDialog(activity, orderId, skuCode, productName, price, roleId, serverId,
                  ext, callback);
            } else {
              callback.onPaymentResult(PaymentResponseCode.ERROR,
                  checkPayResult.description);
            }
          } else {
            callback.onPaymentResult(PaymentResponseCode.NETWORK_ERROR,
                "check pay limit error by checkPayResult is null");
          }
        }

        @Override
        public void onError(Throwable throwable) {
          String tip =
              "check pay limit error: " + throwable.getMessage();
          TDSLogger.e(tip);
          callback.onPaymentResult(PaymentResponseCode.ERROR, tip);
        }
      };
      AntiAddictionUIKit.checkPayLimit(activity, amount.longValue(), payLimitCallBack);
    } catch (Throwable ex) {
      ex.printStackTrace();
      TDSLogger.e("check pay limit error: " + ex.getMessage());
      callback.onPaymentResult(PaymentResponseCode.ERROR,
          "can't start payment, check pay limit error: " + ex.getMessage());
    }
  }

  private void showChoosePayDialog(Activity activity, String orderId,
      String productSkuCode, String productName,
      String price, String roleId, String serverId, String ext, XDPaymentCallback callback) {
    // Region is fixed to "CN", and the price passed on is the unscaled string from the SKU, not
    // the cent value used for the limit check.
    DialogChoosePay choosePay = DialogChoosePay.newInstance(new ProductParam(orderId,
        productSkuCode, productName, price, roleId, serverId, ext, "CN"),
        callback);
    // Returns silently when there is no activity, in which case the caller's callback is never
    // invoked.
    if (choosePay.isAdded() || activity == null) {
      return;
    }
    choosePay.show(activity.getFragmentManager(), "DialogChoosePay");
  }

  private void showPaymentResult(Activity activity, int code) {
    // Skips the toast entirely when the activity is no longer alive.
    if (ActivityUtils.isActivityNotAlive(activity)) {
      return;
    }
    String msg;
    // Maps OK, USER_CANCEL and NETWORK_ERROR to their own string resources; any other code, such
    // as ERROR, gets the generic failure text.
    if (code == PaymentResponseCode.OK) {
      msg = Res.getStringValue(activity, "tds_pay_success");
    } else if (code == PaymentResponseCode.USER_CANCEL) {
      msg = Res.getStringValue(activity, "tds_pay_cancel");
    } else if (code == PaymentResponseCode.NETWORK_ERROR) {
      msg = Res.getStringValue(activity, "tds_pay_net_fail");
    } else {
      msg = Res.getStringValue(activity, "tds_pay_fail");
    }
    TDSToastManager.instance().showShortMessage(activity, msg);
  }

}
