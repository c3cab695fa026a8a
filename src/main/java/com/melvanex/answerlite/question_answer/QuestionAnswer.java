/*
 * Carries a question category's id and name between Android components as a Parcel, writing and
 * reading the int before the string.
 */
package com.melvanex.answerlite.question_answer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A question category: answerId is its id, answerText its name.
 */
public class QuestionAnswer implements Parcelable {

    public int answerId;
    /**
     * Left null by the default constructor, and writeString and readString carry a null through
     * the Parcel unchanged.
     */
    public String answerText;

    public QuestionAnswer() {
    }

    protected QuestionAnswer(Parcel in) {
        // Read order follows writeToParcel, so both methods must move together if a field is
        // added.
        answerId = in.readInt();
        answerText = in.readString();
    }

    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
        @Override
        public QuestionAnswer createFromParcel(Parcel in) {
            return new QuestionAnswer(in);
        }

        @Override
        public QuestionAnswer[] newArray(int size) {
            return new QuestionAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerId);
        dest.writeString(answerText);
    }
}
