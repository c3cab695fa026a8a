/*
 * Applies a campaign chosen in the picker dialog. It fills the campaign view and the fragment's
 * campaign id and code, then lets the fragment set up that campaign's locations.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.CampaignItem;

class HodCampaignPickerCallback implements ItemPickerDialog.PickerCallback {
    final CampaignPicker picker;

    HodCampaignPickerCallback(CampaignPicker campaignPicker) {
        this.picker=campaignPicker;
    }
    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String selectedValue, int selectedIndex) {
        dialog.dismiss();
        this.picker.campaignView.setText(selectedValue);
        this.picker.campaignView.setTextColor(this.picker.fragment.getResources().getColor(R.color.text_color_black));
        CampaignItem campaignItem = this.picker.fragment.campaigns.get(selectedIndex);
        this.picker.fragment.campaignId = campaignItem.id;
        // Resets the code to the bare campaign pin, dropping any location code an earlier pick
        // appended. This must come before selectCampaign, which appends to it or stores it in a
        // new LocationPicker.
        this.picker.fragment.campaignCode = this.picker.fragment.campaigns.get(selectedIndex).pin;

        this.picker.fragment.selectCampaign(campaignItem, this.picker.proceedButton, this.picker.progressBar, this.picker.locationView);
    }
}
