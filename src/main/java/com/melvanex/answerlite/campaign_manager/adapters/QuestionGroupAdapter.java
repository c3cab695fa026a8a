/*
 * Renders each Question as a titled row with one text-and-check line per answer option, built in
 * code inside the row's option container. A recycled row is reused only when its holder was built
 * for the same Question object; otherwise the layout and its option lines are inflated again. The
 * Question's selected flag drives a single check image and is toggled by a row click. That click
 * also writes entry 3 of the hosting SelectionFilters' filterSelected list, clears the master
 * check, and deselects every other question, so at most one stays selected.
 */
package com.melvanex.answerlite.campaign_manager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.campaign_manager.SelectionFilters;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;

import java.util.ArrayList;

public class QuestionGroupAdapter extends BaseAdapter {
    Context context;
    /**
     * Shared with the caller; clicks change the selected flags on these objects in place.
     */
    ArrayList<Question> questions;
    ImageView masterCheck;

    public QuestionGroupAdapter(Context context, ArrayList<Question> questions, ImageView masterCheck){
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
        // A recycled row is rebuilt when it shows another question, since its option rows belong to that question.
        if(view == null || ((ViewHolder) view.getTag()).question != questions.get(position)){
            holder = new ViewHolder();
            // Stored so the identity check above can tell whether this holder was built for the
            // same Question.
            holder.question = questions.get(position);
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.question_filter_selection_row, null);
            holder.title = (TextView) view.findViewById(R.id.q1_filter_question_title);
            holder.optionContainer = (LinearLayout) view.findViewById(R.id.optionLay_conatiner);
            holder.title.setText(questions.get(position).title);

            ArrayList<AnswerOption> options = questions.get(position).answers;
            // One horizontal line per option, in list order. For a question with three options the
            // container gains three lines, each with text followed by an inactive check.
            for(int i = 0; i < options.size(); i++){
                AnswerOption option = options.get(i);
                // row, optionText and optionCheck are overwritten on each pass, so after the loop
                // the holder keeps only the last option's views.
                holder.row = new LinearLayout(context);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.row.setPadding(0,10,0, 10);
                holder.row.setOrientation(LinearLayout.HORIZONTAL);
                holder.row.setLayoutParams(rowParams);
                holder.optionText = new TextView(context);
                // A weight of 1.0 lets the text take the remaining width, pushing the check image
                // to the row's end; the right margin of 20 separates them.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                textParams.setMargins(0,0,20,0);
                holder.optionText.setLayoutParams(textParams);
                holder.optionCheck = new ImageView(context);
                LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.optionCheck.setLayoutParams(optionParams);
                holder.optionText.setText(option.answerKeyValue);
                holder.optionCheck.setImageResource(R.drawable.checkbox_inactive);
                holder.row.addView(holder.optionText);
                holder.row.addView(holder.optionCheck);
                holder.optionContainer.addView(holder.row);

            }
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // This sets the image of the last option's check from the Question's flag. Each
        // question needs at least one option, or optionCheck is still null here.
        if(questions.get(position).selected){
            holder.optionCheck.setImageResource(R.drawable.checkbox_active);
        }else{
            holder.optionCheck.setImageResource(R.drawable.checkbox_inactive);
        }
        ArrayList<AnswerOption> options = questions.get(position).answers;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(questions.get(position).selected){
                    // A selected question is deselected only when masterCheck's Boolean tag is
                    // false, so the tag must be set before such a click.
                    if(!(Boolean)masterCheck.getTag()){
                        ((SelectionFilters)context).filterSelected.set(3, false);
                        questions.get(position).selected = false;

                    }

                }else{
                    ((SelectionFilters)context).filterSelected.set(3, true);
                    questions.get(position).selected = true;
                }

                // Reset after the test, so a later tap on a selected question can deselect it.
                masterCheck.setTag(false);

                masterCheck.setBackgroundResource(R.drawable.checkbox_inactive);

                // Enforces single selection: clicking question 2 of 5 sets selected false on
                // questions 0, 1, 3 and 4.
                for(int i =0; i < questions.size(); i++){
                    if(i != position){
                        questions.get(i).selected = false;
                    }
                }
                // Redraws the rows so each rebind reads the updated selected flags.
                notifyDataSetChanged();
            }
        });

        return view;
    }
    public void setClickListener(View.OnClickListener listener){

    };
    class ViewHolder {
        LinearLayout row;
        ImageView optionCheck;
        TextView optionText;
        LinearLayout optionContainer;
        TextView title;
        /**
         * The Question object this row's option lines were built for, compared by identity.
         */
        Question question;

    }


}
