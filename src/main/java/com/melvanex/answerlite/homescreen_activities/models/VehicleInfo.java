/*
 * Moves a vehicle record through a Parcel, for example inside an Intent or Bundle. writeToParcel
 * writes four ints and then thirteen strings, and the Parcel constructor reads them back in that
 * same sequence. A field added on one side must be added at the same position on the other side.
 * The dates and colorCode travel as plain strings and are never parsed.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle of a dealership audit (BMW vehicle search), with the colour and date of its last audit.
 */
public class VehicleInfo implements Parcelable {

    public int id;
    public int sNo;
    public int campaignId;
    public int locationId;
    public String dealershipName;
    public String locationName;
    public String chassisNumber;
    public String vinNumber;
    public String transit;
    public String demo;
    public String pavBid;
    public String modelName;
    public String invoiceDate;
    public String paymentStatus;
    public String status;
    public String auditDate;
    public String colorCode;

    public VehicleInfo() {
    }

    /**
     * The four ints come first, then the strings. A null string field survives the round trip as
     * null, because writeString and readString carry null.
     */
    protected VehicleInfo(Parcel in) {
        id = in.readInt();
        sNo = in.readInt();
        campaignId = in.readInt();
        locationId = in.readInt();
        dealershipName = in.readString();
        locationName = in.readString();
        chassisNumber = in.readString();
        vinNumber = in.readString();
        transit = in.readString();
        demo = in.readString();
        pavBid = in.readString();
        modelName = in.readString();
        invoiceDate = in.readString();
        paymentStatus = in.readString();
        status = in.readString();
        auditDate = in.readString();
        colorCode = in.readString();
    }

    /**
     * The platform uses this to rebuild VehicleInfo objects from a Parcel, either one at a time or
     * as arrays.
     */
    public static final Creator<VehicleInfo> CREATOR = new Creator<VehicleInfo>() {
        @Override
        public VehicleInfo createFromParcel(Parcel in) {
            return new VehicleInfo(in);
        }

        @Override
        public VehicleInfo[] newArray(int size) {
            return new VehicleInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(sNo);
        dest.writeInt(campaignId);
        dest.writeInt(locationId);
        dest.writeString(dealershipName);
        dest.writeString(locationName);
        dest.writeString(chassisNumber);
        dest.writeString(vinNumber);
        dest.writeString(transit);
        dest.writeString(demo);
        dest.writeString(pavBid);
        dest.writeString(modelName);
        dest.writeString(invoiceDate);
        dest.writeString(paymentStatus);
        dest.writeString(status);
        dest.writeString(auditDate);
        dest.writeString(colorCode);
    }
}
