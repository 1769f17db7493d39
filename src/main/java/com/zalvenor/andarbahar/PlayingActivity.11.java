package com.zalvenor.andarbahar;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;
import extra.LoaderDialog;
import extra.PreferenceManager;
import extra.SpeedInfo;

public class PlayingActivity extends Activity implements android.view.View.OnClickListener {
	
	public static Handler uiHandler;
	
	LoaderDialog loadingDialog;
	SpeedInfo betCalculator;
	
	FrameLayout topFrame, bottomFrame, centerFrame;
	ImageView dealerCardImage, bottomLeftChipB, chatButton, backgroundView, borderView, backView, centerChipA;
	TextView buddiesCounter, giftBadge;
	ImageView betDownButton, tableImage, andarButton, baharButton, betButton, bettingChip, betImage, closeImage;
	LinearLayout infoLayout;
	ImageView andarCard, bunchCard, arrowImage, extraCard, extraCard2, animCardOne, animCardTwo;
	
	JR gameHelper = JR.getInstance();
	int stateZero = 0;
	int stateOne = 1;
	int stateTwo = 2;
	int stateThree = 3;
	
	FrameLayout[] seatFrames2 = new FrameLayout[6];
	ImageView[] seatAvatars = new ImageView[6];
	ImageView[] seatBadges = new ImageView[6];
	ImageView[] avatarViews = new ImageView[6];
	TextView[] seatLabels = new TextView[6];
	TextView[] seatNames = new TextView[6];
	ImageView[] cardsTurns = new ImageView[6];
	ImageView[] slotCards = new ImageView[6];
	LinearLayout[][] betDetails;
	ImageView[][] betChipIcons;
	TextView[][] betLabels;
	ImageView[][] betAbs;
	ImageView[][] betChipSelects;
	ImageView[] numberButtons;
	TextView[] labelArray;
	ImageView[][] chipGrid;
	ImageView[][] cardViews;
	ImageView[] chipImages;
	
	int requestCode;
	boolean resultShown, reloadRequested, leaveOnEnd;
	
	/**
	 * Builds the bet info dialog on first use and refills its three value labels on every call.
	 * labelArray must already hold at least six slots before the first call.
	 */
	private void showBetInfo(String betTitle, String betChips, int betValue) {
		try {
			// Each dialog asks the activity to trim memory first, so that cached resources are
			// released before another window inflates.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(shareDialog == null) {
			shareDialog  = new Dialog(this, R.style.Theme_Transparent);
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.table_info);
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(true);

			FrameLayout mainFrame = (FrameLayout) shareDialog.findViewById(R.id.main_frame);
			TextView title = (TextView) shareDialog.findViewById(R.id.title);
			ImageView close = (ImageView) shareDialog.findViewById(R.id.close);
			LinearLayout linear1 = (LinearLayout) shareDialog.findViewById(R.id.linear1);
			LinearLayout linear2 = (LinearLayout) shareDialog.findViewById(R.id.linear2);
			LinearLayout linear3 = (LinearLayout) shareDialog.findViewById(R.id.linear3);
			labelArray[0] = (TextView) shareDialog.findViewById(R.id.text11);
			labelArray[1] = (TextView) shareDialog.findViewById(R.id.text12);
			labelArray[2] = (TextView) shareDialog.findViewById(R.id.text21);
			labelArray[3] = (TextView) shareDialog.findViewById(R.id.text22);
			labelArray[4] = (TextView) shareDialog.findViewById(R.id.text31);
			labelArray[5] = (TextView) shareDialog.findViewById(R.id.text32);

			int mainWidth = 873;
			int mainHeight = 555;
			// Dialog sizes are taken from a 1280-tall design and keep the 873x555 aspect. With
			// designHeight 1280 the frame is 873x555, and with 640 it is 436x277, since integer
			// division rounds down.
			int proposedW = (gameHelper.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = gameHelper.designWidth*10/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			title.setLayoutParams(params);
			
			int closeEdges = gameHelper.designHeight*63/1280;
			int cMargin = gameHelper.designWidth*15/720;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			params.topMargin = cMargin;
			close.setLayoutParams(params);
			
			int lParent = gameHelper.designWidth*35/720;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = lParent;
			linear2.setLayoutParams(lParams);
			linear3.setLayoutParams(lParams);
			
			int textWidth = gameHelper.designHeight*185/1280;
			lParams = new LinearLayout.LayoutParams(textWidth, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			labelArray[0].setLayoutParams(lParams);
			labelArray[2].setLayoutParams(lParams);
			labelArray[4].setLayoutParams(lParams);	

			title.setTypeface(gameHelper.typeface);
			labelArray[0].setTypeface(gameHelper.typeface);
			labelArray[1].setTypeface(gameHelper.typeface);
			labelArray[2].setTypeface(gameHelper.typeface);
			labelArray[3].setTypeface(gameHelper.typeface);
			labelArray[4].setTypeface(gameHelper.typeface);
			labelArray[5].setTypeface(gameHelper.typeface);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(40f));
			labelArray[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			labelArray[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			labelArray[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			labelArray[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			labelArray[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			labelArray[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			
			title.setText("BET INFO");
			
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(shareDialog!=null) {
						if(shareDialog.isShowing()) {
							shareDialog.dismiss();
						}
					}
				}
			});
		}
		// The labels are refreshed outside the null check, so a cached dialog shows the latest bet
		// each time.
		labelArray[1].setText(": "+betTitle);
		labelArray[3].setText(": "+betChips);
		labelArray[5].setText(": "+betValue);
		
		// The isShowing check avoids a second show() on a dialog that is already visible.
		if(shareDialog!=null) {
			if(!shareDialog.isShowing()) {
				shareDialog.show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		showExitDialog();
	}
	
	/**
	 * Builds and shows the table-exit menu. It cannot be cancelled with Back or an outside touch,
	 * so the user must pick an option or use the close icon.
	 */
	private void showExitDialog() {
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(helpDialog == null) {
			helpDialog = new Dialog(this, R.style.Theme_Transparent);
			helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			helpDialog.setContentView(R.layout.exit_table);
			helpDialog.setCancelable(false);

			FrameLayout mainFrame = (FrameLayout) helpDialog.findViewById(R.id.main_frame);
			ImageView close = (ImageView) helpDialog.findViewById(R.id.close);
			TextView title = (TextView) helpDialog.findViewById(R.id.title);
			TextView text1 = (TextView) helpDialog.findViewById(R.id.text1);
			ImageView line1 = (ImageView) helpDialog.findViewById(R.id.line1);
			TextView text2 = (TextView) helpDialog.findViewById(R.id.text2);
			ImageView line2 = (ImageView) helpDialog.findViewById(R.id.line2);
			TextView text3 = (TextView) helpDialog.findViewById(R.id.text3);
			ImageView line3 = (ImageView) helpDialog.findViewById(R.id.line3);
			
			int mainWidth = 690;
			int mainHeight = 430;
			
			int proposedW = (gameHelper.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = gameHelper.designWidth*2/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			title.setLayoutParams(params);
			
			int closeEdges = gameHelper.designHeight*63/1280;
			int cMargin = gameHelper.designWidth*15/720;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			params.topMargin = cMargin;
			close.setLayoutParams(params);
			
			int tMargin = gameHelper.designWidth*60/720;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, tMargin);
			text1.setLayoutParams(lParams);
			text2.setLayoutParams(lParams);
			text3.setLayoutParams(lParams);
			
			int lineBroad = gameHelper.designHeight*315/1280;
			// The separator keeps a 315:12 ratio. With designHeight 1280 it is 315x12 px.
			int lineThick = (lineBroad*12)/315;
			lParams = new LinearLayout.LayoutParams(lineBroad, lineThick);
			line1.setLayoutParams(lParams);
			line2.setLayoutParams(lParams);
			line3.setLayoutParams(lParams);
			
			title.setTypeface(gameHelper.typeface);
			text1.setTypeface(gameHelper.typeface);
			text2.setTypeface(gameHelper.typeface);
			text3.setTypeface(gameHelper.typeface);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(25f));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(30f));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(30f));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(30f));
			
			// The purchase check runs only when the dialog is first built. If betCalculator
			// changes later, the Stay option keeps its first visibility. It also stays visible
			// when betCalculator is null.
			if(betCalculator!=null) {
				if(betCalculator.isPurchase()) {
					text2.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				} else {
					text2.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
				}
			}
			
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(helpDialog!=null) {
						if(helpDialog.isShowing()) {
							helpDialog.dismiss();
						}
					}
				}
			});
			
			text1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(helpDialog!=null) {
						if(helpDialog.isShowing()) {
							helpDialog.dismiss();
						}
					}
					// leaveOnEnd records that the user chose to leave, so the round-end handling
					// knows to close the table. The loader stays up until the server replies.
					leaveOnEnd = true;
					loadingDialog.show();
					gameHelper.connection.leaveTable();
				}
			});
			
			text2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(helpDialog!=null) {
						if(helpDialog.isShowing()) {
							helpDialog.dismiss();
						}
					}
					// Staying clears any earlier leave request.
					leaveOnEnd = false;
					loadingDialog.show();
					gameHelper.connection.stayAtTable();
				}
			});
			
			text3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(helpDialog!=null) {
						if(helpDialog.isShowing()) {
							helpDialog.dismiss();
						}
					}
					// Help opens on top of this activity. The table stays open underneath.
					Intent intent = new Intent(getApplicationContext(), HelpScreen.class);
					startActivity(intent);
				}
			});
		}
		
		if(helpDialog!=null) {
			if(!helpDialog.isShowing()) {
				helpDialog.show();
			}
		}
	}
	
	Dialog shareDialog, pendingDialog, exitDialog, helpDialog;
	ImageView exitIcon;
	TextView exitTitle, exitText;
	Button yesButton, noButton, okButton;
	
	private void showPopup(final int code, String message) {
		
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The dialog and its views are created once and cached in fields. Later calls only change
		// the text, the visibility and the listeners.
		if(exitDialog == null) {
			
			exitDialog = new Dialog(this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.all_popup);
			exitDialog.setCancelable(false);

			FrameLayout mainFrame = (FrameLayout) exitDialog.findViewById(R.id.main_frame);
			exitIcon = (ImageView) exitDialog.findViewById(R.id.close);
			exitTitle = (TextView) exitDialog.findViewById(R.id.title);
			exitText = (TextView) exitDialog.findViewById(R.id.text);
			LinearLayout buttonLinear = (LinearLayout) exitDialog.findViewById(R.id.button_linear);
			yesButton = (Button) exitDialog.findViewById(R.id.button1);
			noButton = (Button) exitDialog.findViewById(R.id.button2);
			okButton = (Button) exitDialog.findViewById(R.id.button3);
			
			int mainWidth = 610;
			int mainHeight = 350;
			
			int proposedW = (gameHelper.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = gameHelper.designWidth*2/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			exitTitle.setLayoutParams(params);
			
			int closeEdges = gameHelper.designHeight*63/1280;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			exitIcon.setLayoutParams(params);
			
			int dialogEdges = gameHelper.designHeight*520/1280;
			int tMargin = gameHelper.designWidth*65/720;
			// The message box keeps the 520x185 design ratio. With designHeight 1280 it is 520x185
			// px, and with 640 it is 260x92 px.
			params = new FrameLayout.LayoutParams(dialogEdges, (dialogEdges*185)/520, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = tMargin;
			exitText.setLayoutParams(params);
			
			int bMargin = gameHelper.designWidth*40/720;
			params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			params.bottomMargin = bMargin;
			buttonLinear.setLayoutParams(params);
			
			int buttonEdges = gameHelper.designHeight*149/1280;
			int hMargin = gameHelper.designHeight*6/1280;
			// The buttons keep the 149x57 design ratio. With designHeight 1280 each is 149x57 px
			// with 6 px of margin on both sides.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(buttonEdges, (buttonEdges*57)/149);
			lParams.leftMargin = lParams.rightMargin = hMargin;
			yesButton.setLayoutParams(lParams);
			noButton.setLayoutParams(lParams);
			okButton.setLayoutParams(lParams);
			
			exitTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(35f));
			exitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(30f));
			yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(22f));
			noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(22f));
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, gameHelper.scaleHeight(22f));
			
			exitTitle.setTypeface(gameHelper.typeface);
			exitText.setTypeface(gameHelper.typeface);
			yesButton.setTypeface(gameHelper.typeface);
			noButton.setTypeface(gameHelper.typeface);
			okButton.setTypeface(gameHelper.typeface);
			
			exitIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
		}
		exitText.setText(message);
		
		// Codes 1035, 1008 and requestCode are tested in this order. If requestCode equals 1035 or
		// 1008, the earlier branch wins. A code matching none of them leaves the title, icon and
		// button state from the previous popup.
		if(code == 1035) {
			exitTitle.setText("Message");
			exitIcon.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == 1008) {
			exitTitle.setText("Message");
			exitIcon.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == requestCode) {
			exitTitle.setText("Message");
			exitIcon.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == 2005) {
			exitTitle.setText("ERROR!");
			exitIcon.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("Reconnect");
		}
		
		// The listeners are reassigned on every call, because the dialog is built only once but
		// each call captures its own final code. Setting them only inside the null check would
		// keep the first code forever.
		yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(code == 1035) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
					
					// Leave the table only if no result screen has been shown. Clearing
					// loadedItems and nulling uiHandler after finish() stops later background
					// messages from reaching this finished activity.
					if(!resultShown) {
						finish();
						gameHelper.loadedItems.clear();
						uiHandler = null;		
					}
				} else if(code == 1008) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				} else if(code == requestCode) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				} else if(code == 2005) {
					// The clear-task flags drop this activity and everything below it, so Back
					// from the login screen cannot return to a dead table.
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		});
		
		// The No button has an empty listener, so tapping it does nothing and leaves the dialog
		// open.
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// show() can throw if the activity window is already gone, for example when a popup
		// arrives while the activity finishes. That exception is logged and ignored.
		try {
			if(exitDialog!=null) {
				if(!exitDialog.isShowing()) {
					exitDialog.show();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void vibrateIfEnabled() {
		if(PreferenceManager.isVibrate()) {
			 Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			 // Vibrates for 500 ms, and only when the vibrate preference is enabled.
			 v.vibrate(500);
		}
	}
	
	private boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Index 0 is taken as the task currently on top. An empty list would throw here, and the
		// caller does not catch it.
		List<RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		String packageN= componentInfo.getPackageName().toString();
		boolean foreground = packageN.equalsIgnoreCase(getPackageName().toString());
		return foreground;
	}
		
	private boolean isDeviceLocked() {
		return ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}
	
	private void showNotification(String text) {
		// Notify only when the user can't see the table: another app's task is on top, or the
		// keyguard is up. If the app is in the foreground and unlocked, nothing is posted.
		if(!isAppInForeground() || isDeviceLocked()) {
			try {
				if(PreferenceManager.isPushNotification()) {
					String title = "Andar Bahar";
						
					Intent notificationIntent = new Intent(PlayingActivity.this, PlayingActivity.class);
					// BROUGHT_TO_FRONT plus the "ReloadData" extra tell the activity it was
					// resumed from a notification and should refresh its state.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					notificationIntent.putExtra("ReloadData", true);
					
					// Request code 0 with flags 0 means an existing matching PendingIntent is
					// reused rather than rebuilt. That is harmless here because the "ReloadData"
					// extra is always true.
					PendingIntent contentIntent = PendingIntent.getActivity(PlayingActivity.this, 0, notificationIntent, 0);
					
					Notification notification = buildNotification(PlayingActivity.this, title, text, contentIntent);
					notification.flags|= Notification.FLAG_AUTO_CANCEL;
						
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Every notification uses id 0, so a new one replaces the previous one instead
					// of stacking.
					notificationManager.notify(0, notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private Notification buildNotification(Context context, String title, String cText, PendingIntent contentIntent) {
		// The timestamp is set one second in the future. For example, a call at 10,000 ms shows a
		// time of 11,000 ms.
		long when = System.currentTimeMillis() + 1000;
		Notification notification;
		
		notification = new NotificationCompat.Builder(context).setContentIntent(contentIntent).setSmallIcon(R.drawable.icon).setTicker(title).setWhen(when).setContentTitle(title).setContentText(cText).build();
		notification.flags|= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// uiHandler is static and outlives the activity. It is cleared here unless a reload was
		// requested, in which case a new instance will take it over.
		if(!reloadRequested) {
			uiHandler = null;
			reloadRequested = false;
		}
		
		// Open dialogs are dismissed before the window goes away, so they do not outlive their
		// activity.
		try {
			if(pendingDialog!=null) {
				if(pendingDialog.isShowing()) {
					pendingDialog.dismiss();
				}
			}
			
			if(shareDialog!=null) {
				if(shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
			}
			
			if(helpDialog!=null) {
				if(helpDialog.isShowing()) {
					helpDialog.dismiss();
				}
			}
			
			if(exitDialog!=null) {
				if(exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Background drawables are dropped so their bitmaps can be freed. All the clearing shares
		// one try block, so a null view or array stops the remaining clears, and that error is
		// only logged.
		try {
			// Drop background drawables so their bitmaps can be released
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);

			bottomFrame.setBackgroundResource(0);
			dealerCardImage.setBackgroundResource(0);
			
			bottomLeftChipB.setBackgroundResource(0);
			chatButton.setBackgroundResource(0);
			backgroundView.setBackgroundResource(0);
			borderView.setBackgroundResource(0);
			backView.setBackgroundResource(0);
			centerChipA.setBackgroundResource(0);
			
			buddiesCounter.setBackgroundResource(0);
			giftBadge.setBackgroundResource(0);
			betDownButton.setBackgroundResource(0);
			tableImage.setBackgroundResource(0);
			andarButton.setBackgroundResource(0);
			baharButton.setBackgroundResource(0);
			betButton.setBackgroundResource(0);
			bettingChip.setBackgroundResource(0);
			betImage.setBackgroundResource(0);
			closeImage.setBackgroundResource(0);
			andarCard.setBackgroundResource(0);
			bunchCard.setBackgroundResource(0);
			arrowImage.setBackgroundResource(0);
			extraCard.setBackgroundResource(0);
			extraCard2.setBackgroundResource(0);
			animCardOne.setBackgroundResource(0);
			animCardTwo.setBackgroundResource(0);
			
			for(int i=0; i<seatFrames2.length; i++) {
				seatFrames2[i].setBackgroundResource(0);
				seatAvatars[i].setBackgroundResource(0);
				seatBadges[i].setBackgroundResource(0);
				avatarViews[i].setBackgroundResource(0);
				slotCards[i].setBackgroundResource(0);
				seatNames[i].setBackgroundResource(0);
				cardsTurns[i].setBackgroundResource(0);
				// Each seat has exactly 3 bet slots. The bet arrays must be at least [6][3].
				for(int j=0; j<3; j++) {
					betDetails[i][j].setBackgroundResource(0);
					betChipIcons[i][j].setBackgroundResource(0);
					betLabels[i][j].setBackgroundResource(0);
					betAbs[i][j].setBackgroundResource(0);
					betChipSelects[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<numberButtons.length; i++) {
				numberButtons[i].setBackgroundResource(0);
			}
			
			// The chip grid is assumed to be at least 18x7, and the card views at least 6x5,
			// because these loops use fixed bounds instead of the array lengths.
			for(int i=0; i<18; i++) {
				for(int j=0; j<7; j++) {
					chipGrid[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<6; i++) {
				for(int j=0; j<5; j++) {
					cardViews[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<chipImages.length; i++) {
				chipImages[i].setBackgroundResource(0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The final trim runs after the views are cleared, so the released backgrounds can be
			// reclaimed.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
