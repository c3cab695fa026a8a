/*
 * Opens a full-width option picker when a select field's view is tapped. onClick copies the
 * field's option names in order into an array and hands the picker an OptionPickListener wrapped
 * around this listener. That callback later reads this listener's userFeedback, respondentField
 * and textView to show and store the chosen option.
 */
package com.melvanex.answerlite.feedback;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.respondent.RespondentField;
import com.melvanex.answerlite.respondent.RespondentFieldOption;

class OptionClickListener implements View.OnClickListener {
    final UserFeedback userFeedback;
    final RespondentField respondentField;
    final TextView textView;

    OptionClickListener(UserFeedback userFeedback, RespondentField respondentField, TextView textView) {
        this.userFeedback = userFeedback;
        this.respondentField = respondentField;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        String[] options;
        Dialog passivePopUp;
        int num = respondentField.options.size();
        options = new String[num];
        // The name array keeps the option order, so index i in the picker matches
        // respondentField.options.get(i), which OptionPickListener relies on.
        for (int i = 0; i < num; i++) {
            RespondentFieldOption option = respondentField.options.get(i);
            options[i] = option.name;
        }

        passivePopUp = new ItemPickerDialog(userFeedback.context,options,new OptionPickListener(this));

       WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
       // Starts from the dialog window's current attributes, so only width and height change.
       wmlp.copyFrom(passivePopUp.getWindow().getAttributes());
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        passivePopUp.show();
        // The size is set once the dialog is showing, so the full-width, content-height layout
        // replaces the window size show() set up.
        passivePopUp.getWindow().setAttributes(wmlp);


    }

}
