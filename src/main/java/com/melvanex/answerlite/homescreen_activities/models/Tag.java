/*
 * Parcelable id-and-name pair. The Parcel constructor reads the int and then the string, in the
 * same order writeToParcel writes them.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Tag implements Parcelable {
    public int tagId;
    public String tagName;

    public Tag() {
    }

    public Tag(Parcel in) {
        tagId = in.readInt();
        tagName = in.readString();
    }

    /**
     * Lets Android rebuild single Tag objects and Tag arrays from a parcel.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagId);
        dest.writeString(tagName);
    }
}
