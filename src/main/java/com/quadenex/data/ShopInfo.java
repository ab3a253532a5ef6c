/*
 * A shop's details that can be passed between Android components as a Parcel. The Parcel
 * constructor and writeToParcel have to agree on one field order, and CREATOR ties them together
 * when Android unparcels a ShopInfo.
 */
package com.quadenex.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfo implements Parcelable {

    public String zcfShopName;

    public String zcfShopId;

    public double zcfScore;

    public int zcfOrderNum;

    public int zcfCommentNum;

    public String zcfShopHead;

    public String zcfTel;

    public String zcfOpeningHours;

    public String zcfAddress;

    public String zcfServiceBrand;

    public String zcfCouponTitle;

    public String zcfArea;

    public int zcfQuality;

    public int zcfProductivity;

    public int zcfClean;

    public int zcfService;

    public int zcfCouponId;

    /**
     * This field is not in the parcel, so a ShopInfo rebuilt through CREATOR always has it false.
     */
    public boolean zcfHasJianJie;

    public double latitude;

    public double longitude;

    public ShopInfo() {

    }

    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };

    /**
     * Reads sixteen values in the same order writeToParcel writes them. zcfCouponId is read last,
     * after the two coordinates.
     */
    public ShopInfo(Parcel source) {
        zcfShopName = source.readString();
        zcfShopId = source.readString();
        zcfScore = source.readDouble();
        zcfOrderNum = source.readInt();
        zcfCommentNum = source.readInt();
        zcfShopHead = source.readString();
        zcfTel = source.readString();
        zcfAddress = source.readString();
        zcfServiceBrand = source.readString();
        zcfQuality = source.readInt();
        zcfProductivity = source.readInt();
        zcfClean = source.readInt();
        zcfService = source.readInt();
        latitude = source.readDouble();
        longitude = source.readDouble();
        zcfCouponId = source.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the parcel format. If a line is added or moved here, the matching read in the Parcel
     * constructor must be added or moved to the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zcfShopName);
        dest.writeString(zcfShopId);
        dest.writeDouble(zcfScore);
        dest.writeInt(zcfOrderNum);
        dest.writeInt(zcfCommentNum);
        dest.writeString(zcfShopHead);
        dest.writeString(zcfTel);
        dest.writeString(zcfAddress);
        dest.writeString(zcfServiceBrand);
        dest.writeInt(zcfQuality);
        dest.writeInt(zcfProductivity);
        dest.writeInt(zcfClean);
        dest.writeInt(zcfService);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(zcfCouponId);
    }
}
