/*
 * Parcelable holder for one purchase request: order id, SKU code and name, cost price, role,
 * server, extra data and region. Values come from a constructor or a Parcel and are read back only
 * through getters. writeToParcel, the Parcel constructor and readFromParcel must all keep the same
 * eight-string order.
 */
package com.xd.cn.payment.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductParam implements Parcelable {

    private String orderId;
    private String productSkuCode;
    private String productSkuName;

    private String costPrice;
    private String roleId;
    private String serverId;
    private String ext;

    private String region;

    /**
     * Stores the eight values as given; any of them may be null, and writeString carries null
     * through parcelling.
     */
    public ProductParam(String orderId, String productSkuCode, String productSkuName, String costPrice,
                        String roleId, String serverId,
                        String ext, String region) {
        this.orderId = orderId;
        this.productSkuCode = productSkuCode;
        this.costPrice = costPrice;
        this.productSkuName = productSkuName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.ext = ext;
        this.region = region;
    }

    /**
     * Leaves every field null, so readFromParcel can fill the instance afterwards.
     */
    public ProductParam() {
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductSkuCode() {
        return productSkuCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getExt() {
        return ext;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getProductSkuName() {
        return productSkuName;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeString(this.productSkuCode);
        dest.writeString(this.productSkuName);
        dest.writeString(this.costPrice);
        dest.writeString(this.roleId);
        dest.writeString(this.serverId);
        dest.writeString(this.ext);
        dest.writeString(this.region);
    }

    /**
     * Overwrites every field of an existing instance, reading in the order writeToParcel used.
     */
    public void readFromParcel(Parcel source) {
        this.orderId = source.readString();
        this.productSkuCode = source.readString();
        this.productSkuName = source.readString();
        this.costPrice = source.readString();
        this.roleId = source.readString();
        this.serverId = source.readString();
        this.ext = source.readString();
        this.region = source.readString();
    }

    protected ProductParam(Parcel in) {
        this.orderId = in.readString();
        this.productSkuCode = in.readString();
        this.productSkuName = in.readString();
        this.costPrice = in.readString();
        this.roleId = in.readString();
        this.serverId = in.readString();
        this.ext = in.readString();
        this.region = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the protected
     * constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<ProductParam> CREATOR = new Parcelable.Creator<ProductParam>() {
        @Override
        public ProductParam createFromParcel(Parcel source) {
            return new ProductParam(source);
        }

        @Override
        public ProductParam[] newArray(int size) {
            return new ProductParam[size];
        }
    };
}
