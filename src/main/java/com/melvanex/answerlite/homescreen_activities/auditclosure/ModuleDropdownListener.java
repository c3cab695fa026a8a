/*
 * Opens a full-width picker listing every module name when the module field is tapped. It holds
 * the fragment and the location field views so that ModuleSelectionListener can rebind the
 * location selector for the chosen module.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;

class ModuleDropdownListener implements View.OnClickListener {
    final AuditClosureFragment fragment;
    final LinearLayout selectLocationLayout;
    final TextView selectLocationTextView;
    final TextView selectModuleTextView;

    ModuleDropdownListener(AuditClosureFragment fragment, TextView textView, LinearLayout linearLayout, TextView textView2) {
        this.fragment = fragment;
        this.selectModuleTextView = textView;
        this.selectLocationLayout = linearLayout;
        this.selectLocationTextView = textView2;
    }

    @Override
    public void onClick(View view) {
        // Names come straight from the fragment's modules list at tap time, in order, so a picked
        // index maps back to the same module.
        String[] moduleNames = new String[this.fragment.modules.size()];
        for (int i = 0; i < moduleNames.length; i++) {
            moduleNames[i] = ((ImageGroup) this.fragment.modules.get(i)).imageGroupName;
        }
        Dialog moduleDialog = new ItemPickerDialog(this.fragment.context, moduleNames, new ModuleSelectionListener(this));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(moduleDialog.getWindow().getAttributes());
        // The attributes are applied after show().
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        moduleDialog.show();
        moduleDialog.getWindow().setAttributes(params);
    }
}
