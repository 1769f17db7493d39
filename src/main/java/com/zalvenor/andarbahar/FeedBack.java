/*
 * Collects a name, email and comment, sizes its views against JR's design dimensions, and on send
 * passes the trimmed values to JR's game client and closes. onClick checks the fields in order and
 * flags only the first empty one. onStop and onDestroy release backgrounds and trim memory.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;

public class FeedBack extends Activity implements View.OnClickListener {

	TextView title;
	LinearLayout mainLayout;
	ImageView topLine;
	EditText nameInput, emailInput, commentInput;
	Button closeButton, sendButton;

	JR app = JR.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Memory is trimmed before the layout is inflated, and the call goes to this
			// activity's own onTrimMemory.
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.feedback);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	@Override
	protected void onDestroy() {
		try {
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			topLine.setBackgroundResource(0);
			nameInput.setBackgroundResource(0);
			emailInput.setBackgroundResource(0);
			commentInput.setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			sendButton.setBackgroundResource(0);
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

	private void initViews() {
		title = (TextView) findViewById(R.id.title);

		mainLayout = (LinearLayout) findViewById(R.id.main_linear);

		topLine = (ImageView) findViewById(R.id.line_top);

		nameInput = (EditText) findViewById(R.id.name);
		emailInput = (EditText) findViewById(R.id.email);
		commentInput = (EditText) findViewById(R.id.comment);

		closeButton = (Button) findViewById(R.id.close);
		sendButton = (Button) findViewById(R.id.send);

		// scale text sizes
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleHeight(30));
		title.setTypeface(app.typeface);

		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleHeight(30));
		nameInput.setTypeface(app.typeface);

		emailInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleHeight(30));
		emailInput.setTypeface(app.typeface);

		commentInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleHeight(30));
		commentInput.setTypeface(app.typeface);

		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app
				.scaleHeight(30));
		sendButton.setTypeface(app.typeface);

		layoutViews();

		// set onclick listeners
		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	/**
	 * Every view gets a new LayoutParams object, so margins and weights set in the XML are
	 * replaced. Horizontal sizes scale by designHeight/1280 and vertical ones by designWidth/720.
	 * Multiplying before dividing keeps integer precision; with designHeight 1920, the close
	 * button is 83 * 1920 / 1280 = 124 pixels, truncated from 124.5.
	 */
	private void layoutViews() {

		// layout close button
		int closeWidth = 83 * app.designHeight / 1280;
		FrameLayout.LayoutParams close = new FrameLayout.LayoutParams(
				closeWidth, closeWidth, Gravity.RIGHT
						| Gravity.TOP);
		close.topMargin = 15 * app.designWidth / 720;
		close.rightMargin = 15 * app.designHeight / 1280;
		closeButton.setLayoutParams(close);

		// layout line top
		int topLineWidth = 583 * app.designHeight / 1280;
		// The height keeps the 583:13 ratio of the width.
		int topLineHeight = topLineWidth * 13 / 583;
		LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(
				topLineWidth, topLineHeight);
		topLineParams.topMargin = 12 * app.designWidth / 720;
		topLineParams.bottomMargin = 80 * app.designWidth / 720;
		topLine.setLayoutParams(topLineParams);

		// layout title
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParam.topMargin = 24 * app.designWidth / 720;
		title.setLayoutParams(titleParam);

		// layout whole main layout with all three fields
		int mainLayoutWidth = 1004 * app.designHeight / 1280;
		FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
				mainLayoutWidth,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL);
		mainLayout.setLayoutParams(mainLayoutParams);

		// layout name input
		int nameHeight = 80 * app.designWidth / 720;
		// The name and email fields each have weight 1, so they share the available width. The
		// email field's left margin is the gap between them.
		LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, nameHeight, 1);
		nameInput.setLayoutParams(nameParam);

		// layout email input and left margin
		int emailHeight = 80 * app.designWidth / 720;
		LinearLayout.LayoutParams emailParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, emailHeight, 1);
		emailParam.leftMargin = 34 * app.designHeight / 1280;
		emailInput.setLayoutParams(emailParam);

		//layout comment input and top margin
		int commentWidth = 1004 * app.designHeight / 1280;
		// The comment box is as wide as the main layout and keeps a 1004:297 ratio.
		int commentHeight = commentWidth * 297 / 1004;
		LinearLayout.LayoutParams commentParam = new LinearLayout.LayoutParams(
				commentWidth, commentHeight);
		commentParam.topMargin = 38 * app.designWidth / 720;
		commentInput.setLayoutParams(commentParam);

		//layout send button and top margin
		int sendWidth = 172 * app.designHeight / 1280;
		// The height keeps a 172:72 ratio; a width of 172 gives 72.
		int sendHeight = 72 * sendWidth / 172;
		LinearLayout.LayoutParams sendParam = new LinearLayout.LayoutParams(
				sendWidth, sendHeight);
		sendParam.topMargin = 50 * app.designWidth / 720;
		sendButton.setLayoutParams(sendParam);

		int input_padding = 15 * app.designHeight / 1280;
		nameInput.setPadding(input_padding, 0, input_padding, 0);
		emailInput.setPadding(input_padding, 0, input_padding, 0);
		// Only the comment field gets top padding, so its multi-line text starts below the edge.
		commentInput.setPadding(input_padding, input_padding, input_padding,
				0);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == sendButton) {
			// Trimming makes whitespace-only input count as empty. Only the first empty field gets
			// an error, and the later fields are not checked.
			if (nameInput.getText().toString().trim().length() == 0)
				nameInput.setError("Please enter your name");
			else if (emailInput.getText().toString().trim().length() == 0)
				emailInput.setError("Please enter your email");
			else if (commentInput.getText().toString().trim().length() == 0)
				commentInput.setError("Please enter your comment");
			else {
				// The screen closes right after handing off the values; no reply is awaited here.
				app.gameClient.sendFeedback(nameInput.getText().toString().trim(),
						emailInput.getText().toString().trim(), commentInput
								.getText().toString().trim());

				finish();
			}
		}
	}

}
