/*
 * Runs the advanced-filter screen for a campaign. It shows a column of seven filter tabs, each of
 * which swaps its own fragment into one container, and an apply button that returns the chosen
 * filters to the caller as string extras. onCreate fills parallel option and Boolean-selection
 * lists and routes every tab to onClick. When launched with the campsummary extra, it also shows
 * the date fragment and calls loadCampaignQuestions, whose callback fills questions, categories
 * and the first question's answer ids. The tab positions 0 to 6 are shared by filterSelected,
 * selectFilterTab and highlightSelectedFilter, and on apply each getSelected method turns one
 * option list and its flags into a single value.
 */
package com.melvanex.answerlite.campaign_manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.campaign_manager.filters.DateRangeFragment;
import com.melvanex.answerlite.campaign_manager.records.CampaignRecord;
import com.melvanex.answerlite.campaign_manager.records.CampaignSummary;
import com.melvanex.answerlite.v.JsonTask;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.AnswerOption;
import com.melvanex.answerlite.question_answer.Question;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own back arrow, seven tabs and apply button, so
 * onClick tells them apart by view id.
 */
public class SelectionFilters extends AppCompatActivity implements View.OnClickListener {
    /**
     * notifier is used only to report a failed question load, and session only decides whether the
     * Q1 tab is shown.
     */
    MessageHelper notifier;
    UserPrefs session;
    /**
     * Holds, as strings, the answer ids of the first question the load keeps; q1Selected is
     * appended alongside it, so both lists grow together and share indexes.
     */
    public ArrayList<String> q1Options = new ArrayList<>();
    /**
     * Category selection is read from each record's enabled flag rather than from a Boolean list,
     * and getSelectedCategoryId returns the record's campaignId.
     */
    public ArrayList<CampaignRecord> categories = new ArrayList<>();
    public ArrayList<CampaignSummary> questionItems = new ArrayList<>();
    /**
     * getSelectedAgeGroup returns these labels as the filter value, so changing the text changes
     * what the caller receives.
     */
    private String[] ageGroups = {"17 or younger",
            "18-20",
            "21-29",
            "30-39",
            "40-49",
            "50-59",
            "60 or older",
    };
    /**
     * A chosen country is returned exactly as written here, for example "Usa".
     */
    public ArrayList<String> countries = new ArrayList<>();
    public ArrayList<String> ageGroupOptions = new ArrayList<>(Arrays.asList(ageGroups));
    public ArrayList<String> genders = new ArrayList<>();
    /**
     * Each flag list runs in parallel with its option list, so the flag at index i belongs to
     * option i; onCreate gives them equal sizes, and a mismatch would make indexOf pick the wrong
     * option or run past the end.
     */
    public ArrayList<Boolean> q1Selected = new ArrayList<>();
    public ArrayList<Boolean> genderSelected = new ArrayList<>();
    public ArrayList<Boolean> ageSelected = new ArrayList<>();
    public ArrayList<Boolean> countrySelected = new ArrayList<>();

    /**
     * Has one flag per tab position (0 date, 1 Q1, 2 category, 3 question, 4 location, 5 age, 6
     * gender) and drives the check icons; this class only ever sets position 0.
     */
    public ArrayList<Boolean> filterSelected = new ArrayList<>();
    private TextView q1Filter, categoryFilter, questionFilter, locationFilter, ageFilter, genderFilter, dateFilter;
    /**
     * Both dates start empty and are copied into the result unchanged when apply is tapped.
     */
    public String startDate = "", endDate = "";
    /**
     * The load callback replaces this list; a question counts as chosen through its own selected
     * flag.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    Context context;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_filters_selection);
        this.context = this;
        this.notifier = new com.melvanex.answerlite.alert.MessageHelper(this);
        this.session = new com.melvanex.answerlite.preferences.UserPrefs(context);
        Intent calledIntent = getIntent();
        // This extra gates both the first fragment and the network load. Without it, the container
        // stays empty until a tab is tapped, and questions, categories and the Q1 lists stay
        // empty, so their getters return "".
        if (calledIntent.hasExtra("campsummary")) {

            DateRangeFragment dateRangeFragment = new com.melvanex.answerlite.campaign_manager.filters.DateRangeFragment();
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_containers_filters, dateRangeFragment);
            fragmentTransaction.commit();
            loadCampaignQuestions();

        }

        // All seven entries must exist before the set call below, or it would throw an index
        // error; marking position 0 gives the date tab a check once highlightSelectedFilter runs.
        for (int i = 0; i < 7; i++) {
            filterSelected.add(i, false);
        }
        filterSelected.set(0, true);
        genders.add("Male");
        genders.add("Female");
        countries.add("India");
        countries.add("Usa");
        // Every option starts unselected, so applying without any choice sends empty strings for
        // these filters.
        for (int i = 0; i < genders.size(); i++) {
            genderSelected.add(i, false);
        }
        for (int i = 0; i < ageGroupOptions.size(); i++) {
            ageSelected.add(i, false);
        }
        for (int i = 0; i < countries.size(); i++) {
            countrySelected.add(i, false);
        }
        ImageView backToDashBoard = (ImageView) this
                .findViewById(R.id.backtodashboard);
        TextView textView = (TextView) findViewById(R.id.campaign_summary);
        View campaignName = this.findViewById(R.id.campaign_name);
        campaignName.setVisibility(View.GONE);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_title_size));
        textView.setText("Advance Filters");
        this.dateFilter = (TextView) this.findViewById(R.id.date);
        q1Filter = (TextView) this.findViewById(R.id.q1_filter);
        this.categoryFilter = (TextView) this.findViewById(R.id.category_filter);
        this.questionFilter = (TextView) this.findViewById(R.id.question_filters);
        this.locationFilter = (TextView) this.findViewById(R.id.location_filter);
        this.ageFilter = (TextView) this.findViewById(R.id.age_filter);
        this.genderFilter = (TextView) this.findViewById(R.id.gender_filter);
        TextView applyAllViews = (TextView) this.findViewById(R.id.Apply_all_filter);
        backToDashBoard.setOnClickListener(this);
        this.dateFilter.setOnClickListener(this);
        q1Filter.setOnClickListener(this);
        this.categoryFilter.setOnClickListener(this);
        this.questionFilter.setOnClickListener(this);
        this.locationFilter.setOnClickListener(this);
        this.ageFilter.setOnClickListener(this);
        this.genderFilter.setOnClickListener(this);
        applyAllViews.setOnClickListener(this);
        // The Q1 tab is hidden unless the saved preference asks for it; the other tabs are always
        // left visible.
        findViewById(R.id.filter).setVisibility(View.GONE);
        if (session.isQ1Filter())
            q1Filter.setVisibility(View.VISIBLE);
        else
            q1Filter.setVisibility(View.GONE);
    }

    // Shows a check mark on every filter tab that has a selection
    private void highlightSelectedFilter() {
        // Icons are only ever added here, never removed, so a tab keeps its check once it has one.
        // Because onClick calls this right after selectFilterTab, the active tab gets its check
        // back whenever its flag is true.
        for (int i = 0; i < filterSelected.size(); i++) {
            if (filterSelected.get(i)) {
                TextView filter = null;
                switch (i) {
                    case 0:
                        filter = this.dateFilter;
                        break;
                    case 1:
                        filter = this.q1Filter;
                        break;
                    case 2:
                        filter = this.categoryFilter;
                        break;
                    case 3:
                        filter = this.questionFilter;
                        break;
                    case 4:
                        filter = this.locationFilter;
                        break;
                    case 5:
                        filter = this.ageFilter;
                        break;
                    case 6:
                        filter = this.genderFilter;
                        break;
                    // Only reachable if filterSelected grows past seven entries; continue skips
                    // such positions, so filter is never null at the call below.
                    default:
                        continue;
                }
                filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sidebarcheck_icon, 0);

            }
        }
    }

    /**
     * Resets all seven tabs to black text and a transparent background, then clears the icon of
     * the tab at newPosition and paints it white to mark it as active.
     */
    private void selectFilterTab(int newPosition) {
        this.dateFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        q1Filter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.categoryFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.questionFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.locationFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.ageFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.genderFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
        this.dateFilter.setBackgroundColor(Color.TRANSPARENT);
        q1Filter.setBackgroundColor(Color.TRANSPARENT);
        this.categoryFilter.setBackgroundColor(Color.TRANSPARENT);
        this.questionFilter.setBackgroundColor(Color.TRANSPARENT);
        this.locationFilter.setBackgroundColor(Color.TRANSPARENT);
        this.ageFilter.setBackgroundColor(Color.TRANSPARENT);
        this.genderFilter.setBackgroundColor(Color.TRANSPARENT);
        TextView view = null;
        switch (newPosition) {
            case 0:
                this.dateFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.dateFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.dateFilter;
                break;
            case 1:
                q1Filter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                q1Filter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = q1Filter;
                break;
            case 2:
                this.categoryFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.categoryFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.categoryFilter;
                break;

            case 3:
                this.questionFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.questionFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.questionFilter;
                break;
            case 4:
                this.locationFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.locationFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.locationFilter;
                break;
            case 5:
                this.ageFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.ageFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.ageFilter;
                break;
            case 6:
                this.genderFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.genderFilter.setTextColor(ContextCompat.getColor(context, R.color.text_color_black));
                view = this.genderFilter;
                break;
            // An unknown position returns before the white background is set, which leaves every
            // tab unmarked.
            default:
                return;
        }
        view.setBackgroundColor(Color.WHITE);
    }

    private void loadCampaignQuestions() {
        UserPrefs prefs = new com.melvanex.answerlite.preferences.UserPrefs(context);
        // The request body has the form data[campaign_id]=<id>, using the campaign id saved in
        // preferences.
        String campaignId = "data[campaign_id]=" + prefs.getCampIdText();
        com.melvanex.answerlite.logging.AppLogger.log("" + prefs.getCampIdText());

        // Posts the body to the campaign question-details service; the callback receives a success
        // flag and the parsed JSON reply.
        com.melvanex.answerlite.v.JsonTask loadQuestions = new com.melvanex.answerlite.v.JsonTask(context, false, true, "/webservices/campaigns_V2/campaginquestionsdetails", campaignId,
                new JsonTask.JsonCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject response) {
                        if (success) {
                            // A fresh list replaces the old one, so a list already handed to the
                            // question fragment keeps its old contents.
                            questions = new ArrayList<>();
                            questions.clear();
                            com.melvanex.answerlite.logging.AppLogger.log("aa" + questionItems.size());
                            categories.clear();
                            try {
                                JSONObject result = response.getJSONObject("result");
                                JSONArray jQuestions = result.getJSONArray("Question");
                                for (int i = 0; i < jQuestions.length(); i++) {
                                    Question question = new Question();
                                    JSONObject jQuestion = jQuestions.getJSONObject(i);
                                    question.answerType = jQuestion.getInt("answer_type");
                                    // Only answer types 1 to 6 are kept; a question of any other
                                    // type is skipped together with its answers and never enters
                                    // questions.
                                    if (question.answerType == 6 ||
                                            question.answerType == 5 ||
                                            question.answerType == 4 ||
                                            question.answerType == 3 ||
                                            question.answerType == 2 ||
                                            question.answerType == 1) {
                                        question.id = jQuestion.getInt("id");
                                        question.title = jQuestion.getString("question_title");
                                        question.categoryId = jQuestion.getInt("quest_cat_id");
                                        question.order = jQuestion.getInt("question_order");
                                        question.isRequired = jQuestion.getInt("is_required");
                                        question.type = jQuestion.getInt("question_type");
                                        ArrayList<AnswerOption> options = new ArrayList<>();
                                        JSONArray jAnswers = jQuestion.getJSONArray("AnswerKey");
                                        for (int j = 0; j < jAnswers.length(); j++) {
                                            JSONObject jo = jAnswers.getJSONObject(j);
                                            AnswerOption option = new AnswerOption();
                                            option.answerId = jo.getInt("id");
                                            option.answerTypeId = jo.getInt("ans_type_id");
                                            option.answerKeyValue = jo.getString("ans_key_value");
                                            option.questionId = jo.getInt("question_id");
                                            option.path = jo.getString("path");
                                            com.melvanex.answerlite.logging.AppLogger.log("atype " + option.answerTypeId);
                                            com.melvanex.answerlite.logging.AppLogger.log("a " + option.answerKeyValue);
                                            options.add(option);
                                            // questions stays empty until the first kept question
                                            // is added below, so only that question's options
                                            // reach q1Options. For example, if the first entry has
                                            // type 7 and the second has type 2 with answer ids 11
                                            // and 12, the lists become ["11","12"] and
                                            // [false,false].
                                            if (questions.isEmpty()) {
                                                q1Options.add(String.valueOf(option.answerId));
                                                q1Selected.add(false);
                                            }
                                        }
                                        com.melvanex.answerlite.logging.AppLogger.log("qtype " + question.answerType);
                                        com.melvanex.answerlite.logging.AppLogger.log("q " + question.order + question.title);
                                        question.answers = options;
                                        questions.add(question);
                                    }
                                }
                                // Categories are parsed after the questions, so a JSONException in
                                // the question loop means no categories are read at all.
                                JSONArray jCategories = result.getJSONArray("QuestionCategory");
                                for (int i = 0; i < jCategories.length(); i++) {
                                    JSONObject jo = jCategories.getJSONObject(i);
                                    CampaignRecord cat = new CampaignRecord();
                                    cat.campaignId = jo.getInt("id");
                                    cat.name = jo.getString("name");
                                    categories.add(cat);
                                }

                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        } else {
                            // On failure the existing lists are left untouched and only a message
                            // is shown.
                            notifier.show("Question not found for filters");
                        }
                    }
                }
        );
        loadQuestions.execute();
    }

    // An empty result means no filter: nothing or everything is selected
    private String getSelectedAgeGroup() {
        // With ageSelected [F,T,F,T,F,F,F] the result is "18-20": some flags are false and some
        // true, and indexOf finds the first true at index 1. The label at index 3 is ignored, so
        // only one group is ever sent.
        if (this.ageGroupOptions.size() < 1) return "";
        if (!this.ageSelected.contains(false)) return "";
        if (this.ageSelected.contains(true))
            return this.ageGroupOptions.get(this.ageSelected.indexOf(true));
        return "";
    }

    private String getSelectedCategoryId() {
        // An empty category list returns here; this guard matters because areAllCategoriesSelected
        // reports true for an empty list.
        if (this.categories.size() < 1) return "";
        if (this.areAllCategoriesSelected()) return "";
        if (this.hasSelectedCategory())
            return String.valueOf(this.categories.get(this.indexOfSelectedCategory()).campaignId);
        return "";
    }

    private String getSelectedGender() {
        if (this.genders.size() < 1) return "";
        if (!this.genderSelected.contains(false)) return "";
        if (this.genderSelected.contains(true))
            return this.genders.get(this.genderSelected.indexOf(true));
        return "";
    }

    private String getSelectedCountry() {
        // With no size check, an empty list still returns "", because contains(false) is false for
        // it.
        if (!this.countrySelected.contains(false)) return "";
        if (this.countrySelected.contains(true))
            return this.countries.get(this.countrySelected.indexOf(true));
        return "";
    }

    private String getSelectedQ1Id() {
        // Returns the answer id string of the first chosen answer of the first question, or ""
        // when none or all are chosen.
        if (!this.q1Selected.contains(false)) return "";
        if (this.q1Selected.contains(true))
            return q1Options.get(this.q1Selected.indexOf(true));
        return "";
    }

    private String getSelectedQuestionId() {
        // Selection here comes from each Question's selected flag, and the result is that
        // question's numeric id as a string.
        if (this.questions.size() < 1) return "";
        if (this.areAllQuestionsSelected()) return "";
        if (this.hasSelectedQuestion())
            return String.valueOf(this.questions.get(this.indexOfSelectedQuestion()).id);
        return "";
    }

    /**
     * Returns -1 when nothing is enabled; getSelectedCategoryId calls this only after
     * hasSelectedCategory returned true, so -1 never reaches get.
     */
    private int indexOfSelectedCategory() {
        for (int k = 0; k < this.categories.size(); k++) {
            if (this.categories.get(k).enabled)
                return k;
        }
        return -1;
    }

    private int indexOfSelectedQuestion() {
        for (int k = 0; k < this.questions.size(); k++) {
            if (this.questions.get(k).selected)
                return k;
        }
        return -1;
    }

    private boolean areAllCategoriesSelected() {
        for (int k = 0; k < this.categories.size(); k++) {
            if (!this.categories.get(k).enabled)
                return false;
        }
        return true;
    }

    /**
     * An empty list counts as all selected; getSelectedQuestionId checks the size first, so an
     * empty list still yields "".
     */
    private boolean areAllQuestionsSelected() {
        if (this.questions.size() > 0) {
            for (int k = 0; k < this.questions.size(); k++) {
                if (!this.questions.get(k).selected)
                    return false;
            }
        }
        return true;
    }

    private boolean hasSelectedCategory() {
        for (int k = 0; k < this.categories.size(); k++) {
            if (this.categories.get(k).enabled)
                return true;
        }
        return false;
    }

    private boolean hasSelectedQuestion() {
        for (int k = 0; k < this.questions.size(); k++) {
            if (this.questions.get(k).selected)
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction fragmentManager;
        Fragment someFragment = null;
        // Tab cases update the tab styling and then fall through to the shared fragment swap at
        // the end; back, apply and unknown ids return early.
        switch (view.getId()) {
            case R.id.backtodashboard:
                // Leaves without setting a result, so the caller receives no filter extras.
                this.onBackPressed();
                this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return;
            case R.id.date:
                selectFilterTab(0);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.DateRangeFragment();
                break;
            case R.id.q1_filter:
                selectFilterTab(1);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllBooleanFragment();
                break;

            case R.id.category_filter:
                selectFilterTab(2);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllItemsFragment();
                break;
            case R.id.question_filters:
                selectFilterTab(3);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllQuestionFragment();
                // The question tab is the only one that receives arguments; Question must be
                // Parcelable for putParcelableArrayList to accept the list.
                Bundle arguments = new Bundle();
                // Passes questions as it stands at click time; it is empty until a successful load.
                arguments.putParcelableArrayList("questionsList", questions);
                someFragment.setArguments(arguments);
                break;

            case R.id.location_filter:
                selectFilterTab(4);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllPlainFragment();
                break;
            case R.id.age_filter:
                selectFilterTab(5);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllFilterFragment();
                break;


            case R.id.gender_filter:
                selectFilterTab(6);
                highlightSelectedFilter();
                someFragment = new com.melvanex.answerlite.campaign_manager.filters.SelectAllListFilterFragment();
                break;
            case R.id.Apply_all_filter:
                // Each extra is built by one getSelected method, and each method reports at most
                // one value.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("category", this.getSelectedCategoryId());
                resultIntent.putExtra("question_id", this.getSelectedQuestionId());
                resultIntent.putExtra("q1_id", this.getSelectedQ1Id());
                resultIntent.putExtra("location_country", this.getSelectedCountry());
                resultIntent.putExtra("gender", this.getSelectedGender());
                resultIntent.putExtra("age_group", this.getSelectedAgeGroup());
                // startDate and endDate are public so they can be changed from outside; the date
                // fragment sets them to today when they are still empty.
                resultIntent.putExtra("save_start_date", startDate);
                resultIntent.putExtra("save_end_date", endDate);
                // Every extra is a string, and an empty one means that filter is not applied.
                setResult(RESULT_OK, resultIntent);
                finish();
                this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return;
            default:
                return;
        }
        // Only the tab cases reach this point, and each of them has assigned someFragment, so a
        // null fragment is never committed; the new fragment replaces whatever the container held.
        fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_containers_filters, someFragment);
        fragmentManager.commit();
    }
}
