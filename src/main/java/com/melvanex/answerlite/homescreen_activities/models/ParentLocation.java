/*
 * Carries a parent location between Android components as a Parcel. writeToParcel flattens the
 * four fields and the Parcel constructor reads them back, so both must keep the same order: an
 * int, two strings, then an int.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parent location of a quality campaign.
 */
public class ParentLocation implements Parcelable {

    public int locationId;
    public String locationName;
    public String locationCode;
    public int parentId;

    public ParentLocation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two reads of the same type
     * silently mixes up values, and a mismatched type corrupts every later read.
     */
    protected ParentLocation(Parcel in) {
        locationId = in.readInt();
        locationName = in.readString();
        locationCode = in.readString();
        parentId = in.readInt();
    }

    public static final Creator<ParentLocation> CREATOR = new Creator<ParentLocation>() {
        @Override
        public ParentLocation createFromParcel(Parcel in) {
            return new ParentLocation(in);
        }

        @Override
        public ParentLocation[] newArray(int size) {
            return new ParentLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locationId);
        dest.writeString(locationName);
        dest.writeString(locationCode);
        dest.writeInt(parentId);
    }
}
