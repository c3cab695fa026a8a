/*
 * Lists CampaignRecord entries by name, showing each record's enabled flag as a check image and
 * letting at most one record be enabled at once. A row click writes the enabled flags directly on
 * the shared records and sets entry 2 of the hosting SelectionFilters' filterSelected list. It
 * follows the same master-check rule as the other list adapters and redraws through
 * notifyDataSetChanged.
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
import com.melvanex.answerlite.campaign_manager.records.CampaignRecord;

import java.util.ArrayList;

public class QuestionChoiceAdapter extends BaseAdapter {
    Context context;
    /**
     * The records are shared with the caller, and their enabled fields are changed in place.
     */
    ArrayList<CampaignRecord> questions;
    ImageView masterCheck;

    public QuestionChoiceAdapter(Context context, ArrayList<CampaignRecord> questions, ImageView masterCheck){
        this.context = context;
        this.questions = questions;
        this.masterCheck = masterCheck;
    }
    @Override
    public int getCount(){
        return questions.size();
    }
    @Override
    public Object getItem(int i){
        return questions.get(i);
    }
    @Override
    public long getItemId(int i) {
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
        holder.title.setText(questions.get(position).name);
        // Reapplied on each bind, since recycled rows keep their previous image.
        if(questions.get(position).enabled){
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_active);
        }else{
            holder.checkBox.setBackgroundResource(R.drawable.checkbox_inactive);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questions.get(position).enabled){
                    // An enabled record is disabled only when masterCheck's Boolean tag is false,
                    // so the tag must be set before the first such click.
                    if(!(Boolean)masterCheck.getTag()){
                        ((SelectionFilters)context).filterSelected.set(2, false);
                        questions.get(position).enabled = false;
                    }
                }else{
                    ((SelectionFilters)context).filterSelected.set(2, true);
                    questions.get(position).enabled = true;

                }
                // Clears the master state after the test above, so a second tap on the same
                // enabled row does disable it.
                masterCheck.setTag(false);
                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);
                // Leaves at most the clicked record enabled: after a tap on record 1 of 3, records
                // 0 and 2 are false.
                for(int i =0; i < questions.size(); i++){
                    if(i != position){
                        questions.get(i).enabled = false;
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
    public void setClickListener(View.OnClickListener listener){

    };
    class ViewHolder {
        ImageView checkBox;
        TextView title;

    }


}
