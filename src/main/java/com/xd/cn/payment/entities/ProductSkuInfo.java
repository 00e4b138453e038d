/*
 * Plain holder for one SKU's channel and SDK codes, name, description, region, currency, and its
 * cost and sale prices, all kept as strings.
 */
package com.xd.cn.payment.entities;

public class ProductSkuInfo {
    // 渠道方SkuId
    public String channelSkuCode;
    // 成本价格
    public String costPrice;
    // 币种
    public String currency;
    public String desc;
    // SDK返回的skuId
    public String productSkuCode;
    public String productSkuName;
    public String region;
    // 售卖价格
    public String salePrice;
}
