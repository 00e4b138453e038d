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
        this.api = Skynet.getService(serviceName,PaymentApi.class);
    }
    public Observable<CheckPayResult> createInternalOrder(String paymentChannel, String productSkuCode, final int productCount,
                                                          String platformCode, int productPrice, String currency, int orderType,
                                                          String merchantOrderNo, final String appId, final String customParams, String userId) {
        CheckPayParams params = new CheckPayParams(paymentChannel, productSkuCode, productCount, platformCode, productPrice, currency,
                orderType, merchantOrderNo, appId, customParams, userId);
        return api.createInternalOrder(params);
    }

    public Observable<SubmitOrderResult> uploadPayCertificate(int payChannel, String orderNo, int productCount, String productSkuCode,
                                                              String thirdOrderNo, String customParams, String payToken,
                                                              int payStatus) {
        SubmitOrderParams params = new SubmitOrderParams(payChannel,
                orderNo, productCount, productSkuCode,
                thirdOrderNo, customParams, payToken,
                payStatus);
        return api.uploadPayCertificate(params);
    }

    public Observable<List<ProductSkuInfo>> queryGameProductSkuInfo(String skuCode){
        return api.queryGameProductSkuInfo(skuCode);
    }
}
