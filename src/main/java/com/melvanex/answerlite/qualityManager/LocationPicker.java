/*
 * Handles taps on a location field by listing the field's option names in an ItemPickerDialog. On
 * a pick it shows the chosen name in black and writes the option's pin, id and name into the login
 * activity's locationPin, locationId and locationName fields. The activity checks and sends those
 * shared fields when Proceed is tapped.
 */
package com.melvanex.answerlite.qualityManager;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvanex.answerlite.ItemPickerDialog;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.respondent.RespondentField;

class LocationPicker implements View.OnClickListener {
    private final QualityManagerLogin login;
    private final RespondentField field;
    private final TextView view;

    LocationPicker(QualityManagerLogin login, RespondentField field, TextView view) {
        this.login = login;
        this.field = field;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // Names are copied in option order, so the position the dialog reports indexes straight
        // back into field.options.
        String[] items = new String[field.options.size()];
        for (int j = 0; j < items.length; j++) {
            items[j] = field.options.get(j).name;
        }

        ItemPickerDialog dialog = new ItemPickerDialog(login.context, items, new ItemPickerDialog.PickerCallback() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSelect(Dialog dialog, String name, int position) {
                dialog.dismiss();
                view.setText(name);
                view.setTextColor(login.getResources().getColor(R.color.text_color_black));
                // A respondentFieldId of -1 marks an option built from the saved location list, so
                // its pin gets the "----" prefix: pin 12 is kept as "----12", and the login strips
                // the prefix before sending.
                if (field.options.get(position).respondentFieldId == -1) {
                    login.locationPin = "----" + String.valueOf(field.options.get(position).pin);
                    login.locationId = "----" + String.valueOf(field.options.get(position).id);
                    login.locationName = "----" + String.valueOf(field.options.get(position).name);
                } else {
                    login.locationPin = String.valueOf(field.options.get(position).pin);
                }

                login.locationId = String.valueOf(field.options.get(position).id);
                login.locationName = String.valueOf(field.options.get(position).name);


            }
        });


        // The window's current attributes are copied, set to full width and content height, and
        // applied after show() so the dialog spans the screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        dialog.show();

        dialog.getWindow().setAttributes(lp);
    }
}
