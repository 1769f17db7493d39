/*
 * Runs the game's lobby screen. It builds a heads-up display scaled to the device, showing the
 * player's name, chips, level and counters, and turns taps into requests on app.gameClient.
 * Replies arrive on the static messageHandler, which opens screens, updates counters or caches
 * data in the shared JR instance. For most requests the loader dialog stays up until the branch
 * for that reply hides it. The settings dialog and the popup dialog are each built once and
 * reused. Facebook login and logout rewrite the stored identity, and a maintenance notice starts a
 * one-second countdown that is also sent to PlayingActivity's handler when that handler exists.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import extra.HandlerAdListener;
import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.PreferenceManager;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick method serves every button on the display, telling them apart by comparing the view
 * reference. The Facebook callback needs onActivityResult to reach callbackManager.
 */
public class Dashboard extends Activity implements OnClickListener {

	/**
	 * Shared state that outlives this screen. Counts, level values, cached chip-store data, table
	 * boot values and the game client are all read and written through it.
	 */
	JR app = JR.getInstance();
	LinearLayout profileButton;
	FrameLayout profileFrame;
	ImageView profileImage;
	ProgressBar imageProgress;
	LinearLayout nameLayout;
	TextView userName;

	FrameLayout progressFrame;
	SeekBar levelSeekBar;
	TextView levelText;

	Button chipButton;
	LinearLayout rightLayout;

	ImageView leaderButton;
	ImageView inviteButton;
	ImageView settingButton;
	ImageView playNowButton;
	ImageView noLimitButton;
	ImageView playOnTableButton;
	ImageView privateButton;
	ImageView earnChipsButton;

	FrameLayout notificationFrame;
	ImageView notificationButton;
	TextView notificationCounter;

	FrameLayout buddiesFrame;
	ImageView buddiesButton;
	TextView buddiesCounter;

	/**
	 * Holds at most one countdown timer. startMaintenanceCountdown cancels any earlier one before
	 * it schedules a new one, and onDestroy cancels it.
	 */
	Timer maintenanceTimer;
	/**
	 * Seconds left before maintenance. The 1057 branch writes it on the UI thread, and each timer
	 * tick reads and decrements it there too.
	 */
	int startAfterSeconds;
	FrameLayout adBar;
	
	
	Dialog settingsDialog;
	LoginManager loginManager;
	CallbackManager callbackManager;
	CheckBox vibrateCheck;
	CheckBox soundCheck;
	CheckBox notificationCheck;
	Button facebookButton;
	
	
	Dialog popupDialog;
	ImageView popupClose;
	TextView popupTitle;
	TextView popupText;
	Button popupButton1;
	Button popupButton2;
	Button popupButton3;
	
	
	LoaderDialog loader;
	
	/**
	 * Static, so other classes can reach it, and replaced by every new Dashboard in onCreate. It
	 * is created on the main thread, so its callbacks run on that thread's looper.
	 */
	public static Handler messageHandler;
	TextView messageText;

	DisplayImageOptions imageOptions;
	
	/**
	 * Popup type for the rate dialog, kept apart from the message codes that showPopup also
	 * accepts as types.
	 */
	private final int rateCode=4001;
	
	/**
	 * Chooses which screen the next 1002 tables reply opens: true for PrivateTable, false for
	 * PlayOnTable.
	 */
	boolean privateTableSelected = false;
	/**
	 * Set only when a chip tap has to fetch the store first, so a 1044 reply that arrives without
	 * that tap just refreshes the cache.
	 */
	boolean chipStoreRequested = false;
	
	/**
	 * Time of the last click that was accepted, in elapsedRealtime milliseconds. Zero lets the
	 * first click through.
	 */
	private long lastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The Facebook SDK is initialised and the callback manager created before any login can
		// start, because loginWithFacebook registers its callback on this manager.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// The layout must be set before initViews, because every findViewById in it reads from
		// this content view.
		setContentView(R.layout.dashboard);
		// Keeps the display awake while the lobby is in front, so the maintenance countdown and
		// other updates stay visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		loader = new LoaderDialog(this);
		// The handler has to exist before initViews hands it to the banner and before the session
		// and data loads start, because their replies are delivered to messageHandler.
		createMessageHandler();
		initViews();
		// These two requests return through messageHandler. That is why the handler and the views
		// both exist before this line.
		app.gameClient.startSession();
		app.gameClient.loadHomeData();
		app.showInterstitial(getApplicationContext());
	}

	/**
	 * Looks up every display view, attaches the banner ad, sizes the views, sets fonts and text
	 * sizes, and registers this activity as the click listener. The look-ups have to come first,
	 * because every later step dereferences these fields.
	 */
	private void initViews() {
		profileButton = (LinearLayout) findViewById(R.id.profile_btn);
		profileFrame = (FrameLayout) findViewById(R.id.profile_frame);
		profileImage = (ImageView) findViewById(R.id.profile_image);
		imageProgress = (ProgressBar) findViewById(R.id.image_progress);
		nameLayout = (LinearLayout) findViewById(R.id.name_linear);
		userName = (TextView) findViewById(R.id.user_name);
		progressFrame = (FrameLayout) findViewById(R.id.progress_frame);
		levelSeekBar = (SeekBar) findViewById(R.id.seekbar);
		levelText = (TextView) findViewById(R.id.level);
		chipButton = (Button) findViewById(R.id.chip_btn);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		leaderButton = (ImageView) findViewById(R.id.leader_btn);
		inviteButton = (ImageView) findViewById(R.id.invite_btn);
		settingButton = (ImageView) findViewById(R.id.setting_btn);
		playNowButton = (ImageView) findViewById(R.id.play_now_btn);
		noLimitButton = (ImageView) findViewById(R.id.nolimit_btn);
		playOnTableButton = (ImageView) findViewById(R.id.play_on_table_btn);
		privateButton = (ImageView) findViewById(R.id.private_btn);
		earnChipsButton = (ImageView) findViewById(R.id.earn_chips_btn);

		notificationFrame = (FrameLayout) findViewById(R.id.notification_frame);
		notificationButton = (ImageView) findViewById(R.id.notification_btn);
		notificationCounter = (TextView) findViewById(R.id.notification_counter);

		buddiesFrame = (FrameLayout) findViewById(R.id.buddies_frame);
		buddiesButton = (ImageView) findViewById(R.id.buddies_btn);
		buddiesCounter = (TextView) findViewById(R.id.buddies_counter);

		messageText = (TextView) findViewById(R.id.message_text);
		adBar = (FrameLayout) findViewById(R.id.adbar);
		// showBannerAd reads the static messageHandler, which createMessageHandler has just made
		// for this instance in onCreate.
		showBannerAd(adBar);
		
		// The no-limit entry is hidden at start, so although it is sized and given the click
		// listener, it takes no taps unless made visible again.
		noLimitButton.setVisibility(View.GONE);

		// Used by refreshHud for the profile picture. The same placeholder drawable is shown while
		// loading, for an empty address and after a failure. Images are cached in memory and on
		// disk, and the large corner radius rounds them.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.user_bg_red_small_user)
				.showImageForEmptyUri(R.drawable.user_bg_red_small_user)
				.showImageOnFail(R.drawable.user_bg_red_small_user)
				.displayer(new RoundedBitmapDisplayer(1000))
				.build();
		
		// Runs after every view field has been found, because it sets layout params on each of
		// them.
		applyLayoutParams();
		
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(25));
		messageText.setTypeface(app.typeface);
		// The maintenance line stays hidden until startMaintenanceCountdown makes it visible.
		messageText.setVisibility(View.GONE);

		userName.setTypeface(app.typeface, Typeface.BOLD);
		chipButton.setTypeface(app.typeface);
		levelText.setTypeface(app.typeface);
		notificationCounter.setTypeface(app.typeface);
		buddiesCounter.setTypeface(app.typeface);

		// Setting text size
		userName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(23));
		chipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(23));
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(14));
		notificationCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(18));
		buddiesCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(18));

		// Adding Listener
		profileButton.setOnClickListener(this);
		chipButton.setOnClickListener(this);
		leaderButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		buddiesButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		playNowButton.setOnClickListener(this);
		noLimitButton.setOnClickListener(this);
		playOnTableButton.setOnClickListener(this);
		privateButton.setOnClickListener(this);
		earnChipsButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);
		levelSeekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The level bar is display-only
				return true;
			}
		});
	}

	/**
	 * This will apply layout params
	 */
	private void applyLayoutParams() {
		// Setting width,height
		int profileButtonWidth = 315 * app.designHeight / 1280;
		// Sizes scale from a 1280 by 720 design. Horizontal sizes use app.designHeight / 1280 and
		// vertical margins use app.designWidth / 720, with integer division rounding down. For
		// example, with designHeight 1920 the width is 315 * 1920 / 1280 = 472 and the height is
		// 472 * 84 / 315 = 125.
		int profileButtonHeight = profileButtonWidth * 84 / 315;
		LayoutParams profileButtonParam = new LayoutParams(profileButtonWidth,
				profileButtonHeight, Gravity.TOP | Gravity.LEFT);
		profileButtonParam.leftMargin = 13 * app.designHeight / 1280;
		profileButtonParam.topMargin = 15 * app.designWidth / 720;
		profileButton.setLayoutParams(profileButtonParam);

		// The frame and the image inside it both scale with designWidth, so the 55-pixel image
		// sits centred in a 58-pixel frame at 720. The image is about 3 pixels smaller at any
		// size.
		int profileFrameWidth = 58 * app.designWidth / 720;
		LinearLayout.LayoutParams profileFrameParam = new LinearLayout.LayoutParams(
				profileFrameWidth, profileFrameWidth);
		profileFrameParam.leftMargin = 16 * app.designHeight / 1280;
		profileFrame.setLayoutParams(profileFrameParam);

		int profileImageWidth = 55 * app.designWidth / 720;
		LayoutParams profileImageParam = new LayoutParams(profileImageWidth,
				profileImageWidth, Gravity.CENTER);
		profileImage.setLayoutParams(profileImageParam);

		int imageProgressWidth = 10 * app.designWidth / 720;
		LayoutParams imageProgressParam = new LayoutParams(imageProgressWidth,
				imageProgressWidth, Gravity.CENTER);
		imageProgress.setLayoutParams(imageProgressParam);

		// The name block and the level frame below it get the same width, so the level badge and
		// the bar line up under the name.
		int namelayoutWidth = 200 * app.designHeight / 1280;
		LinearLayout.LayoutParams namelayoutParams = new LinearLayout.LayoutParams(
				namelayoutWidth, LayoutParams.WRAP_CONTENT);
		namelayoutParams.leftMargin = 5 * app.designHeight / 1280;
		nameLayout.setLayoutParams(namelayoutParams);

		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				namelayoutWidth, LayoutParams.WRAP_CONTENT);
		progressFrame.setLayoutParams(progressParams);

		int levelWidth = 33 * app.designHeight / 1280;
		int levelHeight = levelWidth * 32 / 33;
		LayoutParams levelParams = new LayoutParams(levelWidth, levelHeight,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		levelText.setLayoutParams(levelParams);

		int levelSeekbarWidth = 190 * app.designHeight / 1280;
		// Bar height keeps the 190 by 11 design ratio. At designHeight 1280 it is 190 by 11, and
		// at 1920 it is 285 by 16.
		int levelSeekbarHeight = levelSeekbarWidth * 11 / 190;
		LayoutParams levelSeekbarParams = new LayoutParams(levelSeekbarWidth,
				levelSeekbarHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		levelSeekBar.setLayoutParams(levelSeekbarParams);

		int chipButtonWidth = 291 * app.designHeight / 1280;
		int chipButtonHeight = chipButtonWidth * 84 / 291;
		LayoutParams chipButtonParams = new LayoutParams(chipButtonWidth,
				chipButtonHeight, Gravity.TOP | Gravity.LEFT);
		// The left margin of 344 puts the chip button just right of the profile button, which
		// spans 13 + 315 = 328 design pixels.
		chipButtonParams.leftMargin = 344 * app.designHeight / 1280;
		chipButtonParams.topMargin = 15 * app.designWidth / 720;
		chipButton.setLayoutParams(chipButtonParams);

		LayoutParams rightLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		rightLayoutParams.topMargin = 15 * app.designWidth / 720;
		rightLayout.setLayoutParams(rightLayoutParams);

		// One LinearLayout.LayoutParams instance is shared by the five icons in the right row, so
		// a change to its fields resizes all of them together.
		int settingWidth = 84 * app.designHeight / 1280;
		int settingHeight = settingWidth * 83 / 84;
		LinearLayout.LayoutParams settingParams = new LinearLayout.LayoutParams(
				settingWidth, settingHeight);
		settingParams.rightMargin = 15 * app.designHeight / 1280;
		settingButton.setLayoutParams(settingParams);
		buddiesFrame.setLayoutParams(settingParams);
		inviteButton.setLayoutParams(settingParams);
		leaderButton.setLayoutParams(settingParams);
		notificationFrame.setLayoutParams(settingParams);

		// The button images inside the buddies and notification frames fill their frames exactly,
		// because they use the same width and height as the shared params.
		LayoutParams settingImageParams = new LayoutParams(settingWidth,
				settingHeight, Gravity.CENTER);
		buddiesButton.setLayoutParams(settingImageParams);
		notificationButton.setLayoutParams(settingImageParams);

		// The square badge is placed in the top-right corner of each icon frame. At 1280 it is 32
		// by 32 pixels, and the same params object serves both counters.
		int notificationFrameWidth = 32 * app.designHeight / 1280;
		int notificationFrameHeight = notificationFrameWidth * 32/32;
		LayoutParams notificationFrameParams = new LayoutParams(
				notificationFrameWidth, notificationFrameHeight,
				Gravity.RIGHT | Gravity.TOP);
		notificationCounter.setLayoutParams(notificationFrameParams);
		buddiesCounter.setLayoutParams(notificationFrameParams);

		int playWidth = 205 * app.designHeight / 1280;
		// Play tiles keep the 205 by 343 design ratio. For example, with designHeight 1280 each
		// tile is 205 wide and 343 tall, with 20-pixel gaps on both sides.
		int playHeight = playWidth * 343 / 205;
		LinearLayout.LayoutParams playImageParams = new LinearLayout.LayoutParams(
				playWidth, playHeight);
		playImageParams.leftMargin = playImageParams.rightMargin = 20 * app.designHeight / 1280;
		playNowButton.setLayoutParams(playImageParams);
		noLimitButton.setLayoutParams(playImageParams);
		playOnTableButton.setLayoutParams(playImageParams);
		privateButton.setLayoutParams(playImageParams);
		earnChipsButton.setLayoutParams(playImageParams);
		
		
		// The maintenance text fills the bottom band, 125 pixels tall at designWidth 720, and
		// spans the full width.
		int bannerHeight = 125*app.designWidth/720;
		LayoutParams messageTextParams = new LayoutParams(LayoutParams.MATCH_PARENT,bannerHeight,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		messageText.setLayoutParams(messageTextParams);
	}
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// app.handler is pointed back at this screen's handler on every resume, so replies
		// reach here again after another screen took it over.
		app.handler=messageHandler;
		refreshHud();
	}

	/**
	 * Reads a profile reply and, when status is 1, stores the identity and chips in preferences
	 * and the level and counts in app. The getters run in order, so a missing key throws after the
	 * earlier values are already stored. The exception is then only printed, and the screen does
	 * not restart.
	 */
	private void handleProfileData(String response){
		try {
			JSONObject dataObject = new JSONObject(response);
			if(dataObject.getInt("status")==1){
				JSONObject data=dataObject.getJSONObject("data");
				PreferenceManager.setUserId(data.getString("uid"));
				PreferenceManager.setUserName(data.getString("un"));
				PreferenceManager.setChips(data.getLong("chips"));
				app.level=data.getInt("level");
				app.levelTarget=data.getJSONObject("levelInfo").getInt("target");
				app.levelProgress=data.getJSONObject("levelInfo").getInt("c");
				app.notificationCount=data.getInt("notiCount");
				app.buddyCount=data.getInt("buddyCount");
				PreferenceManager.setUserPicture(data.getString("pp"));
				
				// A successful profile reply restarts this activity instead of updating the views
				// in place. The new instance then reads the freshly stored preferences and
				// app values in onResume. If the status is not 1, a toast is shown and
				// nothing is stored.
				finish();
				Intent intent = new Intent(getApplicationContext(),Dashboard.class);
				startActivity(intent);
			}
			else{
				Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createMessageHandler() {
		// Handles each reply by its what code. Most branches parse msg.obj as JSON text and act
		// only when status is 1. Parse errors are printed and otherwise ignored, so a bad reply
		// changes nothing after the failing step.
		messageHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The profile, leaderboard, buddies and notifications replies all follow one
				// pattern: hide the loader, then open the matching screen with the raw reply text
				// in "DATA".
				if (msg.what == 1021) {
					loader.hide();
					Intent intent = new Intent(Dashboard.this,ProfileScreen.class);
					intent.putExtra("Dashboard", true);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				} else if (msg.what == 1022) {
					loader.hide();
					Intent intent = new Intent(Dashboard.this, Leaderboard.class);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				} else if (msg.what == 1028) {
					loader.hide();
					Intent intent = new Intent(Dashboard.this, BuddiesScreen.class);
					// The false flag tells BuddiesScreen it was opened from the lobby, not from a
					// game.
					intent.putExtra("isFromPlaying", false);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				} else if (msg.what == 1033) {
					loader.hide();
					Intent intent = new Intent(Dashboard.this, NotificationsScreen.class);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				} else if (msg.what == 1041) {
					// Notification count update
					try {
						JSONObject notificationDataObject = new JSONObject(msg.obj.toString());
						// The counter text is set before it is made visible. A count of zero or
						// less hides the badge instead of showing "0".
						if(notificationDataObject.getInt("status")==1){
							JSONObject dataObject = notificationDataObject.getJSONObject("data");
							app.notificationCount=dataObject.getInt("count");
							if(app.notificationCount>0){
								notificationCounter.setText(""+app.notificationCount);
								notificationCounter.setVisibility(View.VISIBLE);
							}
							else{
								notificationCounter.setVisibility(View.GONE);
							}
							// PlayingActivity is told only to refresh. The new count travels
							// through app, not through the message.
							if(PlayingActivity.uiHandler!=null){
								Message updateMessage = new Message();
								updateMessage.what = 1041;
								PlayingActivity.uiHandler.sendMessage(updateMessage);		
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1053) {
					// Buddy count update
					try {
						JSONObject buddiesDataObject = new JSONObject(msg.obj.toString());
						if(buddiesDataObject.getInt("status")==1){
							JSONObject dataObject = buddiesDataObject.getJSONObject("data");
							app.buddyCount=dataObject.getInt("count");
							if(app.buddyCount>0){
								buddiesCounter.setText(""+app.buddyCount);
								buddiesCounter.setVisibility(View.VISIBLE);
							}
							else{
								buddiesCounter.setVisibility(View.GONE);
							}
							// This is the same relay as for notifications. The buddy count is read
							// from app by the receiver.
							if(PlayingActivity.uiHandler!=null){
								Message updateMessage = new Message();
								updateMessage.what = 1053;
								PlayingActivity.uiHandler.sendMessage(updateMessage);		
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1019) {
					// List of buddy ids
					try {
						JSONObject buddiesDataObject = new JSONObject(msg.obj.toString());
						// The list is cleared before the status check, so a reply whose status is
						// not 1 leaves buddyIds empty. A failure in the middle of the loop keeps
						// the ids added before it.
						app.buddyIds.clear();
						if(buddiesDataObject.getInt("status")==1){
							JSONArray data = buddiesDataObject.getJSONObject("data").getJSONArray("list");
							for(int i=0;i<data.length();i++){
								app.buddyIds.add(data.getString(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1001) {
					// handleProfileData may finish this activity and start a new one, so nothing
					// follows it in this branch.
					loader.hide();
					handleProfileData(msg.obj.toString());
				} else if (msg.what == 1044) {
					// Chip store data
					app.chipStoreData=msg.obj.toString();
					if(chipStoreRequested){
						chipStoreRequested=false;
						loader.hide();
						Intent intent = new Intent(getApplicationContext(), ChipStore.class);
						startActivity(intent);
					}
				} else if (msg.what == 1002) {
					// Table data
					loader.hide();
					// Timings are filled only while none are held. Later 1002 replies still
					// open a screen but leave the cached values alone. If the status is not 1 or
					// parsing fails, bootValues stays unfilled, so the next private click asks for
					// tables again.
					if(app.bootValues==null || app.bootValues.length==0){
						// For example, a reply with status 1 and data [{"bv":100},{"bv":500}] sets
						// bootValues to {100, 500}. PrivateTable reads that array.
						try {
							JSONObject dataObject=new JSONObject(msg.obj.toString());
							if(dataObject.getInt("status")==1){
								JSONArray array=dataObject.getJSONArray("data");
								app.bootValues=new long[array.length()];
								for(int i=0;i<array.length();i++){
									app.bootValues[i]=array.getJSONObject(i).getLong("bv");
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A PlayOnTable launch gets the raw reply in "DATA". PrivateTable reads only
					// the cached bootValues.
					if(privateTableSelected){
						// Both targets open even when the status is not 1 or parsing failed,
						// because the loader is hidden and a screen started regardless of the
						// reply's content.
						Intent intent=new Intent(getApplicationContext(), PrivateTable.class);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(getApplicationContext(), PlayOnTable.class);
						intent.putExtra("DATA", msg.obj.toString());
						startActivity(intent);
					}
				}else if (msg.what == 1012) {
					// Chips changed
					chipButton.setText(app.formatCount(PreferenceManager.getChips()));
				} else if (msg.what == 2005) {
					// Connection lost
					loader.hide();
					// The handler already runs on the main thread, so this runnable runs at once
					// rather than being queued.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A lost connection with the network still up offers the Reconnect
							// popup. With no network at all, Maintenance opens with value 1. Value
							// 0 is used for a maintenance start.
							if(app.isNetworkAvailable(Dashboard.this)){
								showPopup(2005, "Your connection is lost. Please try again.");
							}
							else{
								Intent intent = new Intent(getApplicationContext(),Maintenance.class);
								intent.putExtra("value", 1);
								startActivity(intent);
							}
						}
					});
				}else if (msg.what == 1055) {
					// Level info update
					try {
						// The new values are written to app first, so a later refreshHud redraws
						// the same level. The seek bar max is set before its progress, so the
						// progress is clamped against the new target.
						JSONObject levelObject = new JSONObject(msg.obj.toString());
						if(levelObject.getInt("status")==1){
							JSONObject dataObject = levelObject.getJSONObject("data");
							app.level=dataObject.getInt("level");
							app.levelTarget=dataObject.getJSONObject("levelInfo").getInt("target");
							app.levelProgress=dataObject.getJSONObject("levelInfo").getInt("c");
							levelText.setText(""+app.level);
							levelSeekBar.setMax(app.levelTarget);
							levelSeekBar.setProgress(app.levelProgress);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (msg.what == 1056) {
					// Maintenance has started
					try {
						// Maintenance opens only for status 1. Any other status, or a parse error,
						// leaves the lobby unchanged.
						JSONObject maintenanceObject = new JSONObject(msg.obj.toString());
						if(maintenanceObject.getInt("status")==1){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(getApplicationContext(),Maintenance.class);
									intent.putExtra("value", 0);
									startActivity(intent);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (msg.what == 1030) {
					// Daily bonus
					try {
						// The daily bonus screen gets the raw reply text, so it parses the reward
						// data itself.
						JSONObject dataObject = new JSONObject(msg.obj.toString());
						if(dataObject.getInt("status")==1){
							Intent intent = new Intent(getApplicationContext(), DailyBonus.class);
							intent.putExtra("DATA", msg.obj.toString());
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (msg.what == 1057) {
					// Maintenance starts after a number of seconds
					loader.hide();
					try {
						JSONObject maintenanceObject = new JSONObject(msg.obj.toString());
						JSONObject json = maintenanceObject.getJSONObject("data");
						// A StartAfter of zero or less starts no timer. It still overwrites
						// startAfterSeconds, so a countdown that is already running shows that
						// value on its next tick and stops.
						startAfterSeconds=json.getInt("StartAfter");
						if(startAfterSeconds>0){
							startMaintenanceCountdown();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}
	
	
	/**
	 * Starts, or restarts, the maintenance countdown from the current startAfterSeconds. Any
	 * earlier timer is cancelled first, so two timers never decrement the same counter.
	 */
	protected void startMaintenanceCountdown() {
		if(maintenanceTimer!=null){
			maintenanceTimer.cancel();
			maintenanceTimer=null;
		}
		messageText.setVisibility(View.VISIBLE);
		messageText.setText("Andar Bahar will goes in Maintenance after 00:00");
		maintenanceTimer=new Timer();
		// The first tick fires at once (delay 0) and then every 1000 ms. Each tick displays the
		// time left and then subtracts one, so StartAfter 90 shows 01:30 first.
		maintenanceTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				// This runs on the Timer thread. The count and the view updates are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// For example, 125 seconds gives minutes 2 and seconds 5, which is
						// formatted as "02:05".
						int minutes=startAfterSeconds/60;
						int seconds=startAfterSeconds%60;
						String time = String.format("%02d:%02d", minutes,seconds);
						messageText.setText("Andar Bahar will goes in Maintenance after "+time);
						if(PlayingActivity.uiHandler!=null){
							Message updateMessage = new Message();
							updateMessage.what = 1057;
							// The formatted time goes in obj, so PlayingActivity shows the same
							// remaining time as the lobby on each tick.
							updateMessage.obj=time;
							PlayingActivity.uiHandler.sendMessage(updateMessage);		
						}
						// On the tick that shows 00:00 the timer is cancelled and the field set to
						// null. The value still drops to -1 below, and no further tick reads it.
						if(startAfterSeconds<=0){
							if(maintenanceTimer!=null){
								maintenanceTimer.cancel();
								maintenanceTimer=null;
							}
							messageText.setText("Andar Bahar will goes in Maintenance after 00:00");
						}						
						startAfterSeconds=startAfterSeconds-1;
					}
				});
			}
		}, 0,1000);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open settings dialog first, then an open popup. Only when neither is
		// showing does it offer the rate popup, whose buttons control exiting.
		if(settingsDialog!=null && settingsDialog.isShowing()){
			settingsDialog.dismiss();
		}
		else if(popupDialog!=null && popupDialog.isShowing()){
			popupDialog.dismiss();
		}
		else
		{
			showPopup(rateCode,"Enjoying our game? Please give 5 star rating and support us.");
		}
	}
	
	
/**
 * Shows the settings dialog, building it on the first call only. Text, listeners and check states
 * are refreshed on every call, because login state and preferences can change between openings.
 */
private void showSettings() {
		
		try {
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The views are looked up and sized once. The checkbox and Facebook button fields stay set
		// for later calls, which is why code after this block can use them without another
		// look-up.
		if(settingsDialog==null){
			settingsDialog = new Dialog(this, R.style.Theme_Transparent);
			settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			settingsDialog.setContentView(R.layout.settings);
			settingsDialog.setCancelable(true);

			// Finding all the Views
			FrameLayout mainFrame = (FrameLayout) settingsDialog
					.findViewById(R.id.main_frame);
			ImageView close = (ImageView) settingsDialog
					.findViewById(R.id.close);
			TextView title = (TextView) settingsDialog
					.findViewById(R.id.title);
			LinearLayout firstLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.first_linear);
			LinearLayout vibrateLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.vibrate_linear);
			
			TextView vibrateText = (TextView) settingsDialog
					.findViewById(R.id.vibrate_text);
			ImageView vibrateLine = (ImageView) settingsDialog
					.findViewById(R.id.vibrate_line);
			vibrateCheck = (CheckBox) settingsDialog
					.findViewById(R.id.vibrate_check);
			LinearLayout soundLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.sound_linear);
			TextView soundText = (TextView) settingsDialog
					.findViewById(R.id.sound_text);
			ImageView soundLine = (ImageView) settingsDialog
					.findViewById(R.id.sound_line);
			soundCheck = (CheckBox) settingsDialog
					.findViewById(R.id.sound_check);
			
			LinearLayout notificationLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.notification_linear);
			TextView notificationText = (TextView) settingsDialog
					.findViewById(R.id.notification_text);
			ImageView notificationLine = (ImageView) settingsDialog
					.findViewById(R.id.notification_line);
			notificationCheck = (CheckBox) settingsDialog
					.findViewById(R.id.notification_check);
			
			ImageView line1 = (ImageView) settingsDialog
					.findViewById(R.id.line1);
			facebookButton = (Button) settingsDialog
					.findViewById(R.id.facebook_btn);
			ImageView line2 = (ImageView) settingsDialog
					.findViewById(R.id.line2);
			LinearLayout lastLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.last_linear);
			LinearLayout policyLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.policy_linear);
			TextView policyText = (TextView) settingsDialog
					.findViewById(R.id.policy_text);
			ImageView policyLine = (ImageView) settingsDialog
					.findViewById(R.id.policy_line);
			LinearLayout feedbackLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.feedback_linear);
			TextView feedbackText = (TextView) settingsDialog
					.findViewById(R.id.feedback_text);
			ImageView feedbackLine = (ImageView) settingsDialog
					.findViewById(R.id.feedback_line);
			LinearLayout termsLinear = (LinearLayout) settingsDialog
					.findViewById(R.id.terms_linear);
			TextView termsText = (TextView) settingsDialog
					.findViewById(R.id.terms_text);
			ImageView termsLine = (ImageView) settingsDialog
					.findViewById(R.id.terms_line);

			// Setting Sizes of the Views
			int mainFrameWidth = 873 * app.designHeight / 1280;
			// The panel keeps an 873 by 555 ratio. At designHeight 1280 it is 873 by 555, and at
			// 1920 it is 1309 by 832.
			int mainFrameHeight = 555 * mainFrameWidth / 873;
			FrameLayout.LayoutParams mainFrameParams = new FrameLayout.LayoutParams(
					mainFrameWidth, mainFrameHeight, Gravity.CENTER);
			mainFrame.setLayoutParams(mainFrameParams);

			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
							| Gravity.TOP);
			titleParams.topMargin = 5 * app.designWidth / 720;
			title.setLayoutParams(titleParams);

			int closeWidth = 63 * app.designHeight / 1280;
			FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
					closeWidth, closeWidth, Gravity.RIGHT | Gravity.TOP);
			closeParams.topMargin = 15 * app.designWidth / 720;
			close.setLayoutParams(closeParams);

			LinearLayout.LayoutParams firstLinearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			firstLinearParams.topMargin = 107 * app.designWidth / 720;
			firstLinear.setLayoutParams(firstLinearParams);
			
			int lineWidth =129 * app.designHeight / 1280;
			int lineHeight = lineWidth * 11/129;
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
					lineWidth,lineHeight);
			lineParams.topMargin=15 * app.designWidth / 720;
			vibrateLine.setLayoutParams(lineParams);
			soundLine.setLayoutParams(lineParams);
			notificationLine.setLayoutParams(lineParams);
			policyLine.setLayoutParams(lineParams);
			feedbackLine.setLayoutParams(lineParams);
			termsLine.setLayoutParams(lineParams);
			
			// The switches keep the 107 by 44 design ratio, so at 1280 each toggle is 107 by 44
			// pixels with a 9-pixel top gap.
			int checkWidth=107 * app.designHeight / 1280;
			int checkHeight=checkWidth*44/107;
			LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
					checkWidth,checkHeight);
			checkParams.topMargin=9 * app.designWidth / 720;
			vibrateCheck.setLayoutParams(checkParams);
			soundCheck.setLayoutParams(checkParams);
			notificationCheck.setLayoutParams(checkParams);
			

			int linearWidth=250 * app.designHeight / 1280;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					linearWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			vibrateLinear.setLayoutParams(linearParams);
			soundLinear.setLayoutParams(linearParams);
			notificationLinear.setLayoutParams(linearParams);
			policyLinear.setLayoutParams(linearParams);
			feedbackLinear.setLayoutParams(linearParams);
			termsLinear.setLayoutParams(linearParams);
			
			int linegapWidth=529 * app.designHeight / 1280;
			int linegapHeight=linegapWidth*12/529;
			LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(
					linegapWidth,linegapHeight);
			gapParams.topMargin=gapParams.bottomMargin=25 * app.designWidth / 720;
			line1.setLayoutParams(gapParams);
			line2.setLayoutParams(gapParams);
			
			int faceWidth=388 * app.designHeight / 1280;
			int faceHeight=faceWidth*72/388;
			LinearLayout.LayoutParams faceParams = new LinearLayout.LayoutParams(
					faceWidth,faceHeight);
			facebookButton.setLayoutParams(faceParams);
			// The left padding leaves room for the icon at the start of the button background, so
			// the label starts after it.
			facebookButton.setPadding(72 * app.designHeight / 1280, 0, 0, 0);
			
			// Setting Font
			title.setTypeface(app.typeface, Typeface.BOLD);
			
			vibrateText.setTypeface(app.typeface);
			soundText.setTypeface(app.typeface);
			notificationText.setTypeface(app.typeface);
			facebookButton.setTypeface(app.typeface);
			policyText.setTypeface(app.typeface);
			feedbackText.setTypeface(app.typeface);
			termsText.setTypeface(app.typeface);

			// Setting Text Size
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(28));
			
			vibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));
			soundText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));
			notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));
			facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(27));
			policyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));
			feedbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));
			termsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(25));

			// Adding Listeners
			close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(settingsDialog!=null && settingsDialog.isShowing()){
								settingsDialog.dismiss();
							}
						}
					});
			// The dialog is dismissed before FeedBack opens, so returning to the lobby does not
			// show it again.
			feedbackLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(settingsDialog!=null && settingsDialog.isShowing()){
						settingsDialog.dismiss();
					}
					Intent intent = new Intent(getApplicationContext(), FeedBack.class);
					startActivity(intent);
				}
			});
			

			policyLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://games.example/privacy.html"));
					startActivity(browserIntent);
				}
			});

			termsLinear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://games.example/terms.html"));
					startActivity(browserIntent);
				}
			});

		}
		
		// The label follows the stored login type on each opening, so after a login completes it
		// reads "Logout" the next time the dialog opens.
		if(PreferenceManager.getLoginType().equals(app.facebookLoginType)){
			facebookButton.setText("Logout");
		}
		else{
			facebookButton.setText("Login with Facebook");
		}
		
		
		// The listener is replaced on every opening. It reads the login type at tap time, so it
		// acts on the state at that moment, not the state when the dialog opened.
		facebookButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(settingsDialog!=null && settingsDialog.isShowing()){
					settingsDialog.dismiss();
				}
				if(PreferenceManager.getLoginType().equals(app.facebookLoginType)){
					logoutFromFacebook();
				}
				else{
					loginWithFacebook();	
				}				
			}
		});
		
		
		// The listeners are attached before the setChecked calls below. A state change there fires
		// them, which only writes the value just read back to preferences.
		vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            	PreferenceManager.setVibrate(isChecked);
            }
        });
		
		soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            	PreferenceManager.setSound(isChecked);
            	
            }
        });
		
		notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            	PreferenceManager.setPushNotification(isChecked);
            }
        });
		
		vibrateCheck.setChecked(PreferenceManager.isVibrate());
		soundCheck.setChecked(PreferenceManager.isSound());
		notificationCheck.setChecked(PreferenceManager.isPushNotification());
		
		// show is called only when the dialog is not already visible.
		if (settingsDialog != null
				&& (settingsDialog.isShowing() == false)) {
			settingsDialog.show();

		}
	}
	
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen trims memory and asks for a collection, because this screen holds
		// many large background drawables.
		try {
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.gc();
	}
	
	/**
	 * Redraws the display from preferences and app values. It is called on every resume, so
	 * changes made on other screens appear when the lobby returns.
	 */
	private void refreshHud(){
		userName.setText(""+PreferenceManager.getUserName());
		chipButton.setText(app.formatCount(PreferenceManager.getChips()));
		levelText.setText(""+app.level);
		levelSeekBar.setMax(app.levelTarget);
		levelSeekBar.setProgress(app.levelProgress);
		// A count of zero or less hides the badge. The same rule is used in the 1041 and 1053
		// handler branches.
		if(app.notificationCount>0){
			notificationCounter.setText(""+app.notificationCount);
			notificationCounter.setVisibility(View.VISIBLE);
		}else{
			notificationCounter.setVisibility(View.GONE);
		}
		if(app.buddyCount>0){
			buddiesCounter.setText(""+app.buddyCount);
			buddiesCounter.setVisibility(View.VISIBLE);
		}else{
			buddiesCounter.setVisibility(View.GONE);
		}
		// The spinner is shown only from onLoadingStarted. Each of the three end callbacks
		// (cancelled, complete, failed) hides it, so it never stays up after a load ends.
		ImageLoader.getInstance().displayImage(app.resolveUrl(PreferenceManager.getUserPicture()), 
				profileImage,
				imageOptions, 
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				imageProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				imageProgress.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ignores a click less than 1000 ms after the last accepted one. For example, with the
		// last click at 5000, a click at 5800 is dropped and one at 6000 is accepted.
		if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
		if(v==profileButton){
			loader.show();
			app.gameClient.requestUserProfile(PreferenceManager.getStoredUserId());
		}
		else if(v==chipButton){
			// An empty chipStoreData means no 1044 reply has been cached yet. The store is then
			// fetched, and the reply opens ChipStore.
			if(app.chipStoreData.equals("")){
				// The flag is set only when the data is asked for. It is cleared when the 1044 reply
				// arrives, and that reply then opens ChipStore.
				chipStoreRequested=true;
				loader.show();
				app.gameClient.requestChipStore();
			}
			else{
				startActivity(new Intent(getApplicationContext(), ChipStore.class));
			}
		}
		else if(v==notificationButton){
			loader.show();
			app.gameClient.requestNotifications();
		}
		else if(v==leaderButton){
			loader.show();
			app.gameClient.requestLeaderboard("global");
		}
		else if(v==inviteButton){
			// Inviting needs a Facebook login. Other login types get the 1032 popup, whose button
			// starts the login.
			if(PreferenceManager.getLoginType().equals(app.facebookLoginType)){
				Intent intent=new Intent(getApplicationContext(), InviteScreen.class);
				intent.putExtra("Facebook", true);
				startActivity(intent);
			}
			else{
				showPopup(1032, "Please login with Facebook to play with your friend.");
			}
		}
		else if(v==buddiesButton){
			loader.show();
			app.gameClient.requestBuddyList();
		}
		else if(v==settingButton){
			showSettings();
		}
		else if(v==playNowButton){
			try {
				// Quick play sends no request from here. It hands PlayingActivity the event
				// {"en":"PLAY","data":{}} as text in "DATA".
				JSONObject data = new JSONObject();
				JSONObject event = new JSONObject();
				event.put("en", "PLAY");
				event.put("data", data);
				Intent intent = new Intent(getApplicationContext(), PlayingActivity.class);
				intent.putExtra("DATA", event.toString());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(v==noLimitButton){
			
		}
		else if(v==playOnTableButton){
			// Public tables are always requested fresh. Clearing the flag makes the 1002 reply
			// open PlayOnTable even after an earlier private tap.
			privateTableSelected=false;
			loader.show();
			app.gameClient.requestTables();
		}
		else if(v==privateButton){
			privateTableSelected=true;
			// A null or empty bootValues array both count as "not loaded". In either case the tables
			// are requested first, and the 1002 reply fills bootValues before PrivateTable opens.
			if(app.bootValues==null){
				loader.show();
				app.gameClient.requestTables();	
			}
			else{
				if(app.bootValues.length==0){
					loader.show();
					app.gameClient.requestTables();	
				}
				else{
					// With boot values cached, PrivateTable opens straight away, without a server
					// request or the loader.
					startActivity(new Intent(getApplicationContext(), PrivateTable.class));		
				}
			}
			
		}
		else if(v==earnChipsButton){
			startActivity(new Intent(getApplicationContext(), GetFreeChips.class));
		}
	}

	@Override
	protected void onDestroy() {
		// The maintenance countdown stops with this screen, so no timer thread keeps updating it.
		if(maintenanceTimer!=null){
			maintenanceTimer.cancel();
			maintenanceTimer=null;
		}
		try {
			// Clearing the background drawables of the root and the display views lets their
			// bitmaps be freed with the activity.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			profileButton.setBackgroundResource(0);
			profileFrame.setBackgroundResource(0);
			profileImage.setBackgroundResource(0);
			notificationButton.setBackgroundResource(0);
			leaderButton.setBackgroundResource(0);
			inviteButton.setBackgroundResource(0);
			buddiesButton.setBackgroundResource(0);
			settingButton.setBackgroundResource(0);
			playNowButton.setBackgroundResource(0);
			noLimitButton.setBackgroundResource(0);
			playOnTableButton.setBackgroundResource(0);
			privateButton.setBackgroundResource(0);
			earnChipsButton.setBackgroundResource(0);
			chipButton.setBackgroundResource(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onTrimMemory(TRIM_MEMORY_COMPLETE);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// Open dialogs are dismissed before super.onDestroy, so no dialog window stays
			// attached to this finished activity.
			if(settingsDialog!=null && settingsDialog.isShowing()){
				settingsDialog.dismiss();
			}
			if(popupDialog!=null && popupDialog.isShowing()){
				popupDialog.dismiss();
			}
		} catch (Exception e2) {			
			e2.printStackTrace();
		}
		super.onDestroy();
	}
	
	
/**
 * Fills and shows the shared popup for a type. Known types are 1032 for the login prompt, 2005 for
 * lost connection, rateCode for rate or exit, and 1056 for a buttonless exit notice. The dialog is
 * built once, and its text, button setup and button actions are set again on each call.
 */
private void showPopup(final int type,String message){
	try {
		onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
		
	if(popupDialog==null){
		popupDialog = new Dialog(this, R.style.Theme_Transparent);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.all_popup);
		// Not cancelable, so the back key and outside touches do not close it. It closes through
		// the close icon or a button handler that dismisses it.
		popupDialog.setCancelable(false);

		// Finding all the Views
		FrameLayout mainFrame = (FrameLayout) popupDialog
				.findViewById(R.id.main_frame);
		popupClose = (ImageView) popupDialog
				.findViewById(R.id.close);
		popupTitle = (TextView) popupDialog
				.findViewById(R.id.title);
		popupText = (TextView) popupDialog
				.findViewById(R.id.text);
		LinearLayout buttonLinear = (LinearLayout) popupDialog
				.findViewById(R.id.button_linear);
		popupButton1 = (Button) popupDialog
				.findViewById(R.id.button1);
		popupButton2 = (Button) popupDialog
				.findViewById(R.id.button2);
		popupButton3 = (Button) popupDialog
				.findViewById(R.id.button3);
		
		// Setting Sizes of the Views
		int mainFrameWidth = 610 * app.designHeight / 1280;
		// The popup keeps a 610 by 350 ratio, which is 610 by 350 pixels at designHeight 1280.
		int mainFrameHeight = 350 * mainFrameWidth / 610;
		FrameLayout.LayoutParams mainFrameParams = new FrameLayout.LayoutParams(
				mainFrameWidth, mainFrameHeight, Gravity.CENTER);
		mainFrame.setLayoutParams(mainFrameParams);

		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
						| Gravity.TOP);
		titleParams.topMargin = 2 * app.designWidth / 720;
		popupTitle.setLayoutParams(titleParams);

		int closeWidth = 63 * app.designHeight / 1280;
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
				closeWidth, closeWidth, Gravity.RIGHT | Gravity.TOP);
		popupClose.setLayoutParams(closeParams);

		int textWidth = 520 * app.designHeight / 1280;
		int textHeight = textWidth * 185 / 520;
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
				textWidth, textHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		textParams.topMargin = 65 * app.designWidth / 720;
		popupText.setLayoutParams(textParams);

		FrameLayout.LayoutParams btnLinearParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		btnLinearParams.bottomMargin=40 * app.designWidth / 720;
		buttonLinear.setLayoutParams(btnLinearParams);
		
		int buttonWidth = 149 * app.designHeight / 1280;
		int buttonHeight = buttonWidth * 57 / 149;
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		buttonParams.leftMargin=buttonParams.rightMargin=6 * app.designHeight / 1280;
		popupButton1.setLayoutParams(buttonParams);
		popupButton2.setLayoutParams(buttonParams);
		popupButton3.setLayoutParams(buttonParams);
		
		// Setting Text Size
		popupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(35));
		popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(30));
		popupButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
		popupButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
		popupButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
		
		// Setting Font
		popupTitle.setTypeface(app.typeface);
		popupText.setTypeface(app.typeface);
		popupButton1.setTypeface(app.typeface);
		popupButton2.setTypeface(app.typeface);
		popupButton3.setTypeface(app.typeface);

		
		// Adding listeners
		popupClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(popupDialog!=null && popupDialog.isShowing()){
					popupDialog.dismiss();
				}
			}
		});
	}
	
	// The message is set before the type branches, so a type with no matching branch still shows
	// the new text with the previous title and buttons.
	popupText.setText(message);
	
	if(type==1032){
		// Facebook login required
		popupTitle.setText("MESSAGE");
		popupClose.setVisibility(View.VISIBLE);
		popupButton1.setVisibility(View.VISIBLE);
		popupButton2.setVisibility(View.GONE);
		popupButton3.setVisibility(View.GONE);
		popupButton1.setText("Login");
	}
	else if(type==2005){
		popupTitle.setText("ERROR!");
		// The lost-connection popup has no close icon and one Reconnect button, so the player can
		// only restart through login.
		popupClose.setVisibility(View.GONE);
		popupButton1.setVisibility(View.VISIBLE);
		popupButton2.setVisibility(View.GONE);
		popupButton3.setVisibility(View.GONE);
		popupButton1.setText("Reconnect");
	}
	else if(type==rateCode){
		popupTitle.setText("RATE?");
		popupClose.setVisibility(View.GONE);
		popupButton1.setVisibility(View.VISIBLE);
		popupButton2.setVisibility(View.VISIBLE);
		popupButton3.setVisibility(View.VISIBLE);
		popupButton3.setBackgroundResource(R.drawable.green_small_btn);
		popupButton1.setText("Exit?");
		popupButton2.setText("Rate");
		popupButton3.setText("Later");
	}
	else if(type==1056){
		popupTitle.setText("EXIT");
		popupClose.setVisibility(View.GONE);
		popupButton1.setVisibility(View.GONE);
		popupButton2.setVisibility(View.GONE);
		popupButton3.setVisibility(View.GONE);
	}
	
	// Each call installs new listeners that capture this call's type, replacing the earlier ones.
	// Every button therefore acts for the most recent popup.
	popupButton1.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(type==1032){
				if(popupDialog!=null && popupDialog.isShowing()){
					popupDialog.dismiss();
				}
				loginWithFacebook();
			}
			else if(type==2005){
				// Reconnect starts LoginActivity in a new task with the old stack cleared, so the
				// lobby and any screens under it are gone.
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK );
				startActivity(intent);
			}
			else if(type==rateCode){
				// "Exit?" on the rate popup finishes this activity and then kills the app's own
				// process.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				app.releaseInterstitial();
				app.gameClient.release();
			}
		}
	});
	
	popupButton2.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(type==rateCode){
				if(popupDialog!=null && popupDialog.isShowing()){
					popupDialog.dismiss();
				}
				try {
		            // The market scheme opens the store app on this package's page. If no app
		            // handles it, the catch opens the same page in a browser.
		            Uri uri = Uri.parse("market://details?id=" + getPackageName());
		            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		            startActivity(myAppLinkToMarket);
		        } catch (ActivityNotFoundException e) {
		            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
		            		+ getPackageName())));
		        }
			}
		}
	});
	
	popupButton3.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if(type==rateCode){
				if(popupDialog!=null && popupDialog.isShowing()){
					popupDialog.dismiss();
				}
			}
		}
	});
	
	if (popupDialog != null
			&& (popupDialog.isShowing() == false)) {
		popupDialog.show();

	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Forwarding to callbackManager is what delivers the login result to the callback that
	// loginWithFacebook registered.
	super.onActivityResult(requestCode, resultCode, data);
	try {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

/**
 * Starts a Facebook login with profile, friends and email permissions. On success it stores the
 * token and profile, sets the login type and calls syncData. Errors and cancels are only logged,
 * so the stored identity is left as it was.
 */
private void loginWithFacebook() {
	loginManager=LoginManager.getInstance();
	loginManager.logInWithReadPermissions(Dashboard.this, Arrays.asList("public_profile", "user_friends", "email"));
	loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			PreferenceManager.setAccessToken(loginResult.getAccessToken().getToken());
			// The profile request runs asynchronously. Its callback stores the fields, so
			// preferences change only after the Graph reply arrives.
			GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							try {
								// Email is optional in the Graph reply. When the field is missing,
								// an empty string is stored, so no earlier address remains.
								if (object.has("email") && object.getString("email") != null) {
									PreferenceManager.setUserEmail(object.getString("email"));
								} else {
									PreferenceManager.setUserEmail("");
								}
								String userId = object.getString("id");
								String userName = object.getString("name");
								// The picture address is built from the user id with a fixed 140
								// by 140 size, and refreshHud later loads it through
								// app.resolveUrl.
								String pictureUrl = "https://graph.facebook.com/" + userId
										+ "/picture?width=140&height=140";
								PreferenceManager.setFbId(userId);
								PreferenceManager.setUserName(userName);
								PreferenceManager.setUserPicture(pictureUrl);
								// The login type is stored last, just before syncData. syncData
								// checks it is non-empty before it sends the sync request.
								PreferenceManager.setLoginType(app.facebookLoginType);
								syncData();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			Bundle parameters = new Bundle();
			parameters.putString("fields",
					"id,name,email,gender,birthday");
			request.setParameters(parameters);
			request.executeAsync();

		}

		@Override
		public void onError(FacebookException error) {
			Logger.log("FACEBOOK ONEmyDataOR:: "+ error.getMessage());
		}

		@Override
		public void onCancel() {
			Logger.log("FACEBOOK ONCANCEL");
		}
	});
}

/**
 * Logs out of Facebook and clears every stored identity field to an empty string. It then releases
 * the game client and restarts at LoginActivity with the task cleared, so no lobby screen stays
 * behind.
 */
private void logoutFromFacebook() {
	LoginManager.getInstance().logOut();
	PreferenceManager.setLoginType("");
	PreferenceManager.setUserName("");
	PreferenceManager.setUserPicture("");
	PreferenceManager.setAccessToken("");
	PreferenceManager.setUserId("");
	PreferenceManager.setFbId("");
	PreferenceManager.setUserEmail("");
	app.gameClient.release();
	Intent intent = new Intent(getApplicationContext(),
			LoginActivity.class);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			| Intent.FLAG_ACTIVITY_CLEAR_TASK
			| Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(intent);

}

/**
 * Sends the sync request only when a login type is stored, and shows the loader while it waits.
 */
private void syncData() {
	if (!PreferenceManager.getLoginType().equals("")) {
		loader.show();
		app.gameClient.requestSync();
	}
}
	/**
	 * Adds a smart banner at the bottom centre of the given frame and starts loading it. The
	 * listener gets the current messageHandler, so this must run after createMessageHandler.
	 */
	private void showBannerAd(FrameLayout adFrame) {
		AdView adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.banner_id));

		// SMART_BANNER adjusts its width to the screen, so the ad takes the width of the frame's
		// bottom edge instead of a fixed size.
		adView.setAdSize(AdSize.SMART_BANNER);

		adView.setAdListener(new HandlerAdListener(this, messageHandler));
		adFrame.addView(adView, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER));

        AdRequest adRequest = new AdRequest.Builder().
                build();

        // The request has no extra targeting, so this is a plain banner load and whatever happens
        // next goes through HandlerAdListener.
        adView.loadAd(adRequest);
	}
}
