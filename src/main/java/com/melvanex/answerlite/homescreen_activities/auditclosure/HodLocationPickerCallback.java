/*
 * Applies a location chosen in the picker dialog. It shows the name and stores the location's
 * name, id, combined code and sub-location list on the fragment. It then submits the closure
 * request at once, so the proceed button need not be pressed.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem;

class HodLocationPickerCallback implements ItemPickerDialog.PickerCallback {
    final LocationPicker picker;

    HodLocationPickerCallback(LocationPicker locationPicker) {
        this.picker=locationPicker;
    }
    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String selectedValue, int selectedIndex) {
        dialog.dismiss();
        this.picker.locationView.setText(selectedValue);
        this.picker.locationView.setTextColor(this.picker.fragment.getResources().getColor(R.color.text_color_black));
        this.picker.fragment.locationName = String.valueOf(((LocationItem) this.picker.locations.get(selectedIndex)).name);
        this.picker.fragment.locationId = String.valueOf(((LocationItem) this.picker.locations.get(selectedIndex)).id);
        // The campaign's code followed by the picked location's code, e.g. "AB" + "12" gives "AB12";
        // a second pick replaces the location code.
        this.picker.fragment.campaignCode = this.picker.campaignPin + ((LocationItem) this.picker.locations.get(selectedIndex)).locationCode;
        // The sub-location list is taken by reference, not copied, and is later sent to the next
        // screen as hodCombinedList.
        this.picker.fragment.hodList = ((LocationItem) this.picker.locations.get(selectedIndex)).subLocations;
        this.picker.fragment.submitClosureDetail(this.picker.proceedButton, this.picker.progressBar);
    }
}
