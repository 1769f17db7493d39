/*
 * Shows one of three full-screen notices chosen by the intent's "value" extra: maintenance, no
 * internet, or a login on another device. onCreate reads the mode, then initViews sets fonts and
 * texts and picks which views are visible. layoutViews then sizes them from app's scaling helpers.
 * Back is ignored, so the visible control for leaving is the try-again button in the no-internet
 * mode, which starts LoginActivity in a cleared task.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;

public class Maintenance extends Activity implements View.OnClickListener {

	TextView titleView;
	ImageView belowTitleView;
	Button closeButton;
	TextView topLineView, bottomLineView, descView, timeView;
	ImageView anotherDeviceView, noInternetView;
	LinearLayout maintenanceLayout;
	Button tryAgainButton;

	JR app = JR.getInstance();
	// 0 = maintenance, 1 = no internet, otherwise logged in on another device
	int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.maintanence_screen);
		// getExtras() must be non-null, and a missing "value" key falls back to 0, the maintenance
		// notice. The mode must be read before initViews, which branches on it.
		mode = getIntent().getExtras().getInt("value", 0);

		initViews();
		layoutViews();
	}

	@Override
	protected void onDestroy() {
		try {
			// Drops the background drawables before teardown. Any failure is printed, so
			// onTrimMemory and super.onDestroy still run.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			belowTitleView.setBackgroundResource(0);
			anotherDeviceView.setBackgroundResource(0);
			noInternetView.setBackgroundResource(0);
			maintenanceLayout.setBackgroundResource(0);
			tryAgainButton.setBackgroundResource(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		belowTitleView = (ImageView) findViewById(R.id.below_title);
		closeButton = (Button) findViewById(R.id.close);
		topLineView = (TextView) findViewById(R.id.maintenance_top_line);
		bottomLineView = (TextView) findViewById(R.id.maintenance_bottom_line);
		anotherDeviceView = (ImageView) findViewById(R.id.another_device_layout);
		noInternetView = (ImageView) findViewById(R.id.no_internet);
		maintenanceLayout = (LinearLayout) findViewById(R.id.maintenance_layout);
		descView = (TextView) findViewById(R.id.maintenance_desc);
		timeView = (TextView) findViewById(R.id.maintenance_desc_time);
		tryAgainButton = (Button) findViewById(R.id.try_again);

		// Sizes are given in raw pixels (COMPLEX_UNIT_PX), so the scaled values are used without
		// further density scaling.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(32));
		titleView.setTypeface(app.typeface);

		topLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(23));
		topLineView.setTypeface(app.typeface);

		bottomLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(23));
		bottomLineView.setTypeface(app.typeface);

		descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
		descView.setTypeface(app.typeface);

		timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(34));
		timeView.setTypeface(app.typeface);

		tryAgainButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(22));
		tryAgainButton.setTypeface(app.typeface);

		// Each branch sets visibility for all five swappable views, so exactly one graphic shows.
		// Mode 0 shows the maintenance layout and bottom line, mode 1 shows the no-internet image
		// and try-again button, and any other value, such as 2 or -1, shows the another-device
		// image.
		if (mode == 0) {
			titleView.setText(getResources().getString(R.string.maintenance_mode));
			topLineView.setText(getResources().getString(R.string.maintenance_top_line));
			bottomLineView.setText(getResources().getString(R.string.maintenance_bottom_line));

			maintenanceLayout.setVisibility(View.VISIBLE);
			noInternetView.setVisibility(View.GONE);
			anotherDeviceView.setVisibility(View.GONE);
			bottomLineView.setVisibility(View.VISIBLE);
			tryAgainButton.setVisibility(View.GONE);
		} else {
			if (mode == 1) {
				titleView.setText(getResources().getString(R.string.no_internet));
				topLineView.setText(getResources().getString(R.string.no_internet_top_line));

				maintenanceLayout.setVisibility(View.GONE);
				noInternetView.setVisibility(View.VISIBLE);
				anotherDeviceView.setVisibility(View.GONE);
				bottomLineView.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.VISIBLE);
			} else {
				titleView.setText(getResources().getString(R.string.login_another));
				topLineView.setText(getResources().getString(R.string.another_device_top_line));

				maintenanceLayout.setVisibility(View.GONE);
				noInternetView.setVisibility(View.GONE);
				anotherDeviceView.setVisibility(View.VISIBLE);
				bottomLineView.setVisibility(View.GONE);
				tryAgainButton.setVisibility(View.GONE);
			}
		}
		// The close button is hidden in every mode.
		closeButton.setVisibility(View.GONE);

		closeButton.setOnClickListener(this);
		tryAgainButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	/**
	 * Changes params in place; this takes effect because it runs from onCreate, before the first
	 * layout pass.
	 */
	void layoutViews() {
		((LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin = app.scaleWidthPx(22);

		// Uses the same arithmetic as the leaderboard's title underline: designHeight 720 gives
		// 327 by 7.
		int below_title_width = app.designHeight * 583 / 1280;
		int below_title_height = below_title_width * 13 / 583;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) belowTitleView.getLayoutParams();
		params.width = below_title_width;
		params.height = below_title_height;
		params.topMargin = app.scaleWidthPx(12);

		((LinearLayout.LayoutParams) topLineView.getLayoutParams()).topMargin = app
				.scaleWidthPx(20);

		params = (LinearLayout.LayoutParams) maintenanceLayout.getLayoutParams();
		params.width = app.scaleHeightPx(280);
		// Heights keep each graphic's aspect: 280:407 here, then 160:397, 583:444 and 170:65 for
		// the button. For example, a 280 px width gives a 407 px height.
		params.height = app.scaleHeightPx(280) * 407 / 280;
		params.topMargin = app.scaleWidthPx(20);

		params = (LinearLayout.LayoutParams) noInternetView.getLayoutParams();
		params.width = app.scaleHeightPx(160);
		params.height = app.scaleHeightPx(160) * 397 / 160;
		params.topMargin = app.scaleWidthPx(20);

		params = (LinearLayout.LayoutParams) anotherDeviceView.getLayoutParams();
		params.width = app.scaleHeightPx(583);
		params.height = app.scaleHeightPx(583) * 444 / 583;
		params.topMargin = app.scaleWidthPx(50);

		((LinearLayout.LayoutParams) bottomLineView.getLayoutParams()).topMargin = app
				.scaleWidthPx(15);

		((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = app
				.scaleWidthPx(70);
		((LinearLayout.LayoutParams) timeView.getLayoutParams()).topMargin = app
				.scaleWidthPx(5);

		// The close button's parent is a FrameLayout, so its params need the FrameLayout cast.
		FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		closeParams.width = app.scaleWidthPx(85);
		closeParams.height = app.scaleWidthPx(85);
		closeParams.rightMargin = app.scaleWidthPx(12);
		closeParams.topMargin = app.scaleWidthPx(12);

		params = (LinearLayout.LayoutParams) tryAgainButton.getLayoutParams();
		params.width = app.scaleHeightPx(170);
		params.height = app.scaleHeightPx(170) * 65 / 170;
		params.topMargin = app.scaleWidthPx(30);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == tryAgainButton) {
			// NEW_TASK with CLEAR_TASK clears the existing task before LoginActivity starts, so
			// this screen and everything beneath it are removed. NEW_TASK also lets the
			// application context start an activity.
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	}
}
