/*
 * Holds one unit of a location-head location and carries it between Android components as a
 * Parcel. The Parcel constructor reads id, name and locationCode in the order that writeToParcel
 * writes them, so the two methods must change together. LocationAdapter's ArrayAdapter shows each
 * row through toString.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A unit under a location head location.
 */
public class LocationHeadNode implements Parcelable {

    public int id;
    public String name;
    public String locationCode;

    public LocationHeadNode() {
    }

    protected LocationHeadNode(Parcel in) {
        // Each read must match writeToParcel's order, because a mismatch shifts every later value.
        id = in.readInt();
        name = in.readString();
        locationCode = in.readString();
    }

    public static final Creator<LocationHeadNode> CREATOR = new Creator<LocationHeadNode>() {
        @Override
        public LocationHeadNode createFromParcel(Parcel in) {
            return new LocationHeadNode(in);
        }

        @Override
        public LocationHeadNode[] newArray(int size) {
            return new LocationHeadNode[size];
        }
    };

    /** The name, as the location picker's rows show it. */
    @Override
    public String toString() {
        return name;
    }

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
