/*
 * Handles the location picker's result. On a pick it shows the location name and stores that
 * location's name, id and nodes in the fragment. When the device is online it then rebuilds the
 * pin and sends the score request at once.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.model.LocationHeadLocation;
import com.melvanex.answerlite.network.NetworkUtils;

class UnitHeadLocationSelectionListener implements ItemPickerDialog.PickerCallback {

    final UnitHeadLocationPicker picker;

    UnitHeadLocationSelectionListener(UnitHeadLocationPicker locationPicker) {
        super();

        this.picker = locationPicker;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String selectedString, int position) {
        dialog.dismiss();
        picker.location_tv.setText(selectedString);
        picker.location_tv.setTextColor(ContextCompat.getColor(picker.fragment.context, R.color.text_color_black));

        // Name, id and nodes are stored before the network check, so they change even when the
        // device is offline.
        picker.fragment.locationName = String.valueOf(((LocationHeadLocation) picker.locations.get(position)).locationName);
        picker.fragment.locationId = String.valueOf(((LocationHeadLocation) picker.locations.get(position)).locationId);
        picker.fragment.unitHeadLocations = ((LocationHeadLocation) picker.locations.get(position)).nodes;
        // When online, pin is rebuilt from parentPin: "C1" and location pin "L9" give "C1L9" even
        // if pin was "C1L7". When offline, only a message is shown, pin keeps its previous value
        // and no request is sent.
        if (NetworkUtils.isNetworkAvailable(picker.fragment.context)) {
            // The campaign pin followed by the selected location's pin, replacing an earlier pick.
            picker.fragment.pin=picker.fragment.parentPin + ((LocationHeadLocation) picker.locations.get(position)).pin;
            // The request reads the pin, name, id and nodes set just above and keeps proceed_view
            // unclickable until its reply arrives.
            picker.fragment.submitLocationScore(picker.proceed_view,picker.proceedProg);
        } else {
            ((HomeScreenActivity) picker.fragment.context).messageHelper.showMessage(R.string.internet_connection);
        }

    }
}
