/*
 * Carries a quality location, with its pin and parent id, between Android components as a Parcel.
 * Fields are written as int, string, string and int, and read back in that exact order, so a new
 * field must take the same position in both writeToParcel and the Parcel constructor.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location of a quality campaign or module, with its pin (location code) and parent.
 */
public class LocationItem2 implements Parcelable {

    public int locationId;
    public String locationName;
    public String locationPin;
    public int parentId;

    public LocationItem2() {
    }

    protected LocationItem2(Parcel in) {
        // Reading out of order would put the pin into the name and leave parentId with the wrong
        // value.
        locationId = in.readInt();
        locationName = in.readString();
        locationPin = in.readString();
        parentId = in.readInt();
    }

    public static final Creator<LocationItem2> CREATOR = new Creator<LocationItem2>() {
        @Override
        public LocationItem2 createFromParcel(Parcel in) {
            return new LocationItem2(in);
        }

        @Override
        public LocationItem2[] newArray(int size) {
            return new LocationItem2[size];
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
        dest.writeString(locationPin);
        dest.writeInt(parentId);
    }
}
