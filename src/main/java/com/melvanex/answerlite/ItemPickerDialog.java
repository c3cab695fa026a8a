package com.melvanex.answerlite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog listing items to choose one from. A tap reports the item and its position; cancelling
 * (back or a touch outside) reports onCancel. The callback dismisses the dialog.
 */
public class ItemPickerDialog extends Dialog {

    public interface PickerCallback {
        void onCancel(Dialog d);

        void onSelect(Dialog d, String item, int position);
    }

    public ItemPickerDialog(Context context, final String[] items, final PickerCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onSelect(ItemPickerDialog.this, items[position], position);
            }
        });
        setContentView(list);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel(ItemPickerDialog.this);
            }
        });
    }
}
