/*
 * Reacts to the location picker: cancelling closes it; a pick shows the name, records the
 * location's name, id and combined pin on the activity, then requests closure details for it.
 */
package com.melvanex.answerlite.closureReport;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog.PickerCallback;
import com.melvanex.answerlite.model.LocationItem;

class LocationPickCallback implements PickerCallback {
	final LocationPickListener listener;

	LocationPickCallback(LocationPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(Dialog pickerDialog) {
		pickerDialog.dismiss();
	}

	@Override
	public void onSelect(Dialog pickerDialog, String item, int index) {
		pickerDialog.dismiss();
		listener.locationText.setText(item);
		listener.locationText.setTextColor(listener.activity.getResources()
				.getColor(R.color.text_color_black));
		// index follows the order of the names array LocationPickListener built from the same
		// list, so it selects the matching LocationItem.
		listener.activity.locationName = String
				.valueOf(((LocationItem) listener.locations.get(index)).name);
		listener.activity.locationId = String
				.valueOf(((LocationItem) listener.locations.get(index)).id);
		// The campaign's pin followed by the picked location's code, so a second pick
		// replaces the code: "P1L2" becomes "P1L3".
		listener.activity.pin=listener.campaignPin+((LocationItem) listener.locations.get(index)).locationCode;
		listener.activity.loadClosureDetail(listener.proceedButton,
				listener.progressBar);
	}
}
