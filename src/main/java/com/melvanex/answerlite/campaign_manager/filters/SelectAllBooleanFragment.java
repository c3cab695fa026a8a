/*
 * Lists the first question's answer values under a select-all header and toggles the hosting
 * SelectionFilters activity's q1Selected flags, which this page edits in place. The header decides
 * its direction from the flags at tap time: if none is false it clears them all, otherwise it sets
 * them all, then it redraws the rows.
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
import com.melvanex.answerlite.campaign_manager.adapters.ExclusiveTextAdapter;

import java.util.ArrayList;

public class SelectAllBooleanFragment extends Fragment {
    Context context;
    /**
     * Same list object as the activity's q1Selected, so every change made here is seen by the
     * activity.
     */
    ArrayList<Boolean> checked ;
    ArrayList<String> names;
    /**
     * Refreshed from the rows on each header tap, so a tap clears only when every row is checked.
     */
    boolean allSelected = true;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows, container, false);
        context = getActivity();
        // The rows are the first question's options, whose flags the activity keeps in q1Selected.
        SelectionFilters filters = (SelectionFilters) getActivity();
        checked = filters.q1Selected;
        names = new ArrayList<>();
        // One name per flag, taken from the first question's answer at the same index, so the
        // first question needs at least as many answers as there are flags.
        for (int i = 0; i < checked.size(); i++) {
            names.add(filters.questions.get(0).answers.get(i).answerKeyValue);
        }
        final ImageView check_icon = (ImageView) view.findViewById(R.id.check_icon);
        final ListView listView = (ListView) view.findViewById(R.id.listview);
        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);
        // An empty flag list contains no false, so an empty page also shows the active icon.
        if(!checked.contains(false))
        {
            check_icon.setBackgroundResource(R.drawable.checkbox_active);
        }
        final ExclusiveTextAdapter adapter = new ExclusiveTextAdapter( context, names, checked, check_icon );
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected = !checked.contains(false);
                if(allSelected){
                    allSelected = false;
                    // Iterates the adapter's row count, so row i must correspond to flag i.
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, false);
                        check_icon.setBackgroundResource(R.drawable.checkbox_inactive);
                    }

                }
                else
                {
                    allSelected = true;
                    for(int i = 0; i < listView.getCount(); i++)
                    {
                        checked.set(i, true);
                        check_icon.setBackgroundResource(R.drawable.checkbox_active);
                    }
                }
                // The rows redraw from the changed flags only after this call.
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

}
