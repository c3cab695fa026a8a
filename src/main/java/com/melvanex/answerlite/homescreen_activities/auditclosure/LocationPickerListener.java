/*
 * Opens a full-width item picker listing the names of one campaign's locations, with a
 * LocationPickerCallback that applies the choice. A new listener is created for each campaign
 * selection, so it keeps that campaign's location list and pin together with the fragment and
 * views it updates.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem;

import java.util.ArrayList;

class LocationPickerListener implements View.OnClickListener {
    /**
     * Untyped list; each element is cast to LocationItem where it is read.
     */
    final ArrayList locations;
    final AuditClosureSelectionFragment fragment;
    final TextView locationText;
    final View proceedButton;
    final ProgressBar progressBar;
    final String campaignPin;

    LocationPickerListener(AuditClosureSelectionFragment fragment, ArrayList locations, TextView locationText, View proceedButton, ProgressBar progressBar) {
        this.fragment = fragment;
        // Read at construction, when campaignInfo holds only the chosen campaign's pin, giving the
        // callback a fixed base to append a location code to.
        this.campaignPin = fragment.campaignInfo;
        this.locations = locations;
        this.locationText = locationText;
        this.proceedButton = proceedButton;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View v) {
        String[] locationArray = new String[this.locations.size()];
        for (int j = 0; j < locationArray.length; j++) {
            locationArray[j] = ((LocationItem) this.locations.get(j)).name;
        }
        Dialog d = new ItemPickerDialog(this.fragment.activity, locationArray, new LocationPickerCallback(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The size is changed after copying the current window attributes and applied after
        // show(), giving a screen-wide dialog sized to its content.
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.show();
        d.getWindow().setAttributes(lp);
    }
}
