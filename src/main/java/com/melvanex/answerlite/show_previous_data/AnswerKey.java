package com.melvanex.answerlite.show_previous_data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer key of a question: its id, label (value), answer type (typeId), icon file name
 * (imagePath, "1.png" to "13.png") and, where the log sends it, the answer given.
 */
public class AnswerKey implements Parcelable {

    public int id;
    public String value;
    public int typeId;
    public String imagePath;
    public String answer;

    public AnswerKey() {
    }

    protected AnswerKey(Parcel in) {
        id = in.readInt();
        value = in.readString();
        typeId = in.readInt();
        imagePath = in.readString();
        answer = in.readString();
    }

    public static final Creator<AnswerKey> CREATOR = new Creator<AnswerKey>() {
        @Override
        public AnswerKey createFromParcel(Parcel in) {
            return new AnswerKey(in);
        }

        @Override
        public AnswerKey[] newArray(int size) {
            return new AnswerKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeInt(typeId);
        dest.writeString(imagePath);
        dest.writeString(answer);
    }
}
