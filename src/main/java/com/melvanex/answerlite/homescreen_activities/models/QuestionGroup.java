/*
 * Parcelable group of ClosureRespondent items with an id, a title and an item count. itemCount is
 * parcelled as its own int and is not computed from items, so the two can differ. The read order
 * must mirror the write order: groupId, itemCount, groupTitle, items.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.model.ClosureRespondent;

import java.util.ArrayList;

public class QuestionGroup implements Parcelable {
    public int groupId;
    public int itemCount;
    public String groupTitle;
    public ArrayList<ClosureRespondent> items = new ArrayList<>();

    public QuestionGroup() {
    }

    protected QuestionGroup(Parcel in) {
        groupId = in.readInt();
        itemCount = in.readInt();
        groupTitle = in.readString();
        // Items are rebuilt through ClosureRespondent.CREATOR and replace the empty list set by
        // the field initialiser.
        items = in.createTypedArrayList(ClosureRespondent.CREATOR);
    }

    public static final Creator<QuestionGroup> CREATOR = new Creator<QuestionGroup>() {
        @Override
        public QuestionGroup createFromParcel(Parcel in) {
            return new QuestionGroup(in);
        }

        @Override
        public QuestionGroup[] newArray(int size) {
            return new QuestionGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeInt(itemCount);
        dest.writeString(groupTitle);
        dest.writeTypedList(items);
    }
}
