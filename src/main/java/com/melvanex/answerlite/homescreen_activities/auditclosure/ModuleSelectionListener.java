/*
 * Handles the module picker's result. A pick shows the name, stores the module's id as
 * campaignModuleId and rebinds the location selector for that module's locations; cancelling only
 * closes the dialog.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.homescreen_activities.models.ImageGroup;

class ModuleSelectionListener implements ItemPickerDialog.PickerCallback {
    final ModuleDropdownListener dropdown;

    ModuleSelectionListener(ModuleDropdownListener owner) {
        this.dropdown = owner;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String s, int index) {
        dialog.dismiss();
        this.dropdown.selectModuleTextView.setText(s);
        this.dropdown.selectModuleTextView.setTextColor(this.dropdown.fragment.getResources().getColor(R.color.text_color_black));
        ImageGroup module = (ImageGroup) this.dropdown.fragment.modules.get(index);
        this.dropdown.fragment.campaignModuleId = module.imageGroupId;
        // A module with one location loads details at once. With several, a fresh location
        // dropdown is installed, while the location label and locationId keep their previous
        // values until a location is picked.
        this.dropdown.fragment.bindLocationSelector(module, this.dropdown.selectLocationLayout, this.dropdown.selectLocationTextView);
    }
}
