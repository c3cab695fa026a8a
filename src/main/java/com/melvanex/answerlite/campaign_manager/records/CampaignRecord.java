/*
 * Parcelable holder for a campaign's id, name and enabled flag, so it can be carried in an Intent
 * or Bundle. writeToParcel writes int, string, then byte, and the Parcel constructor reached
 * through CREATOR reads them back in that same order, so the two must change together.
 */
package com.melvanex.answerlite.campaign_manager.records;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignRecord implements Parcelable {

    public CampaignRecord() {}

    public int campaignId;
    public String name;
    public boolean enabled = false;

    protected CampaignRecord(Parcel in) {
        campaignId = in.readInt();
        name = in.readString();
        // Any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(campaignId);
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Parcelable.Creator<CampaignRecord> CREATOR = new Parcelable.Creator<CampaignRecord>() {
        @Override
        public CampaignRecord createFromParcel(Parcel in) {
            return new CampaignRecord(in);
        }

        @Override
        public CampaignRecord[] newArray(int size) {
            return new CampaignRecord[size];
        }
    };
}
