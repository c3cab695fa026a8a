/*
 * Shows the signed-in user's campaigns as a three-column grid, built from the JSON array passed in
 * the launching intent under "resultArr", with a side drawer for profile, password and sign-out.
 * Parsed campaigns go into allCampaigns, the master list. visibleCampaigns is the list the adapter
 * shows: the search filter refills it on each keystroke, and the sort sheet reorders it in place.
 * sortByDate records the chosen order so filter results are re-sorted by name when that order is
 * active. Tapping a tile opens that campaign's summary screen and passes the same JSON along.
 */
package com.melvanex.answerlite.campaign_manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.ChangePassword;
import com.melvanex.answerlite.EditProfile;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends BaseMediaActivity {

    Context context;
    RecyclerView recyclerView;
    CampaignAdapter adapter;
    /**
     * Every parsed campaign, in the order the server sent them; the filter always reads from this
     * list, and nothing adds to it after onCreate.
     */
    ArrayList<Campaign> allCampaigns = new ArrayList<>();
    /**
     * The adapter keeps a reference to this exact list, so it is only ever cleared and refilled in
     * place, never reassigned.
     */
    ArrayList<Campaign> visibleCampaigns = new ArrayList<>();
    UserPrefs sessionStore;
    BottomSheetDialog bottomSheet;
    /**
     * Drives the check mark shown in the sort sheet and tells publishResults whether to re-sort
     * search results by name; while true, results keep allCampaigns order.
     */
    boolean sortByDate = true;
    /** The alphabetical order, kept through a search while it is the chosen sort. */
    static final Comparator<Campaign> BY_NAME = new Comparator<Campaign>() {
        @Override
        public int compare(Campaign o1, Campaign o2) {
            return o1.campaignName.compareToIgnoreCase(o2.campaignName);
        }
    };
    /**
     * Scales the slide-animation offsets to this display's metrics.
     */
    ScreenScaler screenScaler;
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        context = this;
        screenScaler = new ScreenScaler(getResources().getDisplayMetrics());
        sessionStore = new UserPrefs(context);
        ImageView userProfile = (ImageView) findViewById(R.id.avator);
        TextView userName = (TextView) findViewById(R.id.name);
        TextView dashboard = (TextView) findViewById(R.id.dasborad);
        TextView userEmail = (TextView) findViewById(R.id.user_email);
        TextView dashboardShow = (TextView) findViewById(R.id.dashboard_show);
        TextView logout = (TextView) findViewById(R.id.logout);
        TextView edit_profile = (TextView) findViewById(R.id.editprofile);
        TextView change_passowrd = (TextView) findViewById(R.id.change_password);
        View item_drawer = findViewById(R.id.item_drawer);
        // Giving the drawer panel a listener, even an empty one, makes it clickable, so taps on it
        // are consumed there.
        item_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, EditProfile.class));
            }
        });
        // Name and email come from UserPrefs, where the login screen stores them before opening
        // this activity.
        userName.setText(sessionStore.getName());
        userEmail.setText(sessionStore.getEmail());
        dashboard.setTypeface(AppFonts.headerFont);
        userName.setTypeface(AppFonts.headerFont);
        userEmail.setTypeface(AppFonts.headerFont);
        dashboardShow.setTypeface(AppFonts.headerFont);
        logout.setTypeface(AppFonts.headerFont);
        final ImageView menuIcon = (ImageView) findViewById(R.id.menu_icon);
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_lay);
        final ImageView searchIcon = (ImageView) findViewById(R.id.search_icon);
        ImageView sortIcon = (ImageView) findViewById(R.id.sort_icon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        dashboardShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
            }
        });
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, EditProfile.class));
            }
        });
        change_passowrd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ChangePassword.class));
            }
        });
        // Returns to the login screen and finishes this one; stored credentials are left in place,
        // so the login screen prefills them.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent logout = new Intent(context, LoginManagerData.class);
                startActivity(logout);
                finish();
            }
        });
        final ImageView closeEditText = (ImageView) findViewById(R.id.close_edittext);
        final LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_lay);
        final EditText searchCampaign = (EditText) findViewById(R.id.campagin_search);
        // change EditText color / underline
        searchCampaign.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.ans_color), PorterDuff.Mode.SRC_IN);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter is created before any data is parsed; it holds the visibleCampaigns
        // reference, so the addAll further down is visible once setupRecycler attaches it.
        adapter = new CampaignAdapter(this, visibleCampaigns);
        closeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Blocks a second tap while the slide runs; onAnimationEnd makes it clickable
                // again.
                v.setClickable(false);
                // Slides the search bar and the grid upward by the scaled 140 over 500 ms, sharing
                // one animation object; the bar stays laid out until the animation ends and only
                // then becomes GONE.
                TranslateAnimation animate = new TranslateAnimation(
                        0,
                        0,
                        0,
                        -screenScaler.scaleWidth(140));
                animate.setDuration(500);
                searchLayout.startAnimation(animate);
                recyclerView.startAnimation(animate);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        v.setClickable(true);
                        searchLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Clearing the text fires the TextWatcher, which filters with an empty query and
                // so restores every campaign.
                searchCampaign.setText("");
                KeyboardUtils.hideKeyboard(context);
                // Redraws at once; the filter's result arrives later through publishResults and
                // triggers another refresh.
                adapter.notifyDataSetChanged();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only animates when the bar is hidden, so repeated taps don't restart the slide;
                // the bar enters from the scaled 120 above its place.
                if (searchLayout.getVisibility() != View.VISIBLE) {
                    searchLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(
                            0,
                            0,
                            -screenScaler.scaleWidth(120),
                            0);
                    animate.setDuration(500);
                    searchLayout.startAnimation(animate);
                }
            }
        });
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the search bar but keeps its text, so the current filtered subset is what
                // gets sorted.
                searchLayout.setVisibility(View.GONE);
                // A new sheet is built on each tap and stored in the field so the row handlers
                // below can dismiss it.
                bottomSheet = new BottomSheetDialog(DashBoard.this);
                View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
                bottomSheet.setContentView(view);
                LinearLayout dateLayout = (LinearLayout) view.findViewById(R.id.date_row);
                LinearLayout alphabeticallyFilter = (LinearLayout) view.findViewById(R.id.alphabetically_filter_row);
                ImageView dateImage = (ImageView) view.findViewById(R.id.image_date_check);
                ImageView alphabeticallyImage = (ImageView) view.findViewById(R.id.image_alphabaeticall_check);
                TextView alphabeticallyTextView = (TextView) view.findViewById(R.id.alphabetically_filter);
                TextView dateTextView = (TextView) view.findViewById(R.id.date);
                LinearLayout close_dialog = (LinearLayout) view.findViewById(R.id.close_dialog);
                // Shows a check mark beside whichever order is currently chosen.
                if (sortByDate) {
                    dateImage.setVisibility(View.VISIBLE);
                    alphabeticallyImage.setVisibility(View.GONE);
                } else {
                    alphabeticallyImage.setVisibility(View.VISIBLE);
                    dateImage.setVisibility(View.GONE);
                }
                dateLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        sortByDate = true;
                        // Compares the created values as text, ignoring case, rather than as
                        // parsed dates. Only visibleCampaigns is reordered, so a later search
                        // refills it in allCampaigns order.
                        Collections.sort(visibleCampaigns, new Comparator<Campaign>() {
                            @Override
                            public int compare(Campaign o1, Campaign o2) {

                                return o1.created.compareToIgnoreCase(o2.created);
                            }

                        });
                        adapter.notifyDataSetChanged();
                        bottomSheet.dismiss();
                    }
                });
                alphabeticallyFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        sortByDate = false;
                        // With sortByDate false, publishResults also applies this order to every
                        // later search result.
                        Collections.sort(visibleCampaigns, BY_NAME);
                        adapter.notifyDataSetChanged();
                        bottomSheet.dismiss();
                    }
                });
                bottomSheet.show();
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        bottomSheet.dismiss();
                    }
                });
            }
        });
        searchCampaign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int after, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Each keystroke queues a filter run; android.widget.Filter performs the filtering
                // on a worker thread and publishes the results on the UI thread.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        try {
            String CampaignInformation = getIntent().getStringExtra("resultArr");
            JSONArray jaArr = new JSONArray(CampaignInformation);
            for (int i = 0; i < jaArr.length(); i++) {
                Campaign campaign = new Campaign();
                JSONObject joArr = jaArr.getJSONObject(i);
                // Each element must hold a "Campaign" object. If one does not, getJSONObject
                // throws, the loop stops, and the addAll below is skipped, so the grid stays
                // empty.
                JSONObject jsCampaign = joArr.getJSONObject("Campaign");
                // optString returns an empty string for a missing key, so these fields are never
                // null and are safe to call trim or length on later.
                campaign.id = jsCampaign.optString("id");
                campaign.campaignName = jsCampaign.optString("campaign_name");
                campaign.totalResponse = jsCampaign.optString("totalresponse");
                campaign.pin = jsCampaign.optString("pin");
                campaign.updated = jsCampaign.optString("updated");
                campaign.created = jsCampaign.optString("created");
                // getBoolean throws when the key is missing or not a boolean, which ends parsing
                // the same way as a missing "Campaign".
                campaign.firstQuestionFilter = jsCampaign.getBoolean("first_question_filter");
                allCampaigns.add(campaign);
            }
            visibleCampaigns.addAll(allCampaigns);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after parsing so the grid is attached with the list already filled.
        setupRecycler();

    }

    private void setupRecycler() {

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        // Three tiles per row.
        GridLayoutManager mLayout = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayout);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Displays the list it was given by reference; its filter reads the outer allCampaigns and
     * writes into the outer visibleCampaigns, which is that same list.
     */
    public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {
        Context context;
        private ArrayList<Campaign> campaigns;
        private CampaignFilter filter;

        public CampaignAdapter(Context context, ArrayList<Campaign> campaigns) {

            this.context = context;
            this.campaigns = campaigns;
            filter = new CampaignFilter(this);
        }

        @Override
        public CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = getLayoutInflater().inflate(R.layout.recyle_view_row,
                    parent, false);
            CampaignViewHolder viewHolder = new CampaignViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CampaignViewHolder holder, final int position) {

            holder.nameText.setText(campaigns.get(position).campaignName.trim());
            // Pads short counts so tiles line up: "5" becomes " 5 ", "12" becomes "12 ", and "123"
            // or longer is shown as is.
            if (campaigns.get(position).totalResponse.length() == 1) {

                holder.responseText.setText(" " + campaigns.get(position).totalResponse + " ");
            } else if (campaigns.get(position).totalResponse.length() == 2) {

                holder.responseText.setText(campaigns.get(position).totalResponse + " ");
            } else {
                holder.responseText.setText(campaigns.get(position).totalResponse);

            }
            holder.activeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppLogger.log("44444444444    " + campaigns.get(position).id);
                    // Passes along the campaign's id, pin, name and filter flag, plus the full
                    // original JSON and a dashboard flag, then finishes this screen so the summary
                    // replaces it.
                    String resultArray = getIntent().getStringExtra("resultArr");
                    startActivity(new Intent(context, CampaignSummary.class)
                            .putExtra("id", campaigns.get(position).id)
                            .putExtra("pin", campaigns.get(position).pin)
                            .putExtra("campaign_name", campaigns.get(position).campaignName)
                            .putExtra("first_question_filter", campaigns.get(position).firstQuestionFilter)
                            .putExtra("resultArr", resultArray)
                            .putExtra("dashboard", true));
                    finish();
                    // Called right after startActivity and finish so the custom left-slide
                    // transition replaces the default one.
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
        }

        @Override
        public int getItemCount() {

            return campaigns.size();
        }

        public class CampaignViewHolder extends RecyclerView.ViewHolder {

            TextView nameText, responseText;
            FrameLayout activeImage;

            public CampaignViewHolder(View itemView) {

                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.campaign_name);
                responseText = (TextView) itemView.findViewById(R.id.total_response);
                activeImage = (FrameLayout) itemView.findViewById(R.id.active_image1);
            }
        }

        /**
         * Returns the single filter instance built in the constructor.
         */
        public Filter getFilter() {

            return filter;
        }

        private class CampaignFilter extends Filter {
            CampaignAdapter adapter;

            private CampaignFilter(CampaignAdapter adapter) {

                this.adapter = adapter;
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                final ArrayList<Campaign> filtered = new ArrayList<>();
                final FilterResults results = new FilterResults();
                // An empty query yields every campaign. Otherwise the query is lowercased and
                // trimmed, and names are matched by lowercase prefix. For example, "  Sum" becomes
                // "sum", which matches "Summer Poll" but not "Big Summer". A query of only spaces
                // trims to "", and every name starts with "", so all campaigns match.
                if (charSequence.length() == 0) {
                    filtered.addAll(allCampaigns);
                } else {
                    final String filterPattern = charSequence.toString().toLowerCase().trim();
                    for (final Campaign campaigns : allCampaigns) {
                        if (campaigns.campaignName.toLowerCase().startsWith(filterPattern)) {
                            filtered.add(campaigns);
                        }
                    }
                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the UI thread; refilling in place keeps the list object the adapter
                // reads from.
                visibleCampaigns.clear();
                visibleCampaigns.addAll((ArrayList<Campaign>) filterResults.values);
                // Only the name order is reapplied here; the date order is not.
                if (!sortByDate) {
                    Collections.sort(visibleCampaigns, BY_NAME);
                }
                AppLogger.log("Count Number " + ((ArrayList<Campaign>) filterResults.values).size());
                adapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideKeyboard(context);
        return super.onTouchEvent(event);

    }
}
