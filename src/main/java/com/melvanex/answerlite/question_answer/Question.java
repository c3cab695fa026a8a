/*
 * Holds one survey question from the server with its answer keys and the user's state, and moves
 * it between screens as a Parcel. writeToParcel and the Parcel constructor share one field order.
 * They write the three booleans isSkip, answered and selected as bytes, and the answers as a typed
 * list that AnswerOption.CREATOR rebuilds, so each answer's own fields and nested lists travel
 * inside the question.
 */
package com.melvanex.answerlite.question_answer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One survey question as the server sends it, with its answer keys in answers and the user's state:
 * answered, textAnswer (free text of type 7) and selected (picked in the question filter).
 */
public class Question implements Parcelable {

    public int id;
    public String title;
    public int categoryId;
    public int order;
    public int isRequired;
    public int allTimeVisible;
    /** question_type: 1 or 2. */
    public int type;
    public int answerType;
    public int campaignId;
    public int appAnsLayout;
    public boolean isSkip;
    public int multiSelectCount;
    public ArrayList<AnswerOption> answers = new ArrayList<>();
    public boolean answered;
    /**
     * Starts empty, not null, for a question built with the default constructor.
     */
    public String textAnswer = "";
    public boolean selected;

    public Question() {
    }

    protected Question(Parcel in) {
        id = in.readInt();
        title = in.readString();
        categoryId = in.readInt();
        order = in.readInt();
        isRequired = in.readInt();
        allTimeVisible = in.readInt();
        type = in.readInt();
        answerType = in.readInt();
        campaignId = in.readInt();
        appAnsLayout = in.readInt();
        // isSkip sits between appAnsLayout and multiSelectCount here, matching writeToParcel, and
        // moving one line without the other misreads every later field.
        isSkip = in.readByte() != 0;
        multiSelectCount = in.readInt();
        // The answer list read from the parcel replaces the initial empty list with new objects,
        // so changing them does not touch the sender's answers.
        answers = in.createTypedArrayList(AnswerOption.CREATOR);
        answered = in.readByte() != 0;
        textAnswer = in.readString();
        selected = in.readByte() != 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(categoryId);
        dest.writeInt(order);
        dest.writeInt(isRequired);
        dest.writeInt(allTimeVisible);
        dest.writeInt(type);
        dest.writeInt(answerType);
        dest.writeInt(campaignId);
        dest.writeInt(appAnsLayout);
        dest.writeByte((byte) (isSkip ? 1 : 0));
        dest.writeInt(multiSelectCount);
        dest.writeTypedList(answers);
        dest.writeByte((byte) (answered ? 1 : 0));
        dest.writeString(textAnswer);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
