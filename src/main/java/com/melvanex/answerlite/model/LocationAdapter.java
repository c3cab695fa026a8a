package com.melvanex.answerlite.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvanex.answerlite.R;

import java.util.ArrayList;

/**
 * Rows of the location-head location picker: one row per unit, showing its name.
 */
public class LocationAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<LocationHeadNode> locations;

    public LocationAdapter(Context context, ArrayList<LocationHeadNode> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_drop_down_row, parent, false);
        }
        TextView name = convertView.findViewById(R.id.textview);
        name.setText(locations.get(position).name);
        return convertView;
    }
}
