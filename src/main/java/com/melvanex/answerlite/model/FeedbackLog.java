/*
 * Parcels one feedback log entry and the lists hanging off it. writeToParcel writes the question
 * fields, then mediaPaths, imagePaths and answerDetails with writeTypedList. The Parcel
 * constructor reads the same fields and rebuilds each list with MediaPath.CREATOR,
 * ImagePath.CREATOR and AnswerDetail.CREATOR, in that order. ClosureRespondent nests a list of
 * these, so its parcel includes every entry's answers.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One feedback log entry of a respondent: the question it answers and the answers given, with
 * their media and image paths.
 */
public class FeedbackLog implements Parcelable {

    public int id;
    public String respondentId;
    public int questionId;
    public String answerKeyId;
    public int questionDetailId;
    public String questionTitle;
    public int answerType;
    public int questionOrder;
    public int questionCategoryId;
    public ArrayList<MediaPath> mediaPaths = new ArrayList<>();
    public ArrayList<ImagePath> imagePaths = new ArrayList<>();
    public ArrayList<AnswerDetail> answerDetails = new ArrayList<>();

    public FeedbackLog() {
    }

    protected FeedbackLog(Parcel in) {
        id = in.readInt();
        // respondentId and answerKeyId are strings while the neighbouring ids are ints. The reads
        // must follow that mix exactly, or later fields are read from the wrong slots.
        respondentId = in.readString();
        questionId = in.readInt();
        answerKeyId = in.readString();
        questionDetailId = in.readInt();
        questionTitle = in.readString();
        answerType = in.readInt();
        questionOrder = in.readInt();
        questionCategoryId = in.readInt();
        // The three lists are read in the order they were written. Swapping two of them would hand
        // one type's data to another type's CREATOR.
        mediaPaths = in.createTypedArrayList(MediaPath.CREATOR);
        imagePaths = in.createTypedArrayList(ImagePath.CREATOR);
        answerDetails = in.createTypedArrayList(AnswerDetail.CREATOR);
    }

    public static final Creator<FeedbackLog> CREATOR = new Creator<FeedbackLog>() {
        @Override
        public FeedbackLog createFromParcel(Parcel in) {
            return new FeedbackLog(in);
        }

        @Override
        public FeedbackLog[] newArray(int size) {
            return new FeedbackLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(respondentId);
        dest.writeInt(questionId);
        dest.writeString(answerKeyId);
        dest.writeInt(questionDetailId);
        dest.writeString(questionTitle);
        dest.writeInt(answerType);
        dest.writeInt(questionOrder);
        dest.writeInt(questionCategoryId);
        dest.writeTypedList(mediaPaths);
        dest.writeTypedList(imagePaths);
        dest.writeTypedList(answerDetails);
    }
}
