package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem;

import java.util.ArrayList;

/**
 * Holds the location list and code of the campaign selected when this listener was installed.
 * Choosing another campaign installs a new picker with that campaign's list.
 */
class LocationPicker implements View.OnClickListener {
    final LocationCampaignFragment fragment;
    /**
     * Raw list whose elements are read as LocationItem.
     */
    final ArrayList locations;
    final TextView locationView;
    final View proceedButton;
    final ProgressBar progressBar;
    final String campaignPin;

    LocationPicker(LocationCampaignFragment locationCampaignFragment, ArrayList locations, TextView locationView, View proceedButton, ProgressBar progressBar) {
        this.fragment=locationCampaignFragment;
        this.campaignPin=locationCampaignFragment.campaignCode;
        this.locations=locations;
        this.locationView=locationView;
        this.proceedButton=proceedButton;
        this.progressBar=progressBar;
    }
    @Override
    public void onClick(View view) {
        // Names keep the list's order, so the selected index in HodLocationPickerCallback picks the
        // matching LocationItem.
        String[] locationArr = new String[this.locations.size()];
        for (int i = 0; i < locationArr.length; i++) {
            locationArr[i] = ((LocationItem) this.locations.get(i)).name;
        }
        Dialog alertDialog = new ItemPickerDialog(this.fragment.context, locationArr, new HodLocationPickerCallback(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        // Applied after show().
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
    }
}
