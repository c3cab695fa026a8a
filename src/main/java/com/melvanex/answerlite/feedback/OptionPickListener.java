/*
 * Handles the result of the picker that OptionClickListener opens. A cancel only closes the
 * dialog. A selection also writes the choice into the tapped text view and its respondent field.
 */
package com.melvanex.answerlite.feedback;

import android.app.Dialog;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;

class OptionPickListener implements ItemPickerDialog.PickerCallback {
    final OptionClickListener clickListener;

    OptionPickListener(OptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSelect(Dialog dialog, String selection, int i)
    {
        dialog.dismiss();
        clickListener.textView.setText(selection);
        // Black text marks that a real choice replaced the hint that showed the field name.
        clickListener.textView.setTextColor(clickListener.userFeedback.getResources().getColor(R.color.text_color_black));
        clickListener.respondentField.value = String.valueOf(clickListener.respondentField.options.get(i).id);
         clickListener.respondentField.value = selection;
    }
}
