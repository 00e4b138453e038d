/*
 * Parcelable pair of a result code and a message, both changeable through setters. writeToParcel
 * writes the int code and then the string message. The Parcel constructor and readFromParcel read
 * them back in that order.
 */
package com.xd.cn.payment.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class XDPaymentResult implements Parcelable {
    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Creator<XDPaymentResult> CREATOR = new Creator<XDPaymentResult>() {
        @Override
        public XDPaymentResult createFromParcel(Parcel in) {
            return new XDPaymentResult(in);
        }

        @Override
        public XDPaymentResult[] newArray(int size) {
            return new XDPaymentResult[size];
        }
    };
    private int code;
    private String message;

    public XDPaymentResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected XDPaymentResult(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * Refills an existing instance, overwriting both fields in the order they were written.
     */
    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.message = source.readString();
    }
}
