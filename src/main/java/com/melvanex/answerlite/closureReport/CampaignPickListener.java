/*
 * Click handler for the campaign field that lists the activity's HOD campaign names in an
 * ItemPickerDialog. It holds the views a selection will update and passes itself to
 * CampaignPickCallback, which reads them back when a title is chosen.
 */
package com.melvanex.answerlite.closureReport;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;

class CampaignPickListener implements View.OnClickListener {
	final SelectDepartmentActivity activity;
	final TextView campaignText;
	final TextView proceedButton;
	final ProgressBar progressBar;
	final TextView locationText;

	CampaignPickListener(SelectDepartmentActivity activity, TextView campaignText,
			TextView proceedButton, ProgressBar progressBar,
			TextView locationText) {
		super();
		this.activity = activity;
		this.campaignText = campaignText;
		this.proceedButton = proceedButton;
		this.progressBar = progressBar;
		this.locationText = locationText;
	}

	@Override
	public void onClick(View v) {

		int count = activity.hodCampaigns.size();
		// Titles keep hodCampaigns order so the picked index maps back to the same campaign; an
		// empty list gives an empty picker.
		String[] titles = new String[count];
		for (int i = 0; i < count; ++i) {
			titles[i] = activity.hodCampaigns.get(i).campaignName;
		}
		Dialog dialog = new ItemPickerDialog(activity.appContext, titles,
				new CampaignPickCallback(this));

		// Copies the window's current attributes so only width and height change; they are applied
		// after show(), giving a full-width dialog sized to its content.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.show();
		dialog.getWindow().setAttributes(layoutParams);

	}
}
