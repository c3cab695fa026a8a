/*
 * Parcelable campaign summary with the same three fields and parcel layout as CampaignRecord:
 * writeToParcel emits id, name, then enabled as one byte, and the protected constructor used by
 * CREATOR reads them in that order.
 */
package com.melvanex.answerlite.campaign_manager.records;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignSummary implements Parcelable{

    public CampaignSummary(){}

    public int campaignId;
    public String name;
    /**
     * Stays false unless set, or read back from a parcel holding a nonzero byte.
     */
    public boolean enabled = false;

    protected CampaignSummary(Parcel in) {
        campaignId = in.readInt();
        name = in.readString();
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

    public static final Creator<CampaignSummary> CREATOR = new Creator<CampaignSummary>() {
        @Override
        public CampaignSummary createFromParcel(Parcel in) {
            return new CampaignSummary(in);
        }

        @Override
        public CampaignSummary[] newArray(int size) {
            return new CampaignSummary[size];
        }
    };
}
