/*
 * Declares the three payment HTTP calls as annotated interface methods. Two POST calls send an
 * entity as the request body: one creates an order and one reports a payment result. A GET call
 * queries product SKUs. Each call returns an Observable of its decoded response entity.
 */
package com.xd.cn.payment.service;

import com.taptap.reactor.Observable;
import com.taptap.skynet.retrofit2.http.Body;
import com.taptap.skynet.retrofit2.http.GET;
import com.taptap.skynet.retrofit2.http.POST;
import com.taptap.skynet.retrofit2.http.Query;
import com.xd.cn.payment.entities.CheckPayParams;
import com.xd.cn.payment.entities.CheckPayResult;
import com.xd.cn.payment.entities.ProductSkuInfo;
import com.xd.cn.payment.entities.SubmitOrderParams;
import com.xd.cn.payment.entities.SubmitOrderResult;

import java.util.List;

public interface PaymentApi {
    @POST("/trade/v1/client/createOrder")
    Observable<CheckPayResult> createInternalOrder(@Body CheckPayParams params);

    @POST("/callback/v1/client/pay/notify")
    Observable<SubmitOrderResult> uploadPayCertificate(@Body SubmitOrderParams params);

    @GET("/payment/product/v1/query/game/skus")
    Observable<List<ProductSkuInfo>> queryGameProductSkuInfo(@Query("skus") String skuCode);
}
