/*
 * Parcels a respondent with everything under it: six scalar fields, the RespondentDetail and
 * FeedbackLog lists written with writeTypedList, and two string collections. Each FeedbackLog in
 * turn carries its AnswerDetail list, so one parcel holds the respondent's whole answer tree. The
 * Parcel constructor must read the same sequence writeToParcel writes.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A respondent with its field values, feedback logs and departments. allDepartments is the set
 * shared by all respondents of one response.
 */
public class ClosureRespondent implements Parcelable {

    public int id;
    public int campId;
    public int locationId;
    public String totalScore;
    public String gainedScore;
    public String created;
    public ArrayList<RespondentDetail> respondentDetails = new ArrayList<>();
    public ArrayList<FeedbackLog> feedbackLogs = new ArrayList<>();
    public ArrayList<String> departments = new ArrayList<>();
    public HashSet<String> allDepartments = new HashSet<>();

    public ClosureRespondent() {
    }

    protected ClosureRespondent(Parcel in) {
        id = in.readInt();
        campId = in.readInt();
        locationId = in.readInt();
        totalScore = in.readString();
        gainedScore = in.readString();
        created = in.readString();
        respondentDetails = in.createTypedArrayList(RespondentDetail.CREATOR);
        feedbackLogs = in.createTypedArrayList(FeedbackLog.CREATOR);
        departments = in.createStringArrayList();
        // The set is read back into a fresh HashSet. After unparcelling, each respondent has its
        // own copy and no longer shares one set with the other respondents.
        allDepartments = new HashSet<>(in.createStringArrayList());
    }

    public static final Creator<ClosureRespondent> CREATOR = new Creator<ClosureRespondent>() {
        @Override
        public ClosureRespondent createFromParcel(Parcel in) {
            return new ClosureRespondent(in);
        }

        @Override
        public ClosureRespondent[] newArray(int size) {
            return new ClosureRespondent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(campId);
        dest.writeInt(locationId);
        dest.writeString(totalScore);
        dest.writeString(gainedScore);
        dest.writeString(created);
        dest.writeTypedList(respondentDetails);
        dest.writeTypedList(feedbackLogs);
        dest.writeStringList(departments);
        // writeStringList needs a List, so the set is first copied into an ArrayList. Its element
        // order is whatever order the HashSet iterates in, and it holds no duplicates.
        dest.writeStringList(new ArrayList<>(allDepartments));
    }
}
