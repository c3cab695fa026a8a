/*
 * Parcels a role's name and then its campaigns, and each campaign in turn carries its locations.
 * One RoleGroup therefore flattens the whole role, campaign and location tree into a single
 * Parcel.
 */
package com.melvanex.answerlite.homescreen_activities.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The campaigns the user can report on under one role.
 */
public class RoleGroup implements Parcelable {

    public String name;
    public ArrayList<CampaignEntry> campaigns = new ArrayList<>();

    public RoleGroup() {
    }

    protected RoleGroup(Parcel in) {
        name = in.readString();
        // CampaignEntry.CREATOR rebuilds each campaign, including its nested location list.
        campaigns = in.createTypedArrayList(CampaignEntry.CREATOR);
    }

    public static final Creator<RoleGroup> CREATOR = new Creator<RoleGroup>() {
        @Override
        public RoleGroup createFromParcel(Parcel in) {
            return new RoleGroup(in);
        }

        @Override
        public RoleGroup[] newArray(int size) {
            return new RoleGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(campaigns);
    }
}
