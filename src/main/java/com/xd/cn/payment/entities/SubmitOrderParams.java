/*
 * Mutable holder for channel and payment type, game, SDK and bank trade numbers, product id, a raw
 * callback string and order type.
 */
package com.xd.cn.payment.entities;

public class SubmitOrderParams {

    public int channelType;
    public String outTradeNo;
    public int paymentType;
    public String productId;
    public String rawCallback;
    public String tradeNo;

    public String bankTradeNo;

    public int orderType;

    /**
     * Copies each argument into its public field without validation.
     */
    public SubmitOrderParams(int channelType, String outTradeNo, int paymentType, String productId, String rawCallback, String tradeNo,String bankTradeNo,int orderType) {
        this.channelType = channelType;
        this.outTradeNo = outTradeNo;
        this.paymentType = paymentType;
        this.productId = productId;
        this.rawCallback = rawCallback;
        this.tradeNo = tradeNo;
        this.bankTradeNo=bankTradeNo;
        this.orderType = orderType;
    }

}
