/*
 * Opens a full-width picker dialog listing the names of one module's locations when the location
 * field is tapped. It keeps the fragment, the list and the name view, which
 * LocationSelectionListener reads back when the user picks an entry.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem2;

import java.util.ArrayList;

class LocationDropdownListener implements View.OnClickListener {
    final AuditClosureFragment fragment;
    final ArrayList locations;
    final TextView selectLocationNameView;

    LocationDropdownListener(AuditClosureFragment fragment, ArrayList arrayList, TextView textView) {
        this.fragment = fragment;
        this.locations = arrayList;
        this.selectLocationNameView = textView;
    }

    @Override
    public void onClick(View view) {
        String[] locationsNames = new String[this.locations.size()];
        for (int i = 0; i < locationsNames.length; i++) {
            locationsNames[i] = ((LocationItem2) this.locations.get(i)).locationName;
        }
        Dialog locationDialog = new ItemPickerDialog(this.fragment.context, locationsNames, new LocationSelectionListener(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(locationDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is shown before its window attributes are set, and they are then applied to
        // its live window.
        locationDialog.show();
        locationDialog.getWindow().setAttributes(params);
    }
}
