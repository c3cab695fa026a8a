/*
 * Parcels a report campaign together with its locations. The id, name and pin go first, then the
 * location list, which writeTypedList writes by calling each LocationEntry's own writeToParcel.
 */
package com.melvanex.answerlite.homescreen_activities.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A campaign of a report role, with its locations.
 */
public class CampaignEntry implements Parcelable {

    public int id;
    public String campaignName;
    public String pin;
    public ArrayList<LocationEntry> locations = new ArrayList<>();

    public CampaignEntry() {
    }

    protected CampaignEntry(Parcel in) {
        id = in.readInt();
        campaignName = in.readString();
        pin = in.readString();
        // Rebuilt through LocationEntry.CREATOR, which replaces the empty list set at the field. A
        // list that was written as null comes back as null.
        locations = in.createTypedArrayList(LocationEntry.CREATOR);
    }

    public static final Creator<CampaignEntry> CREATOR = new Creator<CampaignEntry>() {
        @Override
        public CampaignEntry createFromParcel(Parcel in) {
            return new CampaignEntry(in);
        }

        @Override
        public CampaignEntry[] newArray(int size) {
            return new CampaignEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(campaignName);
        dest.writeString(pin);
        dest.writeTypedList(locations);
    }
}
