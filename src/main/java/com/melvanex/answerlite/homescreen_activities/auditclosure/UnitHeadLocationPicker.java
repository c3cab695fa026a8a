/*
 * Opens a full-width picker over one campaign's locations and hands the picked index to
 * UnitHeadLocationSelectionListener, which reads the same list through this object.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.model.LocationHeadLocation;

import java.util.ArrayList;

class UnitHeadLocationPicker implements View.OnClickListener{

    final LocationCampaignFragment2 fragment;
    /**
     * A raw list whose elements are cast to LocationHeadLocation when read, both here and in the
     * listener. Names are listed in list order so a picked index maps back to its location.
     */
    final ArrayList locations;
    final TextView location_tv;
    /**
     * The Proceed view, which submitLocationScore makes unclickable while its request runs.
     */
    final View proceed_view;
    final ProgressBar proceedProg;

    UnitHeadLocationPicker(LocationCampaignFragment2 locationCampaignFragment, ArrayList locations, TextView location_tv, View proceed_view, ProgressBar proceedProg) {
        super();

        this.fragment = locationCampaignFragment;

        this.locations = locations;
        this.location_tv = location_tv;
        this.proceed_view = proceed_view;
        this.proceedProg = proceedProg;
    }

    @Override
    public void onClick(View v) {

        int locationCount=locations.size();
        String[] list=new String[locationCount];
        for(int i=0;i<locationCount;i++){

            list[i]=((LocationHeadLocation) locations.get(i)).locationName;
        }

        Dialog dlg = new ItemPickerDialog(fragment.context, list, new UnitHeadLocationSelectionListener(this));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dlg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.show();
        dlg.getWindow().setAttributes(lp);
    }
}
