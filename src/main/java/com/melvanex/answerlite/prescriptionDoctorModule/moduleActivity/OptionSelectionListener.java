/*
 * Handles the result of the option picker dialog. It closes the dialog either way, and on a
 * selection it writes the choice into the view and field held by the OptionPickerListener that
 * created it.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.app.Dialog;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;

class OptionSelectionListener implements ItemPickerDialog.PickerCallback {
    final OptionPickerListener pickerListener;

    OptionSelectionListener(OptionPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public void onSelect(Dialog dialog, String text, int which) {
        dialog.dismiss();
        // The chosen name replaces the hint, and the text is coloured black to show that a value
        // is set.
        this.pickerListener.fieldView.setText(text);
        this.pickerListener.fieldView.setTextColor(this.pickerListener.activity.getResources().getColor(R.color.text_color_black));

        // which indexes field.options because the dialog's names were built from that list in the
        // same order.
        this.pickerListener.field.value = String.valueOf((this.pickerListener.field.options.get(which)).id);
        this.pickerListener.field.value = text;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
