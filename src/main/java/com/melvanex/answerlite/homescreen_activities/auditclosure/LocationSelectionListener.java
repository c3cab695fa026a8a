/*
 * Handles the location picker's result. A pick writes the name into the field, stores that
 * location's id on the fragment and, if the device is online, reloads the closure details;
 * cancelling only closes the dialog.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.model.LocationItem2;

class LocationSelectionListener implements ItemPickerDialog.PickerCallback {
    final LocationDropdownListener dropdown;

    LocationSelectionListener(LocationDropdownListener owner) {
        this.dropdown = owner;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String s, int index) {
        dialog.dismiss();
        this.dropdown.selectLocationNameView.setText(s);
        this.dropdown.selectLocationNameView.setTextColor(this.dropdown.fragment.getResources().getColor(R.color.text_color_black));
        // The picked index points into the same list whose names filled the dialog, so it selects
        // the matching location id.
        this.dropdown.fragment.locationId = ((LocationItem2) this.dropdown.locations.get(index)).locationId;
        if (NetworkUtils.isOnline(this.dropdown.fragment.context)) {
            this.dropdown.fragment.loadClosureDetails();
        } else {
            ((HomeScreenActivity) this.dropdown.fragment.context).messageHelper.showMessage(R.string.internet_connection);
        }
    }
}
