package com.melvanex.answerlite.respondent;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A respondent field: its definition (id, name, key, validation, dataType, order, displayPage,
 * options) and the value given for it. A list of fields may end with one entry that only carries
 * the duplicate-ID decision: existingRespId and duplicateAction ("o" override, "a" add as new).
 * Fields read back from a stored respondent also carry respondentId, dashboardOrder and
 * departments.
 */
public class RespondentField implements Parcelable {

    public int id;
    public String name;
    public String key;
    public String validation;
    public String dataType;
    public int order;
    public int displayPage;
    public String value = "";
    public ArrayList<RespondentFieldOption> options = new ArrayList<>();
    public long timeMillis;
    public String existingRespId;
    public String duplicateAction;
    public String respondentId;
    public int dashboardOrder;
    public ArrayList<String> departments = new ArrayList<>();

    public RespondentField() {
    }

    protected RespondentField(Parcel in) {
        id = in.readInt();
        name = in.readString();
        key = in.readString();
        validation = in.readString();
        dataType = in.readString();
        order = in.readInt();
        displayPage = in.readInt();
        value = in.readString();
        options = in.createTypedArrayList(RespondentFieldOption.CREATOR);
        timeMillis = in.readLong();
        existingRespId = in.readString();
        duplicateAction = in.readString();
        respondentId = in.readString();
        dashboardOrder = in.readInt();
        departments = in.createStringArrayList();
    }

    public static final Creator<RespondentField> CREATOR = new Creator<RespondentField>() {
        @Override
        public RespondentField createFromParcel(Parcel in) {
            return new RespondentField(in);
        }

        @Override
        public RespondentField[] newArray(int size) {
            return new RespondentField[size];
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
        dest.writeString(key);
        dest.writeString(validation);
        dest.writeString(dataType);
        dest.writeInt(order);
        dest.writeInt(displayPage);
        dest.writeString(value);
        dest.writeTypedList(options);
        dest.writeLong(timeMillis);
        dest.writeString(existingRespId);
        dest.writeString(duplicateAction);
        dest.writeString(respondentId);
        dest.writeInt(dashboardOrder);
        dest.writeStringList(departments);
    }
}
