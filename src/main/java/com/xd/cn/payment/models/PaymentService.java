/*
 * Thin client over the payment HTTP endpoints, obtained from Skynet by service name. Each method
 * packs its arguments into a request entity and returns the API's Observable unchanged.
 * Subscription, threading and error handling are all left to the caller.
 */
package com.xd.cn.payment.models;

import com.taptap.reactor.Observable;
import com.taptap.skynet.Skynet;
import com.xd.cn.payment.entities.CheckPayParams;
import com.xd.cn.payment.entities.CheckPayResult;
import com.xd.cn.payment.entities.ProductSkuInfo;
import com.xd.cn.payment.entities.SubmitOrderParams;
import com.xd.cn.payment.entities.SubmitOrderResult;
import com.xd.cn.payment.service.PaymentApi;

import java.util.List;

public class PaymentService {
    final PaymentApi api;

    public PaymentService(String serviceName) {
        // serviceName selects the Skynet service that backs every call made through api.
        this.api = Skynet.getService(serviceName,PaymentApi.class);
    }
    public Observable<CheckPayResult> createInternalOrder(String appRoleId, String appServerId, final int channelType,
                                                          String currency, int orderType, String outTradeNo, int paymentType,
                                                          String productSkuCode, final String remark, final String region, String antiAddictionToken) {
        // Arguments are passed positionally to CheckPayParams; several neighbours share the int or
        // String type, so a swapped pair still compiles.
        CheckPayParams params = new CheckPayParams(appRoleId, appServerId, channelType, currency, orderType, outTradeNo,
                paymentType, productSkuCode, remark, region, antiAddictionToken);
        return api.createInternalOrder(params);
    }

    public Observable<SubmitOrderResult> uploadPayCertificate(int channelType, String outTradeNo, int paymentType, String productId,
                                                              String rawCallback, String tradeNo, String bankTradeNo,
                                                              int orderType) {
        // Same positional rule as above: SubmitOrderParams takes these eight values in exactly
        // this order.
        SubmitOrderParams params = new SubmitOrderParams(channelType,
                outTradeNo, paymentType, productId,
                rawCallback, tradeNo, bankTradeNo,
                orderType);
        return api.uploadPayCertificate(params);
    }

    public Observable<List<ProductSkuInfo>> queryGameProductSkuInfo(String skuCode){
        // skuCode is sent unchanged as the skus query parameter.
        return api.queryGameProductSkuInfo(skuCode);
    }
}
