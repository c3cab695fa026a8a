/*
 * Lists the hosting SelectionFilters activity's age group options and edits its ageSelected flags
 * in place. The header keeps its on/off state in the check icon's tag. A tap sets every flag to
 * the opposite of that tag, flips the tag and writes the new state into slot 5 of the activity's
 * filterSelected. The tag starts false even when every flag is already set, so the first header
 * tap then selects all rather than clearing.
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
import com.melvanex.answerlite.campaign_manager.adapters.TextChoiceAdapter;

import java.util.ArrayList;

/**
 * Select-all page over the activity's age groups and their flags.
 */
public class SelectAllFilterFragment extends Fragment {
    Context context;
    ArrayList<String> names;
    ArrayList<Boolean> checked;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);
        context = getActivity();
        names = ((SelectionFilters) getActivity()).ageGroupOptions;
        checked = ((SelectionFilters) getActivity()).ageSelected;

        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);
        ImageView check_icon = (ImageView) view.findViewById(R.id.check_icon);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        // Header state lives in the tag; the drawable set below only reflects the flags as they
        // were at creation.
        check_icon.setTag(false);
        if(!checked.contains(false))
        {
            check_icon.setBackgroundResource(R.drawable.checkbox_active);
        }
        TextChoiceAdapter adapter = new TextChoiceAdapter( context, names, checked, check_icon);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always a Boolean here, because the tag is set before the listener is attached.
                boolean allselected = (boolean) check_icon.getTag();
                if(allselected){
                    ((SelectionFilters) context).filterSelected.set(5, false);
                    check_icon.setTag(false);
                    // Loops over the adapter's row count, which must not exceed the size of the
                    // flag list.
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, false);
                        check_icon.setBackgroundResource(R.drawable.checkbox_inactive);
                    }
                }
                else
                {
                    ((SelectionFilters) context).filterSelected.set(5, true);
                    check_icon.setTag(true);
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, true);
                        check_icon.setBackgroundResource(R.drawable.checkbox_active);
                    }
                }
                // Redraws the rows from the updated flags.
                adapter.notifyDataSetChanged();
            }
        });
        return  view;
    }
}
