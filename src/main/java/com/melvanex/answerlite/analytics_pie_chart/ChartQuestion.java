/*
 * Carries one pie chart question and its answer slices through a Parcel. The Parcel constructor
 * reads the scalar fields in writeToParcel's order, then the answer list through
 * ChartAnswer.CREATOR. Any change to either method, or to ChartAnswer's layout, must be matched on
 * both sides.
 */
package com.melvanex.answerlite.analytics_pie_chart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A question shown as a pie chart, with its answer keys.
 */
public class ChartQuestion implements Parcelable {

    public int questionId;
    public String questionTitle;
    public int questionOrder;
    public int answerType;
    public int totalCount;
    public ArrayList<ChartAnswer> answers = new ArrayList<>();

    public ChartQuestion() {
    }

    protected ChartQuestion(Parcel in) {
        questionId = in.readInt();
        questionTitle = in.readString();
        questionOrder = in.readInt();
        answerType = in.readInt();
        totalCount = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        answers = in.createTypedArrayList(ChartAnswer.CREATOR);
    }

    public static final Creator<ChartQuestion> CREATOR = new Creator<ChartQuestion>() {
        @Override
        public ChartQuestion createFromParcel(Parcel in) {
            return new ChartQuestion(in);
        }

        @Override
        public ChartQuestion[] newArray(int size) {
            return new ChartQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(questionTitle);
        dest.writeInt(questionOrder);
        dest.writeInt(answerType);
        dest.writeInt(totalCount);
        // Each element is written by ChartAnswer.writeToParcel, so ChartAnswer's field order is
        // part of this parcel too.
        dest.writeTypedList(answers);
    }
}
