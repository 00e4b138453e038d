/*
 * Serializable holder for a created order: currency, game and SDK trade numbers, an environment
 * code, a payment URL and the amount kept as a string.
 */
package com.xd.cn.payment.entities;

import java.io.Serializable;

public class CheckPayResult implements Serializable {
    // 订单币种
    public String currency;
    // 游戏侧订单号
    public String outTradNo;
    public int paymentEnvCode;

    public String payUrl;
    // 金额，单位“分”
    public String totalAmount;
    // SDK SXB 订单号
    public String tradeNo;

}
