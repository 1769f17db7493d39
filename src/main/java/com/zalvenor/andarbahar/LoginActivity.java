/*
 * Runs the entry screen of the game: after a short splash it checks connectivity, then either
 * shows Facebook and guest login buttons or, when a login type is already stored, asks the server
 * for its address and current version. The version reply sets the server URLs in the shared JR
 * state and decides between an update dialog and appState.gameClient.proceed(). Messages sent to
 * the static messageHandler, which onResume installs as appState.handler, drive the later steps: a
 * login reply stores the profile through PreferenceManager and opens Dashboard, and code 1052
 * opens GuestLoginScreen. The screen also keeps the Firebase registration id in PreferenceManager
 * current and sizes every view from the screen dimensions stored in appState.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetix.util.UrlHost;
import com.data.api.UrlPath;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.messaging.FirebaseMessaging;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.PreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	/** variable to access app data **/
	JR appState = JR.getInstance();
	
	/****** view *******/
	// loading layout
	ImageView splashLogo, loginLogo, facebookLogo, orLine, guestLogo, loader;
	LinearLayout loginLinear, facebookButton, guestButton;
	TextView facebookLoginText, facebookLoginDesc, orText, guestLoginText;
	FrameLayout orFrame;
	/**
	 * Both dialogs are built on first use and then reused, so their texts and listeners are set
	 * only once.
	 */
	Dialog errorDialog, retryDialog;
	
	// alert
	TextView messageView, titleView;
	/**
	 * updateDialog is built once, but its texts, visible buttons and listeners are reset on every
	 * showUpdateDialog call, so one instance serves both the forced and the optional case.
	 */
	Dialog updateDialog;
	Button updateButton, laterButton;
	
	/**** animation *******/
	AnimationDrawable  loaderAnimation;
	
	/* utility variable */
	String serverResponse;
	/**
	 * Receives activity results in onActivityResult and passes them to the Facebook callback that
	 * loginWithFacebook registers on it; onCreate creates it before any button can start a login.
	 */
	CallbackManager callbackManager;
	/**
	 * Static, so it can be reached without an activity reference; createMessageHandler replaces it
	 * with a new handler each time onCreate runs.
	 */
	public static Handler messageHandler;
	/**
	 * Set only by a button tap; VersionCheckTask reads it to decide on the loading dialog, so the
	 * automatic check after the splash shows only the bottom loader.
	 */
	boolean loginClicked = false;
	
	/* version name */
	String versionName = "1.0";
	
	/*****loader ******/
	LoaderDialog loadingDialog;
	
	/***** push notification *****/
	private BroadcastReceiver registrationReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Calls this activity's own onTrimMemory callback with the running-low level; the try
			// keeps any exception from it out of startup.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The Facebook SDK is initialised before the CallbackManager is created and before any
		// login call uses it.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		
		setContentView(R.layout.login_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// appState's design sizes must be set here, before bindViews, because applyLayoutSizes and
		// the text sizes are scaled from them.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// designWidth receives the pixel height and designHeight the pixel width; the layout
		// formulas below scale designHeight by a reference value over 1280 and designWidth by one
		// over 720.
		appState.designWidth = metrics.heightPixels;
		appState.designHeight = metrics.widthPixels;
		// The device's ANDROID_ID is kept in appState.token.
		appState.token = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// The font is loaded before bindViews, which applies it to every label.
		appState.typeface = Typeface.createFromAsset(getAssets(), "font/MONTSERRAT-REGULAR_0.OTF");
		
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is the installed version that isLaterVersion later compares with the
		// server's, replacing the default of 1.0.
		versionName = pInfo.versionName;
		
		loadingDialog = new LoaderDialog(LoginActivity.this);
		// The handler is created on the main thread and before bindViews, so its callbacks can
		// touch the views bound next.
		createMessageHandler();
		bindViews();
		
		// Only the splash logo shows at first; the login buttons and loader stay hidden until the
		// delayed check below.
		splashLogo.setVisibility(View.VISIBLE);
		loader.setVisibility(View.GONE);
		loginLinear.setVisibility(View.GONE);
		
		// After 1.5 seconds the splash ends: with a network the stored login type decides between
		// the buttons and the version check, otherwise a dialog that closes the screen appears.
		// This Handler belongs to the main thread, so runOnUiThread runs its body straight away.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (appState.isNetworkAvailable(LoginActivity.this)) {
							showLoginOrLoader(true);
						} else {
							showNetworkError();
						}
					}
				});
			}
		}, 1500);
		
		/*
		  Subscribes to the global topic and reloads the registration id
		  once the registration is complete
		 */	
		registrationReceiver = new BroadcastReceiver() {

			// Both filters registered in onResume deliver to this receiver, but only the
			// registrationComplete action acts: it subscribes to the global topic and re-reads the
			// id that has now been saved.
			@Override
			public void onReceive(Context context, Intent intent) {
				
				// checking for type intent filter
				if (intent.getAction().equals("registrationComplete")) {
					
					FirebaseMessaging.getInstance().subscribeToTopic("global");
					
					loadRegistrationId();
				} 
				
			}
		};
		

		// Reads whatever id is already saved, so PreferenceManager holds it even if no
		// registration broadcast arrives while the screen is open.
		loadRegistrationId();
		
		// Logs a Base64 SHA-1 digest of each signing certificate, SHA being the SHA-1 name in
		// MessageDigest; failures are only logged and do not stop startup.
		try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    this.getPackageName(), 
                    PackageManager.GET_SIGNATURES);
            
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.log("KEYYYYYYYYYY>>>>>>>>" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
        } catch (NameNotFoundException e) {
        	e.printStackTrace();
        	Logger.log("On NameNotFoundException" + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        	Logger.log("On NoSuchAlgorithmException" + e.getMessage());
        }
	}
	
	/**
	 * binding views from layout
	 */
	private void bindViews() {
		// Finds every view, then sizes them, sets fonts and pixel text sizes scaled from the
		// design height, and routes both login buttons to onClick.
		splashLogo = (ImageView) findViewById(R.id.splash_logo);
		loginLogo = (ImageView) findViewById(R.id.login_logo);
		facebookLogo = (ImageView) findViewById(R.id.facebook_logo);
		orLine = (ImageView) findViewById(R.id.or_line);
		guestLogo = (ImageView) findViewById(R.id.guest_logo);
		loginLinear = (LinearLayout) findViewById(R.id.login_linear);
		facebookButton = (LinearLayout) findViewById(R.id.facebook_btn);
		guestButton = (LinearLayout) findViewById(R.id.guest_btn);
		facebookLoginText = (TextView) findViewById(R.id.facebook_login_text);
		facebookLoginDesc = (TextView) findViewById(R.id.facebook_login_desc);
		orText = (TextView) findViewById(R.id.or_text);
		guestLoginText = (TextView) findViewById(R.id.guest_login_text);
		orFrame = (FrameLayout) findViewById(R.id.or_frame);
		loader = (ImageView) findViewById(R.id.loader);
		
		// Sizing must follow the lookups, since applyLayoutSizes sets layout params on these
		// fields.
		applyLayoutSizes();
		
		facebookLoginText.setTypeface(appState.typeface, Typeface.BOLD);
		facebookLoginDesc.setTypeface(appState.typeface);
		orText.setTypeface(appState.typeface);
		guestLoginText.setTypeface(appState.typeface);
		
		facebookLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(35f));
		facebookLoginDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(17f));
		orText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(20f));
		guestLoginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(25f));
		
		facebookButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);
		
		// The loader's background is an animation drawable; loaderAnimation is taken from it here
		// and later started or stopped by showLoginOrLoader, the handler and the update dialog.
		loader.setBackgroundResource(R.drawable.preloader_animation);
		loaderAnimation = (AnimationDrawable) loader.getBackground();
	}

	/**
	 * apply referenced design width and height to layout
	 */
	private void applyLayoutSizes() {
		// Each size is a reference pixel value scaled by designHeight over 1280, with the height
		// kept at the reference aspect ratio and integer division truncating. For designHeight
		// 1920 the splash logo becomes 513*1920/1280 = 769 wide and 409*769/513 = 613 high.
		int width, height, margin;
		FrameLayout.LayoutParams splashParams;
		LinearLayout.LayoutParams linearParams;
		
		width = 513*appState.designHeight/1280;
		height = 409*width/513;
		
		splashParams = new FrameLayout.LayoutParams(width,height,Gravity.CENTER);
		splashLogo.setLayoutParams(splashParams);
		
		width = 385*appState.designHeight/1280;
		height = 306*width/385;
		
		linearParams = new LinearLayout.LayoutParams(width,height);
		loginLogo.setLayoutParams(linearParams);
		
		width = 87*appState.designHeight/1280;
		height = width;
		margin = 20*appState.designHeight/1280;;
		
		linearParams = new LinearLayout.LayoutParams(width,height);
		linearParams.rightMargin = margin;
		facebookLogo.setLayoutParams(linearParams);
		
		width = 586*appState.designHeight/1280;
		height = 80*width/586;
		
		linearParams = new LinearLayout.LayoutParams(width,height);
		orFrame.setLayoutParams(linearParams);
		
		// The separator line keeps the frame's width and takes 2/586 of it as height: width 586
		// gives 2 pixels, and any width under 293 gives 0.
		height = 2*width/586;
		
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,height,Gravity.CENTER);
		orLine.setLayoutParams(frameParams);
		
		width = 67*appState.designHeight/1280;
		height = 70*width/67;
		margin = 20*appState.designHeight/1280;;
		
		linearParams = new LinearLayout.LayoutParams(width,height);
		linearParams.rightMargin = margin;
		guestLogo.setLayoutParams(linearParams);
		
		width = 200*appState.designHeight/1280;
		height = width;
		// The loader's bottom margin scales from designWidth over 720 instead: designWidth 1080
		// gives 15*1080/720 = 22 pixels.
		margin = 15*appState.designWidth/720;
		
		frameParams = new FrameLayout.LayoutParams(width,height,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		frameParams.bottomMargin = margin;
		loader.setLayoutParams(frameParams);
	}
	
	/**
	 * handles the messages posted to this screen
	 */
	private void createMessageHandler() {
		// Code 2001 calls gameClient.onUploadCall, 1001 passes the message text to
		// handleLoginResponse, 1052 opens GuestLoginScreen with the text as the DATA extra and
		// finishes this screen, and 2003 stops every loading indicator and shows the server error
		// dialog. Other codes are ignored; 1001 and 1052 call toString on obj, so they need it
		// non-null.
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 2001) {
					appState.gameClient.onUploadCall();
				} else if (msg.what == 1001) {
					handleLoginResponse(msg.obj.toString());
				} else if (msg.what == 1052) {
					loadingDialog.hide();
					
					Intent intent = new Intent(LoginActivity.this, GuestLoginScreen.class);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
					finish();
				} else if (msg.what == 2003) {
					loadingDialog.hide();
					if(loaderAnimation != null) {
						loaderAnimation.stop();
					}
					loader.setVisibility(View.GONE);
					
					showServerError();
				}
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// With no stored login type the Facebook button starts the SDK login; with one already
		// stored it goes straight to the version check without the bottom loader.
		if (v == facebookButton) {
			loginClicked = true;
			if (PreferenceManager.getLoginType().equals("")) {
				loginWithFacebook();
			} else {
				showLoginOrLoader(false);
			}
		} else if (v == guestButton) {
			// The guest type is stored first so that showLoginOrLoader takes its version-check
			// branch, as long as guestLoginType is not empty.
			loginClicked = true;
			PreferenceManager.setLoginType(appState.guestLoginType);
			showLoginOrLoader(false);
		}
	}
	
	/**
	 * parse json and do actions accordingly
	 * @param response : json response
	 */
	private void handleLoginResponse(String response) {
		// Expects a JSON object whose status is 1 and whose data holds uid, un, chips, level,
		// levelInfo with target and c, notiCount, buddyCount and pp. A missing key or malformed
		// text throws and ends in the same toast as a non-1 status, and fields read before the
		// failing key stay stored.
		try {
			JSONObject json = new JSONObject(response);
			
			if (json.getInt("status") == 1) {
				JSONObject data = json.getJSONObject("data");
				
				PreferenceManager.setUserId(data.getString("uid"));
				PreferenceManager.setUserName(data.getString("un"));
				PreferenceManager.setChips(data.getLong("chips"));
				appState.level = data.getInt("level");
				appState.levelTarget = data.getJSONObject("levelInfo").getInt("target");
				appState.levelProgress = data.getJSONObject("levelInfo").getInt("c");
				appState.notificationCount = data.getInt("notiCount");
				appState.buddyCount = data.getInt("buddyCount");
				
				PreferenceManager.setUserPicture(data.getString("pp"));
				
				// A guest whose data has isNew equal to 1 stays on this screen with the loading
				// dialog while gameClient.uploadProfile runs; every other successful login hides
				// the dialog, opens Dashboard and finishes this screen.
				if (PreferenceManager.getLoginType().equals(appState.guestLoginType)) {
					if (data.getInt("isNew") == 1) {
						loadingDialog.show();
						appState.gameClient.uploadProfile();
					} else {
						loadingDialog.hide();
						startActivity(new Intent(this, Dashboard.class));
						finish();
					}
				} else {
					loadingDialog.hide();
					startActivity(new Intent(this, Dashboard.class));
					finish();
				}
			} else {
				loadingDialog.hide();
				Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			loadingDialog.hide();
			Toast.makeText(getApplicationContext(), "Some Error", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Fetches reg id from shared preferences,
    // stores and logs it
    private void loadRegistrationId() {
    	// Mode 0 is a private preferences file; an absent regId gives null, and that null is still
    	// stored through PreferenceManager.
    	SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
		String regId = pref.getString("regId", null);
        
        extra.Logger.log("Firebase reg id: " + regId);
        
        PreferenceManager.setRegistrationId(regId);
        
        if (!TextUtils.isEmpty(regId))
        	extra.Logger.log("Firebase Reg Id: " + regId);
        else
        	extra.Logger.log("Firebase Reg Id is not received yet!");
    }
    
	/**
	 * when screen resumes then register the handler and the push receivers
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Pointed at this screen's handler on every resume, so messages sent through
		// appState.handler reach messageHandler while this screen is in front.
		appState.handler = messageHandler;
		
		// register registration complete receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));

		// register new push message receiver
		// by doing this, the activity will be notified each time a new message
		// arrives
		LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("pushNotification"));
		
		firebase.FirebaseUtils.refresh(getApplicationContext());
	}
	
	@Override
	protected void onPause() {
		// Unregistering drops both filters added in onResume, so the receiver only runs while the
		// screen is resumed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// Hands the Facebook login activity's result to callbackManager, which runs the
			// callback registered in loginWithFacebook; exceptions are only printed.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * login with facebook and getting profile data
	 */
	LoginManager loginManager;
	
	/**
	 * Requests public_profile, user_friends and email, then on success saves the token and asks
	 * the Graph API for id, name, email, gender and birthday. Only id, name, email and a 140 by
	 * 140 picture address built from the id are stored; the login type becomes Facebook and the
	 * version check starts. Errors and cancellation are only logged, leaving the login buttons on
	 * screen.
	 */
	private void loginWithFacebook() {
		loginManager = LoginManager.getInstance();
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends","email"));
		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				PreferenceManager.setAccessToken(loginResult.getAccessToken().getToken());
				
				GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							// A profile without email stores an empty string, so the email
							// preference always gets a value on this path.
							if (object.has("email") && object.getString("email") != null) {
								PreferenceManager.setUserEmail(object.getString("email"));
							} else {
								PreferenceManager.setUserEmail("");
							}
							
							// A missing id or name throws into the catch below, which only prints,
							// so no version check starts.
							String fbId = object.getString("id");
							String fbName = object.getString("name");
							String fbImg = "https://graph.facebook.com/" + fbId + "/picture?width=140&height=140";
							
							PreferenceManager.setFbId(fbId);
							PreferenceManager.setUserName(fbName);
							PreferenceManager.setUserPicture(fbImg);
							PreferenceManager.setLoginType(appState.facebookLoginType);
							showLoginOrLoader(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender,birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onError(FacebookException exception) {
				Logger.log("FACEBOOK ONEmyDataOR:: "+ exception.getMessage());
			}

			@Override
			public void onCancel() {
				Logger.log("FACEBOOK ONCANCEL");
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Each time the screen stops being visible, runs the trim callback with the UI-hidden
		// level and requests a garbage collection.
		super.onStop();
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
	}
	
	private void showLoginOrLoader(boolean loading) {
		// An empty stored login type means no login yet: the splash and loader go and the buttons
		// show. Otherwise the version check starts, and the bottom loader animates first only when
		// loading is true, as in the call after the splash; button taps pass false and rely on the
		// task's loading dialog.
		if (PreferenceManager.getLoginType().equals("")) {
			splashLogo.setVisibility(View.GONE);
			if(loaderAnimation != null) {
				loaderAnimation.stop();
			}
			loader.setVisibility(View.GONE);
			loginLinear.setVisibility(View.VISIBLE);
		} else {
			if (loading) {
				loader.setVisibility(View.VISIBLE);
				if(loaderAnimation == null) {
					loaderAnimation = (AnimationDrawable) loader.getBackground();
				}
				loaderAnimation.start();
			}
			new VersionCheckTask().execute();
		}
	}
	
	private void showNetworkError() {
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The dialog is built and laid out once and kept in errorDialog; later calls only show it
		// if hidden. It cannot be cancelled with back and its one visible button finishes the
		// activity. For designHeight 1920 the panel is 610*1920/1280 = 915 by 915*350/610 = 525
		// pixels.
		if (errorDialog == null) {
			errorDialog = new Dialog(LoginActivity.this, R.style.Theme_Transparent);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.all_popup);
			errorDialog.setCancelable(false);
			
			FrameLayout mainFrame = (FrameLayout) errorDialog.findViewById(R.id.main_frame);
			ImageView close = (ImageView) errorDialog.findViewById(R.id.close);
			TextView title = (TextView) errorDialog.findViewById(R.id.title);
			TextView text = (TextView) errorDialog.findViewById(R.id.text);
			LinearLayout buttonLinear = (LinearLayout) errorDialog.findViewById(R.id.button_linear);
			Button button1 = (Button) errorDialog.findViewById(R.id.button1);
			Button button2 = (Button) errorDialog.findViewById(R.id.button2);
			Button button3 = (Button) errorDialog.findViewById(R.id.button3);
			
			int width = (610*appState.designHeight/1280);
			int height = width*350/610;
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
			mainFrame.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*2/720; 
			title.setLayoutParams(frameParams);
			
			height = width = 63*appState.designHeight/1280;
			frameParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT | Gravity.TOP);
			close.setLayoutParams(frameParams);
			
			width = 520*appState.designHeight/1280;
			height = 185*width/520;
			frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*65/720;
			text.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			frameParams.bottomMargin = appState.designWidth*40/720;
			buttonLinear.setLayoutParams(frameParams);
			
			// width keeps 149 scaled units and height is then recomputed from it: designHeight
			// 1920 gives 223 wide and 223*57/149 = 85 high. The three buttons share one params
			// object.
			height = width = 149*appState.designHeight/1280;
			height = width*57/149;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
			linearParams.leftMargin = linearParams.rightMargin = 6*appState.designHeight/1280;
			button1.setLayoutParams(linearParams);
			button2.setLayoutParams(linearParams);
			button3.setLayoutParams(linearParams);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(35f));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(30f));
			button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			
			title.setTypeface(appState.typeface);
			text.setTypeface(appState.typeface);
			button1.setTypeface(appState.typeface);
			button2.setTypeface(appState.typeface);
			button3.setTypeface(appState.typeface);
			
			title.setText("ERROR!");
			
			close.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			
			button1.setText("OK");
			text.setText("You know something like internet, thats not available.");
			
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.this.finish();
				}
			});
		}
		
		if (errorDialog != null && !errorDialog.isShowing()) {
			errorDialog.show();
		}
	}
	
	private void showServerError() {
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Laid out like the network error dialog but kept in its own field, with the button
		// labelled Retry; its one visible button finishes the activity.
		if (retryDialog == null) {
			retryDialog = new Dialog(LoginActivity.this, R.style.Theme_Transparent);
			retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			retryDialog.setContentView(R.layout.all_popup);
			retryDialog.setCancelable(false);
			
			FrameLayout mainFrame = (FrameLayout) retryDialog.findViewById(R.id.main_frame);
			ImageView close = (ImageView) retryDialog.findViewById(R.id.close);
			TextView title = (TextView) retryDialog.findViewById(R.id.title);
			TextView text = (TextView) retryDialog.findViewById(R.id.text);
			LinearLayout buttonLinear = (LinearLayout) retryDialog.findViewById(R.id.button_linear);
			Button button1 = (Button) retryDialog.findViewById(R.id.button1);
			Button button2 = (Button) retryDialog.findViewById(R.id.button2);
			Button button3 = (Button) retryDialog.findViewById(R.id.button3);
			
			int width = (610*appState.designHeight/1280);
			int height = width*350/610;
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
			mainFrame.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*2/720; 
			title.setLayoutParams(frameParams);
			
			height = width = 63*appState.designHeight/1280;
			frameParams = new FrameLayout.LayoutParams(width, height, Gravity.RIGHT | Gravity.TOP);
			close.setLayoutParams(frameParams);
			
			width = 520*appState.designHeight/1280;
			height = 185*width/520;
			frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*65/720;
			text.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			frameParams.bottomMargin = appState.designWidth*40/720;
			buttonLinear.setLayoutParams(frameParams);
			
			height = width = 149*appState.designHeight/1280;
			height = width*57/149;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
			linearParams.leftMargin = linearParams.rightMargin = 6*appState.designHeight/1280;
			button1.setLayoutParams(linearParams);
			button2.setLayoutParams(linearParams);
			button3.setLayoutParams(linearParams);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(35f));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(30f));
			button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(24f));
			
			title.setTypeface(appState.typeface);
			text.setTypeface(appState.typeface);
			button1.setTypeface(appState.typeface);
			button2.setTypeface(appState.typeface);
			button3.setTypeface(appState.typeface);
			
			title.setText("ERROR!");
			
			close.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			
			button1.setText("Retry");
			text.setText("Server is not responding, please try again.");
			
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.this.finish();
				}
			});
		}
		
		if (retryDialog != null && !retryDialog.isShowing()) {
			retryDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		/* freeing background for image view */
		try {
			// Clearing the backgrounds releases the drawables, the loader animation among them; a
			// failure here is printed and does not block the trim or the super call.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			
			splashLogo.setBackgroundResource(0);
			loginLogo.setBackgroundResource(0);
			facebookLogo.setBackgroundResource(0);
			orLine.setBackgroundResource(0);
			guestLogo.setBackgroundResource(0);
			loader.setBackgroundResource(0);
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
	
	/**
	 * Fetches the version information over HTTP on a background thread and acts on it on the main
	 * thread. The body travels through the serverResponse field, not the return value, which is
	 * always null.
	 */
	private class VersionCheckTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loginClicked)
				loadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... param) {
			try {
				// The request address is the three parts joined with no separator.
				String URL = UrlHost.get() + UrlPath.get() + com.facebook.a.a_2.a();
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);

				HttpGet httpGet = new HttpGet(URL);

				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();

				StringBuilder sb = new StringBuilder();
				String line = null;

				// Closing the reader closes the stream too, also when a read fails.
				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(is))) {
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
				}
				// If any step above throws, serverResponse is not assigned, so on a first run it
				// stays null and the parse in onPostExecute falls into its catch.
				serverResponse = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Expects data with a boolean forcefully, a string url and a string version. url
				// becomes serverUrl and, with a slash appended, baseUrl before the version is
				// checked, so both are set even when the update dialog follows.
				JSONObject jSonObject = new JSONObject(serverResponse);
				JSONObject jSonObjData = jSonObject.getJSONObject("data");
				boolean forcefully = jSonObjData.getBoolean("forcefully");
				appState.serverUrl = jSonObjData.getString("url");
				appState.baseUrl = appState.serverUrl + "/";
				
				// forcefully only changes which dialog a later server version brings, the forced
				// one having no Later button; an equal or earlier server version proceeds in both
				// branches.
				if (forcefully) {
					// Versions are compared number by number between the dots, so "1.3" is later
					// than "1.2.1". Only a strictly later server version shows the dialog; equal
					// or earlier ones proceed. A version part that is not numeric throws and is
					// caught below.
					if (isLaterVersion(jSonObjData.getString("version"), versionName)) {
						showUpdateDialog(true);
					} else {
						appState.gameClient.proceed();
					}
				} else {
					if (isLaterVersion(jSonObjData.getString("version"), versionName)) {
						showUpdateDialog(false);
					} else {
						appState.gameClient.proceed();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed check ends as a server failure does, not with the loader spinning.
				messageHandler.sendEmptyMessage(2003);
			}
		}
	}
	
	/**
	 * Compares the two versions number by number between the dots, and tells whether the
	 * server's version is later than the app's.
	 */
	private static boolean isLaterVersion(String serverVersion, String appVersion) {
		// Parts compare as integers, so 1.10 is later than 1.9, and the shorter side counts
		// missing parts as 0, so 2.0 against 2 is equal and gives false. The first differing part
		// decides.
		String[] serverParts = serverVersion.split("\\."), appParts = appVersion.split("\\.");
		for (int i = 0; i < Math.max(serverParts.length, appParts.length); i++) {
			int serverPart = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
			int appPart = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
			if (serverPart != appPart) {
				return serverPart > appPart;
			}
		}
		return false;
	}
	
	private void showUpdateDialog(boolean isForced) {
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Built once, with the close icon and third button hidden. Texts, the Later button's
		// visibility and both listeners are set below on every call, so the same dialog switches
		// between the forced and optional forms.
		if (updateDialog == null) {
			updateDialog = new Dialog(LoginActivity.this, R.style.Theme_Transparent);
			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			updateDialog.setContentView(R.layout.all_popup);
			updateDialog.setCancelable(false);
			
			FrameLayout mainFrame = (FrameLayout) updateDialog.findViewById(R.id.main_frame);
			ImageView close = (ImageView) updateDialog.findViewById(R.id.close);
			titleView = (TextView) updateDialog.findViewById(R.id.title);
			messageView = (TextView) updateDialog.findViewById(R.id.text);
			LinearLayout buttonLinear = (LinearLayout) updateDialog.findViewById(R.id.button_linear);
			updateButton = (Button) updateDialog.findViewById(R.id.button1);
			laterButton = (Button) updateDialog.findViewById(R.id.button2);
			Button button3 = (Button) updateDialog.findViewById(R.id.button3);
			
			close.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			
			int width = (610*appState.designHeight/1280);
			int height = width*350/610;
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
			mainFrame.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*2/720; 
			titleView.setLayoutParams(frameParams);
			
			width = 520*appState.designHeight/1280;
			height = 185*width/520;
			frameParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			frameParams.topMargin = appState.designWidth*65/720;
			messageView.setLayoutParams(frameParams);
			
			frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			frameParams.bottomMargin = appState.designWidth*40/720;
			buttonLinear.setLayoutParams(frameParams);
			
			height = width = 149*appState.designHeight/1280;
			height = width*57/149;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
			linearParams.leftMargin = linearParams.rightMargin = 6*appState.designHeight/1280;
			updateButton.setLayoutParams(linearParams);
			laterButton.setLayoutParams(linearParams);
			
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(30f));
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(30f));
			updateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(22f));
			laterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, appState.scaleHeight(22f));
			
			titleView.setTypeface(appState.typeface);
			messageView.setTypeface(appState.typeface);
			updateButton.setTypeface(appState.typeface);
			laterButton.setTypeface(appState.typeface);
		}
		
		// Forced hides Later, so Update is the only way out of this non-cancellable dialog.
		if (isForced) {
			titleView.setText("New Version");
			
			laterButton.setVisibility(View.GONE);
			
			messageView.setText("Please update our new version for continue to the game.");
			updateButton.setText("Update");
		} else {
			titleView.setText("New Version");
			
			laterButton.setVisibility(View.VISIBLE);
			messageView.setText("New version is available! Please update to have more fun with awesome features.");
			
			updateButton.setText("Update");
			laterButton.setText("Later");
		}
		
		// Opens the store page through the market scheme and, if no app handles that, through the
		// web page; it then finishes the activity and kills its own process.
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
			        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			        startActivity(intent);
			    } catch (ActivityNotFoundException anfe) {
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zalvenor.andarbahar"));
			        startActivity(intent);
			    }
				
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		});
		
		// Later restores a loading indicator that matches the screen, the loading dialog when the
		// login buttons are visible and the bottom loader otherwise, then dismisses the dialog and
		// proceeds.
		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loginLinear.getVisibility() == View.VISIBLE) {
					loadingDialog.show();
				} else {
					loader.setVisibility(View.VISIBLE);
					if(loaderAnimation == null) {
						loaderAnimation = (AnimationDrawable) loader.getBackground();
					}
					loaderAnimation.start();
				}
				
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
				appState.gameClient.proceed();
			}
		});
		
		// Every loading indicator is cleared before the dialog shows, since onPreExecute,
		// showLoginOrLoader or the Later button may have started one.
		loadingDialog.hide();
		if(loaderAnimation != null) {
			loaderAnimation.stop();
		}
		loader.setVisibility(View.GONE);
		
		if (updateDialog != null && !updateDialog.isShowing()) {
			updateDialog.show();
		}
	}
}
