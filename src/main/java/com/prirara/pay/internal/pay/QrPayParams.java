/*
 * Carries one order id between activities as a Parcelable extra: writeToParcel writes it as a
 * single string and the Parcel constructor reads it back, so both must keep the same order if
 * fields are added.
 */
package com.prirara.pay.internal.pay;

import android.os.Parcel;
import android.os.Parcelable;

/** The parameters of a QR payment, passed between the payment activities. */
public class QrPayParams implements Parcelable {

    public final String orderId;

    public QrPayParams(String orderId) {
        this.orderId = orderId;
    }

    protected QrPayParams(Parcel in) {
        orderId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR to rebuild instances, for example in getParcelableExtra.
     */
    public static final Creator<QrPayParams> CREATOR = new Creator<QrPayParams>() {
        @Override
        public QrPayParams createFromParcel(Parcel in) {
            return new QrPayParams(in);
        }

        @Override
        public QrPayParams[] newArray(int size) {
            return new QrPayParams[size];
        }
    };
}
