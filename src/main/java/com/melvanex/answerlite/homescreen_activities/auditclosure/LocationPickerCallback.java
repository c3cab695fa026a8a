/*
 * Handles the location picker's result: cancel dismisses the dialog, while a selection fills the
 * location text, records the location's name, id, combined code and sub-locations on the fragment,
 * and at once requests the module list.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem;

class LocationPickerCallback implements ItemPickerDialog.PickerCallback {
    final LocationPickerListener listener;

    LocationPickerCallback(LocationPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }

    @Override
    public void onSelect(Dialog d, String item, int position) {
        d.dismiss();
        listener.locationText.setText(item);
        listener.locationText.setTextColor(listener.fragment.getResources().getColor(R.color.text_color_black));
        listener.fragment.locationName = String.valueOf(((LocationItem) listener.locations.get(position)).name);
        listener.fragment.locationId = String.valueOf(((LocationItem) listener.locations.get(position)).id);
        // Uses the campaign pin captured when the listener was built, so picking again replaces
        // the location code rather than appending another, e.g. pin "AB" with code "12" then "34"
        // gives "AB34".
        listener.fragment.campaignInfo = listener.campaignPin + ((LocationItem) listener.locations.get(position)).locationCode;
        listener.fragment.hodList = ((LocationItem) listener.locations.get(position)).subLocations;

        // No proceed tap is needed; a successful response opens the dashboard straight away.
        listener.fragment.loadModules(listener.proceedButton, listener.progressBar);
    }
}
