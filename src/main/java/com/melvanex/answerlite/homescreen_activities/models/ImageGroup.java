/*
 * Parcelable group holding an id, a name and a list of LocationItem2 entries. The list is written
 * with writeTypedList and rebuilt through LocationItem2.CREATOR, so fields must be read back in
 * the order id, name, list.
 */
package com.melvanex.answerlite.homescreen_activities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.model.LocationItem2;

import java.util.ArrayList;

public class ImageGroup implements Parcelable {

    public int imageGroupId;
    public String imageGroupName;
    public ArrayList<LocationItem2> images = new ArrayList<>();

    public ImageGroup() {
    }

    protected ImageGroup(Parcel in) {
        imageGroupId = in.readInt();
        imageGroupName = in.readString();
        // Replaces the empty list set by the field initialiser. A list that was written as null
        // comes back as null, not as an empty list.
        images = in.createTypedArrayList(LocationItem2.CREATOR);
    }

    public static final Creator<ImageGroup> CREATOR = new Creator<ImageGroup>() {
        @Override
        public ImageGroup createFromParcel(Parcel in) {
            return new ImageGroup(in);
        }

        @Override
        public ImageGroup[] newArray(int size) {
            return new ImageGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imageGroupId);
        dest.writeString(imageGroupName);
        dest.writeTypedList(images);
    }
}
