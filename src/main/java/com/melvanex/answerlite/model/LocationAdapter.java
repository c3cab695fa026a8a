package com.melvanex.answerlite.model;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melvanex.answerlite.R;

import java.util.ArrayList;

/**
 * Rows of the location-head location picker: one row per unit, showing its name.
 */
public class LocationAdapter extends ArrayAdapter<LocationHeadNode> {

    public LocationAdapter(Context context, ArrayList<LocationHeadNode> locations) {
        super(context, R.layout.bottom_sheet_drop_down_row, R.id.textview, locations);
    }
}
