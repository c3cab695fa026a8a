/*
 * Backs a list of text rows with one check image each, driven by a Boolean list the caller owns
 * and that is changed in place. getView binds a label and its flag to a possibly recycled row. It
 * also attaches a click handler that makes the tapped row the only checked one, sets entry 1 of
 * the hosting SelectionFilters' filterSelected list true, and clears the shared master check
 * image. notifyDataSetChanged then redraws every row from the lists.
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

public class ExclusiveTextAdapter extends BaseAdapter{
    /**
     * Must be a SelectionFilters instance, because the click handler casts it to reach
     * filterSelected.
     */
    Context context;
    ArrayList<String> labels;
    ArrayList<Boolean> checked;
    ImageView masterCheck;

    public ExclusiveTextAdapter(Context context, ArrayList<String> labels, ArrayList<Boolean> checked, ImageView masterCheck){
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
        return i;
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
            holder.title = (TextView) view
                    .findViewById(R.id.q1_filter_question_title);
            holder.checkBox = (ImageView)view.findViewById(R.id.check_questions_rows);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        holder.title.setText(labels.get(position));

        // The image is reapplied on every bind, because a recycled row still shows the image of
        // the row it last held.
        if(checked.get(position)){
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
        }

        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop further down overrides this toggle. For a click on row 2 of 4, whether
                // or not row 2 was checked, the loop leaves checked as false, false, true, false
                // and filterSelected entry 1 true.
                if(checked.get(position)){
                    checked.set(position, false);
                    ((SelectionFilters)context).filterSelected.set(1, false);
                    finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
                }else{
                    checked.set(position, true);
                    ((SelectionFilters)context).filterSelected.set(1, true);
                    finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
                }
                // Any row click clears the master check's image; its tag is left unchanged here.
                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);

                for(int i =0; i < checked.size(); i++){
                    if(i == position){
                        checked.set(i, true);
                        ((SelectionFilters)context).filterSelected.set(1, true);
                        finalHolder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
                    }else{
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
