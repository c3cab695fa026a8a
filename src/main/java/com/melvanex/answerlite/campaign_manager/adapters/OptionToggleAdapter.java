/*
 * Shows a list of text rows whose check images mirror a caller-owned Boolean list, with at most
 * one row checked at a time. A click on an unchecked row checks it and sets entry 4 of the hosting
 * SelectionFilters' filterSelected list true. A click on a checked row clears it, and sets that
 * entry false, only when the master check's tag is false. Either way the master check is reset to
 * false with an inactive image, every other row is unchecked, and notifyDataSetChanged redraws the
 * list.
 */
package com.melvanex.answerlite.campaign_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;

import java.util.ArrayList;

public class OptionToggleAdapter extends BaseAdapter{
    Context context;
    ArrayList<String> labels;
    /**
     * Same length as labels; it is changed in place so the caller sees the selection.
     */
    ArrayList<Boolean> checked;
    ImageView masterCheck;
    public OptionToggleAdapter(Context context, ArrayList<String> labels, ArrayList<Boolean> checked, ImageView masterCheck){
        this.context = context;
        this.labels = labels;
        this.checked = checked;
        this.masterCheck = masterCheck;
    }

    @Override
    public int getCount(){
        return labels.size();
    }
    @Override
    public Object getItem(int i){
        return labels.get(i);
    }
    @Override
    public long getItemId(int i){
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup){
        final ViewHolder holder;

        if(view == null){
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.q1_filter_question_rows, null);
            holder.checkBox = (ImageView)view.findViewById(R.id.check_questions_rows);
            holder.title = (TextView) view
                    .findViewById(R.id.q1_filter_question_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.title.setText(labels.get(position));

        if(checked.get(position)){
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
        }
        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checked.get(position)){
                    // masterCheck's tag must hold a Boolean before a checked row is clicked, or
                    // this unboxing fails. While the tag is true, a checked row stays checked when
                    // tapped.
                    if(!(Boolean)masterCheck.getTag()){
                        ((SelectionFilters)context).filterSelected.set(4, false);
                        checked.set(position, false);
                        finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
                    }

                }else{
                    ((SelectionFilters)context).filterSelected.set(4, true);
                    checked.set(position, true);
                    finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
                }
                // Done after the test above, so the next tap on a checked row can uncheck it.
                masterCheck.setTag(false);

                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);

                // Enforces single selection: tapping row 0 of three leaves rows 1 and 2 false,
                // whatever they held.
                for(int i =0; i < checked.size(); i++){
                    if(i != position){
                        checked.set(i, false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }


    class ViewHolder {
        ImageView checkBox;
        TextView title;
    }


}
