/*
 * Shows a leaderboard list parsed from a JSON string, first from the launching intent's "DATA"
 * extra and later from messages delivered to its handler after a tab tap. onCreate builds the
 * loader dialog, views and handler, then renders the first payload, and onResume puts that handler
 * into app.handler so replies reach this screen. Tapping a tab shows the loader and calls
 * app.gameClient.requestLeaderboard. A message with what 1022 then hides the loader and passes its
 * payload to showEntries, which refills the entries list that the inner adapter reads.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import extra.JR;
import extra.PreferenceManager;
import extra.LoaderDialog;
import extra.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Leaderboard extends Activity implements View.OnClickListener {
	TextView titleView;
	ImageView belowTitleView;
	Button closeButton;
	TextView friendsTab, globalTab, noDataView;
	ListView listView;

	JR app = JR.getInstance();
	/**
	 * Shared by showEntries, which clears and refills it, and the adapter, which reads it by
	 * position. It is reused rather than replaced, so the adapter attached once keeps seeing new
	 * data.
	 */
	ArrayList<Profile> entries = new ArrayList<Profile>();
	Handler handler;
	LoaderDialog loadingDialog;
	DisplayImageOptions imageOptions;
	/**
	 * Null until the first non-empty list arrives. showEntries creates and attaches it once, then
	 * only notifies it.
	 */
	LeaderboardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Called directly on the activity at startup, before the layout is inflated; any
			// exception is printed and creation continues.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.leaderboard_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Created before any tab tap can show it, and the handler callback later hides this same
		// instance.
		loadingDialog = new LoaderDialog(Leaderboard.this);
		initViews();
		createHandler();

		// The launching intent must carry extras. The first payload goes through the same parser
		// as later replies, so it needs the same status/data/list shape.
		showEntries(getIntent().getExtras().getString("DATA"));
	}

	@Override
	protected void onDestroy() {
		try {
			// Drops the background drawables before teardown. Any failure is printed, so
			// onTrimMemory and super.onDestroy still run.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			belowTitleView.setBackgroundResource(0);
			friendsTab.setBackgroundResource(0);
			globalTab.setBackgroundResource(0);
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
		listView = (ListView) findViewById(R.id.listview);
		friendsTab = (TextView) findViewById(R.id.friends);
		globalTab = (TextView) findViewById(R.id.global);
		noDataView = (TextView) findViewById(R.id.no_data);

		// Sizes are given in raw pixels (COMPLEX_UNIT_PX), so the values from app's scaling
		// helpers are used without further density scaling.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(30.0F));
		titleView.setTypeface(app.typeface);

		friendsTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(22));
		friendsTab.setTypeface(app.typeface);

		globalTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleWidthPx(22));
		globalTab.setTypeface(app.typeface);

		noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(40.0F));
		noDataView.setTypeface(app.typeface);
		// layoutViews reads the layout params of every view found above, so it must run after they
		// are assigned.
		layoutViews();

		// The same placeholder is used while loading, for an empty URI and on failure. The built
		// options are shared by every row the adapter binds.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.user_bg_red_small_user)
				.showImageForEmptyUri(R.drawable.user_bg_red_small_user)
				.showImageOnFail(R.drawable.user_bg_red_small_user)
				.displayer(new RoundedBitmapDisplayer(1000)).build();

		friendsTab.setOnClickListener(this);
		globalTab.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The starting state marks the global board as active: that tab is disabled and drawn with
		// red_box, and friends is enabled with dark_red_box. onClick swaps these states.
		friendsTab.setEnabled(true);
		globalTab.setEnabled(false);
		globalTab.setBackgroundResource(R.drawable.red_box);
		friendsTab.setBackgroundResource(R.drawable.dark_red_box);
	}

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 1022: leaderboard response
				if (msg.what == 1022) {
					// Hides the loader that onClick showed, before the reply is rendered.
					loadingDialog.hide();
					showEntries(msg.obj.toString());
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume points the shared app.handler at this screen's handler, so replies sent
		// there arrive here. onCreate has already run by then, so the handler exists.
		app.handler = handler;
	}

	/**
	 * Expects {status, data: {list: [...]}} and changes nothing unless status is 1. A non-empty
	 * list rebuilds entries and shows the list, and an empty list hides it and shows noDataView.
	 * JSON errors are printed and not rethrown.
	 */
	private void showEntries(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("status") == 1) {
				JSONArray array = json.getJSONObject("data").getJSONArray(
						"list");
				entries.clear();
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// Each field goes into a Profile setter that the adapter reads back: name
						// holds "_id" (compared with the stored user id), and avatar holds "un"
						// (shown as the row text). bio holds "pp" (resolved as the picture URL),
						// joinedAt holds "chips" (formatted as the chip count), and score holds
						// "ol" (1 selects the online icon).
						Profile p = new Profile();
						p.setName(array.getJSONObject(i).getString("_id"));
						p.setAvatar(array.getJSONObject(i).getString("un"));
						p.setBio(array.getJSONObject(i).getString("pp"));
						p.setJoinedAt(array.getJSONObject(i).getLong("chips"));
						p.setScore(array.getJSONObject(i).getInt("ol"));
						entries.add(p);
					}

					if (adapter == null) {
						adapter = new LeaderboardAdapter();
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					listView.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped tab is disabled, so tapping it again cannot resend the same request until the
		// other tab is chosen. The list itself changes only when the 1022 reply arrives.
		if (v == friendsTab) {
			loadingDialog.show();
			// The argument is "friend" or "global". The reply comes back through app.handler, and
			// the loader stays visible until then.
			app.gameClient.requestLeaderboard("friend");
			friendsTab.setEnabled(false);
			globalTab.setEnabled(true);
			friendsTab.setBackgroundResource(R.drawable.red_box);
			globalTab.setBackgroundResource(R.drawable.dark_red_box);
		} else if (v == globalTab) {
			loadingDialog.show();
			app.gameClient.requestLeaderboard("global");
			friendsTab.setEnabled(true);
			globalTab.setEnabled(false);
			globalTab.setBackgroundResource(R.drawable.red_box);
			friendsTab.setBackgroundResource(R.drawable.dark_red_box);
		} else if (v == closeButton) {
			finish();
		}
	}

	/**
	 * Changes the params of the inflated views in place without calling setLayoutParams. This
	 * takes effect because it runs from onCreate, before the first layout pass.
	 */
	void layoutViews() {
		((LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin = app
				.scaleWidthPx(22);

		// With designHeight 720, the width is 720*583/1280 = 327 and the height is 327*13/583 = 7.
		// Multiplying before dividing leaves integer truncation to the last step and keeps the
		// 583:13 aspect.
		int below_title_width = app.designHeight * 583 / 1280;
		int below_title_height = below_title_width * 13 / 583;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) belowTitleView
				.getLayoutParams();
		params.width = below_title_width;
		params.height = below_title_height;
		params.topMargin = app.scaleWidthPx(12);

		params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		params.width = app.scaleHeightPx(880);
		params.topMargin = app.scaleWidthPx(15);

		params = (LinearLayout.LayoutParams) friendsTab.getLayoutParams();
		params.width = app.scaleHeightPx(173);
		// The height keeps a 173:50 aspect of the scaled width; for example, 346 px wide gives
		// 346*50/173 = 100.
		params.height = app.scaleHeightPx(173) * 50 / 173;
		params.topMargin = app.scaleWidthPx(20);

		params = (LinearLayout.LayoutParams) globalTab.getLayoutParams();
		params.width = app.scaleHeightPx(173);
		params.height = app.scaleHeightPx(173) * 50 / 173;
		params.topMargin = app.scaleWidthPx(20);
		params.leftMargin = app.scaleWidthPx(15);

		// The close button's parent is a FrameLayout, so its params are cast to
		// FrameLayout.LayoutParams; a LinearLayout cast would throw here.
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) closeButton
				.getLayoutParams();
		frameParams.width = app.scaleWidthPx(83);
		frameParams.height = app.scaleWidthPx(83);
		frameParams.rightMargin = app.scaleHeightPx(15);
		frameParams.topMargin = app.scaleWidthPx(15);
	}

	/**
	 * Sizing and fonts are applied only when a row is first inflated. Rank, badge, background,
	 * picture, texts and status icon are set again on every call because rows are recycled.
	 */
	private class LeaderboardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.leaderboard_adapter, parent, false);

				holder = new ViewHolder();
				holder.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.main_layout);
				holder.nameLayout = (LinearLayout) convertView
						.findViewById(R.id.name_layout);
				holder.picView = (ImageView) convertView
						.findViewById(R.id.pic);
				holder.onlineView = (ImageView) convertView
						.findViewById(R.id.online);
				holder.lineView = (ImageView) convertView
						.findViewById(R.id.line);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.name);
				holder.chipsIcon = (ImageView) convertView
						.findViewById(R.id.chips_icon);
				holder.rankText = (TextView) convertView
						.findViewById(R.id.rank_txt);
				holder.rankIconText = (TextView) convertView
						.findViewById(R.id.rank_icon_txt);
				holder.chipsText = (TextView) convertView
						.findViewById(R.id.chips_value);

				// designHeight 720 gives a 495 by 56 row (720*880/1280, then 495*100/880), keeping
				// an 880:100 aspect.
				int main_width = app.designHeight * 880 / 1280;
				int main_height = main_width * 100 / 880;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						main_width, main_height);
				holder.mainLayout.setLayoutParams(params);

				params = (LinearLayout.LayoutParams) holder.nameLayout
						.getLayoutParams();
				params.height = app.scaleHeightPx(80);

				FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) holder.picView
						.getLayoutParams();
				frameParams.width = app.scaleHeightPx(66);
				frameParams.height = app.scaleHeightPx(66);
				frameParams.topMargin = app.scaleHeightPx(10);

				frameParams = (FrameLayout.LayoutParams) holder.onlineView
						.getLayoutParams();
				frameParams.width = app.scaleHeightPx(15);
				frameParams.height = app.scaleHeightPx(15);
				frameParams.rightMargin = app.scaleWidthPx(5);
				frameParams.bottomMargin = app.scaleWidthPx(5);

				params = (LinearLayout.LayoutParams) holder.nameText
						.getLayoutParams();
				params.leftMargin = app.scaleHeightPx(10);
				params.width = app.scaleHeightPx(245);

				params = (LinearLayout.LayoutParams) holder.lineView
						.getLayoutParams();
				params.width = app.scaleHeightPx(880);
				params.height = app.scaleHeightPx(880) * 13 / 880;
				params.topMargin = app.scaleWidthPx(5);

				params = (LinearLayout.LayoutParams) holder.rankText
						.getLayoutParams();
				params.width = app.scaleHeightPx(70);
				params.rightMargin = app.scaleHeightPx(10);

				params = (LinearLayout.LayoutParams) holder.rankIconText
						.getLayoutParams();
				params.width = app.scaleHeightPx(63);
				params.height = app.scaleHeightPx(63) * 57 / 63;
				params.leftMargin = app.scaleHeightPx(10);

				params = (LinearLayout.LayoutParams) holder.chipsIcon
						.getLayoutParams();
				params.width = app.scaleHeightPx(30);
				params.height = app.scaleHeightPx(30);
				params.leftMargin = app.scaleHeightPx(120);

				params = (LinearLayout.LayoutParams) holder.chipsText
						.getLayoutParams();
				params.width = app.scaleHeightPx(185);
				params.leftMargin = app.scaleHeightPx(12);

				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleWidthPx(26));
				holder.nameText.setTypeface(app.typeface);
				holder.nameText.setSelected(true);

				holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleWidthPx(26));
				holder.rankText.setTypeface(app.typeface);

				holder.rankIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleWidthPx(26));
				holder.rankIconText.setTypeface(app.typeface);

				holder.chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleWidthPx(26));
				holder.chipsText.setTypeface(app.typeface);
				holder.chipsText.setSelected(true);

				// Storing the holder as the tag lets recycled rows skip the lookups and sizing
				// above.
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Top three entries get a rank badge
			if (position <= 2) {
				// Both branches set visibility because a recycled row may arrive with the badge
				// shown. Positions 0, 1 and 2 show 1, 2 and 3, and INVISIBLE keeps the badge's
				// space so the columns stay aligned.
				holder.rankIconText.setVisibility(View.VISIBLE);
				holder.rankIconText.setText("" + (position + 1));
			} else {
				holder.rankIconText.setVisibility(View.INVISIBLE);
			}
			// Highlight the current user's own row
			if (entries.get(position).getName()
					.equals(PreferenceManager.getStoredUserId())) {
				// The own row takes its picture from PreferenceManager rather than the entry's
				// "pp" value. Other rows reset the background to 0 so that a recycled own row
				// loses its background.
				holder.nameLayout
						.setBackgroundResource(R.drawable.create_light_bg);
				ImageLoader.getInstance().displayImage(
						app.resolveUrl(PreferenceManager.getUserPicture()),
						holder.picView, imageOptions);
			} else {
				holder.nameLayout.setBackgroundResource(0);
				ImageLoader.getInstance().displayImage(
						app.resolveUrl(entries.get(position).getBio()),
						holder.picView, imageOptions);
			}

			// The rank is position + 1 followed by a dot, for example "4." for position 3, so
			// ranking follows the order of the server's list.
			holder.rankText.setText((position + 1) + ".");
			holder.nameText.setText("" + entries.get(position).getAvatar());
			holder.chipsText.setText(""
					+ app.formatCount(entries.get(position).getJoinedAt()));

			// Only a value of exactly 1 shows the online icon; any other value shows offline.
			if (entries.get(position).getScore() == 1) {
				holder.onlineView.setImageResource(R.drawable.online);
			} else {
				holder.onlineView.setImageResource(R.drawable.offline);
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout mainLayout, nameLayout;
			ImageView chipsIcon, picView, onlineView, lineView;
			TextView rankText, rankIconText, nameText, chipsText;
		}
	}
}
