/*
 * Opens an ItemPickerDialog listing one select field's option names when its text view is tapped.
 * It passes itself to an OptionSelectListener so that the pick can update this same field and
 * view.
 */
package com.melvanex.answerlite.homescreen_activities.feedback;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.respondent.RespondentField;

class SelectOptionClickListener implements View.OnClickListener{

    final UserFeedbackFragment fragment;
    final RespondentField respondentField;
    final TextView textView;
    SelectOptionClickListener(UserFeedbackFragment fragment, RespondentField respondentField, TextView textView){
        this.fragment = fragment;
        this.respondentField = respondentField;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // Names are copied in list order, so the position the picker reports back indexes the same
        // entry in respondentField.options; a field with no options gives an empty array.
        int size = respondentField.options.size();
        String itemNames[] = new String[size];
        for (int i = 0; i < size; i++) {
            itemNames[i] = respondentField.options.get(i).name;
        }

        ItemPickerDialog dialog1 = new ItemPickerDialog(fragment.context, itemNames,
                new OptionSelectListener(this));
        // A copy of the dialog window's attributes is widened to full screen width with content
        // height, and it is written back only after show() has displayed the dialog.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog1.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog1.show();
        dialog1.getWindow().setAttributes(layoutParams);
    }

}
