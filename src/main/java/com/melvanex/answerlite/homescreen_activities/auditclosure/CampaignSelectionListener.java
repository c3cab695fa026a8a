/*
 * Handles the campaign picker dialog's result. Cancel only dismisses the dialog. A pick shows the
 * chosen campaign name, copies that campaign's pin, posWithAppreciation and campaign id into the
 * fragment and the data manager, and then passes the campaign to bindLocations, which either fills
 * in its locations or offers them in a picker.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import androidx.core.content.ContextCompat;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;
import com.melvanex.answerlite.model.CampaignItem2;

/**
 * Keeps the UnitHeadCampaignPicker that opened the dialog and reaches the fragment and the
 * campaign, location and Proceed views through it.
 */
class CampaignSelectionListener implements ItemPickerDialog.PickerCallback {

    final UnitHeadCampaignPicker picker;

    CampaignSelectionListener(UnitHeadCampaignPicker picker) {
        super();

        this.picker = picker;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String selectedString, int position) {
        dialog.dismiss();
        picker.campaign_tv.setText(selectedString);
        picker.campaign_tv.setTextColor(ContextCompat.getColor(picker.fragment.context, R.color.text_color_black));

        // position follows the order of the list built by UnitHeadCampaignPicker, which matches
        // locationHeadList.
        final CampaignItem2  item2=((HomeScreenActivity) picker.fragment.context).locationHeadList.get(position);
        // Both get the bare campaign pin. pin has a location pin appended later, while parentPin
        // keeps the campaign pin so that a later location pick can rebuild pin from it.
        picker.fragment.pin =item2.pin;
        picker.fragment.parentPin =item2.pin;
        picker.fragment.position =item2.posWithAppreciation;
        ((HomeScreenActivity) picker.fragment.context).dataManager.setCampaignId(((HomeScreenActivity) picker.fragment.context).locationHeadList.get(position).campaignId);
        // With one location this also sends the score request at once. With several it only
        // attaches the location picker.
        picker.fragment.bindLocations(item2,picker.proceed_view,picker.proceedProg,picker.location_tv);
    }
}
