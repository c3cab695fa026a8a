/*
 * Carries one question of a respondent's earlier feedback between Android components as a
 * Parcelable. writeToParcel writes the ten scalar fields and then the four typed lists, and the
 * Parcel constructor reads them back in that same order, because a Parcel keeps no field names and
 * is read back by position.
 */
package com.melvanex.answerlite.show_previous_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.model.AnswerDetail;
import com.melvanex.answerlite.model.ImagePath;
import com.melvanex.answerlite.model.MediaPath;

import java.util.ArrayList;

/**
 * One question of a respondent's earlier feedback. Type 22 fills the lists, type 7 the raw JSON
 * texts answer, imagePath and mediaPath; the other types fill answerKeys and the remark answer
 * with its first image and audio path.
 */
public class PreviousDayQuestion implements Parcelable {

    public String answerKeyId;
    public String questionTitle;
    public int answerType;
    public int questionOrder;
    public String answer;
    public String imagePath;
    public String mediaPath;
    public String remarkAnswer = "";
    public String remarkImagePath;
    public String remarkAudioPath;
    /**
     * The lists start empty, so a question made with the no-argument constructor can be filled
     * with add() at once; one rebuilt from a Parcel gets whatever was written, and a list written
     * as null reads back as null.
     */
    public ArrayList<AnswerKey> answerKeys = new ArrayList<>();
    public ArrayList<AnswerDetail> answerDetails = new ArrayList<>();
    public ArrayList<MediaPath> mediaPaths = new ArrayList<>();
    public ArrayList<ImagePath> imagePaths = new ArrayList<>();

    public PreviousDayQuestion() {
    }

    /**
     * Any field added here needs the same slot in writeToParcel: an extra readInt before answer,
     * say, would shift every later read by one value.
     */
    protected PreviousDayQuestion(Parcel in) {
        answerKeyId = in.readString();
        questionTitle = in.readString();
        answerType = in.readInt();
        questionOrder = in.readInt();
        answer = in.readString();
        imagePath = in.readString();
        mediaPath = in.readString();
        remarkAnswer = in.readString();
        remarkImagePath = in.readString();
        remarkAudioPath = in.readString();
        // Each typed list is rebuilt with its element type's CREATOR, in the same order as the
        // writeTypedList calls below.
        answerKeys = in.createTypedArrayList(AnswerKey.CREATOR);
        answerDetails = in.createTypedArrayList(AnswerDetail.CREATOR);
        mediaPaths = in.createTypedArrayList(MediaPath.CREATOR);
        imagePaths = in.createTypedArrayList(ImagePath.CREATOR);
    }

    public static final Creator<PreviousDayQuestion> CREATOR = new Creator<PreviousDayQuestion>() {
        @Override
        public PreviousDayQuestion createFromParcel(Parcel in) {
            return new PreviousDayQuestion(in);
        }

        @Override
        public PreviousDayQuestion[] newArray(int size) {
            return new PreviousDayQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerKeyId);
        dest.writeString(questionTitle);
        dest.writeInt(answerType);
        dest.writeInt(questionOrder);
        dest.writeString(answer);
        dest.writeString(imagePath);
        dest.writeString(mediaPath);
        dest.writeString(remarkAnswer);
        dest.writeString(remarkImagePath);
        dest.writeString(remarkAudioPath);
        dest.writeTypedList(answerKeys);
        dest.writeTypedList(answerDetails);
        dest.writeTypedList(mediaPaths);
        dest.writeTypedList(imagePaths);
    }
}
