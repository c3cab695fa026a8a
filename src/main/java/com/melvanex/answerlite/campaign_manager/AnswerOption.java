/*
 * Carries one answer key of an analysed question through a Parcel for use in an Intent or Bundle.
 * The Parcel constructor must read answerKeyId, answerKeyValue, count, color, status and
 * textAnswers in exactly the order writeToParcel writes them. Changing one side without the other
 * shifts every later field.
 */
package com.melvanex.answerlite.campaign_manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One answer key of an analysed question: its response count, colour and status, and for
 * text answers the texts given.
 */
public class AnswerOption implements Parcelable {

    public int answerKeyId;
    public String answerKeyValue;
    public int count;
    public String color;
    public int status;
    public ArrayList<String> textAnswers = new ArrayList<>();

    public AnswerOption() {
    }

    protected AnswerOption(Parcel in) {
        answerKeyId = in.readInt();
        answerKeyValue = in.readString();
        count = in.readInt();
        color = in.readString();
        status = in.readInt();
        // A null textAnswers is written as a null list and read back as null, so readers cannot
        // rely on the empty default.
        textAnswers = in.createStringArrayList();
    }

    public static final Creator<AnswerOption> CREATOR = new Creator<AnswerOption>() {
        @Override
        public AnswerOption createFromParcel(Parcel in) {
            return new AnswerOption(in);
        }

        @Override
        public AnswerOption[] newArray(int size) {
            return new AnswerOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerKeyId);
        dest.writeString(answerKeyValue);
        dest.writeInt(count);
        dest.writeString(color);
        dest.writeInt(status);
        // The list goes last, so its variable length never shifts the fixed fields before it.
        dest.writeStringList(textAnswers);
    }
}
