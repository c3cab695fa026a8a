/*
 * Describes a HOD or audit location with its sub-locations and passes it between components as a
 * Parcel. writeToParcel and the Parcel constructor handle the same four fields in the same order,
 * and the sub-locations travel as a typed list that Flag's CREATOR rebuilds.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.homescreen_activities.models.Flag;

import java.util.ArrayList;

/**
 * A location of a HOD or audit campaign, with its sub-locations.
 */
public class LocationItem implements Parcelable {

    public int id;
    public String name;
    public String locationCode;
    public ArrayList<Flag> subLocations = new ArrayList<>();

    public LocationItem() {
    }

    protected LocationItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        locationCode = in.readString();
        // Builds a new list through Flag.CREATOR, replacing the empty list from the field
        // initialiser, and reads it in the position where writeTypedList below writes it.
        subLocations = in.createTypedArrayList(Flag.CREATOR);
    }

    public static final Creator<LocationItem> CREATOR = new Creator<LocationItem>() {
        @Override
        public LocationItem createFromParcel(Parcel in) {
            return new LocationItem(in);
        }

        @Override
        public LocationItem[] newArray(int size) {
            return new LocationItem[size];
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
        dest.writeTypedList(subLocations);
    }
}
