/*
 * Shows one pie chart page for each ChartQuestion passed in the launching intent under
 * ThanksScreen.QUESTION_DATA. The pages sit in a ViewPager, and a page-change listener keeps a dot
 * indicator on the current page. ChartPagerAdapter inflates a page for a position, sets up its
 * chart and calls populateChart. That method turns each answer's count into a slice, its
 * ansKeyValue into the label and its color string into the slice colour. The skip button opens
 * ThanksScreen again and finishes this activity.
 */
package com.melvanex.answerlite.analytics_pie_chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.logging.AppLogger;
import com.melvanex.answerlite.preferences.UserPrefs;

import java.util.ArrayList;

public class Analytics extends BaseMediaActivity {

	ViewPager pager;
	ArrayList<ChartQuestion> questions;
	Context context;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_analytics);

		// The extra must be present: the adapter built below calls questions.size() in getCount
		// straight away.
		questions = getIntent().getParcelableArrayListExtra(
				ThanksScreen.QUESTION_DATA);

		AppLogger.log("testques" +questions);

		context = this;
		TextView analtx = (TextView) findViewById(R.id.analytics);
		TextView skip = (TextView) findViewById(R.id.skip);
		pager = (ViewPager) findViewById(R.id.viewpager);
		final DotIndicator mIndicator = (DotIndicator) findViewById(R.id.main_indicator_ad);
		mIndicator.setSelectedDotColor(Color.parseColor("#000000"));
		mIndicator.setUnselectedDotColor(Color.parseColor("#82639C"));

		// The adapter reads the outer questions list, so it must be created after questions is
		// assigned above.
		final ChartPagerAdapter adapter = new ChartPagerAdapter(context);
		// The page count is read once here and sizes the indicator, so the indicator has exactly
		// one dot per question.
		final int numPages = adapter.getCount();
		mIndicator.setNumberOfItems(numPages);
		pager.setAdapter(adapter);

		analtx.setTypeface(AppFonts.headerFont);
		skip.setTypeface(AppFonts.headerFont);


		// Moves pager and indicator to the next page, wrapping to the first; never scheduled
		final Runnable Update = new Runnable() {
			public void run() {
				int page = pager.getCurrentItem();
				if (page >= numPages - 1) {
					pager.setCurrentItem(0, true);

				} else {

					pager.setCurrentItem((page + 1), true);
				}
				// Worked example with numPages = 3 and page = 2: the pager wraps to 0, ind becomes
				// 3, and 3 equals numPages, so the indicator also returns to 0.
				int ind = page + 1;
				if (ind == numPages) {
					ind = 0;
				}
				mIndicator.setSelectedItem(ind, true);
			}

		};
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This reads the pager's current item rather than the position argument; both name
				// the page that was just selected.
				mIndicator.setSelectedItem(pager.getCurrentItem(), true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
						  int positionOffsetPixels) {
			}

		});
		UserPrefs prefs = new UserPrefs(context);
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new ThanksScreen gets no question extra, so its questions list is null and
				// its score calculation is skipped.
				startActivity(new Intent(context, ThanksScreen.class));
				Analytics.this
						.overridePendingTransition(R.anim.top_in, R.anim.top_out);
				finish();
			}
		});
	}





	/**
	 * The chart, questionTitle and totalCount fields hold the views of the page most recently
	 * created by instantiateItem. populateChart writes to these fields, so it must run after
	 * instantiateItem has assigned them.
	 */
	public class ChartPagerAdapter extends PagerAdapter {

		Context context;
		PieChart chart;

		TextView questionTitle;
		TextView totalCount;

		public ChartPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			AppLogger.log("" + questions.size());
			return questions.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layoutLoad = (LinearLayout) inflater.inflate(
					R.layout.piechart_row, container, false);

			LinearLayout mainlayout = (LinearLayout) layoutLoad
					.findViewById(R.id.main_layout);

			questionTitle = (TextView) layoutLoad.findViewById(R.id.question_title);
			totalCount = (TextView) layoutLoad.findViewById(R.id.total_count);
			chart = (PieChart) layoutLoad.findViewById(R.id.mPieChart);

			questionTitle.setTypeface(AppFonts.headerFont);
			totalCount.setTypeface(AppFonts.headerFont);

			mainlayout.setBackgroundColor(Color.WHITE);
			chart.setUsePercentValues(true);
			chart.setDescription("");
			chart.setDrawHoleEnabled(true);
			chart.setHoleColor(Color.LTGRAY);

			// In this chart library, hole radii are given in percent of the chart radius. That
			// makes this a small centre hole with a slightly wider translucent ring from the next
			// settings.
			chart.setHoleRadius(7f);

			chart.setUsePercentValues(true);
			chart.setTransparentCircleRadius(10f);
			chart.setRotationAngle(0);
			chart.setRotationEnabled(false);
			chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

				@Override
				public void onNothingSelected() {
				}

				@Override
				public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				}
			});

			// Fills the views assigned just above. The legend is styled afterwards, once the chart
			// has its data.
			populateChart(position);

			Legend l = chart.getLegend();
			l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
			l.setYOffset(0f);

			// The returned key is the page view itself. isViewFromObject compares by identity, and
			// destroyItem casts the key back to LinearLayout to remove it.
			container.addView(layoutLoad);
			return layoutLoad;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LinearLayout vv = (LinearLayout) object;
			container.removeView(vv);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The entries, labels and colours are parallel lists built in answer order, and the entry
		 * x-index i pairs slice i with label i. Because the chart uses percent values, counts 3
		 * and 1 are drawn as 75% and 25%. Color.parseColor throws IllegalArgumentException if an
		 * answer's color string is malformed.
		 */
		public void populateChart(int position) {
			ArrayList<Entry> yVals1 = new ArrayList<>();
			ArrayList<String> xVals = new ArrayList<>();
			ArrayList<Integer> colors = new ArrayList<>();

			ChartQuestion questionData = questions.get(position);

			// Produces text such as " 2. " followed by the question title, with the order number
			// taken from questionOrder.
			questionTitle.setText(" " + questionData.questionOrder + ". "
					+ questionData.questionTitle);

			totalCount.setText("Total responses -" + questionData.totalCount);

			ArrayList<ChartAnswer> answerData = questionData.answers;
			for (int i = 0; i < answerData.size(); i++) {
				ChartAnswer chartAnswer = answerData.get(i);

				yVals1.add(new Entry(chartAnswer.count, i));
				xVals.add(chartAnswer.ansKeyValue);
				colors.add(Color.parseColor(chartAnswer.color));
			}

			PieDataSet dataSet = new PieDataSet(yVals1, "");
			dataSet.setSliceSpace(3f);
			dataSet.setSelectionShift(5f);
			dataSet.setColors(colors);

			PieData data = new PieData(xVals, dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.setValueTextSize(15f);
			data.setValueTextColor(Color.WHITE);
			chart.setData(data);

			// undo all highlights
			chart.highlightValues((Highlight[]) null);

			chart.invalidate();
		}

	}



}
