/*
 * Opens a full-width item picker listing every campaign name from the fragment, with a
 * CampaignPickerCallback that reports the choice back. It keeps the fragment and the views that a
 * selection later updates.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;

class CampaignPickerListener implements View.OnClickListener {
    final AuditClosureSelectionFragment fragment;
    final TextView campaignText;
    final TextView proceedButton;
    final ProgressBar progressBar;
    final TextView locationText;

    CampaignPickerListener(AuditClosureSelectionFragment fragment, TextView campaignText, TextView proceedButton, ProgressBar progressBar, TextView locationText) {
        this.fragment = fragment;
        this.campaignText = campaignText;
        this.proceedButton = proceedButton;
        this.progressBar = progressBar;
        this.locationText = locationText;
    }

    @Override
    public void onClick(View v) {
        // Names are copied in list order so the dialog position maps back to the same index in
        // fragment.campaigns.
        String[] campaignArray = new String[fragment.campaigns.size()];
        for (int i = 0; i < campaignArray.length; i++) {
            campaignArray[i] = fragment.campaigns.get(i).campaignName;
        }
        Dialog d = new ItemPickerDialog(fragment.activity, campaignArray, new CampaignPickerCallback(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes and changes only the size; they are
        // applied after show() so the dialog spans the screen width with its height fitted to the
        // content.
        lp.copyFrom(d.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        d.show();
        d.getWindow().setAttributes(lp);
    }
}
