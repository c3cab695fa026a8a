/*
 * Lists the hosting SelectionFilters activity's category records and toggles their enabled flags
 * on those same records. The listener handed to the adapter recomputes the header icon from
 * isAllSelected. The header's own listener flips every record according to the icon's tag, which
 * starts false and changes only on header taps. When there are no categories and no network
 * connection, a connection message is shown.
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
import com.melvanex.answerlite.campaign_manager.adapters.QuestionChoiceAdapter;
import com.melvanex.answerlite.campaign_manager.records.CampaignRecord;
import com.melvanex.answerlite.network.NetworkUtils;

import java.util.ArrayList;

/**
 * Select-all page over the activity's categories that toggles each record's enabled flag.
 */
public class SelectAllItemsFragment extends Fragment {


    Context context;
    ArrayList<CampaignRecord> items;

    QuestionChoiceAdapter adapter;
    MessageHelper toastHelper;

    @Override
    public View onCreateView(LayoutInflater firstInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = firstInflater.inflate(R.layout.q1_all_filters_rows,container,false);
        context = getActivity();
        // The activity's own list, so enabled changes made here are visible to it.
        items = ((SelectionFilters) getActivity()).categories;
        toastHelper = new MessageHelper((FragmentActivity) context);
        LinearLayout select_all = (LinearLayout) view.findViewById(R.id.slect_All);
        final ImageView check_icon = (ImageView) view.findViewById(R.id.check_icon);
        ListView listView = (ListView) view.findViewById(R.id.listview);

        check_icon.setTag(false);
        // With no categories isAllSelected is false, so the icon starts inactive.
        check_icon.setBackgroundResource(isAllSelected() ?
            R.drawable.checkbox_active :
            R.drawable.checkbox_inactive);

        adapter = new QuestionChoiceAdapter(context, items, check_icon);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Row taps change only the drawable, never the tag, so the header's next direction still
        // follows its own last tap.
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_icon.setBackgroundResource(
                        isAllSelected() ?
                                R.drawable.checkbox_active :
                                R.drawable.checkbox_inactive);

                adapter.notifyDataSetChanged();
            }
        });

        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allselected = (boolean) check_icon.getTag();
                // A true tag means the last header tap enabled everything, so this tap disables
                // all; from the start, two header taps enable and then disable every record.
                if(allselected){
                    check_icon.setBackgroundResource(R.drawable.checkbox_inactive);
                    check_icon.setTag(false);
                    for(int i = 0; i < items.size(); i++)
                    {
                        CampaignRecord item = items.get(i);
                        item.enabled = false;
                    }
                }
                else
                {
                    check_icon.setBackgroundResource(R.drawable.checkbox_active);
                    check_icon.setTag(true);
                    for(int i = 0; i < items.size(); i++)
                    {
                        CampaignRecord item = items.get(i);
                        item.enabled = true;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Only an empty list while offline shows the message; an empty list while connected shows
        // nothing.
        if (items.size() < 1 && !NetworkUtils.isConnected(context)) {
            toastHelper.show(R.string.internet_connection);
        }
        return  view;
    }

    /**
     * False for an empty list, otherwise true only when every record is enabled; for records
     * enabled then disabled it returns false at the second.
     */
    boolean isAllSelected() {
        if (items.size() == 0) return false;

        for (int i = 0; i< items.size(); i++) {
            if (!items.get(i).enabled) return false;
        }
        return true;
    }
}
