/*
 * Flattens a campaign into a Parcel in this order: the id, name and pin, then the two int settings
 * hisAccess and posWithAppreciation, and last the LocationItem list. Each list element is written
 * by its own writeToParcel and rebuilt by LocationItem.CREATOR.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A HOD or audit campaign of the home screen, with its locations.
 */
public class CampaignItem implements Parcelable {

    public int id;
    public String campaignName;
    public String pin;
    public int hisAccess;
    public int posWithAppreciation;
    public ArrayList<LocationItem> locations = new ArrayList<>();

    public CampaignItem() {
    }

    /**
     * Reads in the same sequence writeToParcel uses. The locations list is read last because it
     * was written last.
     */
    protected CampaignItem(Parcel in) {
        id = in.readInt();
        campaignName = in.readString();
        pin = in.readString();
        hisAccess = in.readInt();
        posWithAppreciation = in.readInt();
        locations = in.createTypedArrayList(LocationItem.CREATOR);
    }

    public static final Creator<CampaignItem> CREATOR = new Creator<CampaignItem>() {
        @Override
        public CampaignItem createFromParcel(Parcel in) {
            return new CampaignItem(in);
        }

        @Override
        public CampaignItem[] newArray(int size) {
            return new CampaignItem[size];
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
        dest.writeInt(hisAccess);
        dest.writeInt(posWithAppreciation);
        dest.writeTypedList(locations);
    }
}
