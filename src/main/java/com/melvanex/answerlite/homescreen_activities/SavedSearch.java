/*
 * Parcelable holder for a search's page index, query and LocationScore results, so a search can
 * travel in a Bundle or Intent.
 */
package com.melvanex.answerlite.homescreen_activities;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvanex.answerlite.qualityManager.LocationScore;

import java.util.ArrayList;

public class SavedSearch implements Parcelable{

    public int pageIndex;
    public String query;
    public ArrayList<LocationScore> results;

    public static final Parcelable.Creator<SavedSearch> CREATOR
            = new Parcelable.Creator<SavedSearch>() {
        public SavedSearch createFromParcel(Parcel in) {
            return new SavedSearch(in);
        }

        public SavedSearch[] newArray(int size) {
            return new SavedSearch[size];
        }
    };


    public SavedSearch(){

    }

    /**
     * Reads fields in the exact order writeToParcel writes them: int, string, then typed list.
     * Changing one side without the other misreads the data.
     */
    public SavedSearch(Parcel parcelReader){
        this.pageIndex = parcelReader.readInt();
        this.query = parcelReader.readString();
        this.results = parcelReader.createTypedArrayList(LocationScore.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parout , int flag) {
        parout.writeInt(this.pageIndex);
        parout.writeString(this.query);
        // A null results list is written as length -1 and read back as null.
        parout.writeTypedList(this.results);
    }
}
