/*
 * Carries one pie chart answer slice through a Parcel, so it can travel in an Intent or Bundle.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them:
 * ansKeyId, ansKeyValue, answer, count, color, status, answerTexts. Adding a field means changing
 * both methods at the same position.
 */
package com.melvanex.answerlite.analytics_pie_chart;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One slice of a question pie chart: an answer key with its response count and colour.
 */
public class ChartAnswer implements Parcelable {

    public int ansKeyId;
    public String ansKeyValue;
    public String answer;
    public int count;
    public String color;
    public int status;
    public ArrayList<String> answerTexts = new ArrayList<>();

    public ChartAnswer() {
    }

    protected ChartAnswer(Parcel in) {
        ansKeyId = in.readInt();
        ansKeyValue = in.readString();
        answer = in.readString();
        count = in.readInt();
        color = in.readString();
        status = in.readInt();
        // If a null list was written, createStringArrayList returns null, so answerTexts can be
        // null after unparcelling even though it starts as an empty list.
        answerTexts = in.createStringArrayList();
    }

    public static final Creator<ChartAnswer> CREATOR = new Creator<ChartAnswer>() {
        @Override
        public ChartAnswer createFromParcel(Parcel in) {
            return new ChartAnswer(in);
        }

        @Override
        public ChartAnswer[] newArray(int size) {
            return new ChartAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ansKeyId);
        dest.writeString(ansKeyValue);
        dest.writeString(answer);
        dest.writeInt(count);
        dest.writeString(color);
        dest.writeInt(status);
        dest.writeStringList(answerTexts);
    }
}
