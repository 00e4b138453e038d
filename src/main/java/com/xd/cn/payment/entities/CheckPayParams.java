/*
 * Serializable holder for one order's role and server, channel and payment type, currency, order
 * type, game trade number, SKU code, remark, region and anti-addiction token, all public and
 * mutable.
 */
package com.xd.cn.payment.entities;

import java.io.Serializable;

public class CheckPayParams implements Serializable {
    public String appRoleId;
    public String appServerId;
    public int channelType;
    public String currency;
    public int orderType;
    // 游戏侧的订单号
    public String outTradeNo;
    /**
     * The constructor always assigns paymentType, so this 0 is replaced on every construction.
     */
    public int paymentType = 0;

    public String productSkuCode;
    // 附加信息
    public String remark;
    public String region;
    public String antiAddictionToken;


    /**
     * Copies every argument into the public field of the same name without any checks, so nulls
     * pass straight through.
     */
    public CheckPayParams(String appRoleId, String appServerId, int channelType, String currency, int orderType, String outTradeNo, int paymentType, String productSkuCode, String remark, String region, String antiAddictionToken) {
        this.appRoleId = appRoleId;
        this.appServerId = appServerId;
        this.channelType = channelType;
        this.currency = currency;
        this.orderType = orderType;
        this.outTradeNo = outTradeNo;
        this.paymentType = paymentType;
        this.productSkuCode = productSkuCode;
        this.remark = remark;
        this.region = region;
        this.antiAddictionToken = antiAddictionToken;

    }

}
