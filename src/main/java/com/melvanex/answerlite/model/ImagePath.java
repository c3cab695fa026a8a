package com.melvanex.answerlite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One entry of a feedback log's image_path list. Its "path" is either one server path (path) or
 * an array of them (paths).
 */
public class ImagePath implements Parcelable {

    public int id;
    public String path;
    public ArrayList<String> paths = new ArrayList<>();

    public ImagePath() {
    }

    protected ImagePath(Parcel in) {
        id = in.readInt();
        path = in.readString();
        paths = in.createStringArrayList();
    }

    public static final Creator<ImagePath> CREATOR = new Creator<ImagePath>() {
        @Override
        public ImagePath createFromParcel(Parcel in) {
            return new ImagePath(in);
        }

        @Override
        public ImagePath[] newArray(int size) {
            return new ImagePath[size];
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
        dest.writeStringList(paths);
    }
}
