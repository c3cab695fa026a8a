/*
 * Carries one location's score figures between Android components as a Parcel. Most figures are
 * ints, but gainedScore is a String and uses the string methods, and the Parcel constructor
 * follows writeToParcel's order of int, int, int, string, int, string exactly.
 */
package com.melvanex.answerlite.qualityManager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The score of one location: its response count, the summed gained and maximum scores, and the
 * gained and total score of a response.
 */
public class LocationScore implements Parcelable {

    public int respCount;
    public int totalGainScore;
    public int totalSumScore;
    /**
     * Unlike the other scores this one is kept as text, so it must be parsed before any
     * arithmetic.
     */
    public String gainedScore;
    public int totalScore;
    public String location;

    public LocationScore() {
    }

    protected LocationScore(Parcel in) {
        respCount = in.readInt();
        totalGainScore = in.readInt();
        totalSumScore = in.readInt();
        gainedScore = in.readString();
        // totalScore is read between the two strings, matching its place in writeToParcel.
        totalScore = in.readInt();
        location = in.readString();
    }

    public static final Creator<LocationScore> CREATOR = new Creator<LocationScore>() {
        @Override
        public LocationScore createFromParcel(Parcel in) {
            return new LocationScore(in);
        }

        @Override
        public LocationScore[] newArray(int size) {
            return new LocationScore[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(respCount);
        dest.writeInt(totalGainScore);
        dest.writeInt(totalSumScore);
        dest.writeString(gainedScore);
        dest.writeInt(totalScore);
        dest.writeString(location);
    }
}
