/*
 * Lists the questions passed in the fragment arguments under "questionsList" and toggles each
 * one's selected flag. The header chooses its direction from isAllSelected, not from the icon's
 * tag. If every question is selected it clears them all, otherwise it selects them all, and it
 * writes that outcome into slot 3 of the hosting SelectionFilters activity's filterSelected. The
 * adapter's click listener keeps the icon drawable in step with row taps. An empty list while the
 * device is offline shows a connection message.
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
import androidx.fragment.app.FragmentActivity;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;
import com.melvanex.answerlite.campaign_manager.adapters.QuestionGroupAdapter;
import com.melvanex.answerlite.network.NetworkUtils;
import com.melvanex.answerlite.question_answer.Question;

import java.util.ArrayList;

/**
 * Select-all page over the questions passed in its arguments that toggles each one's selected flag.
 */
public class SelectAllQuestionFragment extends Fragment {
    Context context;
    ArrayList<Question> items;

    QuestionGroupAdapter adapter;
    MessageHelper toastHelper;
    ImageView checkIcon;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);
        context = getActivity();
        // Needs arguments holding a "questionsList" list; without them the calls here or the size
        // checks below throw.
        items = getArguments().getParcelableArrayList("questionsList");
        toastHelper = new MessageHelper((FragmentActivity) context);
        
        ListView listView = (ListView) view.findViewById(R.id.listview);
        /** Linear layout to click to select all questions */
        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);

        /** Check icon state */
        checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        // The tag records the last header tap and starts false, while the drawable comes from
        // isAllSelected. Header taps also read isAllSelected, so if every question is already
        // selected, the first header tap clears them.
        checkIcon.setTag(false);
        checkIcon.setBackgroundResource(isAllSelected() ?
                R.drawable.checkbox_active :
                R.drawable.checkbox_inactive);


        /** Listview initialize Adapter */
        adapter = new QuestionGroupAdapter(context, items, checkIcon);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        /** Click listener to update the Checkbox */
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIcon.setBackgroundResource(
                        isAllSelected() ?
                                R.drawable.checkbox_active :
                                R.drawable.checkbox_inactive);

                adapter.notifyDataSetChanged();
            }
        });

        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three questions of which two are selected, a tap selects all three and sets
                // slot 3 true, and a second tap clears all three and sets it false.
                boolean allselected = isAllSelected();
                if(allselected){
                    checkIcon.setBackgroundResource(R.drawable.checkbox_inactive);
                    ((SelectionFilters) context).filterSelected.set(3, false);
                    checkIcon.setTag(false);
                    for(int i = 0; i < items.size(); i++)
                    {
                        Question group = items.get(i);
                        group.selected =false;
                    }
                }
                else
                {
                    checkIcon.setBackgroundResource(R.drawable.checkbox_active);
                    ((SelectionFilters) context).filterSelected.set(3, true);
                    checkIcon.setTag(true);
                    for(int i = 0; i < items.size(); i++)
                    {
                        Question group = items.get(i);
                        group.selected = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Shown only when the list is empty and the device is offline.
        if (items.size() < 1 && !NetworkUtils.isConnected(context)) {
            toastHelper.show(R.string.internet_connection);
        }

        return  view;
    }

    /**
     * False for an empty list, so an empty page starts inactive and a header tap on it sets slot 3
     * true over no questions.
     */
    boolean isAllSelected() {
        if (items.size() == 0) return false;

        for (int i = 0; i< items.size(); i++) {
            if (!items.get(i).selected) return false;
        }
        return true;
    }
}
