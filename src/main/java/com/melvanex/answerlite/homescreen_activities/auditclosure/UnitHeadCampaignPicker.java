/*
 * Opens a full-width picker dialog that lists the activity's campaign names in locationHeadList
 * order, so the index the dialog returns to CampaignSelectionListener addresses the same campaign.
 * It holds the fragment and the campaign, location and Proceed views so the listener can update
 * them.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.homescreen_activities.HomeScreenActivity;

class UnitHeadCampaignPicker implements View.OnClickListener{
    
    

    final LocationCampaignFragment2 fragment;
    final TextView campaign_tv;
    final TextView proceed_view;
    final ProgressBar proceedProg;
    final TextView location_tv;

    UnitHeadCampaignPicker(LocationCampaignFragment2 locationCampaignFragment, TextView campaign_tv, TextView proceed_view, ProgressBar proceedProg, TextView location_tv) {
        super();

        this.fragment = locationCampaignFragment;
        this.campaign_tv = campaign_tv;
        this.proceed_view = proceed_view;
        this.proceedProg = proceedProg;
        this.location_tv = location_tv;
    }

    @Override
    public void onClick(View v) {
        // The list is read at click time, so the dialog shows locationHeadList as it is when the
        // view is tapped.
        int campaignCount=((HomeScreenActivity) fragment.context).locationHeadList.size();
        String[] list=new String[campaignCount];
        for(int i=0;i<campaignCount;i++){

            list[i]=((HomeScreenActivity) fragment.context).locationHeadList.get(i).campaignName;
        }

        Dialog dlg = new ItemPickerDialog(fragment.context, list, new CampaignSelectionListener(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the dialog's own window attributes means only the width and height change.
        // They are applied after show().
        lp.copyFrom(dlg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.show();
        dlg.getWindow().setAttributes(lp);

    }
}
