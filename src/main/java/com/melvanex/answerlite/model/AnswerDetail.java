/*
 * Sends one answer and its closure through a Parcel. writeToParcel writes fifteen values in field
 * order, with the ints id, ansTypeId, isClosed and isRepeat at their own positions among the
 * strings. The Parcel constructor reads them back in exactly that sequence. FeedbackLog carries a
 * list of these, so changing the order here also changes what every parcelled FeedbackLog holds.
 */
package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer given to a question, with its closure: the answer text (or, read from an answer key,
 * ansKeyValue, ansTypeId, path and feedback), closure, rca, capa, the closed and repeat flags, the
 * raise time (created), closeDate and the closure's image and audio paths.
 */
public class AnswerDetail implements Parcelable {

    public int id;
    public String answer;
    public String ansKeyValue;
    public int ansTypeId;
    public String path;
    public String feedback;
    public String closure;
    public String capa;
    public String rca;
    public int isClosed;
    public int isRepeat;
    public String created;
    public String closeDate;
    public String imagePath;
    public String audioPath;

    public AnswerDetail() {
    }

    /**
     * The mix of ints and strings matters. Reading isClosed before rca, for instance, would
     * consume a string slot as an int and shift every later field.
     */
    protected AnswerDetail(Parcel in) {
        id = in.readInt();
        answer = in.readString();
        ansKeyValue = in.readString();
        ansTypeId = in.readInt();
        path = in.readString();
        feedback = in.readString();
        closure = in.readString();
        capa = in.readString();
        rca = in.readString();
        isClosed = in.readInt();
        isRepeat = in.readInt();
        // created and closeDate stay strings, and the parcel neither parses nor checks their date
        // format.
        created = in.readString();
        closeDate = in.readString();
        imagePath = in.readString();
        audioPath = in.readString();
    }

    public static final Creator<AnswerDetail> CREATOR = new Creator<AnswerDetail>() {
        @Override
        public AnswerDetail createFromParcel(Parcel in) {
            return new AnswerDetail(in);
        }

        @Override
        public AnswerDetail[] newArray(int size) {
            return new AnswerDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(answer);
        dest.writeString(ansKeyValue);
        dest.writeInt(ansTypeId);
        dest.writeString(path);
        dest.writeString(feedback);
        dest.writeString(closure);
        dest.writeString(capa);
        dest.writeString(rca);
        dest.writeInt(isClosed);
        dest.writeInt(isRepeat);
        dest.writeString(created);
        dest.writeString(closeDate);
        dest.writeString(imagePath);
        dest.writeString(audioPath);
    }
}
