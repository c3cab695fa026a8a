package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a feedback log's media_path list: the id and the server path of an audio file.
 */
public class MediaPath implements Parcelable {

    public int id;
    public String path;

    public MediaPath() {
    }

    protected MediaPath(Parcel in) {
        id = in.readInt();
        path = in.readString();
    }

    public static final Creator<MediaPath> CREATOR = new Creator<MediaPath>() {
        @Override
        public MediaPath createFromParcel(Parcel in) {
            return new MediaPath(in);
        }

        @Override
        public MediaPath[] newArray(int size) {
            return new MediaPath[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
    }
}
