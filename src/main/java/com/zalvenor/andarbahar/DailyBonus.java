/*
 * Shows a seven-day bonus screen that starts with placeholder day labels and chip amounts, then
 * overwrites them from the JSON passed in the launching intent's "DATA" extra. onCreate builds and
 * sizes the views through JR's scaling helpers, creates the message handler and then parses the
 * data. onResume hands that handler to JR so replies come back to this screen. The buy-more button
 * opens ChipStore at once when JR already holds store data; otherwise it shows a loader and
 * requests the data, and message 1044 opens the store. onStop and onDestroy release drawables and
 * trim memory.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;
import extra.LoaderDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyBonus extends Activity implements View.OnClickListener {

	JR app = JR.getInstance();

	TextView title, firstDescription, secondDescription, chipsValue;
	ImageView belowTitle, chipsIcon;
	Button closeButton;

	/**
	 * All six arrays are indexed by day minus one, and every loop takes its bound from
	 * chipValues.length, so the arrays must stay the same size.
	 */
	TextView[] chipValues = new TextView[7]; //dayValues
	ImageView[] lines = new ImageView[7]; //lines
	TextView[] dayLabels = new TextView[7]; // day texts
	FrameLayout[] chipBackgrounds = new FrameLayout[7]; // backgrounds of chips
	ImageView[] chipIcons = new ImageView[7]; // chips
	LinearLayout[] chipLayouts = new LinearLayout[7]; // linear layouts of chips

	TextView buyMore;

	LoaderDialog loadingDialog;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_bonus_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loadingDialog = new LoaderDialog(this);

		initViews();

		// The handler has to exist before onResume hands it to JR, and it does because onCreate
		// always runs first.
		createHandler();
		// get bonus list data
		parseBonusData(getIntent().getExtras().getString("DATA"));
	}

	@Override
	protected void onDestroy() {
		try {

			// This is a single try block, so one failing view skips the remaining clears, but the
			// catch still lets trimming and super.onDestroy run.
			this.findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			belowTitle.setBackgroundResource(0);
			buyMore.setBackgroundResource(0);
			chipsIcon.setBackgroundResource(0);
			findViewById(R.id.ring).setBackgroundResource(0);
			for (int i = 0; i < chipValues.length; i++) {
				lines[i].setBackgroundResource(0);
				chipBackgrounds[i].setBackgroundResource(0);
				chipIcons[i].setImageResource(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onTrimMemory(TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This only asks the VM to collect; it does not force a collection.
		System.gc();
	}

	private void initViews() {

		title = (TextView) findViewById(R.id.title);
		belowTitle = (ImageView) findViewById(R.id.below_title);
		closeButton = (Button) findViewById(R.id.close);
		buyMore = (TextView) findViewById(R.id.buy_more);
		firstDescription = (TextView) findViewById(R.id.desc1);
		secondDescription = (TextView) findViewById(R.id.desc2);
		chipsValue = (TextView) findViewById(R.id.line_chips_value);
		chipsIcon = (ImageView) findViewById(R.id.line_chips_icon);

		// scale and set typeface to title
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(32));
		title.setTypeface(app.typeface);

		buyMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
		buyMore.setTypeface(app.typeface);
		buyMore.setPadding(0, 0, app.scaleHeightPx(30), 0);

		// scale and set typeface to first description
		firstDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleWidthPx(22));
		firstDescription.setTypeface(app.typeface);

		// scale and set typeface to second description
		secondDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleWidthPx(22));
		secondDescription.setTypeface(app.typeface);

		chipsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleWidthPx(22));
		chipsValue.setTypeface(app.typeface);

		// Views are found by name built from the day number; for example, i = 0 gives chip_value1,
		// line1, price1, chips_bg1, chips_icon1 and layout1, so the layout needs all six ids for
		// each of the seven days.
		for (int i = 0; i < chipValues.length; i++) {
			chipValues[i] = ((TextView) findViewById(getResources()
					.getIdentifier("chip_value" + (i + 1), "id",
							getPackageName())));
			lines[i] = ((ImageView) findViewById(getResources().getIdentifier(
					"line" + (i + 1), "id", getPackageName())));

			dayLabels[i] = ((TextView) findViewById(getResources().getIdentifier(
					"price" + (i + 1), "id", getPackageName())));

			chipBackgrounds[i] = ((FrameLayout) findViewById(getResources()
					.getIdentifier("chips_bg" + (i + 1), "id", getPackageName())));

			chipIcons[i] = ((ImageView) findViewById(getResources()
					.getIdentifier("chips_icon" + (i + 1), "id", getPackageName())));

			chipLayouts[i] = ((LinearLayout) findViewById(getResources()
					.getIdentifier("layout" + (i + 1), "id", getPackageName())));
			chipValues[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app
					.scaleWidthPx(20));
			chipValues[i].setTypeface(app.typeface);

			dayLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
			dayLabels[i].setTypeface(app.typeface);
			dayLabels[i].setText("Day " + (i + 1));
			// These are placeholders: day 3 shows "Day 3" and 3000 until parseBonusData replaces
			// them.
			chipValues[i].setText((i + 1) * (1000) + "");
		}

		layoutViews();

		buyMore.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	private void layoutViews() {
		((LinearLayout.LayoutParams) title.getLayoutParams()).topMargin = app
				.scaleWidthPx(22);

		LinearLayout.LayoutParams below = (LinearLayout.LayoutParams) belowTitle
				.getLayoutParams();

		// The width is scaled from designHeight on a 1280 reference, and the height keeps a 583:13
		// ratio; with designHeight 1280 the view is 583 by 13 pixels.
		int width = app.designHeight * 583 / 1280;
		int height = width * 13 / 583;

		below.width = width;
		below.height = height;
		below.topMargin = app.scaleWidthPx(12);
		below.bottomMargin = app.scaleWidthPx(18);

		LinearLayout.LayoutParams chipsLayout = (LinearLayout.LayoutParams) chipsIcon
				.getLayoutParams();
		chipsLayout.width = app.scaleWidthPx(30);
		chipsLayout.height = app.scaleWidthPx(30);
		chipsLayout.leftMargin = app.scaleWidthPx(8);
		chipsLayout.rightMargin = app.scaleWidthPx(6);

		FrameLayout.LayoutParams close = (FrameLayout.LayoutParams) closeButton
				.getLayoutParams();
		close.width = app.scaleWidthPx(85);
		close.height = app.scaleWidthPx(85);
		close.rightMargin = app.scaleWidthPx(12);
		close.topMargin = app.scaleWidthPx(12);

		FrameLayout.LayoutParams ring = (FrameLayout.LayoutParams) findViewById(
				R.id.ring).getLayoutParams();
		ring.width = app.scaleHeightPx(483);
		ring.height = app.scaleHeightPx(483);
		ring.bottomMargin = app.scaleWidthPx(45);
		ring.leftMargin = app.scaleHeightPx(390);
		
		FrameLayout.LayoutParams buy = (FrameLayout.LayoutParams) buyMore
				.getLayoutParams();
		buy.width = app.scaleHeightPx(218);
		// The height keeps the 218:70 ratio of the scaled width; if scaleHeightPx(218) returns
		// 436, the height is 436 * 70 / 218 = 140.
		buy.height = app.scaleHeightPx(218) * 70 / 218;
		buy.bottomMargin = app.scaleWidthPx(20);
		buy.rightMargin = app.scaleWidthPx(20);

		for (int i = 0; i < chipValues.length; i++) {
			LinearLayout.LayoutParams line = (LinearLayout.LayoutParams) lines[i].getLayoutParams();
			line.width = app.scaleHeightPx(112);
			line.height = app.scaleWidthPx(10);
			line.topMargin = app.scaleWidthPx(10);

			LinearLayout.LayoutParams dayLabel = (LinearLayout.LayoutParams) dayLabels[i].getLayoutParams();
			dayLabel.topMargin = app.scaleWidthPx(10);

			LinearLayout.LayoutParams background = (LinearLayout.LayoutParams) chipBackgrounds[i]
					.getLayoutParams();
			background.width = app.scaleHeightPx(105);
			background.height = app.scaleHeightPx(105);

			FrameLayout.LayoutParams chip = (FrameLayout.LayoutParams) chipIcons[i]
					.getLayoutParams();
			chip.width = app.scaleHeightPx(105);
			chip.height = app.scaleHeightPx(105);

			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) chipLayouts[i]
					.getLayoutParams();

			// the last day keeps its layout position
			if (i != chipValues.length - 1) {

				// Days 2 and 6 share a left margin of 340, and days 3 and 5 share 740. Day 1 sits
				// at 230 and day 4 at 820. The bottom margins 227, 416 and 37 put the days on
				// three rows. Index 6 is skipped, so it keeps the margins from the XML.
				if (i == 0)
					layout.leftMargin = app.scaleHeightPx(230);
				else if (i == 1 || i == 5)
					layout.leftMargin = app.scaleHeightPx(340);
				else if (i == 2 || i == 4)
					layout.leftMargin = app.scaleHeightPx(740);
				else if (i == 3)
					layout.leftMargin = app.scaleHeightPx(820);

				if (i == 0 || i == 3)
					layout.bottomMargin = app.scaleWidthPx(227);
				else if (i == 1 || i == 2)
					layout.bottomMargin = app.scaleWidthPx(416);
				else if (i == 4 || i == 5)
					layout.bottomMargin = app.scaleWidthPx(37);
			}
		}

	}

	@Override
	protected void onResume() {
		// This runs on every resume, so JR points to this screen's handler each time the screen
		// returns to the foreground.
		super.onResume();
		// route callbacks to this activity's handler
		app.handler = handler;
	}

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message m) {

				// Only message 1044 is handled. Returning false lets the Handler's own
				// handleMessage also run.
				switch (m.what) {

				// This is the reply to requestChipStore from onClick. It closes the loader, stores
				// the store data, and then opens the store.
				case 1044:
					loadingDialog.hide();
					// The reply is kept in JR, so later buy-more clicks open the store without
					// another request.
					app.chipStoreData = m.obj.toString();
					Intent intent = new Intent(getApplicationContext(),
							ChipStore.class);
					startActivity(intent);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * The bonus list sits under data.list. Each entry needs chips, day and today; a missing key
	 * throws, and the catch leaves the entries before it applied.
	 */
	private void parseBonusData(String response) {
		try {
			// parse list
			JSONObject listObject = new JSONObject(response);
			JSONArray bonusArray = listObject.getJSONObject("data")
					.getJSONArray("list");

			// Entries are matched to days by position, so an eighth entry throws an index error
			// after the first seven are shown.
			for (int i = 0; i < bonusArray.length(); i++) {
				chipValues[i].setText(bonusArray.getJSONObject(i).getString(
						"chips")
						+ "");
				dayLabels[i].setText("Day "
						+ bonusArray.getJSONObject(i).getString("day"));

				// check whether today bonus is that day, if yes set background as selected
				if (bonusArray.getJSONObject(i).getBoolean("today")) {
					chipBackgrounds[i]
							.setBackgroundResource(R.drawable.daily_circle_selected);
					chipsValue.setText(bonusArray.getJSONObject(i).getString(
							"chips")
							+ "");

				} else
					chipBackgrounds[i]
							.setBackgroundResource(R.drawable.daily_circle);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing view identity with the stored fields.
		if (v == closeButton)
			finish();
		else if (v == buyMore) {
			// With no store data yet, the store opens later, from the 1044 message, once the data
			// has been fetched.
			if (app.chipStoreData.equals("")) {
				loadingDialog.show();
				app.gameClient.requestChipStore();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ChipStore.class);
				startActivity(intent);
			}
		}

	}

}
