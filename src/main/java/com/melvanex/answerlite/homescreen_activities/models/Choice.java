/*
 * Parcelable id-and-text pair. The Parcel constructor must read an int and then a string, the same
 * order writeToParcel writes them, or the fields come back mismatched.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Choice implements Parcelable {
    public int choiceId;
    public String choiceText;

    public Choice() {
    }

    public Choice(Parcel in) {
        choiceId = in.readInt();
        choiceText = in.readString();
    }

    /**
     * Lets Android rebuild single Choice objects and Choice arrays from a parcel when they travel
     * in intents or bundles.
     */
    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(choiceId);
        dest.writeString(choiceText);
    }
}
