/*
 * Parcelable section with an id, a title, a score and a list of QuestionGroup entries. Each entry
 * parcels its own ClosureRespondent items, so a whole section tree travels as one value.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Section implements Parcelable {
    public int sectionId;
    public String title;
    public int score;
    public ArrayList<QuestionGroup> questions = new ArrayList<>();

    public Section() {
    }

    public Section(Parcel in) {
        sectionId = in.readInt();
        // score is written before title, so it is also read before title. Moving either line
        // without moving the matching one in writeToParcel misreads the parcel.
        score = in.readInt();
        title = in.readString();
        questions = in.createTypedArrayList(QuestionGroup.CREATOR);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeInt(score);
        dest.writeString(title);
        dest.writeTypedList(questions);
    }
}
