/*
 * Carries a label and a code string between Android components as a Parcelable. CREATOR rebuilds
 * each instance through the Parcel constructor, which reads back what writeToParcel wrote.
 */
package com.melvanex.answerlite.database;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelItem implements Parcelable {
	
    public String label;
	public String code;

    public static final Parcelable.Creator<ParcelItem> CREATOR = new Parcelable.Creator<ParcelItem>() {
        public ParcelItem createFromParcel(Parcel in) {
            return new ParcelItem(in);
        }

        public ParcelItem[] newArray(int size) {
            return new ParcelItem[size];
        }
    };
	
	public ParcelItem(){
		
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Label is written first, then code. The Parcel constructor reads them in this same order,
        // so changing the order on one side alone would swap the two values.
        dest.writeString(label);
		dest.writeString(code);
    }
	
	public String toString(){
		return label;
	}

    protected ParcelItem(Parcel in) {
        label = in.readString();
		code = in.readString();
    }
}
