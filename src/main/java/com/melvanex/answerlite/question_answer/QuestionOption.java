/*
 * Passes an attached image entry between screens as a Parcel: the path or URI as a string and the
 * removal mark as a single byte, read back in the same order.
 */
package com.melvanex.answerlite.question_answer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attached image: text is the file path or URI, selected marks it for removal in the picker.
 */
public class QuestionOption implements Parcelable {

    public String text;
    /**
     * False by default, so a newly added image starts unmarked.
     */
    public boolean selected;

    public QuestionOption() {
    }

    protected QuestionOption(Parcel in) {
        text = in.readString();
        // Any non-zero byte reads as selected, and writeToParcel below writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<QuestionOption> CREATOR = new Creator<QuestionOption>() {
        @Override
        public QuestionOption createFromParcel(Parcel in) {
            return new QuestionOption(in);
        }

        @Override
        public QuestionOption[] newArray(int size) {
            return new QuestionOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
