/*
 * Lists the hosting SelectionFilters activity's genders and edits its genderSelected flags in
 * place. The header keeps its on/off state in the check icon's tag. Each tap sets every flag to
 * the opposite of the tag, flips the tag and writes the new state into slot 6 of the activity's
 * filterSelected. The tag starts false even when all flags are already set, so the first header
 * tap then selects all.
 */
package com.melvanex.answerlite.campaign_manager.filters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;
import com.melvanex.answerlite.campaign_manager.adapters.TextToggleAdapter;

import java.util.ArrayList;

public class SelectAllListFilterFragment extends Fragment {
    Context context;
    ArrayList<String> names;
    ArrayList<Boolean> checked;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);
        context = getActivity();
        names = ((SelectionFilters)getActivity()).genders;
        checked = ((SelectionFilters)getActivity()).genderSelected;

        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);
        ImageView check_icon = (ImageView) view.findViewById(R.id.check_icon);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // The tag, not the drawable, drives the header; the drawable here only mirrors the flags
        // at creation.
        check_icon.setTag(false);
        // An empty flag list contains no false, so it also shows the active icon.
        if(!checked.contains(false))
        {
            check_icon.setBackgroundResource(R.drawable.checkbox_active);
        }
        TextToggleAdapter adapter = new TextToggleAdapter( context, names, checked, check_icon);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always a Boolean, because the tag is set before this listener exists.
                boolean allselected = (boolean) check_icon.getTag();
                if(allselected){
                    ((SelectionFilters) context).filterSelected.set(6, false);
                    check_icon.setTag(false);
                    // Bounded by the adapter's row count, which must match the flag list's size.
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, false);
                        check_icon.setBackgroundResource(R.drawable.checkbox_inactive);
                    }
                }
                else
                {
                    ((SelectionFilters) context).filterSelected.set(6, true);
                    check_icon.setTag(true);
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, true);
                        check_icon.setBackgroundResource(R.drawable.checkbox_active);
                    }
                }
                // Rows redraw from the flags only after this call.
                adapter.notifyDataSetChanged();
            }
        });
        return  view;
    }
}
