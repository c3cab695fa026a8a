package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable model for a flag with a label and a note.
 */
public class Flag implements Parcelable {

    public int flagId;
    public String flagLabel;
    public String flagNote;

    public Flag(){
    }

    /**
     * Label and note are both strings, so swapping their order here or in writeToParcel would not
     * fail. It would silently exchange the two values.
     */
    public Flag(Parcel in) {
        flagId = in.readInt();
        flagLabel = in.readString();
        flagNote = in.readString();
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
        dest.writeInt(flagId);
        dest.writeString(flagLabel);
        dest.writeString(flagNote);
    }
}
