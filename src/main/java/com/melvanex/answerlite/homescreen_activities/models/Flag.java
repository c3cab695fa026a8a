package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model for a flag (a sub-location) with its name and location code.
 */
public class Flag implements Parcelable {

    public int id;
    public String name;
    public String locationCode;

    public Flag(){
    }

    /**
     * Name and location code are both strings, so swapping their order here or in writeToParcel would not
     * fail. It would silently exchange the two values.
     */
    public Flag(Parcel in) {
        id = in.readInt();
        name = in.readString();
        locationCode = in.readString();
    }

    public static final Creator<Flag> CREATOR = new Creator<Flag>() {
        @Override
        public Flag createFromParcel(Parcel in) {
            return new Flag(in);
        }

        @Override
        public Flag[] newArray(int size) {
            return new Flag[size];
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
