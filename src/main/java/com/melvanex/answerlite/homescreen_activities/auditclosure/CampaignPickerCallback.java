/*
 * Handles the campaign picker dialog's result: cancel just dismisses it, while a selection shows
 * the chosen name, records the campaign's id and pin on the fragment and then starts location
 * selection.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.CampaignItem;

class CampaignPickerCallback implements ItemPickerDialog.PickerCallback {
    final CampaignPickerListener listener;

    CampaignPickerCallback(CampaignPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }

    @Override
    public void onSelect(Dialog d, String item, int position) {
        d.dismiss();
        listener.campaignText.setText(item);
        listener.campaignText.setTextColor(listener.fragment.getResources().getColor(R.color.text_color_black));

        // position matches the campaigns list because the listener built the dialog's names from
        // it in order.
        final CampaignItem c = listener.fragment.campaigns.get(position);
        listener.fragment.campaignId = c.id;
        listener.fragment.campaignInfo = listener.fragment.campaigns.get(position).pin;

        listener.fragment.onCampaignSelected(c, listener.proceedButton, listener.progressBar, listener.locationText);
    }
}
