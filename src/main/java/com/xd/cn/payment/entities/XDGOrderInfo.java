/*
 * Serializable, cloneable record of one order: the game's ids and pass-through data, order type
 * and subtype, the result of creating the order, and a promotion flag.
 */
package com.xd.cn.payment.entities;

import java.io.Serializable;

public class XDGOrderInfo implements Cloneable, Serializable {
    public String orderId;             // 游戏生成的orderId
    public String productId;           // 计费点ID
    public String serverId;            // 服务器ID
    public String roleId;              // 角色ID
    public String ext;                 // 游戏透传下来的数据

    public int orderType;              // 订单类型，普通订单、丟单
    public int subOrderType;           // 二级订单类型，正常流程、丟单退款、熔断订单退款
    /**
     * Not set by the constructor, so it stays null until assigned after construction.
     */
    public CheckPayResult checkPayResult;  // 创建订单返回信息

    public String gameOrderId;
    public boolean promotion;           // 是否传递优惠活动信息


    public XDGOrderInfo(String orderId, String productId, String roleId, String serverId,
                        String ext, int orderType, int subOrderType,String gameOrderId,boolean promotion) {
        this.orderId = orderId;
        this.productId = productId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.ext = ext;
        this.orderType = orderType;
        this.subOrderType = subOrderType;
        this.gameOrderId = gameOrderId;
        this.promotion = promotion;
    }

    @Override
    public Object clone() {
        return new XDGOrderInfo(this.orderId,this.productId,this.roleId,this.serverId,this.ext,this.orderType,this.subOrderType,this.gameOrderId,this.promotion);
    }
}
