/*
 * Parcels a report location as an int id followed by two strings. It is the element type that
 * CampaignEntry writes with writeTypedList and reads with createTypedArrayList.
 */
package com.melvanex.answerlite.homescreen_activities.report;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location of a report campaign.
 */
public class LocationEntry implements Parcelable {

    public int id;
    public String name;
    public String locationCode;

    public LocationEntry() {
    }

    /**
     * Must read id, name and locationCode in the order writeToParcel writes them, or values land
     * in the wrong fields.
     */
    protected LocationEntry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        locationCode = in.readString();
    }

    public static final Creator<LocationEntry> CREATOR = new Creator<LocationEntry>() {
        @Override
        public LocationEntry createFromParcel(Parcel in) {
            return new LocationEntry(in);
        }

        @Override
        public LocationEntry[] newArray(int size) {
            return new LocationEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(locationCode);
    }
}
