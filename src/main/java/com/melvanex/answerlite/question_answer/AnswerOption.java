/*
 * Holds one answer key of a question together with the user's answer to it, and passes both
 * between screens as a Parcel. The Parcel constructor and writeToParcel handle all seventeen
 * fields in one shared order. The nested lists are rebuilt through QuestionDetail.CREATOR and
 * QuestionOption.CREATOR, and the boolean selected travels as a byte. Any new field must take the
 * same position in both methods.
 */
package com.melvanex.answerlite.question_answer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One answer key of a question, with what the user gave for it: selected, remarkText, the attached
 * images and audioPath.
 */
public class AnswerOption implements Parcelable {

    public int answerId;
    public int answerTypeId;
    public String answerKeyValue;
    public int questionId;
    public int campId;
    /** Question id to skip to: -1 hides every following question, 0 skips nothing. */
    public int skipToId;
    /** Icon file name, "1.png" to "13.png". */
    public String path;
    public int isRemark;
    public int isRemarkMandatory;
    public ArrayList<Integer> nextVisibleQuestions = new ArrayList<>();
    public int score;
    public ArrayList<QuestionDetail> details = new ArrayList<>();
    public boolean selected;
    /**
     * Starts empty so that a freshly built option has no remark text rather than null, and reading
     * from a Parcel overwrites it with whatever was written.
     */
    public String remarkText = "";
    public ArrayList<QuestionOption> images = new ArrayList<>();
    public String audioPath;
    public String imagePath;

    public AnswerOption() {
    }

    protected AnswerOption(Parcel in) {
        answerId = in.readInt();
        answerTypeId = in.readInt();
        answerKeyValue = in.readString();
        questionId = in.readInt();
        campId = in.readInt();
        skipToId = in.readInt();
        path = in.readString();
        isRemark = in.readInt();
        isRemarkMandatory = in.readInt();
        // readList appends into the list created at the field instead of replacing it, and uses
        // Integer's class loader to unmarshal each entry.
        in.readList(nextVisibleQuestions, Integer.class.getClassLoader());
        score = in.readInt();
        // Unlike nextVisibleQuestions, details and images are replaced by new lists built from the
        // parcel.
        details = in.createTypedArrayList(QuestionDetail.CREATOR);
        // The boolean travels as one byte, and any non-zero value reads as true, matching the 1 or
        // 0 written below.
        selected = in.readByte() != 0;
        remarkText = in.readString();
        images = in.createTypedArrayList(QuestionOption.CREATOR);
        audioPath = in.readString();
        imagePath = in.readString();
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
        dest.writeInt(answerId);
        dest.writeInt(answerTypeId);
        dest.writeString(answerKeyValue);
        dest.writeInt(questionId);
        dest.writeInt(campId);
        dest.writeInt(skipToId);
        dest.writeString(path);
        dest.writeInt(isRemark);
        dest.writeInt(isRemarkMandatory);
        dest.writeList(nextVisibleQuestions);
        dest.writeInt(score);
        dest.writeTypedList(details);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(remarkText);
        dest.writeTypedList(images);
        dest.writeString(audioPath);
        dest.writeString(imagePath);
    }
}
