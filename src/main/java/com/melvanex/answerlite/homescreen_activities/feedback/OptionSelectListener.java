/*
 * Handles the outcome of the option picker that SelectOptionClickListener opens. A cancel only
 * dismisses the dialog. A pick dismisses it, shows the chosen name in black in the tapped text
 * view, and writes the choice into the shared respondent field.
 */
package com.melvanex.answerlite.homescreen_activities.feedback;

import android.app.Dialog;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;

class OptionSelectListener implements ItemPickerDialog.PickerCallback {

    /**
     * Gives access to the fragment, field and text view of the listener that opened the picker.
     */
    final SelectOptionClickListener outer;

    OptionSelectListener(SelectOptionClickListener outer){
        this.outer = outer;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String value, int position) {
        dialog.dismiss();
        outer.textView.setText(value);
        outer.textView.setTextColor(outer.fragment.getResources().getColor(R.color.text_color_black));
        outer.respondentField.value = String.valueOf(outer.respondentField.options.get(position).id);
        outer.respondentField.value = value;
    }
}
