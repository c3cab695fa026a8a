/*
 * Lists the hosting activity's countries and edits its countrySelected flags in place, with the
 * header's on/off state kept in the check icon's tag. Each header tap sets every flag to the
 * opposite of the tag and then flips the tag. The tag starts false even when all flags are set, so
 * the first tap then selects all.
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
import com.melvanex.answerlite.campaign_manager.adapters.OptionToggleAdapter;

import java.util.ArrayList;

/**
 * Select-all page over the activity's countries, like SelectAllFilterFragment, but it never
 * touches the activity's filterSelected.
 */
public class SelectAllPlainFragment extends Fragment {
    Context context;
    ArrayList<String> names;
    ArrayList<Boolean> checked;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);
        context = getActivity();
        names = ((SelectionFilters) getActivity()).countries;
        checked = ((SelectionFilters) getActivity()).countrySelected;

        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);
        ImageView check_icon = (ImageView) view.findViewById(R.id.check_icon);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Header state lives in the tag; the drawable set below only reflects the flags at
        // creation.
        check_icon.setTag(false);
        // An empty flag list contains no false, so it also shows the active icon.
        if(!checked.contains(false))
        {
            check_icon.setBackgroundResource(R.drawable.checkbox_active);
        }
        OptionToggleAdapter adapter = new OptionToggleAdapter( context, names, checked, check_icon);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always a Boolean, because the tag is set before the listener is attached.
                boolean allselected = (boolean) check_icon.getTag();
                if(allselected){
                    check_icon.setTag(false);
                    // Bounded by the adapter's row count, so row i must match flag i.
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, false);
                        check_icon.setBackgroundResource(R.drawable.checkbox_inactive);
                    }
                }
                else
                {
                    check_icon.setTag(true);
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        check_icon.setBackgroundResource(R.drawable.checkbox_active);
                        checked.set(i, true);
                    }
                }
                // Redraws the rows from the updated flags.
                adapter.notifyDataSetChanged();
            }
        });
        return  view;
    }
}
