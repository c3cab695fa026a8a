/*
 * Holds one stored field value of a respondent, tying the field (fieldId, fieldName, fieldKey) to
 * the respondent (respondentId) and passing it as a Parcel. The Parcel constructor reads two ints
 * and then three strings, mirroring writeToParcel, and the order of those strings decides which
 * field each one lands in.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored field value of a respondent (a RespondentDetail entry of the server).
 */
public class RespondentDetail implements Parcelable {

    public int fieldId;
    public int respondentId;
    public String fieldValue;
    public String fieldName;
    public String fieldKey;

    public RespondentDetail() {
    }

    /**
     * fieldValue, fieldName and fieldKey are all strings, so swapping any two of them causes no
     * runtime error and only shows up as wrong data.
     */
    protected RespondentDetail(Parcel in) {
        fieldId = in.readInt();
        respondentId = in.readInt();
        fieldValue = in.readString();
        fieldName = in.readString();
        fieldKey = in.readString();
    }

    public static final Creator<RespondentDetail> CREATOR = new Creator<RespondentDetail>() {
        @Override
        public RespondentDetail createFromParcel(Parcel in) {
            return new RespondentDetail(in);
        }

        @Override
        public RespondentDetail[] newArray(int size) {
            return new RespondentDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fieldId);
        dest.writeInt(respondentId);
        dest.writeString(fieldValue);
        dest.writeString(fieldName);
        dest.writeString(fieldKey);
    }
}
