/*
 * Shows a player's profile (name, chips, six stat slots, level bar and picture) from a JSON reply,
 * then lets the signed-in user change their own picture, or lets them chat with, befriend or block
 * another player. The payload arrives either as the "DATA" intent extra in onCreate or as handler
 * reply 1021, and both paths feed loadProfile, which also decides whether the profile is the
 * user's own and so what each button does. Button taps call the shared game client and show the
 * loader, and replies return through the Handler that onResume publishes to app.handler, which
 * hides the loader and may open another screen. Picture changes run from the picker dialog to the
 * gallery or camera, then the crop activity, then an upload task, linked by request codes 1, 2 and
 * 3 in onActivityResult.
 */
package com.zalvenor.andarbahar;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetix.CropImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tasks.ProfileUploadTask;

public class ProfileScreen extends Activity implements OnClickListener
{
    /**
     * Shared singleton holding the typeface, size scaling, game client, published handler and
     * cached chip-store reply that this screen reads and writes.
     */
    JR app = JR.getInstance();
    LoaderDialog loader;
     
    Button chipButton, buddyButton, blockButton;
    TextView titleText, levelText;
    /**
     * The three arrays are parallel: index i holds the heading, divider and value views whose
     * layout ids end in i+1, so all three must keep the same length.
     */
    TextView headTexts[] = new TextView[6];
    ImageView lineViews[] = new ImageView[6];
    TextView valueTexts[] = new TextView[6];
    LinearLayout middleLayout, buttonLayout;
    ProgressBar imageProgress;
    SeekBar levelSeekBar;
    
    ImageView closeButton, topLine, bottomLine, profileImage, changeButton;
    LinearLayout levelButton;
     
    FrameLayout imageFrame;
    Dialog dialog;
    /**
     * One path shared by the whole picture flow: the gallery copy and the camera output both land
     * here, and the crop activity reads it back.
     */
    private File tempPhotoFile;
    DisplayImageOptions imageOptions;
    
    /**
     * These flags start true and are overwritten by loadProfile. Until a payload has been parsed,
     * onResume and onClick treat the screen as the user's own profile.
     */
    boolean isOwnProfile = true;
    /**
     * loadProfile sets these from "_if", "_ib" and "_ibl", and onClick flips them as soon as a
     * request is sent, so they track the last action taken rather than a confirmed server state.
     */
    boolean isBuddy = true, isBlocked = true;
    
    /**
     * Starts as the signed-in user's id and is replaced by the payload's "uid"; chat and buddy
     * requests target this value.
     */
    String userId = PreferenceManager.getStoredUserId();
    
    /**
     * Only the presence of the "Dashboard" extra matters, never its value; it decides whether the
     * edit button shows on the user's own profile.
     */
    boolean isFromDashboard = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
        	// Calls the activity's own trim callback with a running-low level before inflating the
        	// layout; any exception is only logged so creation goes on.
        	onTrimMemory(TRIM_MEMORY_RUNNING_LOW);    
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        setContentView(R.layout.profile_screen);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loader = new LoaderDialog(this);
        
        // Views must exist before loadProfile runs below, because it writes straight into them.
        initViews();
        // Builds ownHandler here; onResume, which always follows onCreate, publishes it so replies
        // to the request made in the catch block have a receiver.
        createHandler();
        try
        {
        	if(getIntent().hasExtra("Dashboard")){
        		isFromDashboard = true;
        	}
        	else {
				isFromDashboard = false;
			}
        	// A missing extras bundle or "DATA" string, or one that is not JSON, throws here (before
        	// loadProfile, which keeps its own errors) and falls into the catch block. That block
        	// requests the signed-in user's profile, and the reply arrives as message 1021.
        	loadProfile(new JSONObject(getIntent().getExtras().getString("DATA")).toString());
		}
		catch (Exception e) {
			e.printStackTrace();
			loader.show();
	        app.gameClient.requestUserProfile(PreferenceManager.getStoredUserId());
		}
        
        // The temp photo goes to the external storage root when that storage reports "mounted",
        // and to the app's private files folder otherwise.
        if ("mounted".equals(Environment.getExternalStorageState()))
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        else tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
    }
    
    private void initViews()
    {
    		closeButton = (ImageView)findViewById(R.id.close);
    		
    		titleText = (TextView)findViewById(R.id.title);
    		topLine = (ImageView)findViewById(R.id.line_top);
    		middleLayout = (LinearLayout) findViewById(R.id.middle_linear);
    		
    		imageFrame = (FrameLayout) findViewById(R.id.image_frame);
    		profileImage = (ImageView)findViewById(R.id.image);
    		imageProgress = (ProgressBar)findViewById(R.id.image_progress);
    		changeButton = (ImageView)findViewById(R.id.change);
    		
    		bottomLine = (ImageView)findViewById(R.id.line_bottom);
			buttonLayout = (LinearLayout) findViewById(R.id.button_linear);
    		chipButton = (Button)findViewById(R.id.chip_btn);
    		levelButton = (LinearLayout)findViewById(R.id.level_btn);
    		buddyButton = (Button)findViewById(R.id.button2);
    		blockButton = (Button)findViewById(R.id.button3);
    		levelSeekBar = (SeekBar) findViewById(R.id.seekbar);
    		levelText = (TextView)findViewById(R.id.level);
    		
    		for(int i = 0; i < headTexts.length; i ++)
            {
            		// Ids are resolved by name at run time, so the layout must define head1 to
            		// head6, line1 to line6 and value1 to value6 for the calls below to find
            		// views.
            		headTexts[i] = (TextView)findViewById(getResources().getIdentifier("head"+(i+1), "id", getPackageName()));
            		lineViews[i] = (ImageView)findViewById(getResources().getIdentifier("line"+(i+1), "id", getPackageName()));
            		valueTexts[i] = (TextView)findViewById(getResources().getIdentifier("value"+(i+1), "id", getPackageName()));
            		
    				headTexts[i].setTypeface(app.typeface);
    				valueTexts[i].setTypeface(app.typeface);
    				// Sizes use raw pixels from app.scaleHeight, so the system font-scale setting
    				// does not change them.
    				headTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(23f));
        			valueTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(23f));
            }
            
            titleText.setTypeface(app.typeface, Typeface.BOLD);
            chipButton.setTypeface(app.typeface, Typeface.BOLD);
            levelText.setTypeface(app.typeface, Typeface.BOLD);
            buddyButton.setTypeface(app.typeface, Typeface.BOLD);
            blockButton.setTypeface(app.typeface, Typeface.BOLD);
    		
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30f));
            chipButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
            levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
            buddyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
            blockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
    		
            // All three placeholder slots use the same default user drawable.
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.user_bg_red_small_user).showImageForEmptyUri(R.drawable.user_bg_red_small_user).showImageOnFail(R.drawable.user_bg_red_small_user)
    				.displayer(new RoundedBitmapDisplayer(1000)).build();
    		
    		applyLayout();
    		
    		closeButton.setOnClickListener(this);
    		changeButton.setOnClickListener(this);
    		chipButton.setOnClickListener(this);
    		buddyButton.setOnClickListener(this);
    		blockButton.setOnClickListener(this);
    		
    		// The level bar only displays progress; swallow all touches
    		levelSeekBar.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
    }
    
    /**
     * Sizes every view from a 1280 by 720 design: widths and side margins scale by
     * app.designHeight/1280, top and bottom margins by app.designWidth/720, and each height is
     * derived from its width to keep the artwork's ratio. Integer division truncates, so with
     * designHeight 1920 the close button is 83*1920/1280 = 124 px (124.5 rounded down).
     */
    private void applyLayout()
    {
		int btnWidth = (83 * app.designHeight) / 1280;
				
		FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnWidth, btnWidth, Gravity.RIGHT | Gravity.TOP);
		btnParams.topMargin = (15 * app.designWidth) / 720;
		btnParams.rightMargin = (15 * app.designHeight) / 1280;
		closeButton.setLayoutParams(btnParams);
		
		int lineWidth = (583 * app.designHeight) / 1280;
    		// Keeps the top divider at its 583:13 shape; at designHeight 1280 that is 583 by 13
    		// px.
    		int lineHeight = (13 * lineWidth) / 583;
    		
    		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
    		lineParams1.topMargin = (12 * app.designWidth) / 720;
    		topLine.setLayoutParams(lineParams1);
    		
    		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		titleParams.topMargin = (24 * app.designWidth) / 720;
    		titleText.setLayoutParams(titleParams);
    		
    		LinearLayout.LayoutParams toolParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		toolParams.topMargin = (40 * app.designWidth) / 720;
    		toolParams.bottomMargin = (50 * app.designWidth) / 720;
    		middleLayout.setLayoutParams(toolParams);
    		
    		lineWidth = (247 * app.designHeight) / 1280;
    		lineHeight = (13 * lineWidth) / 247;
    		
    		for(int i = 0; i < headTexts.length; i ++)
        {
    			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);
        			lineParams.topMargin = lineParams.bottomMargin = (10 * app.designWidth) / 720;
        			lineViews[i].setLayoutParams(lineParams);
        			
        			// Slots 0 and 3 keep the layout's own heading margin; only the other four
        			// headings get the 30-unit top gap.
        			if(i == 0 || i == 3)
        				continue;
        			
        			LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        			headParams.topMargin = (30 * app.designWidth) / 720;
        			headTexts[i].setLayoutParams(headParams);
        }
    		
        lineWidth = (335 * app.designHeight) / 1280;
    		// The square frame is 335 units and the picture inside it 325, leaving a 5-unit ring
    		// on each side; at designHeight 1280 these are 335 and 325 px.
    		toolParams = new LinearLayout.LayoutParams(lineWidth, lineWidth);
    		toolParams.leftMargin = toolParams.rightMargin = (25 * app.designHeight) / 1280;
    		imageFrame.setLayoutParams(toolParams);
    		
    		lineWidth = (325 * app.designHeight) / 1280;
    		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(lineWidth, lineWidth, Gravity.CENTER);
    		profileImage.setLayoutParams(imageParams);  
    		
    		lineWidth = (70 * app.designHeight) / 1280;
    		imageParams = new FrameLayout.LayoutParams(lineWidth, lineWidth, Gravity.CENTER);
    		imageProgress.setLayoutParams(imageParams);  
    		
    		lineWidth = (68 * app.designHeight) / 1280;
    		imageParams = new FrameLayout.LayoutParams(lineWidth, lineWidth, Gravity.RIGHT | Gravity.BOTTOM);
    		imageParams.bottomMargin = (10 * app.designWidth) / 720;
    		imageParams.rightMargin = (25 * app.designHeight) / 1280;
    		changeButton.setLayoutParams(imageParams);  
    		
    		lineWidth = (968 * app.designHeight) / 1280;
    		lineHeight = (13 * lineWidth) / 968;
    		
    		lineParams1 = new LinearLayout.LayoutParams(lineWidth, lineHeight);
    		lineParams1.bottomMargin = (53 * app.designWidth) / 720;
    		bottomLine.setLayoutParams(lineParams1);
    		
    		
    		btnWidth = (230 * app.designHeight) / 1280;
    		int btnHeight = (75 * btnWidth) / 230;
    		
    		// One params instance is handed to all four buttons, so any later edit to it affects
    		// every one of them.
    		LinearLayout.LayoutParams btnParams1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
    		btnParams1.leftMargin = btnParams1.rightMargin = (15 * app.designHeight) / 1280;
    		chipButton.setLayoutParams(btnParams1);
    		levelButton.setLayoutParams(btnParams1);
    		buddyButton.setLayoutParams(btnParams1);
    		blockButton.setLayoutParams(btnParams1);
    		
    		btnWidth = (162 * app.designHeight) / 1280;
    		btnHeight = (12 * btnWidth) / 162;
    		
    		btnParams1 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
    		btnParams1.topMargin = (5 * app.designWidth) / 720;
    		levelSeekBar.setLayoutParams(btnParams1);
		
		int btnPadding = (32 * app.designHeight) / 1280;
		// Only the chip button gets left padding, which shifts its label right inside the button.
		chipButton.setPadding(btnPadding, 0, 0, 0);
    }
    
    /**
     * Expects an envelope with "status" and "data"; only status 1 changes the screen. A missing
     * key or non-JSON text throws and is only logged, so the fields set before the failing one
     * stay updated and the rest keep their old text.
     */
    private void loadProfile(String message)
	    {
			try 
			{
				JSONObject response = new JSONObject(message);
	        	if(response.getInt("status") == 1){
	        		
	        		JSONObject data = response.getJSONObject("data");
	        		
	        		titleText.setText(data.getString("un"));
	        		// Chips are read as a long, so counts past the int range still display.
	        		chipButton.setText(app.formatCount(data.getLong("chips")));
	        		valueTexts[0].setText(data.getString("played")+" Games");
	        		valueTexts[1].setText(data.getString("won")+" Games");
	        		// "hcw" is compared as the text "0" first, so zero shows a dash and any other
	        		// value is parsed as a number.
	        		if(data.getString("hcw").equals("0")){
	        		valueTexts[2].setText("-");
	        		}
	        		else {
        		valueTexts[2].setText(app.formatCount(data.getLong("hcw"))+" Chips");
					}
	        		
	        		valueTexts[3].setText(app.formatCount(data.getLong("hchips"))+" Chips");
	        		
	        		// An empty "mp" shows a dash, "a" shows ANDAR, and every other value,
	        		// including unknown ones, shows BAHAR.
	        		if (data.getString("mp").equals("")) {
						valueTexts[4].setText("-");
					} else if (data.getString("mp").equals("a")) {
			    		valueTexts[4].setText("ANDAR");
					} else {
						valueTexts[4].setText("BAHAR");
					}
	        		
	        		// Card values 1, 11, 12 and 13 map to A, J, Q and K; any other text is shown
	        		// as sent, so "7" shows 7.
	        		if (data.getString("msc").equals("")) {
						valueTexts[5].setText("-");
					} else if (data.getString("msc").equals("1")) {
				    	valueTexts[5].setText("A");
				    } else if (data.getString("msc").equals("11")) {
						valueTexts[5].setText("J");
					}
					else if (data.getString("msc").equals("12")) {
						valueTexts[5].setText("Q");
					}
					else if (data.getString("msc").equals("13")) {
						valueTexts[5].setText("K");
					}
					else {
					    valueTexts[5].setText(data.getString("msc"));
					}
	        		
	        		// A player with no games gets a dash in slot 5 whatever "msc" held, overriding
	        		// the mapping above.
	        		if (data.getString("played").equals("0")) {
	        			valueTexts[5].setText("-");
					}
					
	        		levelText.setText("LV."+data.getInt("level"));
	        		// Max must be set before progress, because SeekBar clamps progress to the
	        		// current max: with the default max of 100, a target of 500 and c of 250,
	        		// setting progress first would leave the bar at 100.
	        		levelSeekBar.setMax(data.getJSONObject("levelInfo").getInt("target"));
	        		levelSeekBar.setProgress(data.getJSONObject("levelInfo").getInt("c"));
	        		
	        		userId = data.getString("uid");
	        		// Ownership is decided only by comparing the payload's uid with the stored id;
	        		// every later branch and onClick depend on this flag.
	        		if(userId.equals(PreferenceManager.getStoredUserId()))
	        			isOwnProfile = true;
	        		else isOwnProfile = false;
	        		
	        		if(isOwnProfile)
	        		{
	        			// On the user's own profile the buddy slot becomes an invite button for
	        			// one login type and is hidden for all others; onClick opens the invite
	        			// screen for it.
	        			if(PreferenceManager.getLoginType().equals(app.facebookLoginType))
	        			{
	        				buddyButton.setVisibility(View.VISIBLE);
	        				buddyButton.setText("Invite");
	        			}
	        			else buddyButton.setVisibility(View.GONE);
	        			blockButton.setVisibility(View.GONE);
	        			
	        			// The same button doubles as picture editor here and as the chat button on
	        			// other profiles, so its background is swapped in both branches.
	        			changeButton.setBackgroundResource(R.drawable.edit);
	        			Logger.log("weeee isFromDashboard: "+isFromDashboard);
	        			if(isFromDashboard)
	        				changeButton.setVisibility(View.VISIBLE);
	        			else changeButton.setVisibility(View.GONE);
	        			// The user's own picture comes from preferences rather than the payload's
	        			// "pp", so a freshly uploaded picture shows even if the payload is older.
	        			// The listener shows the spinner while loading and hides it on success,
	        			// failure or cancel.
	        			ImageLoader.getInstance().displayImage(app.resolveUrl(PreferenceManager.getUserPicture()), profileImage, imageOptions, new SimpleImageLoadingListener() {
	        				
	        				@Override
							public void onLoadingCancelled(String imageUri, View view) {
								super.onLoadingCancelled(imageUri, view);
								imageProgress.setVisibility(View.GONE);
							}
	        				
	        				@Override
	        				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        					super.onLoadingComplete(imageUri, view, loadedImage);
	        					imageProgress.setVisibility(View.GONE);
	        				}
	        				
	        				@Override
	        				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
	        		else
	        		{
	        			changeButton.setBackgroundResource(R.drawable.message_profile);
	        			// Another player's picture comes from the payload's "pp" field, resolved
	        			// through app.resolveUrl.
	        			String img = data.getString("pp");
	        			ImageLoader.getInstance().displayImage(app.resolveUrl(img), profileImage, imageOptions, new SimpleImageLoadingListener() {
	        				
	        				@Override
							public void onLoadingCancelled(String imageUri, View view) {
								super.onLoadingCancelled(imageUri, view);
								imageProgress.setVisibility(View.GONE);
							}
	        				
	        				@Override
	        				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        					super.onLoadingComplete(imageUri, view, loadedImage);
	        					imageProgress.setVisibility(View.GONE);
	        				}
	        				
	        				@Override
	        				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        					super.onLoadingFailed(imageUri, view, failReason);
	        					imageProgress.setVisibility(View.GONE);
	        				}
	        				
	        				@Override
	        				public void onLoadingStarted(String imageUri, View view) {
	        					super.onLoadingStarted(imageUri, view);
	        					imageProgress.setVisibility(View.VISIBLE);
	        				}
						});
	        			
	        			buddyButton.setVisibility(View.VISIBLE);
	        			blockButton.setVisibility(View.VISIBLE);
	        			
	        			// When "_if" is 1 both buttons are disabled and dimmed and isBuddy is set
	        			// true, while isBlocked keeps whatever value it already held.
	        			if(data.getInt("_if") == 1)
	        			{
	        				buddyButton.setText("Remove Buddy");
	        				buddyButton.setEnabled(false);
	        				buddyButton.setAlpha(0.5f);
	        				isBuddy = true;
	        				
	        				blockButton.setText("Block Buddy");
	        				blockButton.setEnabled(false);
	        				blockButton.setAlpha(0.5f);
	        			}
	        			else
	        			{
	        				isBuddy = false;
	        				// "_ib" sets the buddy label and flag together, so the next tap
	        				// removes or adds according to what is shown.
	        				if(data.getInt("_ib") == 1)
	        				{
	        					buddyButton.setText("Remove Buddy");
	        					buddyButton.setEnabled(true);
	        					isBuddy = true;
	        				}
	        				else
	        				{
	        					buddyButton.setText("Add Buddy");
	        					buddyButton.setEnabled(true);
	        					isBuddy = false;
	        				}
	        				
	        				// "_ibl" likewise pairs the block label with isBlocked so the next tap
	        				// unblocks or blocks.
	        				if(data.getInt("_ibl") == 1)
	        				{
	        					blockButton.setText("Unblock Buddy");
	        					blockButton.setEnabled(true);
	        					isBlocked = true;
	        				}
	        				else
	        				{
	        					blockButton.setText("Block Buddy");
	        					blockButton.setEnabled(true);
	        					isBlocked = false;
	        				}
	        			}
	        		}
	        	}
			} 
			catch (Exception e)
			{
				// Parse failures are only logged; the user sees no error and the loader was
				// already hidden by the caller.
				e.printStackTrace();
			}
        }
	    
	    @Override
	    protected void onStop() 
	    {
	    		super.onStop();
	    		
	    		try
		        {
		        	// Trims with the UI-hidden level once the screen is no longer visible, then
		        	// asks the VM for a garbage collection, which it may ignore.
		        	onTrimMemory(TRIM_MEMORY_UI_HIDDEN);    
		        }
		        catch(Exception e)
		        {
		        	e.printStackTrace();
		        }
	    		
	    		System.gc();
	    }
	    
	 	/**
	 	 * Builds the Handler that the API layer reports to. It is published through app.handler
	 	 * in onResume, so replies go to whichever screen resumed last. Every reply code hides the
	 	 * loader first.
	 	 */
	 	private void createHandler()
	    {
		 	// Both fields hold the same instance; with no looper given, the Handler binds to the
		 	// thread running onCreate, which is the main thread, so the callback may touch views.
		 	ownHandler = handler = new Handler(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					
					// Reply 1021 carries the same envelope as the "DATA" extra, so both sources
					// share one parsing path.
					if(msg.what == 1021)
					{
						loader.hide();
						loadProfile(msg.obj.toString());
					}
					
					else if(msg.what == 1025)
					{
						// These reply codes only hide the loader; the labels and flags onClick set
						// before sending stay as they are.
						loader.hide();
					}
					
					else if(msg.what == 1026)
					{
						loader.hide();
					}
					
					else if(msg.what == 1027)
					{
						loader.hide();
					}
					
					else if(msg.what == 1037)
					{
						loader.hide();
					}
					
					else if(msg.what == 1036)
					{
						loader.hide();
					}
					
					else if(msg.what == 1044)
					{
						loader.hide();
						// The chip data is cached in the shared app. Later chip taps then open
						// the store directly, without asking the API again.
						app.chipStoreData = msg.obj.toString();
						// The cached string is what later lets onClick skip the request and open
						// ChipStore directly.
						Intent intent = new Intent(getApplicationContext(), ChipStore.class);
						startActivity(intent);
					}
					
					else if(msg.what == 1042)
					{
						loader.hide();
						// The avatar list reply, requested by the picker's first button, is
						// forwarded untouched as the "DATA" extra.
						Intent intent = new Intent(ProfileScreen.this, AvtarScreen.class);
						intent.putExtra("DATA", msg.obj.toString());
						startActivity(intent);
					}
					
					else if (msg.what == 1051) {
						loader.hide();
						try 
	        			{
	        				JSONObject response = new JSONObject(msg.obj.toString());
	        				// Success is judged only by this exact message text; any other text
	        				// shows the failure toast, and a missing key throws into the catch,
	        				// which also shows it.
	        				if(response.getString("message").equals("File uploaded successfully"))
	        				{
	        					String imagename = response.getString("filename");
	        					// The returned filename is appended to app.baseUrl and stored, so
	        					// the stored value is already a full address.
	        					PreferenceManager.setUserPicture(app.baseUrl + imagename);
	        					
	        					// Shown without app.resolveUrl, since the stored value was just
	        					// built from app.baseUrl.
	        					ImageLoader.getInstance().displayImage(PreferenceManager.getUserPicture(), profileImage, imageOptions, new SimpleImageLoadingListener() {
	        				
	        				@Override
							public void onLoadingCancelled(String imageUri, View view) {
								super.onLoadingCancelled(imageUri, view);
								imageProgress.setVisibility(View.GONE);
							}
	        				
	        				@Override
	        				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        					super.onLoadingComplete(imageUri, view, loadedImage);
	        					imageProgress.setVisibility(View.GONE);
	        				}
	        				
	        				@Override
	        				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        					super.onLoadingFailed(imageUri, view, failReason);
	        					imageProgress.setVisibility(View.GONE);
	        				}
	        				
	        				@Override
	        				public void onLoadingStarted(String imageUri, View view) {
	        					super.onLoadingStarted(imageUri, view);
	        					imageProgress.setVisibility(View.VISIBLE);
	        				}
						});
	        					Toast.makeText(getApplicationContext(), "Profile picture uploaded success", Toast.LENGTH_SHORT).show();
	        				}
	        				else {
								Toast.makeText(getApplicationContext(), "Profile picture upload fail", Toast.LENGTH_SHORT).show();
							}
	        			}
	        			catch(Exception e)
	        			{
	        				e.printStackTrace();
	        				Toast.makeText(getApplicationContext(), "Profile picture upload fail", Toast.LENGTH_SHORT).show();
	        			}
					}
					
					else if(msg.what == 2007)
					{
						// Reply 2007 closes this screen.
						finish();
					}
					
					// Returning false lets the Handler's own handleMessage run as well after this
					// callback.
					return false;
				}
			});
	    }
	 	
	 	/**
	 	 * The handler is static, so creating or resuming another instance of this screen replaces
	 	 * it, and destroying the instance whose handler it holds clears it.
	 	 */
	 	public static Handler handler;
	 	/**
	 	 * Per-instance copy of this screen's handler, used to republish it on resume and to check
	 	 * ownership on destroy.
	 	 */
	 	Handler ownHandler;
	    @Override
	    protected void onResume() 
	    {
	    	super.onResume();
	    	// Publishing on every resume makes the most recently resumed screen the receiver of
	    	// API replies.
	    	handler = ownHandler;
	    	app.handler = handler;
	    	// Reloads the stored picture on each return, so a picture saved to preferences while
	    	// another screen was on top appears here.
	    	if(isOwnProfile)
	    	{
	    		ImageLoader.getInstance().displayImage(app.resolveUrl(PreferenceManager.getUserPicture()), profileImage, imageOptions, new SimpleImageLoadingListener() {
	    				
	    				@Override
	    				public void onLoadingCancelled(String imageUri, View view) {
	    					super.onLoadingCancelled(imageUri, view);
	    					imageProgress.setVisibility(View.GONE);
	    				}
	    				
	    				@Override
	    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	    					super.onLoadingComplete(imageUri, view, loadedImage);
	    					imageProgress.setVisibility(View.GONE);
	    				}
	    				
	    				@Override
	    				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
	    	
	    }
	    
    @Override
    public void onClick(View v) {
    		
    		// Views are matched by identity against the fields set in initViews.
    		if(v == closeButton)
		{
			finish();
		}
    		
    		else if(v == changeButton)
		{
			if(isOwnProfile)
			{
				showPickerDialog();
			}			
			else {
				
				// Another player's chat opens in private mode, addressed by the userId taken from
				// the payload.
				Intent intent = new Intent(getApplicationContext(), ChatScreen.class);
				intent.putExtra("Private", true);
				intent.putExtra("User", userId);
				startActivity(intent);
			}
		}
    		
    		else if(v == chipButton)
		{		
			if(isOwnProfile)
			{		
				// An empty cache means the store data was never fetched, so a request is sent and
				// reply 1044 opens the store; otherwise the cached data is reused.
				if(app.chipStoreData.equals(""))
				{
					loader.show();
					app.gameClient.requestChipStore();
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), ChipStore.class);
					startActivity(intent);
				}
			}
		}
    		
    		else if(v == buddyButton)
		{		
			if(isOwnProfile)
			{		
				Intent intent = new Intent(getApplicationContext(), InviteScreen.class);
				intent.putExtra("Facebook", true);
				startActivity(intent);
			}
			else
			{
				if(isBuddy)
				{
					// The flag and label change before any reply, and the reply only hides the
					// loader, so the button shows the new state right away.
					isBuddy = false;
					
					loader.show();
		        		app.gameClient.removeBuddy(userId);
		        		
		        		buddyButton.setText("Add Buddy");
				}
				else
				{
					isBuddy = true;
					
					loader.show();
		        		app.gameClient.sendBuddyRequest(userId);
		        		
		        		// After a request is sent the button stays disabled until the profile is
		        		// loaded again.
		        		buddyButton.setText("Request sent");
		        		buddyButton.setEnabled(false);
    					buddyButton.setAlpha(0.5f);
				}
			}
		}
		
    		else if(v == blockButton)
		{
			// Blocking exists only on other players' profiles, where the button is visible.
			if(!isOwnProfile)
			{
				if(isBlocked)
				{
					// As with the buddy button, the flag and label flip at once and the reply only
					// hides the loader.
					isBlocked = false;
					
					loader.show();
		        		app.gameClient.unblockBuddy(userId);
		        		
		        		blockButton.setText("Block Buddy");
				}
				else
				{
					isBlocked = true;
					
					loader.show();
		        		app.gameClient.blockBuddy(userId);
		        		blockButton.setText("Unblock Buddy");
				}
			}						
		}
    }
    
    /**
     * Builds the picture-source dialog once, on first use, and later calls only show it again; the
     * dialog is not cancelable, so its close button is the way out.
     */
    private void showPickerDialog()
    {
    		try
	        {
	        	onTrimMemory(TRIM_MEMORY_RUNNING_LOW);    
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
    		
    		if(dialog == null)
		{
    			dialog = new Dialog(this, R.style.Theme_Transparent);
	    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		dialog.setContentView(R.layout.all_popup);
	    		dialog.setCancelable(false);
	    		
	    		FrameLayout mainFrame = (FrameLayout)dialog.findViewById(R.id.main_frame);
	    		// These locals point at views inside the dialog and hide the activity fields of
	    		// the same names within this block.
	    		ImageView closeButton = (ImageView)dialog.findViewById(R.id.close);
	    		
	    		TextView titleText = (TextView)dialog.findViewById(R.id.title);
	    		TextView messageText = (TextView)dialog.findViewById(R.id.text);
	    		
	    		
	    		LinearLayout buttonLinear = (LinearLayout)dialog.findViewById(R.id.button_linear);
	    		Button button1 = (Button)dialog.findViewById(R.id.button1);
	    		Button button2 = (Button)dialog.findViewById(R.id.button2);
	    		Button button3 = (Button)dialog.findViewById(R.id.button3);
	    		
	    		// Dialog sizing follows the same design ratios as applyLayout: a 610 by 350 frame,
	    		// at designHeight 1280 that is 610 by 350 px.
	    		int frameWidth = (610 * app.designHeight) / 1280;
			int frameHeight = (350 * frameWidth) / 610;
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER);
			mainFrame.setLayoutParams(frameParams);
			
			FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			titleParams.topMargin = (2 * app.designWidth) / 720;
			titleText.setLayoutParams(titleParams);
			
			int btnWidth = (63 * app.designHeight) / 1280;
			FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(btnWidth, btnWidth, Gravity.RIGHT | Gravity.TOP);
			btnParams.topMargin = (5 * app.designWidth) / 720;
			closeButton.setLayoutParams(btnParams);
			
			frameWidth = (520 * app.designHeight) / 1280;
			frameHeight = (185 * frameWidth) / 520;
			
			frameParams = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = (65 * app.designWidth) / 720;
			messageText.setLayoutParams(frameParams);
			
			titleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			titleParams.bottomMargin = (40 * app.designWidth) / 720;
			buttonLinear.setLayoutParams(titleParams);
			
			btnWidth = (160 * app.designHeight) / 1280;
			int btnHeight = (57 * btnWidth) / 160;
			
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(btnWidth, btnHeight);
			linearParams.leftMargin = linearParams.rightMargin = (6 * app.designHeight) / 1280;
			button1.setLayoutParams(linearParams);
			button2.setLayoutParams(linearParams);
			button3.setLayoutParams(linearParams);
			
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30f));
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30f));
			button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(22f));
			
			titleText.setTypeface(app.typeface);
			messageText.setTypeface(app.typeface);
			button1.setTypeface(app.typeface);
			button2.setTypeface(app.typeface);
			button3.setTypeface(app.typeface);
			
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
			
	    		closeButton.setVisibility(View.VISIBLE);
	    		button1.setVisibility(View.VISIBLE);
	    		button2.setVisibility(View.VISIBLE);
	    		button3.setVisibility(View.VISIBLE);
	    		
	    		titleText.setText("PROFILE");
	    		messageText.setText("Select Image from");
	    		button1.setText("Avtar Store");
	    		button2.setText("Gallery");
	    		button3.setText("Camera");
	    		
	    		button1.setBackgroundResource(R.drawable.profile_btn_green);
	    		button2.setBackgroundResource(R.drawable.profile_btn_green);
	    		button3.setBackgroundResource(R.drawable.profile_btn_green);
	    		
	    		button1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(dialog != null && dialog.isShowing())
							dialog.dismiss();
			    			
			    			// Picking the avatar store asks the server for avatars; reply 1042
			    			// then opens the avatar screen.
			    			loader.show();
						app.gameClient.getAvatars();
					}
				});
	    		
	    		button2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openGallery();
					}
				});
	    		
	    		button3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openCamera();
					}
				});
	    		
		}
    		
    		// Shows the dialog only when it is not already showing, so repeated taps do not stack
    		// it.
    		if(dialog != null && !dialog.isShowing())
    		{
    			dialog.show();	
        }
    }
    
    @Override
	    protected void onDestroy()
	    {		
	    		try
	 		{
			    	// Clearing each background drops the screen's references to its drawables; any
			    	// exception is logged so the steps below still run.
			    	findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			    	
			    	closeButton.setBackgroundResource(0);
			    	topLine.setBackgroundResource(0);
			    	bottomLine.setBackgroundResource(0);
			    	profileImage.setBackgroundResource(0);
			    	changeButton.setBackgroundResource(0);
			    	
			    	chipButton.setBackgroundResource(0);
			    	
			    	buddyButton.setBackgroundResource(0);
			    	blockButton.setBackgroundResource(0);
			    	
			    	for(int i = 0; i < headTexts.length; i ++)
			        {
			    			lineViews[i].setBackgroundResource(0);
			        }
		        
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
	    		
	    		try
			{
	        		// The dialog is dismissed so it does not outlive its activity's window.
	        		if(dialog != null && dialog.isShowing())
		        {
		        		dialog.dismiss();
		        }
	    		}
	    		catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
    		
    		try
    		{
    			// Trims with the complete level before the handler is released.
    			onTrimMemory(TRIM_MEMORY_COMPLETE);   
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
	        // A destroyed screen no longer takes the replies and chat news sent to this handler.
	        if(handler == ownHandler)
	        	handler = null;
	        super.onDestroy();
	    }
    
    /**
     * Only RESULT_OK is acted on; a cancelled pick, photo or crop leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		
    		try {
    				Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: "+requestCode+",, resultCode:: "+resultCode);
                if (resultCode == RESULT_OK)
                {
                	Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: "+requestCode+",, data:: "+data);
                    // 1 = gallery, 2 = camera, 3 = crop
                    if (requestCode == 1) {
                    		Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: onActivityResult:: REQUEST_CODE_GALLERY");
                		try {
                           // The chosen image is copied into tempPhotoFile so the crop step always
                           // receives a plain file path, whatever content source the gallery
                           // returned.
                           InputStream inputStream = getContentResolver().openInputStream(data.getData());
                            FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile);
                            copyStream(inputStream, fileOutputStream);
                            fileOutputStream.close();
                            inputStream.close();
                            
                            startCropImage();
                            
                        }
                        catch (Exception e) {
                        		Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: onActivityResult:: REQUEST_CODE_GALLERY catch");
                            e.printStackTrace();
                        }
                    }
                    else if (requestCode == 2) {
                    		Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: onActivityResult:: REQUEST_CODE_TAKE_PICTURE");
                    		// The camera was told to write into tempPhotoFile, so cropping starts
                    		// from that file with no copy.
                    		startCropImage();
                    }
                    else if (requestCode == 3) {
                    		Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: onActivityResult:: REQUEST_CODE_CROP_IMAGE");
                         // The crop activity returns the cropped file's location under
                         // "image-path"; a null path skips the upload.
                         String path = data.getStringExtra("image-path");
                         if(path != null)
                         {
                         		Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: onActivityResult:: REQUEST_CODE_CROP_IMAGE11111111111111111111");
                         		Log.d("DEBUG", "Choose: "+path);
                         		loader.show();
                         		// The loader shown here is hidden by the handler's 1051 branch
                         		// when the upload reply arrives.
                         		new ProfileUploadTask(this, path).execute();
                         }
                    }
                    
                }
				} catch (Exception e) {
					e.printStackTrace();
				}
    }

  /**
   * Hands tempPhotoFile to the crop activity under "image-path" and waits for it with request code
   * 3.
   */
  private void startCropImage() {
	  try {
      	Intent intent = new Intent(getApplicationContext(), CropImage.class);
          intent.putExtra("image-path", tempPhotoFile.getPath());
          startActivityForResult(intent, 3);
          Logger.log("WWWWWWWWWWWWWWWWWWWWWWW:: startCropImage");
				} catch (Exception e) {
					e.printStackTrace();
				}
      
  }
  
  /**
   * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the caller
   * closes both.
   */
  private static void copyStream(InputStream input, OutputStream output) throws IOException {
      byte[] buffer = new byte[1024];
      int bytesRead;
      while ((bytesRead = input.read(buffer)) != -1) {
          output.write(buffer, 0, bytesRead);
      }
  }

    /**
     * With the camera permission missing it only requests it (code 100); the camera opens only on
     * a tap made while the permission is already granted.
     */
    private void openCamera() {
    		List<String> permissions = new ArrayList<String>();
    		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
    			permissions.add(Manifest.permission.CAMERA);
        }
    		else
    		{
    			if(dialog != null && dialog.isShowing())
		            dialog.dismiss();
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        try {
	            // The output location is only set when external storage is mounted; otherwise the
	            // extra is null.
	            intent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	                            ? Uri.fromFile(tempPhotoFile)
	                            : null);
	            intent.putExtra("return-data", true);
	
	            // Request code 2 routes the result to the camera branch of onActivityResult.
	            startActivityForResult(intent, 2);
	        } catch (ActivityNotFoundException e) {
	            e.printStackTrace();
	        }
    		}
    		
    		
    		if(!permissions.isEmpty())
        {
    			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 100);
        }
    }

    /**
     * Works like openCamera but for storage read permission; once granted, it opens a picker for
     * any image type with request code 1.
     */
    private void openGallery() {
    		List<String> permissions = new ArrayList<String>();
    		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
    			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    		else
    		{
    			if(dialog != null && dialog.isShowing())
		            dialog.dismiss();
	        // The picker opens only while external storage is mounted; otherwise the dialog is
	        // dismissed and nothing else happens.
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
	            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	            intent.setType("image/*");
	            startActivityForResult(intent, 1);
	        }
    		}
    		
    		if(!permissions.isEmpty())
        {
    			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 100);
        }
    }
}
