/*
 * Opens a picker dialog listing a field's option names when the field's text view is tapped, and
 * hands the choice to an OptionSelectionListener. That listener gets this object, so it can reach
 * the same activity, field and view.
 */
package com.melvanex.answerlite.prescriptionDoctorModule.moduleActivity;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.respondent.RespondentField;

class OptionPickerListener implements View.OnClickListener {
    final PatientMedicalinfoActivity activity;
    final RespondentField field;
    final TextView fieldView;

    OptionPickerListener(PatientMedicalinfoActivity activity, final RespondentField respondentField, final TextView textView) {
        this.activity = activity;
        this.field = respondentField;
        this.fieldView = textView;
    }

    @Override
    public void onClick(View v) {
        // The array keeps the order of field.options, so the index the dialog reports for a choice
        // is the index of that option in field.options. An empty option list yields an empty
        // dialog.
        int size = this.field.options.size();
        String[] options = new String[size];
        for (int i = 0; i < size; i++) {
            options[i] = (this.field.options.get(i)).name;
        }

        Dialog picker = new ItemPickerDialog(this.activity.context, options, new OptionSelectionListener(this));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes so that only the width and height are
        // changed.
        layoutParams.copyFrom(picker.getWindow().getAttributes());
        // The attributes are applied after show(), giving a full-width dialog.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        picker.show();
        picker.getWindow().setAttributes(layoutParams);
    }
}
