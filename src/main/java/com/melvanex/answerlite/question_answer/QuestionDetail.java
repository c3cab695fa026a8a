package com.melvanex.answerlite.question_answer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a type-23 option's ans_key_value list: questionId is the entry id, questionText its
 * key, hint its type. mandatory is the entry's picked state.
 */
public class QuestionDetail implements Parcelable {

    public int questionId;
    public String questionText;
    public String hint;
    public boolean mandatory;

    public QuestionDetail() {
    }

    protected QuestionDetail(Parcel in) {
        questionId = in.readInt();
        questionText = in.readString();
        hint = in.readString();
        mandatory = in.readByte() != 0;
    }

    public static final Creator<QuestionDetail> CREATOR = new Creator<QuestionDetail>() {
        @Override
        public QuestionDetail createFromParcel(Parcel in) {
            return new QuestionDetail(in);
        }

        @Override
        public QuestionDetail[] newArray(int size) {
            return new QuestionDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(questionId);
        dest.writeString(questionText);
        dest.writeString(hint);
        dest.writeByte((byte) (mandatory ? 1 : 0));
    }
}
