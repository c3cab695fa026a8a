/*
 * Holds one choice of a select field and passes it as a Parcel, writing int, string, string, int,
 * string and reading them back in that order.
 */
package com.melvanex.answerlite.respondent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a select field. respondentFieldId -1 marks an option taken from the campaign's
 * locations; its id is then the location id.
 */
public class RespondentFieldOption implements Parcelable {

    public int id;
    public String name;
    public String optionKey;
    /**
     * Because -1 makes id hold a location id, the same id value can mean different things within
     * one list, so check this field before using id.
     */
    public int respondentFieldId;
    public String pin;

    public RespondentFieldOption() {
    }

    protected RespondentFieldOption(Parcel in) {
        id = in.readInt();
        name = in.readString();
        optionKey = in.readString();
        // Read between optionKey and pin, as written below, since misplacing it would corrupt the
        // -1 marker along with the later pin.
        respondentFieldId = in.readInt();
        pin = in.readString();
    }

    public static final Creator<RespondentFieldOption> CREATOR = new Creator<RespondentFieldOption>() {
        @Override
        public RespondentFieldOption createFromParcel(Parcel in) {
            return new RespondentFieldOption(in);
        }

        @Override
        public RespondentFieldOption[] newArray(int size) {
            return new RespondentFieldOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(optionKey);
        dest.writeInt(respondentFieldId);
        dest.writeString(pin);
    }
}
