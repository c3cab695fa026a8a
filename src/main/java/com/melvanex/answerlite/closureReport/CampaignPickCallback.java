/*
 * Reacts to the campaign picker: cancelling only closes it, while a pick shows the title, stores
 * the campaign's id and pin on the activity and in the session, then lets onCampaignSelected fill
 * in or offer its locations.
 */
package com.melvanex.answerlite.closureReport;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog.PickerCallback;
import com.melvanex.answerlite.model.CampaignItem;

class CampaignPickCallback implements PickerCallback {
	final CampaignPickListener listener;

	CampaignPickCallback(CampaignPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCancel(Dialog pickerDialog) {
		pickerDialog.dismiss();
	}

	@Override
	public void onSelect(Dialog pickerDialog, String item, int index) {

		pickerDialog.dismiss();
		listener.campaignText.setText(item);
		listener.campaignText.setTextColor(listener.activity.getResources().getColor(R.color.text_color_black));

		// index follows hodCampaigns order, because CampaignPickListener builds the titles from
		// that list.
		CampaignItem campaign = listener.activity.hodCampaigns.get(index);
		listener.activity.campId=campaign.id;
		listener.activity.session.setCampId(listener.activity.hodCampaigns
				.get(index).id);

		// Resets pin to the bare campaign pin, dropping any earlier location code before a new one
		// is appended.
		listener.activity.pin=listener.activity.hodCampaigns.get(index).pin;
		listener.activity.onCampaignSelected(campaign, listener.proceedButton,
				listener.progressBar, listener.locationText);
	}
}
