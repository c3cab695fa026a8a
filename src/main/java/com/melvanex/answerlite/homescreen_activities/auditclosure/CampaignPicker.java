/*
 * Opens the campaign choice dialog when its view is tapped, listing campaign names in the
 * fragment's list order. The dialog gets a HodCampaignPickerCallback, which reads the views held
 * here back through this object after a pick.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;

class CampaignPicker implements View.OnClickListener {
    /**
     * The fields are read by HodCampaignPickerCallback once a campaign is chosen.
     */
    final LocationCampaignFragment fragment;
    final TextView campaignView;
    final TextView proceedButton;
    final ProgressBar progressBar;
    final TextView locationView;

    CampaignPicker(LocationCampaignFragment locationCampaignFragment, TextView campaignView, TextView proceedButton, ProgressBar progressBar, TextView locationView) {
        this.fragment=locationCampaignFragment;
        this.campaignView=campaignView;
        this.proceedButton=proceedButton;
        this.progressBar=progressBar;
        this.locationView=locationView;
    }
    @Override
    public void onClick(View view) {
        // Position i here is the index the callback uses to fetch the CampaignItem, so the names
        // must keep the list's order.
        String[] campaigns = new String[fragment.campaigns.size()];
        for (int i = 0; i < campaigns.length; i++) {
            campaigns[i] = fragment.campaigns.get(i).campaignName;
        }
        Dialog alertDialog = new ItemPickerDialog(this.fragment.context, campaigns, new HodCampaignPickerCallback(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        // The copied attributes, with full width and wrapped height, are applied once the dialog
        // is showing.
        alertDialog.getWindow().setAttributes(lp);
    }
}
