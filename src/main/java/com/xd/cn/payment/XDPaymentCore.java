/*
 * Singleton that stores the Activity given to init, registers the current API base URL with
 * Skynet, and then accepts payment requests. pay checks that init ran, drops rapid repeat calls
 * and fills in a missing order id. It then hands everything, with the stored Activity, to
 * XDPaymentHelper.
 */
package com.xd.cn.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.taptap.skynet.Skynet;
import com.xd.cn.common.utils.CheckClickHelper;
import com.xd.cn.common.utils.EnvHelper;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.payment.callback.XDPaymentCallback;
import com.xd.cn.payment.constant.PaymentConstants.PaymentResponseCode;
import com.xd.cn.payment.utils.XDPaymentHelper;

import java.lang.ref.WeakReference;
import java.util.UUID;

class XDPaymentCore extends AbsPaymentLib {

    /**
     * Held weakly so the singleton does not keep an Activity alive; pay passes on whatever get()
     * returns.
     */
    private WeakReference<Activity> mWeakRefAty;

    private static XDPaymentCore INSTANCE;

    private boolean initialized;

    public static XDPaymentCore getInstance() {
        if (INSTANCE == null) {
            synchronized (XDPaymentCore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XDPaymentCore();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void init(Activity activity) {
        if (mWeakRefAty == null || mWeakRefAty.get() != activity) {
            mWeakRefAty = new WeakReference<>(activity);
        }
        // Reads EnvHelper.Api_Base_Url at call time, so the environment must be set before init to
        // apply here.
        Skynet.registerService("tds", EnvHelper.Api_Base_Url);
        initialized = true;
    }

    @Override
    public void pay(String orderId, String productId, String roleId, String serverId, String ext, XDPaymentCallback callback) {
        if (!initialized) {
            callback.onPaymentResult(PaymentResponseCode.ERROR, "you must init sdk first");
            return;
        }
        // A rapid repeat returns without invoking the callback, so the caller gets no result for
        // that attempt.
        if (CheckClickHelper.isFastDoubleClick()) {
            TDSLogger.i("don't need call it quickly!");
            return;
        }
        // A null or empty orderId becomes a random UUID string; for example "" becomes a
        // 36-character id.
        if (TextUtils.isEmpty(orderId)) {
            orderId = UUID.randomUUID().toString();
        }
        XDPaymentHelper.getInstance().startThirdPartyPayment(mWeakRefAty.get(), orderId, productId, roleId, serverId, ext, callback);
    }
}
