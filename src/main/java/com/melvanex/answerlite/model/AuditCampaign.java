/*
 * Parcels a campaign for the home screen: five scalar fields, then three nested lists
 * (parentLocations, locations and imageGroups), each written with writeTypedList. Every element is
 * flattened by its own type's writeToParcel and rebuilt by that type's CREATOR. The constructor
 * must therefore name the matching CREATOR, in the same list order.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;
import com.melvanex.answerlite.homescreen_activities.models.ParentLocation;

import java.util.ArrayList;

/**
 * A quality or audit campaign of the home screen, with its locations, parent locations and
 * modules (image groups).
 */
public class AuditCampaign implements Parcelable {

    public int campaignId;
    public String campaignName;
    public String campaignPin;
    public int hisAccess;
    public int appreciationPosition;
    public ArrayList<ParentLocation> parentLocations = new ArrayList<>();
    public ArrayList<LocationItem2> locations = new ArrayList<>();
    public ArrayList<ImageGroup> imageGroups = new ArrayList<>();

    public AuditCampaign() {
    }

    protected AuditCampaign(Parcel in) {
        campaignId = in.readInt();
        campaignName = in.readString();
        campaignPin = in.readString();
        hisAccess = in.readInt();
        appreciationPosition = in.readInt();
        // Each createTypedArrayList replaces the empty list from the field initializer. A list
        // written as null reads back as null rather than empty.
        parentLocations = in.createTypedArrayList(ParentLocation.CREATOR);
        locations = in.createTypedArrayList(LocationItem2.CREATOR);
        imageGroups = in.createTypedArrayList(ImageGroup.CREATOR);
    }

    public static final Creator<AuditCampaign> CREATOR = new Creator<AuditCampaign>() {
        @Override
        public AuditCampaign createFromParcel(Parcel in) {
            return new AuditCampaign(in);
        }

        @Override
        public AuditCampaign[] newArray(int size) {
            return new AuditCampaign[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(campaignId);
        dest.writeString(campaignName);
        dest.writeString(campaignPin);
        dest.writeInt(hisAccess);
        dest.writeInt(appreciationPosition);
        // Written in the order parentLocations, locations, imageGroups, which is the same order
        // the Parcel constructor reads them.
        dest.writeTypedList(parentLocations);
        dest.writeTypedList(locations);
        dest.writeTypedList(imageGroups);
    }
}
