/*
 * Carries one question's analytics through a Parcel: its scalar fields, then the list of answer
 * keys. The Parcel constructor mirrors writeToParcel's order and rebuilds each element through
 * AnswerOption.CREATOR. This means AnswerOption's own field order is part of this parcel as well.
 */
package com.melvanex.answerlite.campaign_manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The analytics of one question: its total responses and the counts per answer key.
 */
public class QuestionAnalytics implements Parcelable {

    public int questionId;
    public String questionTitle;
    public int questionOrder;
    public int answerType;
    public int totalCount;
    public ArrayList<AnswerOption> answers = new ArrayList<>();

    public QuestionAnalytics() {
    }

    protected QuestionAnalytics(Parcel in) {
        questionId = in.readInt();
        questionTitle = in.readString();
        questionOrder = in.readInt();
        answerType = in.readInt();
        totalCount = in.readInt();
        // When a null list was written, createTypedArrayList returns null, which replaces the
        // empty default.
        answers = in.createTypedArrayList(AnswerOption.CREATOR);
    }

    public static final Creator<QuestionAnalytics> CREATOR = new Creator<QuestionAnalytics>() {
        @Override
        public QuestionAnalytics createFromParcel(Parcel in) {
            return new QuestionAnalytics(in);
        }

        @Override
        public QuestionAnalytics[] newArray(int size) {
            return new QuestionAnalytics[size];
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
        // writeTypedList calls each AnswerOption's writeToParcel in turn, keeping the list order.
        dest.writeTypedList(answers);
    }
}
