/*
 * Shows a grid of avatars with their chip prices, marks the one in use, and sends the player's
 * pick to the game client. The list comes as JSON, either from the intent's DATA extra or from a
 * later 1042 message if that extra fails. Replies reach the static handler, which onResume
 * publishes on the shared JR instance. A 1043 reply with status 1 saves the new picture and closes
 * the screen. Each Profile carries an avatar: name holds the id, bio the image path, joinedAt the
 * chip price and verified the selection mark.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import extra.JR;
import extra.LoaderDialog;
import extra.PreferenceManager;
import extra.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvtarScreen extends Activity {

	// ## CONFIGURATION SHARED REFERENCE ##
	JR app = JR.getInstance();

	// ## VARIABLES ## ## dynamically ##
	public static Handler handler;
	/**
	 * Shown while a request to the game client is pending and hidden by the handler when either
	 * reply arrives.
	 */
	LoaderDialog loader;

	// ## VIEWS ##
	TextView title;
	ImageView lineTop;
	GridView gridView;

	ImageView closeButton;

	DisplayImageOptions imageOptions;

	/**
	 * Shared between loadAvatars, which refills it, and AvatarAdapter, which reads and marks it,
	 * so one list backs every adapter that is set.
	 */
	ArrayList<Profile> avatars = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Asks the activity to release memory before the layout is inflated; failures are only
			// logged so the screen still opens.
			this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ## SET VIEW ##
		setContentView(R.layout.avtar_screen);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// ## INITIALIZATIONS AND OTHERS ##
		loader = new LoaderDialog(this);

		initViews();
		createHandler();
		try {
			// Avatar data passed in the intent is shown at once. If it is missing or unreadable,
			// the catch path shows the loader and calls getAvatars; the 1042 message then fills the
			// grid.
			loadAvatars(getIntent().getExtras().getString("DATA"));
		} catch (Exception e) {
			e.printStackTrace();
			loader.show();
			// The request's answer is expected as a 1042 message on the handler created just
			// above, which is why createHandler runs before this block.
			app.gameClient.getAvatars();
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Dropping the background drawables lets their bitmaps be freed with the activity; a
			// missing view only logs and destruction goes on.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			lineTop.setBackgroundResource(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		lineTop = (ImageView) findViewById(R.id.line_top);
		gridView = (GridView) findViewById(R.id.gridView);

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30.0F));
		title.setTypeface(app.typeface);

		// Memory and disk caching avoid refetching on scroll, one placeholder covers loading,
		// empty and failed URIs, and the very large corner radius makes each image fully round.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.user_bg_red_small_user).showImageForEmptyUri(R.drawable.user_bg_red_small_user)
				.showImageOnFail(R.drawable.user_bg_red_small_user).displayer(new RoundedBitmapDisplayer(1000)).build();

		applyLayout();

		// ## ONCLICK ##
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void applyLayout() {
		FrameLayout.LayoutParams params;

		// Sizes are scaled from a 1280 by 720 design, with designHeight paired to 1280 and
		// designWidth to 720; multiplying before dividing keeps integer precision, e.g.
		// designHeight 1920 gives 83*1920/1280 = 124 pixels.
		params = new FrameLayout.LayoutParams(app.designHeight * 83 / 1280, app.designHeight * 83 / 1280, Gravity.RIGHT | Gravity.TOP);
		params.topMargin = app.designWidth * 15 / 720;
		params.rightMargin = app.designHeight * 15 / 1280;
		closeButton.setLayoutParams(params);

		LinearLayout.LayoutParams linearParams;

		int lineWidth = app.designHeight * 583 / 1280;
		// The height keeps the 583:13 ratio of the line image, so designHeight 1280 gives 583 by
		// 13 pixels.
		linearParams = new LinearLayout.LayoutParams(lineWidth, lineWidth * 13 / 583);
		linearParams.topMargin = app.designWidth * 12 / 720;
		lineTop.setLayoutParams(linearParams);

		linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = app.designWidth * 24 / 720;
		title.setLayoutParams(linearParams);

		linearParams = new LinearLayout.LayoutParams(app.designHeight * 1100 / 1280, ViewGroup.LayoutParams.MATCH_PARENT);
		linearParams.topMargin = app.designWidth * 25 / 720;
		linearParams.bottomMargin = app.designWidth * 40 / 720;
		gridView.setLayoutParams(linearParams);
	}


	@Override
	protected void onStop() {
		super.onStop();

		try {
			this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-published on every resume so that messages posted through the shared handler reach
		// this screen even after another screen set its own.
		app.handler = handler;
	}

	/**
	 * Fills the grid only when status is 1; any other status leaves it as it was, and any parse
	 * error is logged and swallowed.
	 */
	private void loadAvatars(String json) {
		try {
			JSONObject object = new JSONObject(json);

			if (object.getInt("status") == 1) {
				JSONObject dataObject = object.getJSONObject("data");
				JSONArray array = dataObject.getJSONArray("list");

				// Cleared first so a second load, such as a 1042 reply, replaces the entries
				// instead of adding to them.
				avatars.clear();
				for (int i = 0; i < array.length(); i++) {
					Profile profile = new Profile();

					profile.setName(array.getJSONObject(i).getString("_id"));
					profile.setBio(array.getJSONObject(i).getString("img"));
					profile.setJoinedAt(array.getJSONObject(i).getLong("chips"));
					profile.setVerified(false);

					// the avatar currently in use starts out selected
					if (array.getJSONObject(i).getString("img").equals(PreferenceManager.getUserPicture())) {
						profile.setVerified(true);
					}

					avatars.add(profile);
				}

				// Ascending by price, so free avatars (price 0) come first; the sort is stable, so
				// equal prices keep the server's order.
				Collections.sort(avatars, new AvatarComparator());

				gridView.setAdapter(new AvatarAdapter());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders Profiles by chip price; Long.compare avoids the overflow a subtraction of two longs
	 * could cause.
	 */
	private class AvatarComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			return comparePrice((Profile) o1, (Profile) o2);
		}

		public int comparePrice(Profile p1, Profile p2) {
			return Long.compare(p1.getJoinedAt(), p2.getJoinedAt());
		}
	}

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// 1042: avatar list received, 1043: avatar change result
				if (msg.what == 1042) {
					// Both replies hide the loader first, so it goes away even when the payload
					// fails to parse.
					loader.hide();
					loadAvatars(msg.obj.toString());
				} else if (msg.what == 1043) {
					loader.hide();
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// Only a successful change stores the new picture and closes; otherwise
						// the screen stays open with the clicked avatar still marked locally.
						if (object.getInt("status") == 1) {
							JSONObject data = object.getJSONObject("data");
							PreferenceManager.setUserPicture(data.getString("pp"));
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	private class AvatarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return avatars.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; callers must look up avatars to get the Profile.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			final ViewHolder viewHolder;
			// A new row is inflated and sized once; recycled rows reuse the holder in their tag
			// and skip all the layout work below.
			if (view == null) {
				view = AvtarScreen.this.getLayoutInflater().inflate(R.layout.avtar_adapter, parent, false);
				holder = new ViewHolder();
				holder.mainLinear = (LinearLayout) view.findViewById(R.id.main_linear);
				holder.imageFrame = (FrameLayout) view.findViewById(R.id.image_frame);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.progress = (ProgressBar) view.findViewById(R.id.image_progress);
				holder.line = (ImageView) view.findViewById(R.id.line);
				holder.nameLinear = (LinearLayout) view.findViewById(R.id.name_linear);
				holder.chipIcon = (ImageView) view.findViewById(R.id.chip_icon);
				holder.text = (TextView) view.findViewById(R.id.text);

				/* # LAYOUT TWEAMING # */
				LinearLayout.LayoutParams params;

				// Rows keep a 175:200 shape, so designHeight 1280 gives 175 by 200 pixels.
				int itemWidth = app.designHeight * 175 / 1280;
				params = new LinearLayout.LayoutParams(itemWidth, itemWidth * 200 / 175);
				holder.mainLinear.setLayoutParams(params);

				params = new LinearLayout.LayoutParams(app.designHeight * 125 / 1280, app.designHeight * 125 / 1280);
				holder.imageFrame.setLayoutParams(params);

				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(app.designHeight * 120 / 1280, app.designHeight * 120 / 1280,
						Gravity.CENTER);
				holder.image.setLayoutParams(params1);

				params1 = new FrameLayout.LayoutParams(app.designHeight * 40 / 1280, app.designHeight * 40 / 1280, Gravity.CENTER);
				holder.progress.setLayoutParams(params1);

				int lineWidth = app.designHeight * 160 / 1280;
				params = new LinearLayout.LayoutParams(lineWidth, lineWidth * 13 / 160);
				params.topMargin = params.bottomMargin = app.designWidth * 10 / 720;
				holder.line.setLayoutParams(params);

				params = new LinearLayout.LayoutParams(app.designHeight * 17 / 1280, app.designHeight * 17 / 1280);
				params.rightMargin = app.designHeight * 6 / 1280;
				holder.chipIcon.setLayoutParams(params);

				holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(20.0F));
				holder.text.setTypeface(app.typeface);

				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			// A final copy is needed so the anonymous listener below can reach the progress bar.
			viewHolder = holder;
			// The progress bar shows while the image loads and hides when loading completes, fails
			// or is cancelled, so it never stays visible.
			ImageLoader.getInstance().displayImage(app.resolveUrl(avatars.get(position).getBio()), holder.image, imageOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view2) {
					super.onLoadingCancelled(imageUri, view2);
					viewHolder.progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					viewHolder.progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					viewHolder.progress.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					viewHolder.progress.setVisibility(View.VISIBLE);
				}
			});

			// A price of 0 shows the text Free without the chip icon; any other price shows the
			// icon and the formatted count.
			if (avatars.get(position).getJoinedAt() == 0) {
				holder.chipIcon.setVisibility(View.GONE);
				holder.text.setText("Free");
			} else {
				holder.chipIcon.setVisibility(View.VISIBLE);
				holder.text.setText(app.formatCount(avatars.get(position).getJoinedAt()));
			}

			// Set on every bind, because a recycled row may still carry the frame of the avatar it
			// showed before.
			if (avatars.get(position).isVerified()) {
				holder.imageFrame.setBackgroundResource(R.drawable.avatar_select);
			} else {
				holder.imageFrame.setBackgroundResource(R.drawable.avatar_default);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every mark is cleared before the clicked one is set, so only one avatar
					// appears selected after the redraw.
					for (int i = 0; i < avatars.size(); i++) {
						Profile temp = avatars.get(i);
						temp.setVerified(false);
						avatars.set(i, temp);
					}
					Profile temp = avatars.get(position);
					temp.setVerified(true);
					avatars.set(position, temp);
					AvatarAdapter.this.notifyDataSetChanged();

					// The avatar id goes to the game client; the loader stays up until the 1043
					// reply hides it.
					loader.show();
					app.gameClient.setSelectedAvatar(avatars.get(position).getName());
				}
			});

			return view;
		}

		/**
		 * Holds one row's views so rebinding a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout mainLinear;
			FrameLayout imageFrame;
			ImageView image;
			ProgressBar progress;
			ImageView line;
			LinearLayout nameLinear;
			ImageView chipIcon;
			TextView text;
		}
	}

}
