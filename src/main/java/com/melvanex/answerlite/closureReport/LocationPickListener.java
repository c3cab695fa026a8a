/*
 * Click handler for the location field of a campaign with several locations: it lists the location
 * names in a full-width ItemPickerDialog and hands itself to LocationPickCallback, which reads
 * back the list, views and saved campaign pin on a pick.
 */
package com.melvanex.answerlite.closureReport;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationItem;

import java.util.ArrayList;

class LocationPickListener implements View.OnClickListener {
	/**
	 * Raw list; its elements are cast to LocationItem on use, so any other element type throws
	 * ClassCastException.
	 */
	final ArrayList locations;
	final TextView locationText;
	final View proceedButton;
	final ProgressBar progressBar;
	final SelectDepartmentActivity activity;
	final String campaignPin;

	LocationPickListener(SelectDepartmentActivity activity, ArrayList locations,
			TextView locationText, View proceedButton, ProgressBar progressBar) {
		super();
		
		this.activity= activity;
		// Captured when the listener is built, while the activity's pin is still the bare campaign
		// pin, so each pick appends its code to that pin rather than to an earlier result.
		this.campaignPin = activity.pin;
		this.locations = locations;
		this.locationText = locationText;
		this.proceedButton = proceedButton;
		this.progressBar = progressBar;
	}

	@Override
	public void onClick(View paramView) {
		int length = locations.size();
		String[] arrayOfString = new String[length];
		// The loop has no exit test of its own: once every name is copied it builds and shows the
		// dialog, then returns.
		for (int i = 0;; i++) {
			if (i >= length) {
				Dialog dialog;
				dialog = new ItemPickerDialog(activity.appContext,
						arrayOfString, new LocationPickCallback(this));
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.copyFrom(dialog.getWindow().getAttributes());
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.show();
				dialog.getWindow().setAttributes(layoutParams);
				return;
			}
			arrayOfString[i] = ((LocationItem) this.locations.get(i)).name;
		}
	}
}
