/*
 * Runs the table screen of a six-seat Andar Bahar game. It builds and scales the views, turns
 * server replies that arrive through a static Handler into seat, bet, card, chat and gift updates,
 * and sends the player's actions back through game.gameClient. Each server seat number is matched
 * to one of six fixed view slots through mySeatIndex and the areaNId fields, which
 * updateTableState rebuilds from every full table snapshot; the handlers compare against those
 * fields to choose a slot. Bet requests live in six per-seat lists whose entry j is drawn in row j
 * of that seat's three rows, so the add, match and remove handlers must keep list order and row
 * order in step. Timers and postDelayed runnables drive the countdowns and animations and hand all
 * view work back to the UI thread.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import extra.Item;
import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.PreferenceManager;
import extra.Record;
import extra.Settings2;
import extra.SoundPlayer;
import extra.SpeedInfo;
import extra.TranslateAnimator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import squareprogressview.SquareProgressView;

/**
 * Implements View.OnClickListener so the toolbar buttons, bet bar, avatars and gift icons share
 * one onClick, which tells them apart by comparing view references. The bet-row icons and the card
 * buttons use the two separate listeners built in onCreate instead.
 */
public class PlayingActivity extends Activity implements View.OnClickListener {

	FrameLayout topFrame;

	/**
	 * bottomFrame is the table image; applyLayoutParams sizes it to 1111 by 458 design units and
	 * onDestroy clears its background.
	 */
	FrameLayout bottomFrame;
	/**
	 * Toolbar buttons. applyLayoutParams places each one in a screen corner, and onClick routes
	 * their taps.
	 */
	ImageView backImage, cameraImage, chatImage, chipImage, infoImage,
			buddiesImage, notificationImage;
	/**
	 * Wrapper frames that hold the buddies and notification buttons together with their count
	 * badges, so each badge can sit on its own button's top-right corner.
	 */
	FrameLayout buddiesFrame, notificationFrame;
	/**
	 * The badges show game.buddyCount and game.notificationCount. They are refreshed in onResume
	 * and on the 1053 and 1041 messages, and are hidden whenever the count is zero or less.
	 */
	TextView buddiesCounter, notificationCounter;
	/**
	 * Image loader options built in bindViews. avatarOptions caches round avatars with a
	 * placeholder picture; giftOptions shows the default gift button while loading, for an empty
	 * URI and on failure.
	 */
	DisplayImageOptions avatarOptions, giftOptions;

	/**
	 * game is the instance returned by JR.getInstance(). This class reads its scaling values,
	 * typeface, client, cached lists and counters from it, and writes game.handler so that replies
	 * reach this screen.
	 */
	JR game = JR.getInstance();

	/**
	 * Each per-seat view array has six entries indexed by the pos* slot constants below, never by
	 * a server seat number. getSlotIndex turns a server seat number into one of these indices.
	 */
	FrameLayout[] userFrame = new FrameLayout[6];
	/**
	 * userBackImage is the coloured ring behind an avatar (green when idle, red for a turn seat).
	 * userImage is the avatar or the invite picture, and userGift is the gift icon that gift
	 * flights start from and land on.
	 */
	ImageView[] userBackImage = new ImageView[6], userImage = new ImageView[6],
			userGift = new ImageView[6];

	/**
	 * bottomLinear is the bet bar with the amount, the side buttons and the bet button; it is
	 * shown only while this player has fewer than three requests. totalBetLinear shows the open
	 * card and the pot total.
	 */
	LinearLayout bottomLinear, totalBetLinear;
	FrameLayout bottomChipFrame;
	/**
	 * minusChip and plusChip step betMultiplier, andarButton and baharButton choose betSide, and
	 * betButton sends the bet. openCard shows the open card and totalBetChips is the pot icon.
	 */
	ImageView minusChip, plusChip, andarButton, baharButton, betButton, openCard, totalBetChips;
	/**
	 * bottomBetChip shows the amount the next bet will send. totalBetText shows the pot, which is
	 * twice the boot value once the boot is collected.
	 */
	TextView bottomBetChip, totalBetText, totalBetValue;

	/**
	 * View slot indices into every per-seat array and the first index of giftFlyViews. Slot 4
	 * (posBottomCenter) is always the local player's seat; the other five are fixed table positions.
	 */
	int posTopLeft = 0;
	int posTopCenter = 1;
	int posTopRight = 2;
	/**
	 * This is the seat index 3 that area3Bets is drawn into.
	 */
	int posBottomLeft = 3;
	/**
	 * Seat 4 holds this player's own requests (myBets); removeBet and updateBetMatch treat
	 * it separately, for example by always highlighting its matched rows.
	 */
	int posBottomCenter = 4;
	int posBottomRight = 5;

	// chat related variables
	TextView[] userChat = new TextView[6], userChip = new TextView[6],
			userName = new TextView[6], userStatusTag = new TextView[6];
	/**
	 * userStatusFrame holds the spinning A or B badge of a turn seat; highlightTurn shows or hides
	 * it.
	 */
	FrameLayout[] userStatusFrame = new FrameLayout[6];
	/**
	 * cardsTurn marks the seat whose badge reads A. userStatus is the badge icon that rotateAnim
	 * spins.
	 */
	ImageView[] cardsTurn = new ImageView[6], userStatus = new ImageView[6];
	/**
	 * userBetFrame is the panel beside each seat for its bet rows, and userBetLinear is the row
	 * container inside it. Both are hidden when the seat has no requests left.
	 */
	FrameLayout[] userBetFrame = new FrameLayout[6];
	LinearLayout[] userBetLinear = new LinearLayout[6];
	/**
	 * Sized [6][3] in onCreate: one row per seat slot for each of up to three bet requests. Row j
	 * always shows entry j of that seat's list.
	 */
	LinearLayout[][] userBetDetail;
	/**
	 * userBetChipIcon is the small chip in front of an open request's amount; matched rows hide
	 * it.
	 */
	ImageView[][] userBetChipIcon;
	TextView[][] userBetText;
	/**
	 * userBetAb shows the requested side of an open request as the andar or bahar picture; matched
	 * rows hide it.
	 */
	ImageView[][] userBetAb;
	/**
	 * userBetChipSelect is the tappable icon of a row. Its background is select or closee for open
	 * requests and info_1 or my_info for matched pairs. cellClickListener decides what a tap does
	 * from the list entry, not from the icon.
	 */
	ImageView[][] userBetChipSelect;
	/**
	 * Two chips that showTurnsAndCollectBoot flies from the two turn seats into the pot.
	 * betValueChip1 follows currentTurnSeat and betValueChip2 follows oppTurnSeat.
	 */
	ImageView betValueChip1, betValueChip2;

	// animation related variables
	FrameLayout cardSelectFrame, middleCardFrame, loaderFrame;
	/**
	 * cardSelectFrame is the 13-card picker shown to the seat that must choose, and onClick
	 * ignores every other tap while it is visible. messageText carries the countdown and waiting
	 * messages, and maintenanceText the maintenance notice.
	 */
	TextView cardSelectTitle, messageText, maintenanceText;
	/**
	 * andarCard, baharCard and bunchCard are the two deal slots and the centre pile. extraCard
	 * carries the open card in showCurrentCard and andar cards in moveCardToSlot, while extraCard2
	 * carries bahar cards, so an andar deal and a bahar deal can be on screen together.
	 */
	ImageView selectCardClose, andarCard, baharCard, bunchCard, extraCard,
			extraCard2;
	/**
	 * The two rows that hold the 13 card buttons of the picker.
	 */
	LinearLayout cardLinear1, cardLinear2;
	/**
	 * betWinFrame hosts the chip grid, the gift flyers and the pot chips that applyLayoutParams
	 * creates in code.
	 */
	FrameLayout betWinFrame;

	/**
	 * Thirteen card buttons. Button i shows the drawable card_(i + 1) and sends card i + 1 when
	 * tapped.
	 */
	ImageView[] numberButtons;

	/**
	 * Loaded once in bindViews and shared by every userStatus badge that highlightTurn starts
	 * spinning.
	 */
	Animation rotateAnim;

	/**
	 * Temporary markers used only during a turn handover in handleTurnResult. They start at the
	 * old seats, slide to the new ones over 800 ms and are then hidden again.
	 */
	FrameLayout userAndarStatusFrame, userBaharStatusFrame;
	ImageView cardsTurnAnimation, andarStatusImage, baharStatusImage;
	TextView andarStatusTag, baharStatusTag;

	/**
	 * The bet timer bar. startBetTimer drives its progress on a 0 to 500 scale, where 500 is full.
	 */
	SquareProgressView squareProgressView;
	/**
	 * progressbarFrame positions the timer bar beside the bet bar.
	 */
	FrameLayout progressbarFrame;

	/**
	 * Built in onCreate before bindViews runs, because bindViews and applyLayoutParams attach
	 * these listeners by value; a listener assigned later would not reach the views.
	 */
	private View.OnClickListener cellClickListener;
	private View.OnClickListener cardClickListener;

	int chipScale;
	ImageView[][] chipGrid;
	/**
	 * giftFlyViews[s][k] is the chip view that flies from slot s. Column k is the target's position
	 * in the order 4, 3, 0, 1, 2, 5 once s is removed from that order. For example, with sender
	 * slot 0 the targets 4, 3, 1, 2, 5 use columns 0 to 4. Each sender therefore needs exactly
	 * five columns.
	 */
	ImageView[][] giftFlyViews;
	/**
	 * Seven pot chips that animateChipsToSeat flies from the pot to the winning seat. The seventh
	 * one finishing resets the round.
	 */
	ImageView[] chipImages;

	/**
	 * A non-null Record marks a seat that receives a chip when a gift goes to the whole table. The
	 * pairings are myPlayer to slot 4, area3Player to slot 3, area0Player to slot 0, area1Player to slot 1,
	 * area2Player to slot 2 and area5Player to slot 5.
	 */
	Record myPlayer, area3Player, area0Player, area2Player, area5Player, area1Player;

	// Bet requests shown at each seat
	ArrayList<Settings2> myBets, area0Bets, area1Bets, area2Bets, area3Bets, area5Bets;

	/**
	 * Server seat numbers. Seat ids returned by findSeatByUserId are matched against these
	 * fields, not used as an array index. The pairings are mySeatIndex to slot 4, area3Id to
	 * slot 3, area0Id to slot 0, area1Id to slot 1, area2Id to slot 2 and area5Id to slot 5.
	 */
	int mySeatIndex;
	/**
	 * updateTableState's rotation assigns area3Id, area0Id, area2Id and area5Id; area1Id keeps the
	 * -1 set in onCreate.
	 */
	int area1Id, area0Id, area2Id, area5Id, area3Id;

	/**
	 * Server seat numbers for the current turn and its opponent, compared against the seat numbers
	 * above.
	 */
	int currentTurnSeat;
	/**
	 * oppTurnSeat is the opponent of currentTurnSeat. The turn seat is labelled A and the opponent
	 * B, and handleRoundResult pays the turn seat on "a" and the opponent on "b".
	 */
	int oppTurnSeat;
	/**
	 * Numeric value of the open card. dealCards and updateTableState stop dealing once a dealt
	 * card's value, the number after its "-", equals this.
	 */
	int resultCardValue;
	boolean playing_status;

	// Timer
	Timer countdownTimer, betTimer;
	/**
	 * countdownSeconds drives startCountdown. betSeconds is the full bet window, betSecondsLeft
	 * the whole seconds left and betMillisLeft the milliseconds left; all three belong to
	 * startBetTimer.
	 */
	int countdownSeconds, betSeconds, betSecondsLeft, betMillisLeft;
	/**
	 * Static so that game.handler can point at this screen's callback. It is set to null when the
	 * screen finishes through a leave or a popup, and in onDestroy unless a reload was requested.
	 */
	public static Handler uiHandler;
	/**
	 * Number of boot values the next bet sends. resetTable sets it to 1 and changeBet keeps it at
	 * 1 or more.
	 */
	int betMultiplier;
	/**
	 * Its getBootValue() multiplies betMultiplier to give the amount shown in the bottom bar.
	 */
	SpeedInfo tableInfo;
	/**
	 * "a" for andar and "b" for bahar; sent with placeBet. The side buttons set it, highlightTurn
	 * overrides it when the own seat gets a turn, and resetTable puts it back to "a".
	 */
	String betSide;
	/**
	 * When true, a seat-left reply for our own seat finishes the screen. resetTable and the Leave
	 * option set it true, and the Stay option sets it false before asking to stay.
	 */
	boolean leaveOnEnd;
	/**
	 * User id chosen by a gift button. openGiftScreen reads it, and so does the 1046 handler once
	 * the gift list has arrived.
	 */
	String giftTargetUserId;
	/**
	 * Shown before each request; the matching reply's handler hides it.
	 */
	LoaderDialog loadingDialog;
	/**
	 * The bet, timer-start and winner sounds play only while this app is in front and the device
	 * is unlocked. The boot-collect and card-deal sounds play without that check.
	 */
	SoundPlayer soundPlayer;
	/**
	 * False while the screen is paused; the animated paths then set the final state directly.
	 * handleGiftMessage turns it on again for every gift.
	 */
	boolean animationEnabled;
	/**
	 * Per-slot flag checked before an empty seat tap requests the invite list. Joins, leaves,
	 * resetTable and clearInvites clear it.
	 */
	boolean[] seatInvited = new boolean[6];
	/**
	 * One pending hide timer per slot. showChatBubble replaces it, so only the newest bubble's
	 * timer hides the bubble.
	 */
	Timer[] chatTimers = new Timer[6];
	/**
	 * Net chips won or lost per slot in the current result; handleRoundResult rebuilds it from
	 * zero each time.
	 */
	int[] seatChipTotals;

	/**
	 * Receives the Facebook login result through onActivityResult. It must exist before
	 * requestPublishPermission registers its callback on it.
	 */
	CallbackManager callbackManager;
	/**
	 * Code that sharePhoto passes to showPopup after a successful post. showPopup tests it only
	 * after 1035 and 1008.
	 */
	int sharedPopupCode;
	/**
	 * Kept from requestPublishPermission; its result comes back through callbackManager.
	 */
	LoginManager loginManager;
	/**
	 * Bitmap captured by captureScreen and posted by sharePhoto. It is kept in a field so it
	 * survives the permission round trip between the two.
	 */
	Bitmap screenshot;

	FrameLayout mainFrame;
	ImageView iconImage;
	ImageView deckImage;
	ImageView backgroundImage;
	ImageView cardImage;
	FrameLayout cardFrame;
	ImageView dealerView;
	ImageView overlayView;

	FrameLayout centerFrame;
	LinearLayout infoLayout;
	int stateZero = 0;
	int stateOne = 1;
	int stateTwo = 2;
	int stateThree = 3;
	TextView[] seatLabels = new TextView[6];
	/**
	 * The six labels of the bet info dialog. Even indices hold the captions and odd indices the
	 * values that showBetInfo fills on every call.
	 */
	TextView[] betInfoLabels;
	/**
	 * resultShown stops the 1035 popup's OK from leaving the table. reloadRequested lets onDestroy
	 * keep uiHandler.
	 */
	boolean resultShown, reloadRequested;

	/**
	 * Each dialog is built on first use and reused after that. updateTableState drops
	 * tableInfoDialog and exitDialog so that they are rebuilt with the new table's info.
	 */
	Dialog betInfoDialog, tableInfoDialog, popupDialog, exitDialog;
	/**
	 * The popup's views are kept so that showPopup can refill the title, text and buttons on each
	 * call without building the dialog again.
	 */
	ImageView popupClose;
	TextView popupTitle, popupText;
	Button yesButton, noButton, okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before bindViews, which looks up every view in this layout.
		setContentView(R.layout.activity_playing);

		// bindViews and applyLayoutParams fill these: six seats of three bet rows, the thirteen
		// card buttons, and the chips and cards added to betWinFrame.
		userBetDetail = new LinearLayout[6][3];
		userBetChipIcon = new ImageView[6][3];
		userBetText = new TextView[6][3];
		userBetAb = new ImageView[6][3];
		userBetChipSelect = new ImageView[6][3];
		numberButtons = new ImageView[13];
		chipGrid = new ImageView[18][7];
		giftFlyViews = new ImageView[6][5];
		chipImages = new ImageView[7];
		betInfoLabels = new TextView[6];
		seatChipTotals = new int[6];

		// The lists are created before any reply is handled, because the handlers add to them
		// without null checks.
		myBets = new ArrayList<Settings2>();
		area0Bets = new ArrayList<Settings2>();
		area1Bets = new ArrayList<Settings2>();
		area2Bets = new ArrayList<Settings2>();
		area3Bets = new ArrayList<Settings2>();
		area5Bets = new ArrayList<Settings2>();

		// One loader instance for the whole screen; each request shows it and the reply's handler
		// hides it.
		loadingDialog = new LoaderDialog(this);
		soundPlayer = SoundPlayer.getInstance(this);
		// The callback manager is created up front so it is ready when onActivityResult forwards a
		// login result.
		callbackManager = CallbackManager.Factory.create();

		// No server seat is drawn in slot 1, and -1 means no turn has been shown yet.
		area1Id = -1;
		currentTurnSeat = -1;

		// Bet-row icons: an open request of our own is cancelled, another player's open request
		// is accepted, and a matched row shows its bet info. The replies are 1009 and 1008.
		cellClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finds the tapped icon by reference among all 6 x 3 row icons. The outer index is
				// the seat slot and the inner one the row, which is also the index into that
				// seat's list.
				for (int i = 0; i < 6; i++) {
					for (int j = 0; j < 3; j++) {
						if (view != userBetChipSelect[i][j])
							continue;
						ArrayList<Settings2> bets;
						// This slot-to-list mapping must match placeSeatBet and updateBetMatch,
						// which fill the same lists for the same slots.
						if (i == posBottomCenter)
							bets = myBets;
						else if (i == posBottomLeft)
							bets = area3Bets;
						else if (i == posTopLeft)
							bets = area0Bets;
						else if (i == posTopCenter)
							bets = area1Bets;
						else if (i == posTopRight)
							bets = area2Bets;
						else
							bets = area5Bets;
						// A tap on a row whose entry has already been removed is ignored.
						if (j >= bets.size())
							return;
						Settings2 bet = bets.get(j);
						// A matched row opens the bet info with the row's label text, the stake
						// formatted by game.formatCount, and twice the stake; a stake of 50 shows
						// 100.
						if (bet.isPaired()) {
							showBetInfo(userBetText[i][j].getText().toString(),
									game.formatCount(bet.getChips()), bet.getChips() * 2);
						} else if (i == posBottomCenter) {
							// Own open request: asks to cancel it. The removal reply, 1009, hides
							// the loader and redraws the rows.
							loadingDialog.show();
							game.gameClient.cancelBet(bet.getRequestId());
						} else {
							// Another seat's open request: asks to accept it. The match reply,
							// 1008, hides the loader and relabels the row.
							loadingDialog.show();
							game.gameClient.acceptBet(bet.getRequestId());
						}
						// Each icon is unique, so the search ends at the first match.
						return;
					}
				}
			}
		};

		// Card buttons: button i shows card i + 1, which is sent as the picked card. The reply is
		// 1006.
		cardClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares by reference against all 13 buttons; the fifth button, index 4, sends
				// card 5.
				for (int i = 0; i < numberButtons.length; i++) {
					if (view == numberButtons[i])
						selectCard(i + 1);
				}
			}
		};

		bindViews();
		// createHandler must run before the next line copies uiHandler into game.handler,
		// otherwise game.handler would receive null.
		createHandler();
		// Set here as well as in onResume, so the reply to the join below reaches this screen.
		game.handler = uiHandler;

		try {
			// "DATA" holds the request envelope of the table to join; its 1005 reply draws the
			// table.
			game.gameClient.handleResponse(new JSONObject(getIntent().getExtras().getString("DATA")));
		} catch (Exception e) {
			// A missing or malformed DATA extra is only logged. The table is then drawn only if a
			// later 1005 reply arrives.
			e.printStackTrace();
		}
	}

	private void bindViews() {
		// Every id below must exist in activity_playing. A missing one leaves a null field that
		// the setup calls further down would dereference.
		topFrame = (FrameLayout) findViewById(R.id.main_frame);
		bottomFrame = (FrameLayout) findViewById(R.id.table_image);

		backImage = (ImageView) findViewById(R.id.back_btn);
		cameraImage = (ImageView) findViewById(R.id.camera_btn);
		chatImage = (ImageView) findViewById(R.id.chat_btn);
		chipImage = (ImageView) findViewById(R.id.chip_btn);
		infoImage = (ImageView) findViewById(R.id.info_btn);
		buddiesImage = (ImageView) findViewById(R.id.buddies_btn);
		notificationImage = (ImageView) findViewById(R.id.notification_btn);
		buddiesFrame = (FrameLayout) findViewById(R.id.buddies_frame);
		buddiesCounter = (TextView) findViewById(R.id.buddies_counter);
		notificationFrame = (FrameLayout) findViewById(R.id.notification_frame);
		notificationCounter = (TextView) findViewById(R.id.notification_counter);

		// Avatars are cached in memory and on disk and drawn round by RoundedBitmapDisplayer. The
		// red placeholder covers loading, an empty URI and a failed load.
		avatarOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.user_bg_red_small_user)
				.showImageForEmptyUri(R.drawable.user_bg_red_small_user)
				.showImageOnFail(R.drawable.user_bg_red_small_user)
				.displayer(new RoundedBitmapDisplayer(1000)).build();

		// Gifts use the same caching; the default gift button stands in while loading, for an
		// empty URI and on failure.
		giftOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.gift_btn_1)
				.showImageForEmptyUri(R.drawable.gift_btn_1)
				.showImageOnFail(R.drawable.gift_btn_1).build();

		// Views are found by name, so the layout ids must follow user_frame1 to user_frame6 and so
		// on. Slot i uses suffix i + 1, and an unknown name yields id 0, for which findViewById
		// returns null.
		for (int i = 0; i < userFrame.length; i++) {
			userFrame[i] = (FrameLayout) findViewById(getIdByName("user_frame" + (i + 1)));

			userBackImage[i] = (ImageView) findViewById(getIdByName("user_back_image" + (i + 1)));
			userImage[i] = (ImageView) findViewById(getIdByName("user_image" + (i + 1)));
			userGift[i] = (ImageView) findViewById(getIdByName("user_gift" + (i + 1)));

			userStatusFrame[i] = (FrameLayout) findViewById(getIdByName("user_status_frame" + (i + 1)));
			userStatus[i] = (ImageView) findViewById(getIdByName("user_status" + (i + 1)));

			userStatusTag[i] = (TextView) findViewById(getIdByName("user_tag" + (i + 1)));
			userName[i] = (TextView) findViewById(getIdByName("user_name" + (i + 1)));
			userChat[i] = (TextView) findViewById(getIdByName("user_chat" + (i + 1)));
			userChip[i] = (TextView) findViewById(getIdByName("user_win_chip" + (i + 1)));
			cardsTurn[i] = (ImageView) findViewById(getIdByName("cards_turn" + (i + 1)));

			// The unit is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels.
			// game.scaleHeight adapts them to the screen height, and passing unscaled sizes would
			// ignore the screen.
			userName[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22.0F));
			userName[i].setTypeface(game.typeface);

			userStatusTag[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22.0F));
			userStatusTag[i].setTypeface(game.typeface);

			userChat[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(19.0F));
			userChat[i].setTypeface(game.typeface);

			userChip[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(30.0F));
			userChip[i].setTypeface(game.typeface, Typeface.BOLD);

			// Chat bubbles and win labels start hidden; showChatBubble and handleRoundResult
			// reveal them when needed.
			userChat[i].setBackgroundResource(R.drawable.chat_popup_down);
			userChat[i].setVisibility(View.GONE);
			userChip[i].setVisibility(View.GONE);

			// userBetFrame and userBetLinear follow the same 1-based suffix rule as the other seat
			// views.
			userBetFrame[i] = (FrameLayout) findViewById(getIdByName("user_bet_frame" + (i + 1)));
			userBetLinear[i] = (LinearLayout) findViewById(getIdByName("user_bet_linear" + (i + 1)));

			// Avatar and gift taps go to onClick, which tells the seats apart by view reference.
			userImage[i].setOnClickListener(this);
			userImage[i].setBackgroundResource(R.drawable.user_bg_red_small);
			userGift[i].setOnClickListener(this);

			// Three rows per seat, with ids such as user{seat}_bet_detail{row}; both numbers are
			// 1-based.
			for (int k = 0; k < 3; k++) {
				userBetDetail[i][k] = (LinearLayout) findViewById(getIdByName("user"
						+ (i + 1) + "_bet_detail" + (k + 1)));
				userBetChipIcon[i][k] = (ImageView) findViewById(getIdByName("user"
						+ (i + 1) + "_bet_chip_icon" + (k + 1)));

				userBetText[i][k] = (TextView) findViewById(getIdByName("user"
						+ (i + 1) + "_bet_text" + (k + 1)));
				userBetAb[i][k] = (ImageView) findViewById(getIdByName("user"
						+ (i + 1) + "_bet_ab" + (k + 1)));

				userBetChipSelect[i][k] = (ImageView) findViewById(getIdByName("user"
						+ (i + 1) + "_bet_chip_select" + (k + 1)));

				userBetText[i][k].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(20.0F));
				userBetText[i][k].setTypeface(game.typeface);
				// Marquee scrolling needs a single line and the selected state, so a long label
				// such as "Ann(A) vs Ben(B)" scrolls instead of being cut off.
				userBetText[i][k].setEllipsize(TextUtils.TruncateAt.MARQUEE);
				userBetText[i][k].setSingleLine(true);
				userBetText[i][k].setSelected(true);

				// All 18 row icons share cellClickListener, which onCreate created before calling
				// bindViews.
				userBetChipSelect[i][k].setOnClickListener(cellClickListener);
			}
		}

		// Card buttons use ids card1 to card13; applyLayoutParams sets their faces and listeners.
		for (int i = 0; i < numberButtons.length; i++) {
			numberButtons[i] = (ImageView) findViewById(getIdByName("card" + (i + 1)));
		}

		bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
		bottomChipFrame = (FrameLayout) findViewById(R.id.bottom_chip_frame);
		minusChip = (ImageView) findViewById(R.id.minus_chip);
		plusChip = (ImageView) findViewById(R.id.plus_chip);
		andarButton = (ImageView) findViewById(R.id.andar_btn);
		baharButton = (ImageView) findViewById(R.id.bahar_btn);
		betButton = (ImageView) findViewById(R.id.bet_btn);

		bottomBetChip = (TextView) findViewById(R.id.bottom_bet_chip);

		totalBetLinear = (LinearLayout) findViewById(R.id.total_bet_linear);
		openCard = (ImageView) findViewById(R.id.total_bet_card);
		totalBetChips = (ImageView) findViewById(R.id.total_bet_chips_icon);
		totalBetText = (TextView) findViewById(R.id.total_bet_text);
		totalBetValue = (TextView) findViewById(R.id.total_bet_value);

		cardSelectFrame = (FrameLayout) findViewById(R.id.select_card_frame);
		cardSelectTitle = (TextView) findViewById(R.id.select_card_title);
		selectCardClose = (ImageView) findViewById(R.id.select_card_close);

		cardLinear1 = (LinearLayout) findViewById(R.id.card_linear1);
		cardLinear2 = (LinearLayout) findViewById(R.id.card_linear2);

		middleCardFrame = (FrameLayout) findViewById(R.id.middle_card_frame);
		andarCard = (ImageView) findViewById(R.id.andar_card);
		bunchCard = (ImageView) findViewById(R.id.bunch_card);
		baharCard = (ImageView) findViewById(R.id.bahar_card);
		extraCard = (ImageView) findViewById(R.id.extra_card);
		extraCard2 = (ImageView) findViewById(R.id.extra_card2);

		betValueChip1 = (ImageView)findViewById(R.id.bet_value_chip1);
		betValueChip2 = (ImageView)findViewById(R.id.bet_value_chip2);

		messageText = (TextView) findViewById(R.id.message_text);
		maintenanceText = (TextView) findViewById(R.id.maintenace_text);

		betWinFrame = (FrameLayout) findViewById(R.id.bet_win_frame);
		loaderFrame = (FrameLayout) findViewById(R.id.loader_frame);

		userAndarStatusFrame = (FrameLayout) findViewById(R.id.user_status_frame_andar);
		andarStatusImage = (ImageView) findViewById(R.id.user_status_andar);
		andarStatusTag = (TextView)findViewById(R.id.user_tag_andar);

		userBaharStatusFrame = (FrameLayout) findViewById(R.id.user_status_frame_bahar);
		baharStatusImage = (ImageView) findViewById(R.id.user_status_bahar);
		baharStatusTag = (TextView)findViewById(R.id.user_tag_bahar);

		cardsTurnAnimation = (ImageView) findViewById(R.id.cards_turn_animation);

		// The handover markers use the same text size and typeface as the seat tags, so a moving
		// badge matches the seat badge it stands in for.
		andarStatusTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22.0F));
		andarStatusTag.setTypeface(game.typeface);
		baharStatusTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22.0F));
		baharStatusTag.setTypeface(game.typeface);

		progressbarFrame = (FrameLayout) findViewById(R.id.square_frame);
		squareProgressView = (SquareProgressView) findViewById(R.id.sprogressbar);
		// 500 is the full mark of the bar's scale, the same scale startBetTimer uses when it
		// counts down.
		squareProgressView.setProgress(500.0);

		// Needs every view found above and numberButtons already filled; it also creates the chip,
		// gift and pot views in code.
		applyLayoutParams();

		// A single rotate animation that highlightTurn starts on each turn badge.
		rotateAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);

		// set text size and typeface for the texts
		bottomBetChip.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(25.0F));
		// Text sizes are in raw pixels scaled by game.scaleHeight, like the seat labels above.
		bottomBetChip.setTypeface(game.typeface);

		totalBetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(25.0F));
		totalBetText.setTypeface(game.typeface);
		totalBetValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(20.0F));
		totalBetValue.setTypeface(game.typeface);
		notificationCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(18.0F));
		notificationCounter.setTypeface(game.typeface);
		buddiesCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(18.0F));
		buddiesCounter.setTypeface(game.typeface);
		cardSelectTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(25.0F));
		cardSelectTitle.setTypeface(game.typeface);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(25.0F));
		messageText.setTypeface(game.typeface);
		maintenanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(18.0F));
		maintenanceText.setTypeface(game.typeface);
		// The maintenance notice stays hidden until a 1057 message sets its text.
		maintenanceText.setVisibility(View.GONE);

		// Toolbar taps go to onClick, which ignores them while the card picker is showing.
		backImage.setOnClickListener(this);
		cameraImage.setOnClickListener(this);
		chatImage.setOnClickListener(this);
		chipImage.setOnClickListener(this);
		buddiesImage.setOnClickListener(this);
		notificationImage.setOnClickListener(this);
		infoImage.setOnClickListener(this);

		// The bet bar buttons share onClick as well.
		plusChip.setOnClickListener(this);
		minusChip.setOnClickListener(this);
		andarButton.setOnClickListener(this);
		baharButton.setOnClickListener(this);
		betButton.setOnClickListener(this);

	}

    // Sizes and margins are scaled from a 1280x720 design layout.
    private void applyLayoutParams() {
        // designHeight serves as the horizontal extent and designWidth as the vertical one:
        // horizontal sizes scale by designHeight / 1280 and vertical margins by designWidth / 720.
        // With designHeight 1920 a corner button is 1920 * 67 / 1280 = 100 px; multiplying before
        // dividing keeps the truncation to a single step.
        int leftCornersSize = game.designHeight * 67 / 1280;
        FrameLayout.LayoutParams flp_backButton = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.TOP);
        // Horizontal margins scale with designHeight and vertical ones with designWidth, the same
        // split as the sizes.
        flp_backButton.leftMargin = 15 * game.designHeight / 1280;
        flp_backButton.topMargin = 17 * game.designWidth / 720;
        backImage.setLayoutParams(flp_backButton);

        // The bottom-left corner holds two buttons stacked 13 and 97 design units above the bottom
        // edge, with the chip button 97 units to the right of the chat button.
        FrameLayout.LayoutParams flp_chatButton = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_chatButton.leftMargin = 15 * game.designHeight / 1280;
        flp_chatButton.bottomMargin = 13 * game.designWidth / 720;
        chatImage.setLayoutParams(flp_chatButton);

        FrameLayout.LayoutParams flp_camera = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_camera.leftMargin = 15 * game.designHeight / 1280;
        flp_camera.bottomMargin = 97 * game.designWidth / 720;
        cameraImage.setLayoutParams(flp_camera);

        FrameLayout.LayoutParams flp_chip = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_chip.leftMargin = 97 * game.designHeight / 1280;
        flp_chip.bottomMargin = 13 * game.designWidth / 720;
        chipImage.setLayoutParams(flp_chip);

        // The bottom-right corner mirrors the left one: info at the edge, buddies above it and
        // notifications to its left.
        FrameLayout.LayoutParams flp_info = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_info.rightMargin = 15 * game.designHeight / 1280;
        flp_info.bottomMargin = 13 * game.designWidth / 720;
        infoImage.setLayoutParams(flp_info);

        FrameLayout.LayoutParams flp_buddiesFrame = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_buddiesFrame.rightMargin = 15 * game.designHeight / 1280;
        flp_buddiesFrame.bottomMargin = 97 * game.designWidth / 720;
        buddiesFrame.setLayoutParams(flp_buddiesFrame);

        FrameLayout.LayoutParams flp_notificationFrame = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_notificationFrame.rightMargin = 97 * game.designHeight / 1280;
        flp_notificationFrame.bottomMargin = 13 * game.designWidth / 720;
        notificationFrame.setLayoutParams(flp_notificationFrame);

        FrameLayout.LayoutParams flp_frameButtons = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.CENTER);
        // The buttons sit centred inside their wrapper frames, which carry the corner margins.
        notificationImage.setLayoutParams(flp_frameButtons);
        // notificationImage and buddiesImage share one LayoutParams instance, so changing a field on either
        // view's params moves both.
        buddiesImage.setLayoutParams(flp_frameButtons);

        // A 26-unit badge pinned to the top-right of the 67-unit button frame.
        int counterSize = 26 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp_badgeParams = new FrameLayout.LayoutParams(counterSize, counterSize, Gravity.TOP | Gravity.RIGHT);
        notificationCounter.setLayoutParams(flp_badgeParams);
        // notificationCounter and buddiesCounter also share one LayoutParams instance, so an edit to one
        // applies to both.
        buddiesCounter.setLayoutParams(flp_badgeParams);

        // The table image keeps a 1111:458 ratio; at designHeight 1280 it is 1111 by 458 px and
        // sits 108 units below the top.
        int bottomFrameWidth = 1111 * game.designHeight / 1280;
        int bottomFrameHeight = bottomFrameWidth * 458 / 1111;
        FrameLayout.LayoutParams flp_bottomFrame = new FrameLayout.LayoutParams(bottomFrameWidth, bottomFrameHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flp_bottomFrame.topMargin = 108 * game.designWidth / 720;
        bottomFrame.setLayoutParams(flp_bottomFrame);

        // Seat frames are 166 by 160 design units, and all six seats share this size.
        int seatFrameWidth = 166 * game.designHeight / 1280;
        int seatFrameHeight = seatFrameWidth * 160 / 166;

        // The indices 0..5 (posTopLeft, posTopCenter, posTopRight, posBottomLeft, posBottomCenter,
        // posBottomRight) pick a seat slot in every per-seat array. Each array must hold at least
        // 6 entries and be filled before this runs.
        FrameLayout.LayoutParams flp_seat0 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.LEFT | Gravity.TOP);
        // The top side seats sit 110 units in from the screen edges and 58 units down; the top
        // centre seat is only 12 units down, so it sits higher than its neighbours.
        flp_seat0.leftMargin = 110 * game.designHeight / 1280;
        flp_seat0.topMargin = 58 * game.designWidth / 720;
        userFrame[posTopLeft].setLayoutParams(flp_seat0);

        FrameLayout.LayoutParams flp_seat1 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flp_seat1.topMargin = 12 * game.designWidth / 720;
        userFrame[posTopCenter].setLayoutParams(flp_seat1);

        FrameLayout.LayoutParams flp_seat2 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.RIGHT | Gravity.TOP);
        flp_seat2.rightMargin = 110 * game.designHeight / 1280;
        flp_seat2.topMargin = 58 * game.designWidth / 720;
        userFrame[posTopRight].setLayoutParams(flp_seat2);

        // The bottom side seats and the own seat sit 116 units above the bottom edge.
        FrameLayout.LayoutParams flp_seat3 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.LEFT | Gravity.BOTTOM);
        flp_seat3.leftMargin = 110 * game.designHeight / 1280;
        flp_seat3.bottomMargin = 116 * game.designWidth / 720;
        userFrame[posBottomLeft].setLayoutParams(flp_seat3);

        FrameLayout.LayoutParams flp_seat5 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.RIGHT | Gravity.BOTTOM);
        flp_seat5.rightMargin = 110 * game.designHeight / 1280;
        flp_seat5.bottomMargin = 116 * game.designWidth / 720;
        userFrame[posBottomRight].setLayoutParams(flp_seat5);

        // The own seat is centred horizontally, so it needs only a bottom margin.
        FrameLayout.LayoutParams flp_seat4 = new FrameLayout.LayoutParams(seatFrameWidth, seatFrameHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        flp_seat4.bottomMargin = 116 * game.designWidth / 720;
        userFrame[posBottomCenter].setLayoutParams(flp_seat4);

        for (int i = 0; i < userBackImage.length; i++) {
            // The sizes are recomputed on each pass but come out the same for every seat.
            int avatarSize = 147 * game.designHeight / 1280;
            FrameLayout.LayoutParams flp_avatar = new FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            userBackImage[i].setLayoutParams(flp_avatar);

            int userImageSize = 132 * game.designHeight / 1280;
            FrameLayout.LayoutParams flp_userImage = new FrameLayout.LayoutParams(userImageSize, userImageSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The 132-unit picture sits 5 units down inside the 147-unit ring. This top margin
            // scales with designHeight, unlike the other vertical margins.
            flp_userImage.topMargin = 5 * game.designHeight / 1280;
            userImage[i].setLayoutParams(flp_userImage);

            // The gift icon is 57 units at the ring's top-right corner. Gift flyers use the same
            // 57-unit size, so a flyer covers the icon exactly.
            int giftSize = 57 * game.designHeight / 1280;
            FrameLayout.LayoutParams flp_gift = new FrameLayout.LayoutParams(giftSize, giftSize, Gravity.RIGHT | Gravity.TOP);
            userGift[i].setLayoutParams(flp_gift);

            int statusFrameSize = 113 * game.designHeight / 1280;
            FrameLayout.LayoutParams flp_statusFrame = new FrameLayout.LayoutParams(statusFrameSize, statusFrameSize * 115 / 113, Gravity.LEFT | Gravity.TOP);
            // Negative margins pull the status badge 30 units above and to the left of the seat's
            // corner, so it overlaps the frame edge.
            flp_statusFrame.topMargin = -(30 * game.designWidth / 720);
            flp_statusFrame.leftMargin = -(30 * game.designHeight / 1280);
            userStatusFrame[i].setLayoutParams(flp_statusFrame);

            // The name label spans the full 166-unit seat width, is 41 units tall and is pinned to
            // the frame bottom with 20 units of side padding.
            int labelWidth = 166 * game.designHeight / 1280;
            int labelHeight = labelWidth * 41 / 166;
            FrameLayout.LayoutParams flp_names = new FrameLayout.LayoutParams(labelWidth, labelHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            userName[i].setLayoutParams(flp_names);
            int textInset = 20 * game.designHeight / 1280;
            userName[i].setPadding(textInset, 0, textInset, 0);
        }

        // The handover frames match the 113 by 115 seat badge, so a moving badge looks like the
        // one it replaces.
        int middleCardSize = 113 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp_turning = new FrameLayout.LayoutParams(middleCardSize, middleCardSize * 115 / 113, Gravity.LEFT | Gravity.TOP);
        userAndarStatusFrame.setLayoutParams(flp_turning);

        // userAndarStatusFrame and userBaharStatusFrame share flp_turning. Both get the same size and a
        // top-left position within their own parents.
        userBaharStatusFrame.setLayoutParams(flp_turning);

        // The bet bar wraps its children and sits 12 units above the bottom edge.
        FrameLayout.LayoutParams flp_bottomBar = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        flp_bottomBar.bottomMargin = 12 * game.designWidth / 720;
        bottomLinear.setLayoutParams(flp_bottomBar);

        //Bet chip frame
        int chipFrameWidth = 274 * game.designHeight / 1280;
        // The chip frame is 274 by 69 and holds the minus button, the amount and the plus button.
        int chipFrameHeight = chipFrameWidth * 69 / 274;

        LinearLayout.LayoutParams llp_chipFrame = new LinearLayout.LayoutParams(chipFrameWidth, chipFrameHeight);
        bottomChipFrame.setLayoutParams(llp_chipFrame);

        //Bet down/up buttons
        int bettingButtonSize = 58 * game.designHeight / 1280;
        // The minus and plus buttons are 58 by 57 at the two ends of the chip frame, leaving the
        // amount label centred between them.
        int bettingButtonHeight = bettingButtonSize * 57 / 58;
        FrameLayout.LayoutParams flp_betDown = new FrameLayout.LayoutParams(bettingButtonSize, bettingButtonHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        flp_betDown.leftMargin = 5 * game.designHeight / 1280;
        minusChip.setLayoutParams(flp_betDown);

        FrameLayout.LayoutParams flp_betUp = new FrameLayout.LayoutParams(bettingButtonSize, bettingButtonHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        flp_betUp.rightMargin = 5 * game.designHeight / 1280;

        plusChip.setLayoutParams(flp_betUp);

        //Bet amount label
        int amountTextWidth = 135 * game.designHeight / 1280;
        // The amount label is 135 units wide and centred in the chip frame.
        FrameLayout.LayoutParams flp_amountText = new FrameLayout.LayoutParams(amountTextWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        bottomBetChip.setLayoutParams(flp_amountText);

        //Andar/Bahar side buttons
        int sideButtonWidth = 67 * game.designHeight / 1280;
        int sideButtonHeight = sideButtonWidth * 68 / 67;
        // andarButton and baharButton share one params object; each sits 11 units to the right of
        // the previous child in the bet bar.
        LinearLayout.LayoutParams llp_sideButtons = new LinearLayout.LayoutParams(sideButtonWidth, sideButtonHeight);
        llp_sideButtons.leftMargin = 11 * game.designHeight / 1280;
        andarButton.setLayoutParams(llp_sideButtons);
        baharButton.setLayoutParams(llp_sideButtons);

        //Bet placement button
        int betButtonWidth = 154 * game.designHeight / 1280;
        int betButtonHeight = betButtonWidth * 68 / 154;
        LinearLayout.LayoutParams llp_betBtn = new LinearLayout.LayoutParams(betButtonWidth, betButtonHeight);
        llp_betBtn.leftMargin = 11 * game.designHeight / 1280;
        betButton.setLayoutParams(llp_betBtn);

        // The pot box is 167 by 83 and centred on the screen.
        int totalBetWidth = 167 * game.designHeight / 1280;
        int totalBetHeight = totalBetWidth * 83 / 167;
        FrameLayout.LayoutParams flp_totalBet = new FrameLayout.LayoutParams(totalBetWidth, totalBetHeight, Gravity.CENTER);
        totalBetLinear.setLayoutParams(flp_totalBet);

        //Progress bar container
        int progressBarWidth = 171 * game.designHeight / 1280;
        int progressBarHeight = progressBarWidth * 87 / 171;
        FrameLayout.LayoutParams flp_progress = new FrameLayout.LayoutParams(progressBarWidth, progressBarHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The timer bar is 171 by 87, sits 207 units from the left and is centred vertically.
        flp_progress.leftMargin = 207 * game.designHeight / 1280;
        progressbarFrame.setLayoutParams(flp_progress);
        squareProgressView.setWidthInDp(3);

        // The open card thumbnail keeps a 49:67 card ratio; showCurrentCard's flying card uses the
        // same 49-unit width.
        int openCardWidth = 49 * game.designHeight / 1280;
        int openCardHeight = openCardWidth * 67 / 49;
        LinearLayout.LayoutParams llp_openCard = new LinearLayout.LayoutParams(openCardWidth, openCardHeight);
        llp_openCard.leftMargin = 6 * game.designHeight / 1280;
        llp_openCard.rightMargin = 10 * game.designHeight / 1280;
        openCard.setLayoutParams(llp_openCard);

        int chipIconSize = 20 * game.designHeight / 1280;
        LinearLayout.LayoutParams llp_totalBetChips = new LinearLayout.LayoutParams(chipIconSize, chipIconSize);
        llp_totalBetChips.rightMargin = 6 * game.designHeight / 1280;
        totalBetChips.setLayoutParams(llp_totalBetChips);

        LinearLayout.LayoutParams llp_totalBetText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp_totalBetText.bottomMargin = 2 * game.designWidth / 720;
        totalBetText.setLayoutParams(llp_totalBetText);

        //Card frame
        int middleCardFrameWidth = 284 * game.designHeight / 1280;
        // The middle frame is 284 by 102, with the andar card on its left, the pile in the centre
        // and the bahar card on its right.
        int middleCardFrameHeight = middleCardFrameWidth * 102 / 284;
        FrameLayout.LayoutParams flp_middleCards = new FrameLayout.LayoutParams(middleCardFrameWidth, middleCardFrameHeight, Gravity.CENTER);
        middleCardFrame.setLayoutParams(flp_middleCards);

        //Card views
        int cardWidth = 60 * game.designHeight / 1280;
        // Deal slots are 60 by 83; each side slot sits 47 units in from its edge of the frame.
        int cardHeight = cardWidth * 83 / 60;
        FrameLayout.LayoutParams flp_andarCard = new FrameLayout.LayoutParams(
                cardWidth, cardHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        flp_andarCard.leftMargin = 47 * game.designHeight / 1280;
        andarCard.setLayoutParams(flp_andarCard);

        FrameLayout.LayoutParams flp_bunchCard =
                new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER);
        bunchCard.setLayoutParams(flp_bunchCard);

        FrameLayout.LayoutParams flp_baharCard =
                new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        flp_baharCard.rightMargin = 47 * game.designHeight / 1280;
        baharCard.setLayoutParams(flp_baharCard);
        // Each seat's bet panel has its own size and anchor; the top-left panel is 255 by 178 at
        // (289, 28).
        int table2Width = 255 * game.designHeight / 1280;
        int table2Height = table2Width * 178 / 255;
        FrameLayout.LayoutParams flp_table0 = new FrameLayout.LayoutParams(

                table2Width, table2Height, Gravity.LEFT | Gravity.TOP);
        flp_table0.topMargin = 28 * game.designWidth / 720;
        flp_table0.leftMargin = 289 * game.designHeight / 1280;

        // The userBetFrame and userFrame arrays are indexed by the same seat constants but are
        // positioned independently. Each seat's pair has to be moved together.
        userBetFrame[posTopLeft].setLayoutParams(flp_table0);
        // The bottom-left panel is 243 by 192, placed 282 units above the bottom and 20 from the
        // left.
        int table3Width = 243 * game.designHeight / 1280;
        int table3Height = table3Width * 192 / 243;
        FrameLayout.LayoutParams flp_table5 = new FrameLayout.LayoutParams(

                table3Width, table3Height, Gravity.LEFT | Gravity.BOTTOM);
        flp_table5.bottomMargin = 282 * game.designWidth / 720;

        flp_table5.leftMargin = 20 * game.designHeight / 1280;
        userBetFrame[posBottomLeft].setLayoutParams(flp_table5);
        int table2Width2 = 255 * game.designHeight / 1280;
        int table2Height2 = table2Width2 * 178 / 255;
        FrameLayout.LayoutParams flp_table2 = new FrameLayout.LayoutParams(

                table2Width2, table2Height2, Gravity.RIGHT | Gravity.TOP);
        flp_table2.topMargin = 28 * game.designWidth / 720;

        flp_table2.rightMargin = 281 * game.designHeight / 1280;

        userBetFrame[posTopRight].setLayoutParams(flp_table2);
        int table3Width2 = 243 * game.designHeight / 1280;
        // This height uses a 188/243 ratio, while the bottom-left frame at posBottomLeft uses 192/243,
        // so the two bottom side frames differ slightly in height.
        int table3Height2 = table3Width2 * 188 / 243;
        FrameLayout.LayoutParams flp_table6 = new FrameLayout.LayoutParams(
                table3Width2, table3Height2, Gravity.RIGHT | Gravity.BOTTOM);
        flp_table6.bottomMargin = 282 * game.designWidth / 720;
        flp_table6.rightMargin = 20 * game.designHeight / 1280;
        userBetFrame[posBottomRight].setLayoutParams(flp_table6);
        // The top-centre panel is 252 by 167 and is placed by a left margin of 708 rather than by
        // centring.
        int table1Width = 252 * game.designHeight / 1280;
        int table1Height = table1Width * 167 / 252;
        FrameLayout.LayoutParams flp_table1 = new FrameLayout.LayoutParams(
                table1Width, table1Height, Gravity.LEFT | Gravity.TOP);
        flp_table1.topMargin = 14 * game.designWidth / 720;

        flp_table1.leftMargin = 708 * game.designHeight / 1280;

        userBetFrame[posTopCenter].setLayoutParams(flp_table1);
        // The own-seat panel is 255 by 178, placed 300 units from the left and 104 above the
        // bottom.
        int table3Width3 = 255 * game.designHeight / 1280;
        int table3Height3 = table3Width3 * 178 / 255;
        FrameLayout.LayoutParams flp_table4 = new FrameLayout.LayoutParams(
                table3Width3, table3Height3, Gravity.LEFT | Gravity.BOTTOM);
        flp_table4.bottomMargin = 104 * game.designWidth / 720;
        flp_table4.leftMargin = 300 * game.designHeight / 1280;
        userBetFrame[posBottomCenter].setLayoutParams(flp_table4);
        // Side-seat bubbles are 215 units wide and centre-seat bubbles 213; every bubble's height
        // wraps its text.
        int chatWidth = 215 * game.designHeight / 1280;
        int chatHeight = chatWidth * 70 / 215;
        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(chatWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp5.topMargin = 71 * game.designWidth / 720;
        lp5.leftMargin = 87 * game.designHeight / 1280;
        userChat[posTopLeft].setLayoutParams(lp5);
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(chatWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
        lp6.bottomMargin = 193 * game.designWidth / 720;
        lp6.leftMargin = 71 * game.designHeight / 1280;
        userChat[posBottomLeft].setLayoutParams(lp6);
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(chatWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        lp7.topMargin = 71 * game.designWidth / 720;
        lp7.rightMargin = 87 * game.designHeight / 1280;
        userChat[posTopRight].setLayoutParams(lp7);
        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(chatWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        lp8.bottomMargin = 193 * game.designWidth / 720;
        lp8.rightMargin = 87 * game.designHeight / 1280;
        userChat[posBottomRight].setLayoutParams(lp8);
        int textWidth = 213 * game.designHeight / 1280;
        int textHeight = textWidth * 60 / 213;
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp1.topMargin = 32 * game.designWidth / 720;
        lp1.leftMargin = 374 * game.designHeight / 1280;
        userChat[posTopCenter].setLayoutParams(lp1);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp2.bottomMargin = 193 * game.designWidth / 720;

        userChat[posBottomCenter].setLayoutParams(lp2);
        // The extra bottom padding leaves room for the bubble's tail below the text.
        int padding = 5 * game.designHeight / 1280;
        int paddingBottom = 15 * game.designWidth / 720;
        userChat[posTopLeft].setPadding(padding, padding, padding, paddingBottom);
        userChat[posBottomLeft].setPadding(padding, padding, padding, paddingBottom);
        userChat[posTopRight].setPadding(padding, padding, padding, paddingBottom);
        userChat[posBottomRight].setPadding(padding, padding, padding, paddingBottom);
        userChat[posTopCenter].setPadding(padding, padding, padding, paddingBottom);
        userChat[posBottomCenter].setPadding(padding, padding, padding, paddingBottom);

        // Row containers are 230 units wide. Gravity pushes each one toward its seat: right for
        // the top-left panel, left for the top-right and own panels, bottom-centre for the bottom
        // side panels.
        int betPanelWidth = 230 * game.designHeight / 1280;
        FrameLayout.LayoutParams lp13 = new FrameLayout.LayoutParams(
                betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp13.bottomMargin = 5 * game.designWidth / 720;
        lp13.leftMargin = 15 * game.designHeight / 1280;
        lp13.rightMargin = 5 * game.designHeight / 1280;
        lp13.topMargin = 5 * game.designWidth / 720;
        userBetLinear[posTopLeft].setLayoutParams(lp13);
        FrameLayout.LayoutParams lp14 = new FrameLayout.LayoutParams(
                betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp14.bottomMargin = 5 * game.designWidth / 720;
        lp14.rightMargin = 15 * game.designHeight / 1280;
        lp14.leftMargin = 5 * game.designHeight / 1280;
        lp14.topMargin = 5 * game.designWidth / 720;
        userBetLinear[posTopRight].setLayoutParams(lp14);
        FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(
                betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity
                .BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp15.bottomMargin = 20 * game.designWidth / 720;
        lp15.leftMargin = 14 * game.designHeight / 1280;
        lp15.rightMargin = 14 * game.designHeight / 1280;
        lp15.topMargin = 5 * game.designWidth / 720;
        userBetLinear[posBottomLeft].setLayoutParams(lp15);
        FrameLayout.LayoutParams lp16 = new FrameLayout.LayoutParams(
                betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp16.bottomMargin = 20 * game.designWidth / 720;
        lp16.leftMargin = 14 * game.designHeight / 1280;
        lp16.rightMargin = 14 * game.designHeight / 1280;
        lp16.topMargin = 5 * game.designWidth / 720;
        userBetLinear[posBottomRight].setLayoutParams(lp16);
        FrameLayout.LayoutParams lp17 = new FrameLayout.LayoutParams(
                betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity
                .LEFT | Gravity.CENTER_VERTICAL);
        lp17.leftMargin = 5 * game.designHeight / 1280;
        lp17.topMargin = 5 * game.designWidth / 720;
        lp17.bottomMargin = 5 * game.designWidth / 720;
        lp17.rightMargin = 25 * game.designHeight / 1280;
        userBetLinear[posBottomCenter].setLayoutParams(lp17);
        FrameLayout.LayoutParams lp18 = new FrameLayout.LayoutParams(betPanelWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Top and bottom margins are assigned in one expression, so they always match.
        lp18.topMargin = lp18.bottomMargin = 10 * game.designWidth / 720;
        userBetLinear[posTopCenter].setLayoutParams(lp18);
        // This loop covers 6 seats by 3 bet rows. userBetDetail, userBetChipIcon, userBetText, userBetAb and
        // userBetChipSelect must each be at least [6][3] and fully populated, or the loop throws.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                // Each row holds a 23-unit chip icon, then the text filling the rest, then the
                // 47-unit side and select icons.
                int betChipSize = 23 * game.designHeight / 1280;
                LinearLayout.LayoutParams chipLp = new LinearLayout.LayoutParams(betChipSize, betChipSize);
                chipLp.rightMargin = 7 * game.designHeight / 1280;
                userBetChipIcon[i][j].setLayoutParams(chipLp);
                int betChipSize2 = 47 * game.designHeight / 1280;
                // userBetAb and userBetChipSelect in the same row share this params object.
                LinearLayout.LayoutParams betWidth = new LinearLayout.LayoutParams(betChipSize2, betChipSize2);
                betWidth.leftMargin = 10 * game.designHeight / 1280;
                userBetAb[i][j].setLayoutParams(betWidth);
                userBetChipSelect[i][j].setLayoutParams(betWidth);
                // MATCH_PARENT with weight 1 lets the text take whatever width the fixed-size
                // icons leave.
                LinearLayout.LayoutParams betTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, betChipSize2, 1.0f);
                userBetText[i][j].setLayoutParams(betTextParams);
                userBetText[i][j].setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams betDet = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                betDet.topMargin = 4 * game.designWidth / 720;
                betDet.bottomMargin = 4 * game.designWidth / 720;
                userBetDetail[i][j].setLayoutParams(betDet);
            }
        }
        // The card picker is 1206 by 660, nearly the full design width.
        int cardSelectWidth = 1206 * game.designHeight / 1280;
        int cardSelectHeight = cardSelectWidth * 660 / 1206;

        FrameLayout.LayoutParams flp9 = new FrameLayout.LayoutParams(
                cardSelectWidth, cardSelectHeight, Gravity.CENTER);
        cardSelectFrame.setLayoutParams(flp9);

        int cardSelectWidth2 = 421 * game.designHeight / 1280;
        int cardSelectHeight2 = cardSelectWidth2 * 70 / 421;

        FrameLayout.LayoutParams flp10 = new FrameLayout.LayoutParams(
                cardSelectWidth2, cardSelectHeight2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        cardSelectTitle.setLayoutParams(flp10);
        int closeImageSize = 70 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp11 = new FrameLayout.LayoutParams(
                closeImageSize, closeImageSize, Gravity.RIGHT | Gravity.TOP);
        flp11.topMargin = 30 * game.designWidth / 720;
        selectCardClose.setLayoutParams(flp11);
        // Card buttons are 100 by 136 with 12 units on each side, so each card takes 124 units of
        // its row.
        int cardImageWidth = 100 * game.designHeight / 1280;
        int cardImageHeight = cardImageWidth * 136 / 100;

        int cardImagePadding = 12 * game.designHeight / 1280;
        LinearLayout.LayoutParams llp_cardLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp_cardLayout.topMargin = 30 * game.designWidth / 720;
        cardLinear2.setLayoutParams(llp_cardLayout);
        // The loop covers exactly 13 buttons, so numberButtons must already be filled by
        // bindViews.
        for (int i = 0; i < 13; i++) {
            numberButtons[i].setBackgroundResource(getCardResId("" + (i + 1)));
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(cardImageWidth, cardImageHeight);
            btnLp.rightMargin = cardImagePadding;
            btnLp.leftMargin = cardImagePadding;
            numberButtons[i].setLayoutParams(btnLp);
            // cardClickListener is read at this moment. If it is still null here, the buttons get no
            // listener, and assigning the field later does not reach them.
            numberButtons[i].setOnClickListener(cardClickListener);
        }
        int chipWidth = chipScale * game.designHeight / 1280;
        FrameLayout.LayoutParams flp74 = new FrameLayout.LayoutParams(chipWidth, chipWidth);
        // Each view is a new ImageView on the application context and is added to betWinFrame,
        // which then holds it. All 126 share the params object flp74.
        for (int k = 0; k < 18; k++) {
            for (int j = 0; j < 7; j++) {
                chipGrid[k][j] =
                        new ImageView(getApplicationContext());
                chipGrid[k][j].setBackgroundResource(R.drawable.chips_icon);
                chipGrid[k][j].setLayoutParams(flp74);
                betWinFrame.addView(chipGrid[k][j]);
                chipGrid[k][j].setVisibility(View.GONE);
            }
        }
        // The gift flyers are added after the chip grid, so they draw on top of it.
        int giftFlySize = 57 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp76 = new FrameLayout.LayoutParams(giftFlySize, giftFlySize);
        // This creates 6 by 5 gift fly views. giftFlyViews must be at least [6][5].
        for (int j = 0; j < 6; j++) {
            for (int k = 0; k < 5; k++) {
                giftFlyViews[j][k] = new ImageView(
                        getApplicationContext());
                giftFlyViews[j][k].setLayoutParams(flp76);
                betWinFrame.addView(giftFlyViews[j][k]);
                // INVISIBLE rather than GONE keeps the flyers laid out; handleGiftMessage sets
                // their margins before each flight.
                giftFlyViews[j][k].setVisibility(View.INVISIBLE);
            }
        }
        // All seven pot chips share flp80 at design point (358, 344), the pot position that
        // animateChipsToSeat and showTurnsAndCollectBoot also use.
        int potChipSize = 35 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp80 = new FrameLayout.LayoutParams(potChipSize, potChipSize);
        flp80.leftMargin = 358 * game.designHeight / 1280;
        flp80.topMargin = 344 * game.designWidth / 720;
        for (int j = 0; j < chipImages.length; j++) {
            chipImages[j] = new ImageView(getApplicationContext());
            chipImages[j].setBackgroundResource(R.drawable.chips_icon);
            chipImages[j].setLayoutParams(flp80);
            betWinFrame.addView(chipImages[j]);
            chipImages[j].setVisibility(View.GONE);
        }
        // The message bar spans the width, is 125 units tall and is centred on the screen.
        int messageHeight = 125 * game.designWidth / 720;
        FrameLayout.LayoutParams flp_messageText = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, messageHeight, Gravity.CENTER);
        messageText.setLayoutParams(flp_messageText);
        int maintenanceWidth = 250 * game.designHeight / 1280;
        FrameLayout.LayoutParams flp_maintenanceText = new FrameLayout.LayoutParams(
                maintenanceWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        flp_maintenanceText.topMargin = 17 * game.designWidth / 720;
        flp_maintenanceText.leftMargin = 310 * game.designHeight / 1280;
        maintenanceText.setLayoutParams(flp_maintenanceText);
        // Per-seat card-turn markers are 35 by 41; handleTurnResult reads their on-screen
        // positions as start and end points.
        int turnMarkerWidth = 35 * game.designHeight / 1280;
        int turnMarkerHeight = turnMarkerWidth * 41 / 35;
        FrameLayout.LayoutParams flp_turn0 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.LEFT | Gravity.TOP);
        flp_turn0.leftMargin = 280 * game.designHeight / 1280;
        flp_turn0.topMargin = 203 * game.designWidth / 720;
        cardsTurn[posTopLeft].setLayoutParams(flp_turn0);
        FrameLayout.LayoutParams flp_turn1 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        flp_turn1.topMargin = 203 * game.designWidth / 720;
        cardsTurn[posTopCenter].setLayoutParams(flp_turn1);
        FrameLayout.LayoutParams flp_turn2 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.RIGHT | Gravity.TOP);
        flp_turn2.rightMargin = 273 * game.designHeight / 1280;
        flp_turn2.topMargin = 203 * game.designWidth / 720;
        cardsTurn[posTopRight].setLayoutParams(flp_turn2);
        FrameLayout.LayoutParams flp_turn3 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.LEFT | Gravity.BOTTOM);
        flp_turn3.leftMargin = 280 * game.designHeight / 1280;
        flp_turn3.bottomMargin = 280 * game.designWidth / 720;
        cardsTurn[posBottomLeft].setLayoutParams(flp_turn3);
        FrameLayout.LayoutParams flp_turn5 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.RIGHT | Gravity.BOTTOM);
        flp_turn5.rightMargin = 262 * game.designHeight / 1280;
        flp_turn5.bottomMargin = 250 * game.designWidth / 720;
        cardsTurn[posBottomRight].setLayoutParams(flp_turn5);
        FrameLayout.LayoutParams flp_turn4 = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        flp_turn4.leftMargin = 110 * game.designHeight / 1280;
        flp_turn4.bottomMargin = 260 * game.designWidth / 720;
        cardsTurn[posBottomCenter].setLayoutParams(flp_turn4);
        // The handover marker starts with plain top-left params; handleTurnResult replaces them
        // with margins at the old seat before each move.
        FrameLayout.LayoutParams flp_turnAnimation = new FrameLayout.LayoutParams(turnMarkerWidth, turnMarkerHeight, Gravity.LEFT | Gravity.TOP);
        cardsTurnAnimation.setLayoutParams(flp_turnAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops new animations while the screen is hidden; the animated paths then set the final
        // state directly.
        animationEnabled = false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Points game.handler back at this screen's handler on every return, so replies reach this
        // table again even if game.handler was changed while it was covered.
        game.handler = uiHandler;
        animationEnabled = true;
        // The badge counts come from the shared game state; a count of zero or less hides the
        // badge.
        if (game.notificationCount > 0) {
            notificationCounter.setText("" + game.notificationCount);
            notificationCounter.setVisibility(View.VISIBLE);
        } else
            notificationCounter.setVisibility(View.GONE);

        if (game.buddyCount > 0) {
            buddiesCounter.setText("" + game.buddyCount);
            buddiesCounter.setVisibility(View.VISIBLE);
        } else
            buddiesCounter.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // While the card picker is showing, every tap routed here is ignored, so the card must be
        // picked first.
        if (cardSelectFrame.getVisibility() != View.VISIBLE)
            if (view == backImage) {
                showExitDialog();

            } else if (view == cameraImage) {
                // Sharing a screenshot needs a Facebook login: the stored login type is compared
                // with game.facebookLoginType.
                if (PreferenceManager.getLoginType().equals(game.facebookLoginType)) {
                    captureScreen();
                } else {
                    Toast.makeText(getApplicationContext(), "Please login with facebook", Toast.LENGTH_SHORT).show();
                }
            } else if (view == chatImage) {
                // Opens the table chat with the extra Private set to false.
                Intent i = new Intent(getApplicationContext(), ChatScreen.class);
                i.putExtra("Private", false);
                startActivity(i);

            } else if (view == chipImage) {
                // The chip store list is fetched once and cached in game.chipStoreData by the 1044
                // handler. While the cache is empty, the tap requests it and that handler opens
                // the store.
                if (game.chipStoreData.equals("")) {
                    loadingDialog.show();
                    game.gameClient.requestChipStore();
                } else {
                    startActivity(new Intent(getApplicationContext(), ChipStore.class));
                }
            } else if (view == buddiesImage) {
                // The 1028 handler hides the loader and opens BuddiesScreen with the list.
                loadingDialog.show();
                game.gameClient.requestBuddyList();

            } else if (view == notificationImage) {
                loadingDialog.show();
                // The 1033 handler hides the loader and opens NotificationsScreen with the list.
                game.gameClient.requestNotifications();

            } else if (view == infoImage) {
                // The table info dialog is built once and reused until updateTableState drops it.
                showTableInfo();
            } else if (view == minusChip) {
                changeBet(false);
            } else if (view == plusChip) {
                changeBet(true);
            } else if (view == andarButton) {
                // The side buttons only choose the side that is shown and sent. highlightTurn
                // overrides the choice when the own seat gets a turn.
                betSide = "a";
                andarButton.setBackgroundResource(R.drawable.andar_btn);
                baharButton.setBackgroundResource(R.drawable.bahar_btn_disable);
            } else if (view == baharButton) {
                betSide = "b";
                andarButton.setBackgroundResource(R.drawable.andar_btn_disable);
                baharButton.setBackgroundResource(R.drawable.bahar_btn);
            } else if (view == betButton) {
                loadingDialog.show();
                // The amount sent is the displayed multiple, betMultiplier times getBootValue, with the side
                // chosen by the andar or bahar buttons.
                game.gameClient.
                        placeBet(betMultiplier * tableInfo.getBootValue(), betSide);
            } else if (view == userImage[posBottomCenter]) {
                // The 1021 handler hides the loader and opens ProfileScreen with the returned
                // data.
                loadingDialog.show();
                game.gameClient.requestUserProfile(PreferenceManager.getStoredUserId());

            } else if (view == userImage[posBottomLeft]) {
                // An empty slot (null Record) requests the invite list unless it is flagged as
                // invited; a seated slot opens that player's profile.
                if (area3Player == null) {
                    if (!seatInvited[posBottomLeft])
                        inviteFriends();
                } else {
                    loadingDialog.show();
                    game.gameClient.requestUserProfile(area3Player.getUid());
                }
            } else if (view == userImage[posTopLeft]) {
                if (area0Player == null) {
                    if (!seatInvited[posTopLeft])
                        inviteFriends();
                } else {
                    loadingDialog.show();
                    game.gameClient.requestUserProfile(area0Player.getUid());

                }
            } else if (view == userImage[posTopRight]) {
                if (area2Player == null) {
                    if (!seatInvited[posTopRight])
                        inviteFriends();

                } else {
                    loadingDialog.show();
                    game.gameClient.requestUserProfile(area2Player.getUid());

                }
            } else if (view == userImage[posBottomRight]) {
                if (area5Player == null) {
                    if (!seatInvited[posBottomRight])
                        inviteFriends();

                } else {
                    loadingDialog.show();
                    game.gameClient.requestUserProfile(area5Player.getUid());

                }
            } else if (view == userGift[posBottomCenter]) {

                // A gift goes only when myPlayer is seated. The chosen seat's user id is stored
                // for openGiftScreen.
                if (myPlayer != null) {
                    giftTargetUserId = myPlayer.getUid();
                    openGiftScreen();
                }
            } else if (view == userGift[posBottomLeft]) {
                // setSeatUser makes other seats' gift buttons visible, and joins, leaves and
                // resets hide them again, so a visible button belongs to a seated player.
                if (myPlayer != null) {
                    giftTargetUserId = area3Player.getUid();
                    openGiftScreen();
                }
            } else if (view == userGift[posTopLeft]) {
                if (myPlayer != null) {
                    giftTargetUserId = area0Player.getUid();
                    openGiftScreen();
                }
            } else if (view == userGift[posTopRight]) {
                if (myPlayer != null) {
                    giftTargetUserId = area2Player.getUid();
                    openGiftScreen();
                }
            } else if (view == userGift[posBottomRight]) {
                if (myPlayer != null) {
                    giftTargetUserId = area5Player.getUid();
                    openGiftScreen();
                }
            }

    }

    private void captureScreen() {
        try {

            // The decor view's root covers the whole window, including the dialogs drawn inside
            // it.
            View screenView = this.getWindow().getDecorView().getRootView();

            // The drawing cache is switched on only for the copy. createBitmap takes screenshot
            // from the cached frame before the cache is switched off again.
            screenView.setDrawingCacheEnabled(true);

            screenshot = Bitmap.createBitmap(screenView.getDrawingCache());

            screenView.setDrawingCacheEnabled(false);

            // Sharing goes through the permission check, and the captured bitmap is kept in
            // screenshot so sharePhoto can use it later, after a possible login round trip.
            checkPublishPermission();
        } catch (Throwable e) {
            // Creating the bitmap may fail, e.g. with OOM
            e.printStackTrace();
        }
    }

    private void checkPublishPermission() {
        loadingDialog.show();
        // The permission check needs a current access token; without one the user gets a toast and
        // nothing is shared.
        if (AccessToken.getCurrentAccessToken() != null) {
            // Asks the Graph API for the stored Facebook user's permission list.
            String graphpath = "/" + PreferenceManager.getFbId() + "/permissions";
            new GraphRequest(AccessToken.getCurrentAccessToken(), graphpath, null, HttpMethod.GET,
                    new GraphRequest.Callback() {


                        @Override
                        public void onCompleted(GraphResponse response) {

                            Logger.log("WWWWWWWWWWWW :: " + response);
                            try {

                                // The raw response is parsed again as JSON; its "data" array lists
                                // each permission with a status.
                                JSONObject json = new JSONObject(response.getRawResponse());

                                Logger.log("WWWWWWWWWWWW json:: " + json);
                                JSONArray permissions = json
                                        .getJSONArray("data");
                                boolean isGranted = false;
                                // isGranted only records that a publish_actions entry was found;
                                // its status field decides whether to share now or ask again.
                                for (int count = 0; count < permissions.length(); count++) {
                                    if (!permissions.getJSONObject(count)
                                            .getString("permission")
                                            .equals("publish_actions")) {
                                        continue;
                                    } else {
                                        isGranted = true;
                                        if (permissions
                                                .getJSONObject(count)
                                                .getString("status")
                                                .equals("granted")) {
                                            loadingDialog.hide();
                                            sharePhoto();
                                        } else {
                                            loadingDialog.hide();
                                            requestPublishPermission();
                                        }
                                        break;
                                    }
                                }

                                // No publish_actions entry at all also leads to the permission
                                // request.
                                if (!isGranted) {
                                    loadingDialog.hide();
                                    requestPublishPermission();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).executeAsync();
        } else {
            loadingDialog.hide();
            Toast.makeText(PlayingActivity.this, "Some problem occured", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPublishPermission() {
        loginManager = LoginManager.getInstance();
        // The result arrives later through onActivityResult and callbackManager, so registering
        // the callback after starting the login still catches it.
        loginManager.logInWithPublishPermissions(PlayingActivity.this, Arrays.asList("publish_actions"));
        loginManager.registerCallback(callbackManager,

                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Stores the new token, then shares the screenshot captured earlier.
                        PreferenceManager.setAccessToken(loginResult.getAccessToken().getToken());
                        sharePhoto();

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.log("FACEBOOK onError:: " + exception.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        Logger.log("FACEBOOK ONCANCEL");
                    }
                });
    }

    private void sharePhoto() {
        // The screenshot goes out with a fixed caption; ShareApi posts it without showing a share
        // dialog.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(screenshot).setCaption("Hey! \nJoin me on world's best card game \"Andar Bahar\"").build();

        ShareApi.share(
                new SharePhotoContent.Builder().addPhoto(photo).build(),
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Only a result carrying a post id shows the success popup, using
                        // sharedPopupCode.
                        if (result.getPostId() != null) {
                            Logger.log("pppppppppppppppppp:: onSuccess");
                            showPopup(sharedPopupCode, "Your post successfully shared on facebook");
                        } else {
                            Logger.log("pppppppppppppppppp:: onSuccess NOT");
                        }

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger.log("pppppppppppppppppp:: onError");

                    }


                    @Override
                    public void onCancel() {
                        Logger.log("pppppppppppppppppp:: onCancel");

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards activity results to the Facebook callback manager so the login callback
            // registered above runs.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGiftScreen() {
        // The gift list is cached in game.giftData by the 1046 handler. While it is empty, the
        // list is requested and that handler opens GiftScreen with giftTargetUserId.
        if (game.giftData.equals("")) {
            loadingDialog.show();
            game.gameClient.requestGiftList();
        } else {
            Intent i = new Intent(getApplicationContext(), GiftScreen.class);
            i.putExtra("giftUserId", giftTargetUserId);
            startActivity(i);
        }
    }

    private void inviteFriends() {

        // The 1038 handler hides the loader and opens InviteScreen with Facebook set to false.
        loadingDialog.show();
        game.gameClient.requestInviteList();
    }

    /**
     * betMultiplier is a multiplier of the table value getBootValue, with a floor of 1. For example, with getBootValue
     * = 100, stepping down from 1 leaves betMultiplier at 1 and shows 100, and stepping up from 2 shows
     * 300.
     */
    private void changeBet(boolean increment) {
        if (increment)
            betMultiplier++;
        else
            betMultiplier--;
        if (betMultiplier <= 1)
            betMultiplier = 1;
        // The label always shows the full amount, never the bare multiplier.
        bottomBetChip.setText("" + (betMultiplier * tableInfo.getBootValue()));
    }

    private void resetTable(boolean clearAll) {
        // clearAll true also drops the seated players and the chat; false, used after a round's
        // chip animation, keeps the seats and clears only the round's bets, timer and cards.
        if (clearAll) {
            myPlayer = null;
            area3Player = null;
            area0Player = null;
            area2Player = null;
            area5Player = null;

            for (int i = 0; i < userFrame.length; i++) {
                userImage[i].setImageResource(R.drawable.invite);
                userGift[i].setVisibility(View.INVISIBLE);
                userName[i].setText("Invite");
                cardsTurn[i].setVisibility(View.INVISIBLE);
            }
            totalBetLinear.setVisibility(View.GONE);

            // The chat list lives in the shared game state, so it has to be cleared here when the
            // whole table is redrawn.
            game.chatMessages.clear();

            userAndarStatusFrame.setVisibility(View.GONE);
            userBaharStatusFrame.setVisibility(View.GONE);
            cardsTurnAnimation.setVisibility(View.GONE);
            // -1 clears the highlight on all six slots.
            highlightTurn(-1, false);
        }
        // Cancelling the bet timer first means no later tick can show the progress bar again.
        if (betTimer != null) {
            betTimer.cancel();
            betTimer = null;
        }


        // After a reset, a seat-left reply for our own seat finishes the screen again until the
        // Stay option clears this.
        leaveOnEnd = true;

        // Lists and rows are cleared together, so row j keeps matching list entry j for the next
        // round.
        myBets.clear();
        area3Bets.clear();
        area0Bets.clear();
        area1Bets.clear();
        area2Bets.clear();
        area5Bets.clear();

        // The seat arrays hold 6 entries, and userBetDetail, userBetText and userBetChipSelect hold 3 bet
        // rows per seat.
        for (int i = 0; i < 6; i++) {

            userBetFrame[i].setVisibility(View.GONE);
            userBetLinear[i].setVisibility(View.GONE);
            seatInvited[i] = false;

            for (int j = 0; j < 3; j++) {
                userBetDetail[i][j].setVisibility(View.GONE);
                userBetText[i][j].setBackgroundResource(0);
                // Every row icon returns to the plain select picture.
                userBetChipSelect[i][j].setBackgroundResource(R.drawable.select);
            }
        }
        totalBetChips.setVisibility(View.GONE);
        squareProgressView.setVisibility(View.GONE);
        bottomLinear.setVisibility(View.GONE);
        extraCard.setVisibility(View.GONE);
        extraCard2.setVisibility(View.GONE);
        // The label shows betMultiplier * 100 here, not the table's boot value; updateTableState
        // and the 1014 handler rewrite it with getBootValue.
        betMultiplier = 1;
        bottomBetChip.setText("" + (betMultiplier * 100));
        betSide = "a";
        messageText.setVisibility(View.GONE);
        betValueChip1.setVisibility(View.GONE);
        betValueChip2.setVisibility(View.GONE);
        // Whatever clearAll did above, the pot box ends visible with a face-down open card and an
        // empty total.
        totalBetLinear.setVisibility(View.VISIBLE);
        openCard.setBackgroundResource(R.drawable.back_card);
        totalBetText.setText("");
        andarCard.setBackgroundResource(R.drawable.back_card);
        baharCard.setBackgroundResource(R.drawable.back_card);
        bunchCard.setBackgroundResource(R.drawable.back_card);
        andarButton.setBackgroundResource(R.drawable.andar_btn);
        baharButton.setBackgroundResource(R.drawable.bahar_btn_disable);
    }

    private void updateTableState(String jsondata) {
        try {
            JSONObject packet = new JSONObject(jsondata);
            // Status 1 carries a snapshot; any other status shows the reply's message in a 1035
            // popup.
            if (packet.getInt("status") == 1) {
                // SpeedInfo is built from the whole reply string and supplies the boot value,
                // speed and privacy for the rest of the screen.
                tableInfo = new SpeedInfo(jsondata);
                // The cached dialogs are dropped so that they are rebuilt with this table's info
                // when next opened.
                tableInfoDialog = null;
                exitDialog = null;
                // playerCount is rebuilt from zero, and setSeatUser adds one for each drawn seat.
                game.playerCount = 0;
                JSONObject data = packet.getJSONObject("data");
                JSONArray seats = data.getJSONArray("seat");

                for (int i = 0; i < seats.length(); i++) {
                    // Our own seat is the locked entry whose uid equals the stored user id. If no
                    // entry matches, mySeatIndex keeps its earlier value, which is 0 on a fresh
                    // activity.
                    if (seats.getJSONObject(i).length() > 0 && seats.getJSONObject(i).has("lock") && seats.getJSONObject(i).getInt("lock") == 1 && seats.getJSONObject(i).getString("uid").equals(PreferenceManager.getStoredUserId())) {
                        mySeatIndex = seats.getJSONObject(i).getInt("si");
                        break;
                    }
                }
                // Rotates the five server seats so that every relative seat is (mySeatIndex + k) % 5.
                // For example, mySeatIndex 3 gives next 4, second 0, third 1 and fourth 2. A mySeatIndex
                // outside 0..4 leaves the relative seats as they were.
                if (mySeatIndex == 0) {
                    area3Id = 1;
                    area0Id = 2;
                    area2Id = 3;
                    area5Id = 4;
                } else if (mySeatIndex == 1) {
                    area3Id = 2;
                    area0Id = 3;
                    area2Id = 4;
                    area5Id = 0;
                } else if (mySeatIndex == 2) {
                    area3Id = 3;
                    area0Id = 4;
                    area2Id = 0;
                    area5Id = 1;
                } else if (mySeatIndex == 3) {
                    area3Id = 4;
                    area0Id = 0;
                    area2Id = 1;
                    area5Id = 2;
                } else if (mySeatIndex == 4) {
                    area3Id = 0;
                    area0Id = 1;
                    area2Id = 2;
                    area5Id = 3;
                }
                playing_status = true;
                // Only locked entries are treated as seated players.
                for (int i = 0; i < seats.length(); i++) {
                    if (seats.getJSONObject(i).length() > 0 && seats.getJSONObject(i).has("lock") && seats.getJSONObject(i).getInt("lock") == 1) {
                        int seatIndex = seats.getJSONObject(i).getInt("si");

                        // mySeatIndex is tested first, so it wins if a relative seat ever holds the
                        // same number. Each branch replaces the Record, so a seat missing from
                        // this snapshot keeps its previous Record.
                        if (seatIndex == mySeatIndex) {
                            // Each locked entry becomes a fresh Record holding the picture, uid,
                            // display name, seat number, chips and gift.
                            myPlayer = new Record();
                            myPlayer.setPicture(seats.getJSONObject(i).getString("pp"));
                            myPlayer.setUid(seats.getJSONObject(i).getString("uid"));
                            myPlayer.setDisplayName(seats.getJSONObject(i).getString("un"));
                            myPlayer.setSeat(seats.getJSONObject(i).getInt("si"));
                            // The chip count is read as a long.
                            myPlayer.setChips(seats.getJSONObject(i).getLong("chips"));
                            // A missing "gift" becomes an empty gift, which setSeatUser draws as
                            // the default gift button.
                            if (seats.getJSONObject(i).has("gift")) {
                                myPlayer.setGift(seats.getJSONObject(i).getString("gift"));
                            } else {
                                myPlayer.setGift("");
                            }

                        } else if (seatIndex == area3Id) {
                            area3Player = new Record();
                            area3Player.setPicture(seats.getJSONObject(i).getString("pp"));
                            area3Player.setUid(seats.getJSONObject(i).getString("uid"));
                            area3Player.setDisplayName(seats.getJSONObject(i).getString("un"));
                            area3Player.setSeat(seats.getJSONObject(i).getInt("si"));
                            area3Player.setChips(seats.getJSONObject(i).getLong("chips"));
                            if (seats.getJSONObject(i).has("gift")) {
                                area3Player.setGift(seats.getJSONObject(i).getString("gift"));
                            } else {
                                area3Player.setGift("");
                            }
                        } else if (seatIndex == area0Id) {
                            area0Player = new Record();
                            area0Player.setPicture(seats.getJSONObject(i).getString("pp"));
                            area0Player.setUid(seats.getJSONObject(i).getString("uid"));
                            area0Player.setDisplayName(seats.getJSONObject(i).getString("un"));
                            area0Player.setSeat(seats.getJSONObject(i).getInt("si"));
                            area0Player.setChips(seats.getJSONObject(i).getLong("chips"));
                            if (seats.getJSONObject(i).has("gift")) {
                                area0Player.setGift(seats.getJSONObject(i).getString("gift"));
                            } else {
                                area0Player.setGift("");
                            }
                        } else if (seatIndex == area2Id) {
                            area2Player = new Record();
                            area2Player.setPicture(seats.getJSONObject(i).getString("pp"));
                            area2Player.setUid(seats.getJSONObject(i).getString("uid"));
                            area2Player.setDisplayName(seats.getJSONObject(i).getString("un"));
                            area2Player.setSeat(seats.getJSONObject(i).getInt("si"));
                            area2Player.setChips(seats.getJSONObject(i).getLong("chips"));
                            if (seats.getJSONObject(i).has("gift")) {
                                area2Player.setGift(seats.getJSONObject(i).getString("gift"));
                            } else {
                                area2Player.setGift("");
                            }
                        } else if (seatIndex == area5Id) {
                            area5Player = new Record();
                            area5Player.setPicture(seats.getJSONObject(i).getString("pp"));
                            area5Player.setUid(seats.getJSONObject(i).getString("uid"));
                            area5Player.setDisplayName(seats.getJSONObject(i).getString("un"));
                            area5Player.setSeat(seats.getJSONObject(i).getInt("si"));
                            area5Player.setChips(seats.getJSONObject(i).getLong("chips"));
                            if (seats.getJSONObject(i).has("gift")) {
                                area5Player.setGift(seats.getJSONObject(i).getString("gift"));
                            } else {
                                area5Player.setGift("");
                            }
                        }
                        // Drawn once per locked seat, including our own.
                        setSeatUser(seatIndex);
                    }
                }
                if (data.getInt("status") == 1) {
                    // Assigns the turn and opponent seats straight from the snapshot, so the first
                    // 1011 afterwards takes the handover path in handleTurnResult.
                    currentTurnSeat = data.getInt("turn");
                    oppTurnSeat = data.getInt("opp_turn");

                    // All rings go green first and the two turn seats red afterwards, so rings
                    // left from an earlier snapshot are cleared.
                    for (int i = 0; i < userBackImage.length; i++) {
                        userBackImage[i].setBackgroundResource(R.drawable.user_bg_green);
                    }
                    if (currentTurnSeat == mySeatIndex || oppTurnSeat == mySeatIndex) {
                        userBackImage[posBottomCenter].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (currentTurnSeat == area3Id || oppTurnSeat == area3Id) {
                        userBackImage[posBottomLeft].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (currentTurnSeat == area0Id || oppTurnSeat == area0Id) {
                        userBackImage[posTopLeft].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (currentTurnSeat == area1Id || oppTurnSeat == area1Id) {
                        userBackImage[posTopCenter].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (currentTurnSeat == area2Id || oppTurnSeat == area2Id) {
                        userBackImage[posTopRight].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (currentTurnSeat == area5Id || oppTurnSeat == area5Id) {
                        userBackImage[posBottomRight].setBackgroundResource(R.drawable.user_bg_red);
                    }

                    // The turn seat gets the A badge and the opponent the B badge.
                    highlightTurn(-1, false);

                    if (currentTurnSeat == mySeatIndex) {
                        highlightTurn(posBottomCenter, true);
                    }
                    if (currentTurnSeat == area3Id) {
                        highlightTurn(posBottomLeft, true);
                    }
                    if (currentTurnSeat == area0Id) {
                        highlightTurn(posTopLeft, true);
                    }
                    if (currentTurnSeat == area1Id) {
                        highlightTurn(posTopCenter, true);
                    }
                    if (currentTurnSeat == area2Id) {
                        highlightTurn(posTopRight, true);
                    }
                    if (currentTurnSeat == area5Id) {
                        highlightTurn(posBottomRight, true);
                    }

                    if (oppTurnSeat == mySeatIndex) {
                        highlightTurn(posBottomCenter, false);
                    }
                    if (oppTurnSeat == area3Id) {
                        highlightTurn(posBottomLeft, false);
                    }
                    if (oppTurnSeat == area0Id) {
                        highlightTurn(posTopLeft, false);
                    }
                    if (oppTurnSeat == area1Id) {
                        highlightTurn(posTopCenter, false);
                    }
                    if (oppTurnSeat == area2Id) {
                        highlightTurn(posTopRight, false);
                    }
                    if (oppTurnSeat == area5Id) {
                        highlightTurn(posBottomRight, false);
                    }

                    String jokerCard = data.getString("sc");
                    // An empty "sc" means no open card yet, so no cards are drawn.
                    if (!jokerCard.equals("")) {
                        openCard.setBackgroundResource(getCardResId(jokerCard));
                        // A non-numeric open card throws here and stops the rest of the snapshot
                        // in the catch below.
                        resultCardValue = Integer.parseInt(jokerCard);

                        String bahar1 = data.getString("b1");
                        String andar1 = data.getString("a1");
                        String bahar2 = data.getString("b2");
                        String andar2 = data.getString("a2");
                        // Cards are dealt alternately until one matches the joker card
                        if (!bahar1.equals("")) {
                            baharCard.setBackgroundResource(getCardDrawableId(bahar1));
                            int cardValue = getCardValue(bahar1);
                            if (cardValue != resultCardValue) {
                                andarCard.setBackgroundResource(getCardDrawableId(andar1));
                                cardValue = getCardValue(andar1);
                                if (cardValue != resultCardValue) {
                                    baharCard.setBackgroundResource(getCardDrawableId(bahar2));
                                    cardValue = getCardValue(bahar2);
                                    if (cardValue != resultCardValue) {
                                        andarCard.setBackgroundResource(getCardDrawableId(andar2));
                                    }
                                }
                            }
                        }
                    }

                    // The table total is twice the boot value. For example, a
                    // bv of 50 shows as the formatted count of 100.
                    totalBetText.setText("" + game.formatCount(tableInfo.getBootValue() * 2));

                    totalBetChips.setVisibility(View.VISIBLE);

                    // Open requests are placed through placeSeatBet, the same path as a live 1007
                    // request.
                    JSONArray requests = data.getJSONArray("request"); //request
                    if (requests.length() > 0) {
                        for (int i = 0; i < requests.length(); i++) {
                            final Settings2 bet = new Settings2();
                            bet.setChips(requests.getJSONObject(i).getInt("chips"));
                            bet.setMode(requests.getJSONObject(i).getString("mode"));
                            bet.setRequestId(requests.getJSONObject(i).getInt("reqid"));
                            bet.setRequesterId(requests.getJSONObject(i).getString("uid"));
                            bet.setPaired(false);
                            bet.setAndarId("");
                            bet.setBaharId("");
                            bet.setOpponentId("");
                            // A requester not found at the table lands on our own seat, the
                            // fallback of findSeatByUserId.
                            placeSeatBet(findSeatByUserId(requests.getJSONObject(i).getString("uid")), bet);
                        }
                    }

                    // Pairs are grouped by the requester id "rid". The nth pair for a seat fills
                    // row n-1 of that seat's pair list, so userBetDetail must have at least as many
                    // rows as a seat can have pairs.
                    JSONArray pairs = data.getJSONArray("pair");
                    if (pairs.length() > 0) {
                        for (int i = 0; i < pairs.length(); i++) {
                            // cid is the accepting player, aid and bid are the andar and bahar
                            // player ids, and rid is the requester.
                            String cid = pairs.getJSONObject(i).getString("cid");
                            String aid = pairs.getJSONObject(i).getString("aid");
                            String bid = pairs.getJSONObject(i).getString("bid");
                            String rid = pairs.getJSONObject(i).getString("rid");

                            final Settings2 bet = new Settings2();

                            bet.setPaired(true);
                            bet.setOpponentId(cid);
                            bet.setAndarId(aid);
                            bet.setBaharId(bid);
                            bet.setChips(pairs.getJSONObject(i).getInt("chips"));

                            bet.setMode("");
                            bet.setRequestId(pairs.getJSONObject(i).getInt("reqid"));
                            bet.setRequesterId(rid);

                            // The pair row is drawn in the requester's seat.
                            int pairSeat = findSeatByUserId(rid);

                            if (pairSeat == mySeatIndex) {
                                myBets.add(bet);

                                userBetFrame[posBottomCenter].setVisibility(View.VISIBLE);
                                userBetLinear[posBottomCenter].setVisibility(View.VISIBLE);
                                // The new entry's row is size - 1, so a seat with four pairs would
                                // index past the three rows.
                                userBetDetail[posBottomCenter][myBets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posBottomCenter][myBets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posBottomCenter][myBets.size() - 1].setVisibility(View.GONE);

                                // The label is both short names tagged with their sides; requester
                                // "Anna" on andar against "Ben" on bahar gives "Ann(A) vs Ben(B)".
                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));
                                userBetText[posBottomCenter][myBets.size() - 1].setText("" + pairLabel);

                                // Pairs in our own seat are always drawn with the personal
                                // backgrounds.
                                setBetTextBackground(posBottomCenter, myBets.size() - 1, R.drawable.my_glow);
                                setBetSelectBackground(posBottomCenter, myBets.size() - 1, R.drawable.my_info);
                            } else if (pairSeat == area3Id) {

                                area3Bets.add(bet);

                                userBetFrame[posBottomLeft].setVisibility(View.VISIBLE);
                                userBetLinear[posBottomLeft].setVisibility(View.VISIBLE);
                                userBetDetail[posBottomLeft][area3Bets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posBottomLeft][area3Bets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posBottomLeft][area3Bets.size() - 1].setVisibility(View.GONE);

                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " +
                                        shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));

                                userBetText[posBottomLeft][area3Bets.size() - 1].setText("" + pairLabel);

                                // Other seats start with the plain info icon and switch to the
                                // personal backgrounds below when we are part of the pair.
                                setBetSelectBackground(posBottomLeft, area3Bets.size() - 1, R.drawable.info_1);

                                // The personal backgrounds are used when our uid is either side of
                                // the pair.
                                if (myPlayer.getUid().equals(pairs.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getUid().equals(pairs.getJSONObject(i).getString("rid"))) {
                                    setBetTextBackground(posBottomLeft, area3Bets.size() - 1, R.drawable.my_glow);
                                    setBetSelectBackground(posBottomLeft, area3Bets.size() - 1, R.drawable.my_info);
                                }
                            } else if (pairSeat == area0Id) {
                                area0Bets.add(bet);

                                userBetFrame[posTopLeft].setVisibility(View.VISIBLE);
                                userBetLinear[posTopLeft].setVisibility(View.VISIBLE);
                                userBetDetail[posTopLeft][area0Bets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posTopLeft][area0Bets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posTopLeft][area0Bets.size() - 1].setVisibility(View.GONE);

                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));
                                userBetText[posTopLeft][area0Bets.size() - 1].setText("" + pairLabel);

                                setBetSelectBackground(posTopLeft, area0Bets.size() - 1, R.drawable.info_1);

                                if (myPlayer.getUid().equals(pairs.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getUid().equals(pairs.getJSONObject(i).getString("rid"))) {
                                    setBetTextBackground(posTopLeft, area0Bets.size() - 1, R.drawable.my_glow);
                                    setBetSelectBackground(posTopLeft, area0Bets.size() - 1, R.drawable.my_info);
                                }
                            } else if (pairSeat == area1Id) {
                                area1Bets.add(bet);

                                userBetFrame[posTopCenter].setVisibility(View.VISIBLE);
                                userBetLinear[posTopCenter].setVisibility(View.VISIBLE);
                                userBetDetail[posTopCenter][area1Bets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posTopCenter][area1Bets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posTopCenter][area1Bets.size() - 1].setVisibility(View.GONE);

                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));
                                userBetText[posTopCenter][area1Bets.size() - 1].setText("" + pairLabel);
                                setBetSelectBackground(posTopCenter, area1Bets.size() - 1, R.drawable.info_1);
                                if (myPlayer.getUid().equals(pairs.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getUid().equals(pairs.getJSONObject(i).getString("rid"))) {
                                    setBetTextBackground(posTopCenter, area1Bets.size() - 1, R.drawable.my_glow);
                                    setBetSelectBackground(posTopCenter, area1Bets.size() - 1, R.drawable.my_info);
                                }
                            } else if (pairSeat == area2Id) {
                                area2Bets.add(bet);
                                userBetFrame[posTopRight].setVisibility(View.VISIBLE);
                                userBetLinear[posTopRight].setVisibility(View.VISIBLE);
                                userBetDetail[posTopRight][area2Bets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posTopRight][area2Bets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posTopRight][area2Bets.size() - 1].setVisibility(View.GONE);
                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));
                                userBetText[posTopRight][area2Bets.size() - 1].setText("" + pairLabel);

                                setBetSelectBackground(posTopRight, area2Bets.size() - 1, R.drawable.info_1);
                                if (myPlayer.getUid().equals(pairs.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getUid().equals(pairs.getJSONObject(i).getString("rid"))) {
                                    setBetTextBackground(posTopRight, area2Bets.size() - 1, R.drawable.my_glow);
                                    setBetSelectBackground(posTopRight, area2Bets.size() - 1, R.drawable.my_info);
                                }
                            } else if (pairSeat == area5Id) {
                                area5Bets.add(bet);
                                userBetFrame[posBottomRight].setVisibility(View.VISIBLE);
                                userBetLinear[posBottomRight].setVisibility(View.VISIBLE);
                                userBetDetail[posBottomRight][area5Bets.size() - 1].setVisibility(View.VISIBLE);
                                userBetChipIcon[posBottomRight][area5Bets.size() - 1].setVisibility(View.GONE);
                                userBetAb[posBottomRight][area5Bets.size() - 1].setVisibility(View.GONE);
                                String pairLabel = (shortName(getDisplayName(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getDisplayName(cid)) + sideLabel(cid, aid, bid));
                                userBetText[posBottomRight][area5Bets.size() - 1].setText("" + pairLabel);
                                setBetSelectBackground(posBottomRight, area5Bets.size() - 1, R.drawable.info_1);
                                if (myPlayer.getUid().equals(pairs.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getUid().equals(pairs.getJSONObject(i).getString("rid"))) {
                                    setBetTextBackground(posBottomRight, area5Bets.size() - 1, R.drawable.my_glow);
                                    setBetSelectBackground(posBottomRight, area5Bets.size() - 1, R.drawable.my_info);
                                }
                            }
                        }
                    }

                    // The bet bar stays only while we hold fewer than three requests, matching the
                    // three rows per seat.
                    if (myBets.size() < 3) {
                        bottomLinear.setVisibility(View.VISIBLE);
                        bottomBetChip.setText("" + betMultiplier * tableInfo.getBootValue());
                    } else {
                        bottomLinear.setVisibility(View.GONE);
                    }

                    try {
                        // Resume the request countdown while the round timer runs
                        long timerSecond = data.getLong("timerSecond");
                        long reqTimer = data.getLong("req_timer");
                        if (timerSecond > 0) {
                            // diff = (req_timer - timerSecond * 1000) / 1000; req_timer 30000 with
                            // timerSecond 12 gives (30000 - 12000) / 1000 = 18 seconds of bar.
                            int diff = (int)((reqTimer - timerSecond * 1000L) / 1000);
                            startBetTimer(diff);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The error message shows in a 1035 popup, whose OK leaves the table.
                JSONObject data = packet.getJSONObject("data");
                showPopup(1035, data.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMyChips() {
        // The own seat's name label shows the stored chip count, formatted by game.formatCount,
        // instead of a name.
        userName[posBottomCenter].setText("" + game.formatCount(PreferenceManager.getChips()));
    }

    /**
     * Draws one seat's count, avatar and gift. It also counts the seat toward game.playerCount,
     * once per call.
     */
    private void setSeatUser(int seatIndex) {
        Logger.log("WEEE setUserData: seatIndex: " + seatIndex + ",, mySeatIndex: " + mySeatIndex);
        // Counts every call, including redraws of a seat that was already counted.
        game.playerCount++;

        // Seats are matched by server seat number, own seat first, so the own seat always uses
        // myPlayer.
        if (seatIndex == mySeatIndex) {
            updateMyChips();

            // Our own avatar comes from the stored user picture. Other seats use their Record's
            // picture.
            ImageLoader.getInstance().displayImage(game.resolveUrl(PreferenceManager.getUserPicture()), userImage[posBottomCenter], avatarOptions);

            // The gift button is shown only for a drawn seat; resets and leaves hide it again.
            userGift[posBottomCenter].setVisibility(View.VISIBLE);

            // An empty gift shows the default gift button. Any other gift is resolved to a URL and
            // loaded as the gift image.
            if (myPlayer.getGift().equals("")) {
                userGift[posBottomCenter].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(myPlayer.getGift()), userGift[posBottomCenter], giftOptions);
            }
        } else if (seatIndex == area3Id) {
            // Other seats show the first word of the display name.
            userName[posBottomLeft].setText("" + game.firstWord(area3Player.getDisplayName()));

            ImageLoader.getInstance().displayImage(game.resolveUrl(area3Player.getPicture()), userImage[posBottomLeft], avatarOptions);

            userGift[posBottomLeft].setVisibility(View.VISIBLE);
            if (area3Player.getGift().equals("")) {
                userGift[posBottomLeft].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(area3Player.getGift()), userGift[posBottomLeft], giftOptions);
            }
        } else if (seatIndex == area0Id) {
            userName[posTopLeft].setText("" + game.firstWord(area0Player.getDisplayName()));

            ImageLoader.getInstance().displayImage(game.resolveUrl(area0Player.getPicture()), userImage[posTopLeft], avatarOptions);

            userGift[posTopLeft].setVisibility(View.VISIBLE);
            if (area0Player.getGift().equals("")) {
                userGift[posTopLeft].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(area0Player.getGift()), userGift[posTopLeft], giftOptions);
            }
        } else if (seatIndex == area1Id) {
            // Reached only when seatIndex equals area1Id and none of the earlier seats. It
            // reads area1Player, which this method does not fill.
            userName[posTopCenter].setText("" + game.firstWord(area1Player.getDisplayName()));

            ImageLoader.getInstance().displayImage(game.resolveUrl(area1Player.getPicture()), userImage[posTopCenter], avatarOptions);

            userGift[posTopCenter].setVisibility(View.VISIBLE);
            if (area1Player.getGift().equals("")) {
                userGift[posTopCenter].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(area1Player.getGift()), userGift[posTopCenter], giftOptions);
            }
        } else if (seatIndex == area2Id) {
            userName[posTopRight].setText("" + game.firstWord(area2Player.getDisplayName()));

            ImageLoader.getInstance().displayImage(game.resolveUrl(area2Player.getPicture()), userImage[posTopRight], avatarOptions);

            userGift[posTopRight].setVisibility(View.VISIBLE);
            if (area2Player.getGift().equals("")) {
                userGift[posTopRight].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(area2Player.getGift()), userGift[posTopRight], giftOptions);
            }
        } else if (seatIndex == area5Id) {
            userName[posBottomRight].setText("" + game.firstWord(area5Player.getDisplayName()));
            ImageLoader.getInstance().displayImage(game.resolveUrl(area5Player.getPicture()), userImage[posBottomRight], avatarOptions);
            userGift[posBottomRight].setVisibility(View.VISIBLE);
            if (area5Player.getGift().equals("")) {
                userGift[posBottomRight].setImageResource(R.drawable.gift_btn_1);
            } else {
                ImageLoader.getInstance().displayImage(game.resolveUrl(area5Player.getGift()), userGift[posBottomRight], giftOptions);
            }
        }
    }

	private void handleSeatJoin(String responseStr) {
		try {
			// A status other than 1 is ignored without any message.
			JSONObject json = new JSONObject(responseStr);
			if (json.getInt("status") != 1) return;
			JSONObject data = json.getJSONObject("data");
			// Only the four rotated seats receive a new Record; a join for our own seat number or
			// an unknown seat just redraws through setSeatUser.
			int seatNo = data.getInt("si");

			if (seatNo == this.area3Id) {
				this.area3Player = new Record();
				this.area3Player.setPicture(data.getString("pp"));
				this.area3Player.setUid(data.getString("uid"));
				this.area3Player.setDisplayName(data.getString("un"));
				this.area3Player.setSeat(data.getInt("si"));
				this.area3Player.setChips(data.getLong("chips"));
				// A missing "gift" becomes an empty gift, so readers never see null from
				// getGift().
				if(data.has("gift")) {
					this.area3Player.setGift(data.getString("gift"));
				}else{
					this.area3Player.setGift("");
				}
				// A seat that someone has joined is no longer treated as invited.
				this.seatInvited[this.posBottomLeft] = false;
			} else if (seatNo == this.area0Id) {
				this.area0Player = new Record();
				this.area0Player.setPicture(data.getString("pp"));
				this.area0Player.setUid(data.getString("uid"));
				this.area0Player.setDisplayName(data.getString("un"));
				this.area0Player.setSeat(data.getInt("si"));
				this.area0Player.setChips(data.getLong("chips"));
				if(data.has("gift")) {
					this.area0Player.setGift(data.getString("gift"));
				}else{
					this.area0Player.setGift("");
				}
				this.seatInvited[this.posTopLeft] = false;
			} else if (seatNo == this.area2Id) {
				this.area2Player = new Record();
				this.area2Player.setPicture(data.getString("pp"));
				this.area2Player.setUid(data.getString("uid"));
				this.area2Player.setDisplayName(data.getString("un"));
				this.area2Player.setSeat(data.getInt("si"));
				this.area2Player.setChips(data.getLong("chips"));
				if(data.has("gift")) {
					this.area2Player.setGift(data.getString("gift"));
				}else{
					this.area2Player.setGift("");
				}
				this.seatInvited[this.posTopRight] = false;
			} else if (seatNo == this.area5Id) {
				this.area5Player = new Record();
				this.area5Player.setPicture(data.getString("pp"));
				this.area5Player.setUid(data.getString("uid"));
				this.area5Player.setDisplayName(data.getString("un"));
				this.area5Player.setSeat(data.getInt("si"));
				this.area5Player.setChips(data.getLong("chips"));
				if(data.has("gift")) {
					this.area5Player.setGift(data.getString("gift"));
				}else{
					this.area5Player.setGift("");
				}
				this.seatInvited[this.posBottomRight] = false;
			}

			// Draws the newly joined seat and adds it to game.playerCount.
			this.setSeatUser(seatNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Dispatches server responses to the table UI by message code.
	private void createHandler() {
		
		// The Handler is created on the thread running onCreate, the main thread, so every branch
		// below may touch views directly. Each branch is chosen by msg.what, and msg.obj holds the
		// reply text.
		uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Full table reply: hides both loaders and wipes the table before redrawing,
				// because updateTableState only adds to the current state.
				if (msg.what == 1005) {
					PlayingActivity.this.loaderFrame.setVisibility(View.GONE);
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.resetTable(true);
					PlayingActivity.this.updateTableState(msg.obj.toString());
				} else if (msg.what == 1003) {
					// A player joined a seat.
					PlayingActivity.this.handleSeatJoin(msg.obj.toString());
				} else if (msg.what == 1013) {
					Logger.log("Weeeee SELECT_CARD ");

					try {
						JSONObject allData = new JSONObject(
								msg.obj.toString());
						// Only the seat whose si matches is prompted. Our own seat opens the card
						// picker and posts a notification if the app is in the background; any
						// other seat shows a waiting message with that player's first name.
						if (allData.getInt("status") == 1) {
							JSONObject data = allData.getJSONObject("data");
							int seat = data.getInt("si");
							Logger.log("WEEE: seat: "
									+ seat + ",, mySeatIndex: "
									+ PlayingActivity.this.mySeatIndex);	
							if (seat == PlayingActivity.this.mySeatIndex) {
								PlayingActivity.this.messageText
								.setVisibility(View.GONE);
								// bringToFront lifts the picker above the table views before it is
								// shown.
								PlayingActivity.this.cardSelectFrame
								.bringToFront();
								PlayingActivity.this.cardSelectFrame
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.showNotification("Please select your card...");
							} else if (seat == PlayingActivity.this.area3Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.game
										.firstWord(PlayingActivity.this.area3Player
												.getDisplayName())
												+ " is selecting card");
							} else if (seat == PlayingActivity.this.area0Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.game.firstWord(PlayingActivity.this.area0Player.getDisplayName())
										+" is selecting card");
							} else if (seat == PlayingActivity.this.area1Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.game.firstWord(PlayingActivity.this.area1Player.getDisplayName())
										+" is selecting card");
							} else if (seat == PlayingActivity.this.area2Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.game.firstWord(PlayingActivity.this.area2Player.getDisplayName())
										+" is selecting card");
							} else if (seat == PlayingActivity.this.area5Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.game.firstWord(PlayingActivity.this.area5Player.getDisplayName())
										+" is selecting card");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1006) {
					// The picked card reply closes the picker and the waiting text, then shows the
					// open card.
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.cardSelectFrame.setVisibility(View.GONE);
					PlayingActivity.this.messageText.setVisibility(View.GONE);
					PlayingActivity.this.showCurrentCard(msg.obj.toString());
				} else if (msg.what == 1011) {
					// A turn reply moves the turn markers between seats.
					PlayingActivity.this.handleTurnResult(msg.obj.toString());
				} else if (msg.what == 1016) {
					// The bet bar is hidden before dealing, so no bet can be sent during the deal.
					PlayingActivity.this.bottomLinear.setVisibility(View.GONE);
					PlayingActivity.this.dealCards(msg.obj.toString());
				} else if (msg.what == 1010) {
					// A new round starts its countdown and clears the previous round's bets and
					// cards.
					PlayingActivity.this.handleRoundStart(msg.obj.toString());
					PlayingActivity.this.showNotification("New round started...");
				} else if (msg.what == 1007) {
					PlayingActivity.this.loadingDialog.hide();
					// A bet request reply adds a row at the requester's seat.
					PlayingActivity.this.addBet(msg.obj.toString());
				} else if (msg.what == 1014) {
					// The bet bar shows only while myBets holds fewer than 3 entries; its
					// amount is betMultiplier times the speed multiplier, for example 100 * 2 = 200.
					if(PlayingActivity.this.myBets.size()<3)
					{
						PlayingActivity.this.bottomLinear.setVisibility(View.VISIBLE);
						PlayingActivity.this.bottomBetChip.setText(""+(PlayingActivity.this.betMultiplier * PlayingActivity.this.tableInfo.getBootValue()));
					}
					else{
						PlayingActivity.this.bottomLinear.setVisibility(View.GONE);
					}
					// The bet window is read after the bar's visibility is set, so the bar shows
					// even if the timer field is missing.
					try {
						JSONObject allData = new JSONObject(	msg.obj.toString());
						if (allData.getInt("status") == 1) {
							JSONObject data = allData.getJSONObject("data");
							long timer = data.getLong("timer");
							// The timer arrives in milliseconds; 15000 starts a 15-second bar.
							PlayingActivity.this.startBetTimer((int) (timer / 1000));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					// These run even when the timer payload failed to parse, so the message and
					// vibration always follow a 1014.
					PlayingActivity.this.showNotification("Timer started, come back for more bet.");
					PlayingActivity.this.vibrateIfEnabled();
					// The start sound plays only while the table is in front and the device is not
					// locked.
					if (PlayingActivity.this.isAppInForeground()
							&& !PlayingActivity.this.isDeviceLocked()) {
						PlayingActivity.this.soundPlayer.playTimerStart();
					}
				} else if (msg.what == 1015) {
					// The bet bar is hidden as soon as this message arrives.
					PlayingActivity.this.bottomLinear.setVisibility(View.GONE);
				} else if (msg.what == 1008) {
					PlayingActivity.this.loadingDialog.hide();
					// A match reply turns an open request into a pair row.
					PlayingActivity.this.updateBetMatch(msg.obj.toString());
				} else if (msg.what == 1009) {
					PlayingActivity.this.loadingDialog.hide();
					// A removal reply deletes the request from whichever seat list holds it.
					PlayingActivity.this.removeBet(msg.obj.toString());
				} else if (msg.what == 1017) {
					PlayingActivity.this.loadingDialog.hide();
					// A round result pays out and floats the win and loss amounts.
					PlayingActivity.this.handleRoundResult(msg.obj.toString());
				} else if (msg.what == 1018) {
					// A player left a seat; our own seat may finish the screen.
					PlayingActivity.this.handleSeatLeft(msg.obj.toString());
				} else if (msg.what == 1020) {
					PlayingActivity.this.loadingDialog.hide();
					// A chat message is stored and shown as a bubble at the sender's seat.
					PlayingActivity.this.handleTableMessage(msg.obj.toString());
				} else if (msg.what == 1021) {
					PlayingActivity.this.loadingDialog.hide();
					Intent intent = new Intent(PlayingActivity.this,
							ProfileScreen.class);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				} // Get Buddies
				else if(msg.what==1028) {
					PlayingActivity.this.loadingDialog.hide();
					// isFromPlaying tells the next screen it was opened from the table.
					Intent intent=new Intent(PlayingActivity.this,BuddiesScreen.class);
					intent.putExtra("isFromPlaying", true);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				}
				// Get Notifications
				else if (msg.what == 1033) {
					PlayingActivity.this.loadingDialog.hide();
					Intent intent = new Intent(PlayingActivity.this,
							NotificationsScreen.class);
					intent.putExtra("DATA", msg.obj.toString());
					intent.putExtra("isFromPlaying", true);
					startActivity(intent);
				} else if(msg.what == 1038) {
					PlayingActivity.this.loadingDialog.hide();
					Intent intent = new Intent(PlayingActivity.this, InviteScreen.class);
					// Facebook false asks InviteScreen for the in-game list.
					intent.putExtra("Facebook", false);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				}
				else if(msg.what == 1041) {
					// Badge refresh from the shared notification count.
					if(PlayingActivity.this.game.notificationCount>0){
						PlayingActivity.this.notificationCounter.setText(""+PlayingActivity.this.game.notificationCount);
						PlayingActivity.this.notificationCounter.setVisibility(View.VISIBLE);
					}else{
						PlayingActivity.this.notificationCounter.setVisibility(View.GONE);
					}
				}
				else if(msg.what == 1053) {
					// Badge refresh from the shared buddy count.
					if(PlayingActivity.this.game.buddyCount>0){
						PlayingActivity.this.buddiesCounter.setText(""+PlayingActivity.this.game.buddyCount);
						PlayingActivity.this.buddiesCounter.setVisibility(View.VISIBLE);
					}else{
						PlayingActivity.this.buddiesCounter.setVisibility(View.GONE);
					}
				}
				else if (msg.what == 1035) {
					PlayingActivity.this.loadingDialog.hide();
					try {
						JSONObject data = new JSONObject(
								msg.obj.toString());
						String message = data.getJSONObject("data")
								.getString("msg");
						// Only a failing status shows a popup; a success passes silently.
						if (data.getInt("status") != 1)
							PlayingActivity.this.showPopup(1035, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (msg.what == 1046) {
					PlayingActivity.this.loadingDialog.hide();
					// Caches the gift list so later gift taps skip the request, then opens
					// GiftScreen for the chosen player.
					PlayingActivity.this.game.giftData = msg.obj.toString();
					Intent it1 = new Intent(PlayingActivity.this.getApplicationContext(), GiftScreen.class);
					it1.putExtra("giftUserId", PlayingActivity.this.giftTargetUserId);
					PlayingActivity.this.startActivity(it1);
				}else if (msg.what == 1047) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.handleGiftMessage(msg.obj.toString());
				}
				// Get Chip Store
				else if (msg.what == 1044) {
					PlayingActivity.this.loadingDialog.hide();
					// Caches the store list so later chip taps open the store at once.
					PlayingActivity.this.game.chipStoreData = msg.obj.toString();
					PlayingActivity.this.startActivity(new Intent(PlayingActivity.this.getApplicationContext(), ChipStore.class));
				}else if (msg.what == 2005) {
					PlayingActivity.this.loadingDialog.hide();
					// The handler already runs on the main thread, so runOnUiThread runs this at
					// once.
					PlayingActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With the network up, the popup offers Reconnect; with it down, the
							// Maintenance screen opens with value 1 and the popup is shown as
							// well.
							if(PlayingActivity.this.game.isNetworkAvailable(PlayingActivity.this))
							{
								PlayingActivity.this.showPopup(
										2005, "Your connection is lost. Please try again.");
							}
							else
							{
								Intent intent = new Intent(PlayingActivity.this.getApplicationContext(), Maintenance.class);
								intent.putExtra("value", 1);
								startActivity(intent);

								PlayingActivity.this.showPopup(
										2005, 
										"Your internet connection lost, Please check your internet connection and try again.");
							}
						}
					});
				}
				// Maintenance notice
				else if (msg.what == 1057) {
					PlayingActivity.this.maintenanceText.setVisibility(View.VISIBLE);
					// The notice text is the message object appended to a fixed sentence.
					PlayingActivity.this.maintenanceText.setText("Andar Bahar will goes in Maintenance after " +msg.obj.toString());
				}
				else if (msg.what == 1004) {
					PlayingActivity.this.loadingDialog.hide();
					try {
						JSONObject data = new JSONObject(
								msg.obj.toString());
						String message = data.getJSONObject("data")
								.getString("msg");
						// Always shows a 1035 popup, so its OK leaves the table.
						PlayingActivity.this.showPopup(1035, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2007) {
					// Only arg1 1035 is handled: the JSON in msg.obj is fed back through
					// handleResponse, as onCreate does with the join envelope.
					if (msg.arg1 == 1035) {
						try {
							PlayingActivity.this.loadingDialog.show();
							PlayingActivity.this.game.gameClient.handleResponse(new JSONObject(
									msg.obj.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 1012) {
					// Redraws the own chip count from the stored preferences.
					PlayingActivity.this.updateMyChips();
				}
				// Returning false lets the Handler's own handleMessage run too.
				return false;
			}
		});
	}

	// Shows a gift sent by a player and animates it from the sender's seat.
	private void handleGiftMessage(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			if (jsonObject.getInt("status") == 1) {
				// Forces animations back on for this gift, even if the screen was paused.
				animationEnabled = true;
				JSONObject data = jsonObject.getJSONObject("data");
				// An unknown uid maps to our own seat through findSeatByUserId.
				int fromSeat = findSeatByUserId(data.getString("uid"));
				String gift = game.resolveUrl(data.getString("gift"));
				// "private" goes from one sender to one target; any other type sends a copy to
				// every seated player.
				if (data.getString("type").equals("private")) {
					int toSeat = findSeatByUserId(data.getString("oid"));
					Logger.log("weeee fromSeat: " + fromSeat + ",, toSeat:: " + toSeat);
					// The sender's slot picks the row of giftFlyViews, and the target's place in
					// the order 4, 3, 0, 1, 2, 5 without the sender picks the column.
					if (fromSeat == mySeatIndex) {
						// A gift to oneself is shown in place with no flight.
						if (toSeat == mySeatIndex) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomCenter], giftOptions);
						} else if (toSeat == area3Id) {
							// A target whose name still reads "Invite" is empty, so nothing flies.
							if (!userName[posBottomLeft].getText().toString().equals("Invite")) {
								// The flyer starts on the sender's gift icon. dx and dy are the
								// offset from there to the target's icon, both measured with
								// getAbsoluteLeft and getAbsoluteTop.
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
								params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
								float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posBottomCenter]);
								float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posBottomCenter]);
								animateChip(gift, giftFlyViews[posBottomCenter][0], userGift[posBottomLeft], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!userName[posTopLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
								params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
								float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomCenter]);
								float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomCenter]);
								animateChip(gift, giftFlyViews[posBottomCenter][1], userGift[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!userName[posTopCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
								params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
								float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomCenter]);
								float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomCenter]);
								animateChip(gift, giftFlyViews[posBottomCenter][2], userGift[posTopCenter], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!userName[posTopRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
								params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
								float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomCenter]);
								float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomCenter]);
								animateChip(gift, giftFlyViews[posBottomCenter][3], userGift[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!userName[posBottomRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
								params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
								float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posBottomCenter]);
								float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posBottomCenter]);
								animateChip(gift, giftFlyViews[posBottomCenter][4], userGift[posBottomRight], dx, dy);
							}
						}
					} else if (fromSeat == area3Id) {
						// Sender in slot 3: flyers use row posBottomLeft, and our own seat is
						// column 0.
						if (toSeat == mySeatIndex) {
							if (!userName[posBottomCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
								params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
								float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posBottomLeft]);
								float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posBottomLeft]);
								animateChip(gift, giftFlyViews[posBottomLeft][0], userGift[posBottomCenter], dx, dy);
							}
						} else if (toSeat == area3Id) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomLeft], giftOptions);
						} else if (toSeat == area0Id) {
							if (!userName[posTopLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
								params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
								float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomLeft]);
								float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomLeft]);
								animateChip(gift, giftFlyViews[posBottomLeft][1], userGift[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!userName[posTopCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
								params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
								float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomLeft]);
								float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomLeft]);
								animateChip(gift, giftFlyViews[posBottomLeft][2], userGift[posTopCenter], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!userName[posTopRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
								params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
								float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomLeft]);
								float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomLeft]);
								animateChip(gift, giftFlyViews[posBottomLeft][3], userGift[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!userName[posBottomRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
								params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
								float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posBottomLeft]);
								float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posBottomLeft]);
								animateChip(gift, giftFlyViews[posBottomLeft][4], userGift[posBottomRight], dx, dy);
							}
						}
					} else if (fromSeat == area0Id) {
						// Sender in slot 0: flyers use row posTopLeft, and slot 3 moves into
						// column 1.
						if (toSeat == mySeatIndex) {
							if (!userName[posBottomCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
								params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
								float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopLeft]);
								float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopLeft]);
								animateChip(gift, giftFlyViews[posTopLeft][0], userGift[posBottomCenter], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!userName[posBottomLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
								params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
								float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopLeft]);
								float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopLeft]);
								animateChip(gift, giftFlyViews[posTopLeft][1], userGift[posBottomLeft], dx, dy);
							}
						} else if (toSeat == area0Id) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopLeft], giftOptions);
						} else if (toSeat == area1Id) {
							if (!userName[posTopCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
								params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
								float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posTopLeft]);
								float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posTopLeft]);
								animateChip(gift, giftFlyViews[posTopLeft][2], userGift[posTopCenter], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!userName[posTopRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
								params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
								float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posTopLeft]);
								float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posTopLeft]);
								animateChip(gift, giftFlyViews[posTopLeft][3], userGift[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!userName[posBottomRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
								params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
								float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopLeft]);
								float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopLeft]);
								animateChip(gift, giftFlyViews[posTopLeft][4], userGift[posBottomRight], dx, dy);
							}
						}
					} else if (fromSeat == area1Id) {
						// Sender in slot 1: flyers use row posTopCenter.
						if (toSeat == mySeatIndex) {
							if (!userName[posBottomCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
								params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
								float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopCenter]);
								float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopCenter]);
								animateChip(gift, giftFlyViews[posTopCenter][0], userGift[posBottomCenter], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!userName[posBottomLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
								params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
								float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopCenter]);
								float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopCenter]);
								animateChip(gift, giftFlyViews[posTopCenter][1], userGift[posBottomLeft], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!userName[posTopLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
								params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
								float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posTopCenter]);
								float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posTopCenter]);
								animateChip(gift, giftFlyViews[posTopCenter][2], userGift[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopCenter], giftOptions);
						} else if (toSeat == area2Id) {
							if (!userName[posTopRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
								params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
								float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posTopCenter]);
								float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posTopCenter]);
								animateChip(gift, giftFlyViews[posTopCenter][3], userGift[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!userName[posBottomRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
								params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
								float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopCenter]);
								float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopCenter]);
								animateChip(gift, giftFlyViews[posTopCenter][4], userGift[posBottomRight], dx, dy);
							}
						}
					} else if (fromSeat == area2Id) {
						// Sender in slot 2: flyers use row posTopRight.
						if (toSeat == mySeatIndex) {
							if (!userName[posBottomCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
								params.topMargin = getAbsoluteTop(userGift[posTopRight]);
								float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopRight]);
								float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopRight]);
								animateChip(gift, giftFlyViews[posTopRight][0], userGift[posBottomCenter], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!userName[posBottomLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
								params.topMargin = getAbsoluteTop(userGift[posTopRight]);
								float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopRight]);
								float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopRight]);
								animateChip(gift, giftFlyViews[posTopRight][1], userGift[posBottomLeft], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!userName[posTopLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
								params.topMargin = getAbsoluteTop(userGift[posTopRight]);
								float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posTopRight]);
								float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posTopRight]);
								animateChip(gift, giftFlyViews[posTopRight][2], userGift[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!userName[posTopCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
								params.topMargin = getAbsoluteTop(userGift[posTopRight]);
								float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posTopRight]);
								float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posTopRight]);
								animateChip(gift, giftFlyViews[posTopRight][3], userGift[posTopCenter], dx, dy);
							}
						} else if (toSeat == area2Id) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopRight], giftOptions);
						} else if (toSeat == area5Id) {
							if (!userName[posBottomRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
								params.topMargin = getAbsoluteTop(userGift[posTopRight]);
								float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopRight]);
								float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopRight]);
								animateChip(gift, giftFlyViews[posTopRight][4], userGift[posBottomRight], dx, dy);
							}
						}
					} else if (fromSeat == area5Id) {
						// Sender in slot 5: flyers use row posBottomRight, and slot 2 takes the
						// last column, 4.
						if (toSeat == mySeatIndex) {
							if (!userName[posBottomCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
								params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
								float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posBottomRight]);
								float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posBottomRight]);
								animateChip(gift, giftFlyViews[posBottomRight][0], userGift[posBottomCenter], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!userName[posBottomLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
								params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
								float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posBottomRight]);
								float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posBottomRight]);
								animateChip(gift, giftFlyViews[posBottomRight][1], userGift[posBottomLeft], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!userName[posTopLeft].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
								params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
								float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomRight]);
								float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomRight]);
								animateChip(gift, giftFlyViews[posBottomRight][2], userGift[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!userName[posTopCenter].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
								params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
								float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomRight]);
								float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomRight]);
								animateChip(gift, giftFlyViews[posBottomRight][3], userGift[posTopCenter], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!userName[posTopRight].getText().toString().equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
								params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
								float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomRight]);
								float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomRight]);
								animateChip(gift, giftFlyViews[posBottomRight][4], userGift[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomRight], giftOptions);
						}
					}
				} else {
					if (fromSeat == mySeatIndex) {
						// The sender's own icon shows the gift, then one chip flies to each other
						// slot that holds a Record.
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomCenter], giftOptions);
						// The check for the sender's own slot is left out because a chip is never
						// sent to the sender. In this branch that slot is 4 (myPlayer), so
						// myPlayer is not checked.
						if (area3Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
							params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
							float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posBottomCenter]);
							float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posBottomCenter]);
							animateChip(gift, giftFlyViews[posBottomCenter][0], userGift[posBottomLeft], dx, dy);
						}
						if (area0Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
							params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
							float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomCenter]);
							float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomCenter]);
							animateChip(gift, giftFlyViews[posBottomCenter][1], userGift[posTopLeft], dx, dy);
						}
						if (area1Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
							params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
							float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomCenter]);
							float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomCenter]);
							animateChip(gift, giftFlyViews[posBottomCenter][2], userGift[posTopCenter], dx, dy);
						}
						if (area2Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
							params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
							float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomCenter]);
							float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomCenter]);
							animateChip(gift, giftFlyViews[posBottomCenter][3], userGift[posTopRight], dx, dy);
						}
						if (area5Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomCenter][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomCenter]);
							params.topMargin = getAbsoluteTop(userGift[posBottomCenter]);
							float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posBottomCenter]);
							float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posBottomCenter]);
							animateChip(gift, giftFlyViews[posBottomCenter][4], userGift[posBottomRight], dx, dy);
						}
					} else if (fromSeat == area3Id) {
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomLeft], giftOptions);
						// Here the sender is slot 3, so area3Player (slot 3) is not checked, and
						// myPlayer sends a chip to the local player's slot 4.
						if (myPlayer != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
							params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
							float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posBottomLeft]);
							float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posBottomLeft]);
							animateChip(gift, giftFlyViews[posBottomLeft][0], userGift[posBottomCenter], dx, dy);
						}
						if (area0Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
							params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
							float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomLeft]);
							float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomLeft]);
							animateChip(gift, giftFlyViews[posBottomLeft][1], userGift[posTopLeft], dx, dy);
						}
						if (area1Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
							params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
							float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomLeft]);
							float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomLeft]);
							animateChip(gift, giftFlyViews[posBottomLeft][2], userGift[posTopCenter], dx, dy);
						}
						if (area2Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
							params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
							float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomLeft]);
							float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomLeft]);
							animateChip(gift, giftFlyViews[posBottomLeft][3], userGift[posTopRight], dx, dy);
						}
						if (area5Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomLeft][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomLeft]);
							params.topMargin = getAbsoluteTop(userGift[posBottomLeft]);
							float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posBottomLeft]);
							float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posBottomLeft]);
							animateChip(gift, giftFlyViews[posBottomLeft][4], userGift[posBottomRight], dx, dy);
						}
					} else if (fromSeat == area0Id) {
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopLeft], giftOptions);
						// Sender slot 0: area0Player is not checked.
						if (myPlayer != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
							params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
							float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopLeft]);
							float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopLeft]);
							animateChip(gift, giftFlyViews[posTopLeft][0], userGift[posBottomCenter], dx, dy);
						}
						if (area3Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
							params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
							float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopLeft]);
							float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopLeft]);
							animateChip(gift, giftFlyViews[posTopLeft][1], userGift[posBottomLeft], dx, dy);
						}
						if (area1Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
							params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
							float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posTopLeft]);
							float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posTopLeft]);
							animateChip(gift, giftFlyViews[posTopLeft][2], userGift[posTopCenter], dx, dy);
						}
						if (area2Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
							params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
							float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posTopLeft]);
							float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posTopLeft]);
							animateChip(gift, giftFlyViews[posTopLeft][3], userGift[posTopRight], dx, dy);
						}
						if (area5Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopLeft][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopLeft]);
							params.topMargin = getAbsoluteTop(userGift[posTopLeft]);
							float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopLeft]);
							float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopLeft]);
							animateChip(gift, giftFlyViews[posTopLeft][4], userGift[posBottomRight], dx, dy);
						}
					} else if (fromSeat == area1Id) {
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopCenter], giftOptions);
						// Sender slot 1: area1Player is not checked.
						if (myPlayer != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
							params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
							float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopCenter]);
							float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopCenter]);
							animateChip(gift, giftFlyViews[posTopCenter][0], userGift[posBottomCenter], dx, dy);
						}
						if (area3Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
							params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
							float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopCenter]);
							float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopCenter]);
							animateChip(gift, giftFlyViews[posTopCenter][1], userGift[posBottomLeft], dx, dy);
						}
						if (area0Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
							params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
							float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posTopCenter]);
							float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posTopCenter]);
							animateChip(gift, giftFlyViews[posTopCenter][2], userGift[posTopLeft], dx, dy);
						}
						if (area2Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
							params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
							float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posTopCenter]);
							float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posTopCenter]);
							animateChip(gift, giftFlyViews[posTopCenter][3], userGift[posTopRight], dx, dy);
						}
						if (area5Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopCenter][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopCenter]);
							params.topMargin = getAbsoluteTop(userGift[posTopCenter]);
							float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopCenter]);
							float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopCenter]);
							animateChip(gift, giftFlyViews[posTopCenter][4], userGift[posBottomRight], dx, dy);
						}
					} else if (fromSeat == area2Id) {
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posTopRight], giftOptions);
						// Sender slot 2: area2Player is not checked.
						if (myPlayer != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
							params.topMargin = getAbsoluteTop(userGift[posTopRight]);
							float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posTopRight]);
							float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posTopRight]);
							animateChip(gift, giftFlyViews[posTopRight][0], userGift[posBottomCenter], dx, dy);
						}
						if (area3Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
							params.topMargin = getAbsoluteTop(userGift[posTopRight]);
							float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posTopRight]);
							float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posTopRight]);
							animateChip(gift, giftFlyViews[posTopRight][1], userGift[posBottomLeft], dx, dy);
						}
						if (area0Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
							params.topMargin = getAbsoluteTop(userGift[posTopRight]);
							float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posTopRight]);
							float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posTopRight]);
							animateChip(gift, giftFlyViews[posTopRight][2], userGift[posTopLeft], dx, dy);
						}
						if (area1Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
							params.topMargin = getAbsoluteTop(userGift[posTopRight]);
							float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posTopRight]);
							float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posTopRight]);
							animateChip(gift, giftFlyViews[posTopRight][3], userGift[posTopCenter], dx, dy);
						}
						if (area5Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posTopRight][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posTopRight]);
							params.topMargin = getAbsoluteTop(userGift[posTopRight]);
							float dx = getAbsoluteLeft(userGift[posBottomRight]) - getAbsoluteLeft(userGift[posTopRight]);
							float dy = getAbsoluteTop(userGift[posBottomRight]) - getAbsoluteTop(userGift[posTopRight]);
							animateChip(gift, giftFlyViews[posTopRight][4], userGift[posBottomRight], dx, dy);
						}
					} else if (fromSeat == area5Id) {
						ImageLoader.getInstance().displayImage(game.resolveUrl(gift), userGift[posBottomRight], giftOptions);
						// Sender slot 5: area5Player is not checked, and area2Player uses the
						// last column, 4.
						if (myPlayer != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
							params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
							float dx = getAbsoluteLeft(userGift[posBottomCenter]) - getAbsoluteLeft(userGift[posBottomRight]);
							float dy = getAbsoluteTop(userGift[posBottomCenter]) - getAbsoluteTop(userGift[posBottomRight]);
							animateChip(gift, giftFlyViews[posBottomRight][0], userGift[posBottomCenter], dx, dy);
						}
						if (area3Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
							params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
							float dx = getAbsoluteLeft(userGift[posBottomLeft]) - getAbsoluteLeft(userGift[posBottomRight]);
							float dy = getAbsoluteTop(userGift[posBottomLeft]) - getAbsoluteTop(userGift[posBottomRight]);
							animateChip(gift, giftFlyViews[posBottomRight][1], userGift[posBottomLeft], dx, dy);
						}
						if (area0Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
							params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
							float dx = getAbsoluteLeft(userGift[posTopLeft]) - getAbsoluteLeft(userGift[posBottomRight]);
							float dy = getAbsoluteTop(userGift[posTopLeft]) - getAbsoluteTop(userGift[posBottomRight]);
							animateChip(gift, giftFlyViews[posBottomRight][2], userGift[posTopLeft], dx, dy);
						}
						if (area1Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
							params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
							float dx = getAbsoluteLeft(userGift[posTopCenter]) - getAbsoluteLeft(userGift[posBottomRight]);
							float dy = getAbsoluteTop(userGift[posTopCenter]) - getAbsoluteTop(userGift[posBottomRight]);
							animateChip(gift, giftFlyViews[posBottomRight][3], userGift[posTopCenter], dx, dy);
						}
						if (area2Player != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftFlyViews[posBottomRight][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(userGift[posBottomRight]);
							params.topMargin = getAbsoluteTop(userGift[posBottomRight]);
							float dx = getAbsoluteLeft(userGift[posTopRight]) - getAbsoluteLeft(userGift[posBottomRight]);
							float dy = getAbsoluteTop(userGift[posTopRight]) - getAbsoluteTop(userGift[posBottomRight]);
							animateChip(gift, giftFlyViews[posBottomRight][4], userGift[posTopRight], dx, dy);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void animateChip(final String url, final ImageView flyView, final ImageView targetView, final float toX, final float toY) {
        // With animations on, the flyer shrinks from 2x to 1x around its centre while moving by
        // (toX, toY) over 750 ms; without them the target is updated at once.
        if (animationEnabled == true) {

            flyView.setVisibility(View.VISIBLE);

            // The flyer loads the gift image before moving, so it carries the gift picture.
            ImageLoader.getInstance().displayImage(game.resolveUrl(url), flyView, giftOptions);

            Logger.log("weeee toX: " + toX + ",, toY: " + toY);

            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(750);

            // setFillAfter(false) snaps the flyer back at the end; it is made invisible at the
            // same moment by the runnable below.
            scaleAnimation.setFillAfter(false);

            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, toX, 0.0f, toY);
            translateAnimation.setDuration(750);
            translateAnimation.setFillAfter(false);

            // false gives each animation its own interpolator inside the set.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(translateAnimation);
            set.addAnimation(scaleAnimation);
            set.setFillAfter(false);

            flyView.startAnimation(set);

            // The 750 ms delay matches the animation, so the target shows the gift just as the
            // flyer arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    targetView.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(game.resolveUrl(url), targetView, giftOptions);

                    flyView.setVisibility(View.INVISIBLE);
                }
            }, 750);

        } else {
            targetView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(game.resolveUrl(url), targetView, giftOptions);
            flyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chat of type "table" is stored as not private, and any other type is stored as private and
     * drawn as a private bubble. The sender's name comes from getDisplayName on the sender's uid.
     */
    private void handleTableMessage(String response) {
        boolean isPrivate = false;

        try {
            JSONObject packet = new JSONObject(response);
            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");

                // Only type "table" counts as public; every other type is stored and drawn as
                // private.
                if (data.getString("type").equals("table")) {
                    Item item = new Item();
                    item.setPrivateChat(false);
                    item.setSenderId(data.getString("uid"));
                    item.setMessage(data.getString("msg"));
                    item.setSenderName(getDisplayName(data.getString("uid")));
                    // The message is added to the shared chat list that the chat screen shows.
                    game.chatMessages.add(item);
                } else {
                    Item item = new Item();
                    item.setPrivateChat(true);
                    item.setSenderId(data.getString("uid"));
                    item.setMessage(data.getString("msg"));
                    item.setSenderName(getDisplayName(data.getString("uid")));

                    game.chatMessages.add(item);

                    isPrivate = true;
                }

                String message = data.getString("msg");
                // A sender not at the table falls back to our own seat.
                int chatSeat = findSeatByUserId(data.getString("uid"));

                if (chatSeat == mySeatIndex) {
                    showChatBubble(posBottomCenter, message, isPrivate);

                } else if (chatSeat == area3Id) {
                    showChatBubble(posBottomLeft, message, isPrivate);

                } else if (chatSeat == area0Id) {
                    showChatBubble(posTopLeft, message, isPrivate);

                } else if (chatSeat == area1Id) {
                    showChatBubble(posTopCenter, message, isPrivate);

                } else if (chatSeat == area2Id) {

                    showChatBubble(posTopRight, message, isPrivate);

                } else if (chatSeat == area5Id) {
                    showChatBubble(posBottomRight, message, isPrivate);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showChatBubble(final int seat, String msg, boolean isPrivate) {
        // Private bubbles use the private background with white text; public ones the normal
        // background with black text.
        if (isPrivate == true) {
            userChat[seat].setBackgroundResource(R.drawable.chat_popup_down_private);
            userChat[seat].setTextColor(Color.parseColor("#ffffff"));
        } else {
            userChat[seat].setBackgroundResource(R.drawable.chat_popup_down);
            userChat[seat].setTextColor(Color.parseColor("#000000"));
        }

        userChat[seat].setText(msg);
        userChat[seat].setVisibility(View.VISIBLE);

        // Any pending hide timer for this seat is cancelled, so an older timer cannot hide the new
        // bubble.
        if (chatTimers[seat] != null) {
            chatTimers[seat].cancel();
            chatTimers[seat] = null;
        }

        final Timer timer = new Timer();
        chatTimers[seat] = timer;
        // Scheduled at a 4-second fixed rate but cancelled on its first run, so it acts as a
        // one-shot 4-second delay.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();

                // TimerTask runs on a background thread, so the view change and chatTimers are
                // left to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer message for the seat has its own timer, and its bubble stays.
                        if (chatTimers[seat] != timer)
                            return;
                        chatTimers[seat] = null;
                        // The fade starts while the bubble still shows, then the bubble is hidden.
                        userChat[seat].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                        userChat[seat].setVisibility(View.GONE);
                    }
                });
            }
        }, 4000, 4000);
    }

    private void clearInvites() {

        // Each empty slot that is still flagged as invited goes back to the plain Invite look;
        // this runs after every round's chip animation.
        if (area3Player == null) {
            if (seatInvited[posBottomLeft]) {
                seatInvited[posBottomLeft] = false;
                userName[posBottomLeft].setText("Invite");
                userImage[posBottomLeft].setImageResource(R.drawable.invite);

                userBackImage[posBottomLeft].setBackgroundResource(R.drawable.user_bg_green);

                userGift[posBottomLeft].setVisibility(View.INVISIBLE);
                userGift[posBottomLeft].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (area0Player == null) {
            if (seatInvited[posTopLeft]) {
                seatInvited[posTopLeft] = false;
                userName[posTopLeft].setText("Invite");
                userImage[posTopLeft].setImageResource(R.drawable.invite);

                userBackImage[posTopLeft].setBackgroundResource(R.drawable.user_bg_green);

                userGift[posTopLeft].setVisibility(View.INVISIBLE);
                userGift[posTopLeft].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (area1Player == null) {
            if (seatInvited[posTopCenter]) {
                seatInvited[posTopCenter] = false;
                userName[posTopCenter].setText("Invite");
                userImage[posTopCenter].setImageResource(R.drawable.invite);

                userBackImage[posTopCenter].setBackgroundResource(R.drawable.user_bg_green);

                userGift[posTopCenter].setVisibility(View.INVISIBLE);
                userGift[posTopCenter].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (area2Player == null) {
            if (seatInvited[posTopRight]) {
                seatInvited[posTopRight] = false;
                userName[posTopRight].setText("Invite");
                userImage[posTopRight].setImageResource(R.drawable.invite);

                userBackImage[posTopRight].setBackgroundResource(R.drawable.user_bg_green);

                userGift[posTopRight].setVisibility(View.INVISIBLE);
                userGift[posTopRight].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (area5Player == null) {
            if (seatInvited[posBottomRight]) {
                seatInvited[posBottomRight] = false;
                userName[posBottomRight].setText("Invite");
                userImage[posBottomRight].setImageResource(R.drawable.invite);

                userBackImage[posBottomRight].setBackgroundResource(R.drawable.user_bg_green);

                userGift[posBottomRight].setVisibility(View.INVISIBLE);
                userGift[posBottomRight].setImageResource(R.drawable.gift_btn_1);
            }
        }
    }

    private void handleSeatLeft(String response) {
        try {
            JSONObject packet = new JSONObject(response);

            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");
                int position = data.getInt("si");

                // Every leave lowers the shared player count, whichever seat it was.
                game.playerCount--;

                if (position == mySeatIndex) {
                    // Our Record is dropped first, so findSeatByUserId and the gift checks no
                    // longer treat us as seated.
                    myPlayer = null;

                    game.chatMessages.clear();

                    // Leaving our own seat closes the screen only when leaveOnEnd is set; after
                    // Stay the screen remains open.
                    if (leaveOnEnd) {
                        loadingDialog.hide();
                        finish();

                        Random random = new Random();
                        // nextInt(2) returns 0 or 1, so an interstitial is shown on about half of
                        // the exits.
                        if (random.nextInt(2) == 0) {
                            game.showInterstitial(getApplicationContext());
                        }

                        // Dropping uiHandler after finish keeps later replies from reaching this
                        // closed screen through it.
                        uiHandler = null;
                    }
                } else if (position == area3Id) {
                    // The emptied slot reverts to the invite look with a hidden gift button, and
                    // its Record is dropped.
                    seatInvited[posBottomLeft] = false;
                    userName[posBottomLeft].setText("Invite");
                    userImage[posBottomLeft].setImageResource(R.drawable.invite);
                    area3Player = null;

                    userGift[posBottomLeft].setVisibility(View.INVISIBLE);
                    userGift[posBottomLeft].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area0Id) {
                    seatInvited[posTopLeft] = false;
                    userName[posTopLeft].setText("Invite");
                    userImage[posTopLeft].setImageResource(R.drawable.invite);
                    area0Player = null;

                    userGift[posTopLeft].setVisibility(View.INVISIBLE);
                    userGift[posTopLeft].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area1Id) {
                    seatInvited[posTopCenter] = false;
                    userName[posTopCenter].setText("Invite");
                    userImage[posTopCenter].setImageResource(R.drawable.invite);
                    area1Player = null;

                    userGift[posTopCenter].setVisibility(View.INVISIBLE);
                    userGift[posTopCenter].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area2Id) {
                    seatInvited[posTopRight] = false;
                    userName[posTopRight].setText("Invite");
                    userImage[posTopRight].setImageResource(R.drawable.invite);
                    area2Player = null;

                    userGift[posTopRight].setVisibility(View.INVISIBLE);
                    userGift[posTopRight].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area5Id) {
                    seatInvited[posBottomRight] = false;
                    userName[posBottomRight].setText("Invite");
                    userImage[posBottomRight].setImageResource(R.drawable.invite);
                    area5Player = null;

                    userGift[posBottomRight].setVisibility(View.INVISIBLE);
                    userGift[posBottomRight].setImageResource(R.drawable.gift_btn_1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleRoundResult(String response) {
        try {
            JSONObject packet = new JSONObject(response);

            // The totals are cleared before the status check, so a failed result leaves them at
            // zero.
            for (int i = 0; i < seatChipTotals.length; i++) {
                seatChipTotals[i] = 0;
            }

            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");
                String loserKey = "";
                String winnerKey = "";
                String winSide = data.getString("win");

                // "a" pays the turn seat and anything else the opponent. loserKey and winnerKey
                // name the pair fields that hold each side's user id.
                if (winSide.toLowerCase().equals("a")) {
                    animateChipsToSeat(currentTurnSeat);
                    loserKey = "bid";
                    winnerKey = "aid";
                } else {
                    animateChipsToSeat(oppTurnSeat);
                    loserKey = "aid";
                    winnerKey = "bid";
                }

                // The winner sound plays only while the app is in front and the device is
                // unlocked.
                if (isAppInForeground() && isDeviceLocked() == false) {
                    soundPlayer.playWinner();
                }

                JSONArray pairs = data.getJSONArray("pair");

                int total = -1;
                for (int i = 0; i < pairs.length(); i++) {
                    JSONObject pair = pairs.getJSONObject(i);
                    // Each pair's loser and winner are found by user id; unknown ids fall back to
                    // our own seat.
                    int loserSeat = findSeatByUserId(pair.getString(loserKey));
                    int winnerSeat = findSeatByUserId(pair.getString(winnerKey));
                    int chips = pair.getInt("chips");
                    int left0;
                    int top0;
                    int screenWidth;
                    int screenHeight;

                    screenWidth = game.designHeight;
                    screenHeight = game.designWidth;

                    int size = (screenWidth * 47) / 1280;

                    if (winnerSeat == mySeatIndex) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 495) / 720;


                        // The winner gains the stake and the loser loses it, so pairs between the
                        // same seats net out: A wins 100 from B and loses 40 to B, giving A +60
                        // and B -60.
                        seatChipTotals[posBottomCenter] += chips;
                    } else if (winnerSeat == area3Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[posBottomLeft] += chips;
                    } else if (winnerSeat == area0Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopLeft] += chips;
                    } else if (winnerSeat == area1Id) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopCenter] += chips;
                    } else if (winnerSeat == area2Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopRight] += chips;
                    } else if (winnerSeat == area5Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[posBottomRight] += chips;
                    }


                    total++;

                    if (loserSeat == mySeatIndex) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 500) / 720;

                        seatChipTotals[posBottomCenter] -= chips;
                    } else if (loserSeat == area3Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[posBottomLeft] -= chips;
                    } else if (loserSeat == area0Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopLeft] -= chips;
                    } else if (loserSeat == area1Id) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopCenter] -= chips;
                    } else if (loserSeat == area2Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopRight] -= chips;
                    } else if (loserSeat == area5Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[posBottomRight] -= chips;
                    }
                }

                // The labels float 100 design units up; designWidth 1080 gives 1080 * 100 / 720 =
                // 150 px.
                float floatToY = (game.designWidth * 100) / 720;
                TranslateAnimation fadeOutAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, floatToY * -1);
                fadeOutAnimation.setFillAfter(false);
                // All seated labels share this one 2-second animation.
                fadeOutAnimation.setDuration(2000);


                // Only seated players with a non-zero net total show a label.
                if (myPlayer != null) {
                    if (seatChipTotals[posBottomCenter] != 0) {
                        userChip[posBottomCenter].setText("" + formatChipDelta(seatChipTotals[posBottomCenter]));
                        userChip[posBottomCenter].setVisibility(View.VISIBLE);
                        userChip[posBottomCenter].startAnimation(fadeOutAnimation);
                    }
                }

                if (area3Player != null) {
                    if (seatChipTotals[posBottomLeft] != 0) {
                        userChip[posBottomLeft].setText("" + formatChipDelta(seatChipTotals[posBottomLeft]));
                        userChip[posBottomLeft].setVisibility(View.VISIBLE);
                        userChip[posBottomLeft].startAnimation(fadeOutAnimation);


                    }
                }

                if (area0Player != null) {
                    if (seatChipTotals[posTopLeft] != 0) {
                        userChip[posTopLeft].setText("" + formatChipDelta(seatChipTotals[posTopLeft]));
                        userChip[posTopLeft].setVisibility(View.VISIBLE);
                        userChip[posTopLeft].startAnimation(fadeOutAnimation);
                    }
                }

                if (area1Player != null) {
                    if (seatChipTotals[posTopCenter] != 0) {
                        userChip[posTopCenter].setText("" + formatChipDelta(seatChipTotals[posTopCenter]));
                        userChip[posTopCenter].setVisibility(View.VISIBLE);
                        userChip[posTopCenter].startAnimation(fadeOutAnimation);


                    }
                }

                if (area2Player != null) {
                    if (seatChipTotals[posTopRight] != 0) {
                        userChip[posTopRight].setText("" + formatChipDelta(seatChipTotals[posTopRight]));
                        userChip[posTopRight].setVisibility(View.VISIBLE);
                        userChip[posTopRight].startAnimation(fadeOutAnimation);


                    }
                }

                if (area5Player != null) {
                    if (seatChipTotals[posBottomRight] != 0) {
                        userChip[posBottomRight].setText("" + formatChipDelta(seatChipTotals[posBottomRight]));
                        userChip[posBottomRight].setVisibility(View.VISIBLE);
                        userChip[posBottomRight].startAnimation(fadeOutAnimation);


                    }
                }

                // The labels are hidden after 1 second, while the 2-second float is still running.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int n = 0; n < userChip.length; n++) {
                                    userChip[n].setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String formatChipDelta(int chips) {
        String formatted = "";

        // Gains get a "+" and losses keep the minus sign that NumberFormat writes. US grouping
        // turns 1500 into "+1,500", -250 into "-250" and 0 into "0".
        if (chips > 0) {
            formatted = "+" + NumberFormat.getNumberInstance(Locale.US).format(chips);
        } else {
            formatted = "" + NumberFormat.getNumberInstance(Locale.US).format(chips);
        }

        return formatted;
    }

    private void animateChipsToSeat(int seat) {
        int screenWidth = game.designHeight;
        int screenHeight = game.designWidth;

        // The chips start at the pot, design point (358, 344). The winner's target for our own
        // seat at 1280 by 720 is (640 - 23, 495) = (617, 495).
        int fromX = (screenWidth * 358) / 1280, toX;
        int fromY = (screenHeight * 344) / 720, toY;

        int chipSize = (screenWidth * 47) / 1280;

        if (seat == mySeatIndex) {
            toX = (screenWidth / 2) - (chipSize / 2);
            toY = (screenHeight * 495) / 720;
        } else if (seat == area3Id) {
            toX = (screenWidth * 205) / 1280;
            toY = (screenHeight * 495) / 720;
        } else if (seat == area0Id) {
            toX = (screenWidth * 205) / 1280;
            toY = (screenHeight * 70) / 720;
        } else if (seat == area1Id) {
            toX = (screenWidth / 2) - (chipSize / 2);
            toY = (screenHeight * 70) / 720;
        } else if (seat == area2Id) {
            toX = (screenWidth * 1016) / 1280;
            toY = (screenHeight * 70) / 720;
        } else if (seat == area5Id) {
            toX = (screenWidth * 1016) / 1280;
            toY = (screenHeight * 495) / 720;
        } else {
            toX = 0;
            toY = 0;
        }

        TranslateAnimator translateAnimator = new TranslateAnimator();
        // The loop below reads translateAnimator.animations[0] to [6], so seven animations must be
        // prepared here.
        translateAnimator.setCount(7);
        translateAnimator.setPositions(fromX, toX, fromY, toY);

        for (int n = 0; n < 7; n++) {
            chipImages[n].setVisibility(View.VISIBLE);
            chipImages[n].startAnimation(translateAnimator.animations[n]);

            final int index = n;
            // The listener is attached right after startAnimation; the animation only begins on
            // the next frame, so its end is still delivered.
            translateAnimator.animations[n].setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chipImages[index].setVisibility(View.GONE);

                    // the last chip finishing ends the round animation
                    if (index == 6) {
                        // Clears the round but keeps the seated players, then restores any empty
                        // invited slots.
                        resetTable(false);
                        clearInvites();
                    }
                }

            });
        }
    }

    private void setBetTextBackground(int slot, int row, int resId) {
        // A resId of 0 removes the background.
        userBetText[slot][row].setBackgroundResource(resId);
    }

    private void setBetSelectBackground(int slot, int row, int resId) {
        userBetChipSelect[slot][row].setBackgroundResource(resId);
    }

	private void addBet(String jsonStr) {
		Settings2 bet;
		try {
			JSONObject obj = new JSONObject(jsonStr);

			if (obj.getInt("status") == 1) {
				JSONObject objData = obj.getJSONObject("data");

				// A new request starts unmatched with empty side and opponent ids; the redraw code
				// relies on that to show the chip amount.
				bet = new Settings2();
				bet.setChips(objData.getInt("chips"));
				bet.setMode(objData.getString("mode"));
				bet.setRequestId(objData.getInt("reqid"));
				bet.setRequesterId(objData.getString("uid"));
				// A new request starts unmatched with empty side and opponent ids. The redraw code
				// relies on paired being false to show the chip amount instead of a "vs" label.
				bet.setPaired(false);
				bet.setAndarId("");
				bet.setBaharId("");
				bet.setOpponentId("");
				// The requester's seat is found by uid; an unknown uid lands on our own seat.
				placeSeatBet(findSeatByUserId(objData.getString("uid")), bet);

			} else {
				JSONObject objData = obj.getJSONObject("data");
				// A failed request shows the server's message, or a fixed hint to wait for the
				// timer.
				if (objData.has("msg"))
					Toast.makeText(getApplicationContext(),
							"" + objData.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(getApplicationContext(),
							"Please wait until timer start", Toast.LENGTH_SHORT)
							.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Removes the bet request with the given id from every seat list and
	// redraws the rows of each seat that held it
	private void removeBet(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);

			if (obj.getInt("status") == 1) {
				JSONObject objData = obj.getJSONObject("data");
				int reqId = objData.getInt("reqid");
				boolean removed = false;

				// Request ids are expected once per list; the matched row is hidden here and all
				// rows are redrawn below.
				for (int i = 0; i < myBets.size(); i++) {
					if (myBets.get(i).getRequestId() == reqId) {
						myBets.remove(i);
						removed = true;
						userBetDetail[posBottomCenter][i].setVisibility(View.GONE);
					}
				}

				if (removed) {
					// An empty list hides the whole panel of the seat.
					if (myBets.size() <= 0) {
						userBetFrame[posBottomCenter].setVisibility(View.GONE);
						userBetLinear[posBottomCenter].setVisibility(View.GONE);
					} else {
						// Every row is hidden and then redrawn from the list so the rows close the
						// gap: removing entry 0 of three moves entries 1 and 2 into rows 0 and 1.
						for (int k = 0; k < 3; k++) {
							userBetDetail[posBottomCenter][k]
									.setVisibility(View.GONE);
							userBetDetail[posBottomCenter][k]
									.setBackgroundResource(0);
						}
						for (int i = 0; i < myBets.size(); i++) {
							// Matched entries show the pair label with the personal backgrounds;
							// open ones show the amount with the side picture.
							if (myBets.get(i).isPaired()) {
								String firstId = myBets.get(i)
										.getRequesterId();
								String secondId = myBets.get(i)
										.getOpponentId();
								String andarId = myBets.get(i)
										.getAndarId();
								String baharId = myBets.get(i)
										.getBaharId();

								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);

								userBetText[posBottomCenter][i].setText("" + pairLabel);
								userBetDetail[posBottomCenter][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomCenter][i]
										.setVisibility(View.GONE);
								userBetChipIcon[posBottomCenter][i]
										.setVisibility(View.GONE);
								setBetTextBackground(posBottomCenter, i,
										R.drawable.my_glow);
								setBetSelectBackground(posBottomCenter, i,
										R.drawable.my_info);

							} else {
								// An open request shows its plain chip count and the cancel icon.
								userBetText[posBottomCenter][i].setText(""
										+ myBets.get(i).getChips());
								setBetTextBackground(posBottomCenter, i, 0);
								setBetSelectBackground(posBottomCenter, i,
										R.drawable.closee);
								userBetDetail[posBottomCenter][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomCenter][i]
										.setVisibility(View.VISIBLE);
								userBetChipIcon[posBottomCenter][i]
										.setVisibility(View.VISIBLE);

								// Only the exact string "a" selects the Andar icon; any other
								// mode shows Bahar.
								if (myBets.get(i).getMode()
										.equals("a"))
									userBetAb[posBottomCenter][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posBottomCenter][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}
						}
					}

					// The bottom bar lets this player add requests only while fewer than three
					// exist, matching the three rows per seat. For example, betMultiplier 10 with
					// getBootValue() 5 shows "50".
					if (myBets.size() < 3) {
						// The bar reappears once we drop below three requests.
						bottomLinear.setVisibility(View.VISIBLE);
						bottomBetChip.setText(""
								+ (betMultiplier * tableInfo.getBootValue()));
					} else
						bottomLinear.setVisibility(View.GONE);
				}

				// Each seat list is searched in turn, since the request may sit at any seat.
				removed = false;

				// Same removal and redraw for the bottom-left seat, with the plain info icon for
				// pairs.
				for (int i = 0; i < area3Bets.size(); i++) {
					if (area3Bets.get(i).getRequestId() == reqId) {
						area3Bets.remove(i);
						removed = true;
						userBetDetail[posBottomLeft][i].setVisibility(View.GONE);
					}
				}

				if (removed) {
					if (area3Bets.size() <= 0) {
						userBetFrame[posBottomLeft].setVisibility(View.GONE);
						userBetLinear[posBottomLeft].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							userBetDetail[posBottomLeft][k]
									.setVisibility(View.GONE);
						}
						for (int i = 0; i < area3Bets.size(); i++) {
							if (area3Bets.get(i).isPaired()) {
								String firstId = area3Bets.get(i).getRequesterId();
								String secondId = area3Bets.get(i)
										.getOpponentId();
								String andarId = area3Bets.get(i).getAndarId();
								String baharId = area3Bets.get(i).getBaharId();

								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);
								userBetText[posBottomLeft][i].setText("" + pairLabel);
								setBetTextBackground(posBottomLeft, i, 0);
								setBetSelectBackground(posBottomLeft, i,
										R.drawable.info_1);
								userBetDetail[posBottomLeft][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomLeft][i].setVisibility(View.GONE);
								userBetChipIcon[posBottomLeft][i]
										.setVisibility(View.GONE);

								// On other seats, a matched row is highlighted only when this
								// player is either the requester or the opponent.
								if (!(myPlayer.getUid().equals(area3Bets.get(
										i).getRequesterId()) || myPlayer.getUid()
										.equals(area3Bets.get(i).getOpponentId()))) {

								} else {
									setBetTextBackground(posBottomLeft, i,
											R.drawable.my_glow);
									setBetSelectBackground(posBottomLeft, i,
											R.drawable.my_info);

								}

							} else {
								userBetText[posBottomLeft][i].setText(""
										+ area3Bets.get(i).getChips());
								setBetTextBackground(posBottomLeft, i, 0);
								setBetSelectBackground(posBottomLeft, i,
										R.drawable.closee);
								userBetDetail[posBottomLeft][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomLeft][i]
										.setVisibility(View.VISIBLE);
								userBetChipIcon[posBottomLeft][i]
										.setVisibility(View.VISIBLE);
								if (area3Bets.get(i).getMode().equals("a"))
									userBetAb[posBottomLeft][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posBottomLeft][i]
											.setBackgroundResource(R.drawable.bahar_btn);
							}

						}
					}

				}
				removed = false;

				// Same removal and redraw for the top-left seat.
				for (int i = 0; i < area0Bets.size(); i++) {
					if (area0Bets.get(i).getRequestId() == reqId) {
						area0Bets.remove(i);
						removed = true;
						userBetDetail[posTopLeft][i]
								.setVisibility(View.GONE);
					}
				}

				if (removed) {
					if (area0Bets.size() <= 0) {
						userBetFrame[posTopLeft].setVisibility(View.GONE);
						userBetLinear[posTopLeft].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							userBetDetail[posTopLeft][k]
									.setVisibility(View.GONE);
						}
						for (int i = 0; i < area0Bets.size(); i++) {
							if (area0Bets.get(i).isPaired()) {
								String firstId = area0Bets.get(i).getRequesterId();
								String secondId = area0Bets.get(i)
										.getOpponentId();
								String andarId = area0Bets.get(i).getAndarId();
								String baharId = area0Bets.get(i).getBaharId();

								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);
								userBetText[posTopLeft][i].setText("" + pairLabel);
								setBetTextBackground(posTopLeft, i, 0);
								setBetSelectBackground(posTopLeft, i,
										R.drawable.info_1);
								userBetDetail[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopLeft][i].setVisibility(View.GONE);
								userBetChipIcon[posTopLeft][i]
										.setVisibility(View.GONE);
								if (!(myPlayer.getUid().equals(area0Bets.get(
										i).getRequesterId()) || myPlayer.getUid()
										.equals(area0Bets.get(i).getOpponentId()))) {

								} else {
									setBetTextBackground(posTopLeft, i,
											R.drawable.my_glow);
									setBetSelectBackground(posTopLeft, i,
											R.drawable.my_info);
								}

							} else {
								userBetText[posTopLeft][i].setText(""
										+ area0Bets.get(i).getChips());
								setBetTextBackground(posTopLeft, i, 0);

								setBetSelectBackground(posTopLeft, i,
										R.drawable.closee);

								userBetDetail[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								userBetChipIcon[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								if (area0Bets.get(i).getMode().equals("a"))
									userBetAb[posTopLeft][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posTopLeft][i]
											.setBackgroundResource(R.drawable.bahar_btn);
							}

						}

					}

				}

				removed = false;
				// Same removal and redraw for the top-centre seat.
				for (int i = 0; i < area1Bets.size(); i++) {
					if (area1Bets.get(i).getRequestId() == reqId) {
						area1Bets.remove(i);
						removed = true;
						userBetDetail[posTopCenter][i].setVisibility(View.GONE);
					}
				}

				if (removed) {
					if (area1Bets.size() <= 0) {
						userBetFrame[posTopCenter].setVisibility(View.GONE);
						userBetLinear[posTopCenter].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							userBetDetail[posTopCenter][k].setVisibility(View.GONE);
						}
						for (int i = 0; i < area1Bets.size(); i++) {
							if (area1Bets.get(i).isPaired()) {
								String firstId = area1Bets.get(i).getRequesterId();
								String secondId = area1Bets.get(i).getOpponentId();
								String andarId = area1Bets.get(i).getAndarId();
								String baharId = area1Bets.get(i).getBaharId();

								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);
								userBetText[posTopCenter][i].setText("" + pairLabel);

								setBetTextBackground(posTopCenter, i, 0);
								setBetSelectBackground(posTopCenter, i,
										R.drawable.info_1);
								userBetDetail[posTopCenter][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopCenter][i].setVisibility(View.GONE);
								userBetChipIcon[posTopCenter][i]
										.setVisibility(View.GONE);
								if (myPlayer.getUid().equals(area1Bets.get(i)
										.getRequesterId())
										|| myPlayer.getUid().equals(
												area1Bets.get(i).getOpponentId())) {
									setBetTextBackground(posTopCenter, i,
											R.drawable.my_glow);
									setBetSelectBackground(posTopCenter, i,
											R.drawable.my_info);
								}
							} else {
								userBetText[posTopCenter][i].setText(""
										+ area1Bets.get(i).getChips());
								setBetTextBackground(posTopCenter, i, 0);
								setBetSelectBackground(posTopCenter, i,
										R.drawable.closee);
								userBetDetail[posTopCenter][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopCenter][i].setVisibility(View.VISIBLE);
								userBetChipIcon[posTopCenter][i]
										.setVisibility(View.VISIBLE);
								if (area1Bets.get(i).getMode().equals("a"))
									userBetAb[posTopCenter][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posTopCenter][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}

						}
					}

				}
				removed = false;

				// Same removal and redraw for the top-right seat.
				for (int i = 0; i < area2Bets.size(); i++) {
					if (area2Bets.get(i).getRequestId() == reqId) {
						area2Bets.remove(i);
						removed = true;
						userBetDetail[posTopRight][i]
								.setVisibility(View.GONE);
					}
				}

				if (removed) {
					if (area2Bets.size() <= 0) {
						userBetFrame[posTopRight].setVisibility(View.GONE);
						userBetLinear[posTopRight].setVisibility(View.GONE);
					} else {

						for (int k = 0; k < 3; k++) {
							userBetDetail[posTopRight][k]
									.setVisibility(View.GONE);
						}

						for (int i = 0; i < area2Bets.size(); i++) {

							if (area2Bets.get(i).isPaired()) {

								String firstId = area2Bets.get(i).getRequesterId();
								String secondId = area2Bets.get(i)
										.getOpponentId();
								String andarId = area2Bets.get(i).getAndarId();

								String baharId = area2Bets.get(i).getBaharId();

								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);
								userBetText[posTopRight][i].setText("" + pairLabel);

								setBetTextBackground(posTopRight, i, 0);
								setBetSelectBackground(posTopRight, i,
										R.drawable.info_1);
								userBetDetail[posTopRight][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopRight][i].setVisibility(View.GONE);
								userBetChipIcon[posTopRight][i]
										.setVisibility(View.GONE);
								if (!(myPlayer.getUid().equals(area2Bets.get(
										i).getRequesterId()) || myPlayer.getUid()
										.equals(area2Bets.get(i).getOpponentId()))) {

								} else {
									setBetTextBackground(posTopRight, i,
											R.drawable.my_glow);
									setBetSelectBackground(posTopRight, i,
											R.drawable.my_info);
								}
							} else {
								userBetText[posTopRight][i].setText(""
										+ area2Bets.get(i).getChips());
								setBetTextBackground(posTopRight, i, 0);
								setBetSelectBackground(posTopRight, i,
										R.drawable.closee);
								userBetDetail[posTopRight][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posTopRight][i]
										.setVisibility(View.VISIBLE);
								userBetChipIcon[posTopRight][i]
										.setVisibility(View.VISIBLE);
								if (area2Bets.get(i).getMode().equals("a"))
									userBetAb[posTopRight][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posTopRight][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}

						}
					}

				}
				removed = false;

				// Same removal and redraw for the bottom-right seat.
				for (int i = 0; i < area5Bets.size(); i++) {
					if (area5Bets.get(i).getRequestId() == reqId) {
						area5Bets.remove(i);
						removed = true;
						userBetDetail[posBottomRight][i]
								.setVisibility(View.GONE);

					}
				}

				if (removed) {
					if (area5Bets.size() <= 0) {
						userBetFrame[posBottomRight].setVisibility(View.GONE);
						userBetLinear[posBottomRight].setVisibility(View.GONE);
					} else {

						for (int k = 0; k < 3; k++) {
							userBetDetail[posBottomRight][k]
									.setVisibility(View.GONE);
						}

						for (int i = 0; i < area5Bets.size(); i++) {
							if (area5Bets.get(i).isPaired()) {
								String firstId = area5Bets.get(i).getRequesterId();
								String secondId = area5Bets.get(i)
										.getOpponentId();
								String andarId = area5Bets.get(i).getAndarId();
								String baharId = area5Bets.get(i).getBaharId();
								String pairLabel = shortName(getDisplayName(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getDisplayName(secondId))
										+ sideLabel(secondId, andarId, baharId);
								userBetText[posBottomRight][i].setText("" + pairLabel);

								setBetTextBackground(posBottomRight, i, 0);

								setBetSelectBackground(posBottomRight, i,
										R.drawable.info_1);

								userBetDetail[posBottomRight][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomRight][i]
										.setVisibility(View.GONE);
								userBetChipIcon[posBottomRight][i]
										.setVisibility(View.GONE);

								if (!(myPlayer.getUid().equals(area5Bets.get(
										i).getRequesterId()) || myPlayer.getUid()
										.equals(area5Bets.get(i).getOpponentId()))) {

								} else {
									setBetTextBackground(posBottomRight, i,
											R.drawable.my_glow);
									setBetSelectBackground(posBottomRight, i,
											R.drawable.my_info);
								}
							} else {
								userBetText[posBottomRight][i].setText(""
										+ area5Bets.get(i).getChips());
								setBetTextBackground(posBottomRight, i, 0);
								setBetSelectBackground(posBottomRight, i,
										R.drawable.closee);
								userBetDetail[posBottomRight][i]
										.setVisibility(View.VISIBLE);
								userBetAb[posBottomRight][i]
										.setVisibility(View.VISIBLE);
								userBetChipIcon[posBottomRight][i]
										.setVisibility(View.VISIBLE);

								if (area5Bets.get(i).getMode().equals("a"))
									userBetAb[posBottomRight][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									userBetAb[posBottomRight][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}

						}

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateBetMatch(String jsonStr) {
		try {
			JSONObject objData, obj = new JSONObject(jsonStr);

			// On success the request reqid in the requester's seat list is marked as paired with
			// the accepting player cid, and its row is relabelled; otherwise a 1008 popup shows
			// the message.
			if (obj.getInt("status") == 1) {

				objData = obj.getJSONObject("data");
				String aId = objData.getString("aid");
				String bId = objData.getString("bid");
				int reqId = objData.getInt("reqid");
				String rId = objData.getString("rid");
				String cId = objData.getString("cid");

				// The seat is found by the requester's uid, not by the accepting player's.
				int position = findSeatByUserId(rId);
				if (position == mySeatIndex) {
					// The sound plays only while the table is in front and the device is not
					// locked.
					if (isAppInForeground() && !isDeviceLocked()) {
						soundPlayer.playBet();
					}
					for (int i = 0; i < myBets.size(); i++) {
						if (myBets.get(i).getRequestId() == reqId) {

							// The list entry is changed in place and stored back at the same
							// index, so row i keeps matching entry i.
							Settings2 bet = myBets.get(i);

							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							myBets.set(i, bet);

							// A matched row hides the side picture and chip icon and shows the
							// "vs" label instead.
							userBetAb[posBottomCenter][i].setVisibility(View.GONE);
							userBetChipIcon[posBottomCenter][i].setVisibility(View.GONE);

							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posBottomCenter][i].setText("" + pairLabel);

							// Our own pairs always get the personal backgrounds.
							setBetTextBackground(posBottomCenter, i, R.drawable.my_glow);
							setBetSelectBackground(posBottomCenter, i,
									R.drawable.my_info);
						}
					}
				} else if (position == area3Id) {
					// Other seats start with the plain info icon and switch to the personal
					// backgrounds only when we are the requester or the accepting player.
					for (int i = 0; i < area3Bets.size(); i++) {
						if (area3Bets.get(i).getRequestId() == reqId) {
							Settings2 bet = area3Bets.get(i);
							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							area3Bets.set(i, bet);

							userBetAb[posBottomLeft][i].setVisibility(View.GONE);
							userBetChipIcon[posBottomLeft][i].setVisibility(View.GONE);
							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posBottomLeft][i].setText("" + pairLabel);
							setBetTextBackground(posBottomLeft, i, 0);
							setBetSelectBackground(posBottomLeft, i, R.drawable.info_1);
							if (!(myPlayer.getUid().equals(cId) || myPlayer
									.getUid().equals(rId))) {

							} else {
								setBetTextBackground(posBottomLeft, i,
										R.drawable.my_glow);
								setBetSelectBackground(posBottomLeft, i,
										R.drawable.my_info);
							}
						}
					}
				}

				else if (position == area0Id) {
					for (int i = 0; i < area0Bets.size(); i++) {
						if (area0Bets.get(i).getRequestId() == reqId) {
							Settings2 bet = area0Bets.get(i);
							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							area0Bets.set(i, bet);

							userBetAb[posTopLeft][i].setVisibility(View.GONE);
							userBetChipIcon[posTopLeft][i].setVisibility(View.GONE);
							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posTopLeft][i].setText("" + pairLabel);

							setBetTextBackground(posTopLeft, i, 0);
							setBetSelectBackground(posTopLeft, i,
									R.drawable.info_1);
							if (!(myPlayer.getUid().equals(cId) || myPlayer
									.getUid().equals(rId))) {

							} else {
								setBetTextBackground(posTopLeft, i,
										R.drawable.my_glow);
								setBetSelectBackground(posTopLeft, i,
										R.drawable.my_info);
							}

						}
					}
				}

				else if (position == area1Id) {
					for (int i = 0; i < area1Bets.size(); i++) {
						if (area1Bets.get(i).getRequestId() == reqId) {
							Settings2 bet = area1Bets.get(i);
							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							area1Bets.set(i, bet);

							userBetAb[posTopCenter][i].setVisibility(View.GONE);
							userBetChipIcon[posTopCenter][i].setVisibility(View.GONE);
							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posTopCenter][i].setText("" + pairLabel);

							setBetTextBackground(posTopCenter, i, 0);
							setBetSelectBackground(posTopCenter, i, R.drawable.info_1);
							if (!(myPlayer.getUid().equals(cId) || myPlayer
									.getUid().equals(rId))) {

							} else {
								setBetTextBackground(posTopCenter, i,
										R.drawable.my_glow);
								setBetSelectBackground(posTopCenter, i,
										R.drawable.my_info);
							}

						}

					}
				}

				else if (position == area2Id) {
					for (int i = 0; i < area2Bets.size(); i++) {
						if (area2Bets.get(i).getRequestId() == reqId) {
							Settings2 bet = area2Bets.get(i);
							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							area2Bets.set(i, bet);

							userBetAb[posTopRight][i].setVisibility(View.GONE);
							userBetChipIcon[posTopRight][i]
									.setVisibility(View.GONE);
							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posTopRight][i].setText("" + pairLabel);
							setBetTextBackground(posTopRight, i, 0);
							setBetSelectBackground(posTopRight, i,
									R.drawable.info_1);
							if (!(myPlayer.getUid().equals(cId) || myPlayer
									.getUid().equals(rId))) {

							} else {
								setBetTextBackground(posTopRight, i,
										R.drawable.my_glow);
								setBetSelectBackground(posTopRight, i,
										R.drawable.my_info);
							}

						}
					}
				}

				else if (position == area5Id) {
					for (int i = 0; i < area5Bets.size(); i++) {
						if (area5Bets.get(i).getRequestId() == reqId) {
							Settings2 bet = area5Bets.get(i);
							bet.setPaired(true);
							bet.setAndarId(aId);
							bet.setBaharId(bId);
							bet.setOpponentId(cId);
							area5Bets.set(i, bet);

							userBetAb[posBottomRight][i].setVisibility(View.GONE);
							userBetChipIcon[posBottomRight][i]
									.setVisibility(View.GONE);
							String pairLabel = shortName(getDisplayName(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getDisplayName(cId))
									+ sideLabel(cId, aId, bId);

							userBetText[posBottomRight][i].setText("" + pairLabel);

							setBetTextBackground(posBottomRight, i, 0);
							setBetSelectBackground(posBottomRight, i,
									R.drawable.info_1);
							if (!(myPlayer.getUid().equals(cId) || myPlayer
									.getUid().equals(rId))) {

							} else {
								setBetTextBackground(posBottomRight, i,
										R.drawable.my_glow);
								setBetSelectBackground(posBottomRight, i,
										R.drawable.my_info);
							}

						}
					}
				}
			} else {

				objData = obj.getJSONObject("data");

				// A 1008 popup only closes on OK.
				showPopup(1008, objData.getString("msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {

			// Asks the activity to trim as if its UI were hidden, then hints the VM to collect
			// garbage.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	private String sideLabel(String sideId, String andarId, String baharId) {
		// Andar is checked first, so an id equal to both returns "(A)"; neither match gives an
		// empty string.
		if (sideId.equals(andarId)) return "(A)";
		if (sideId.equals(baharId)) return "(B)";
		return "";
	}

	private String shortName(String id) {
		// Keeps the first three characters, or the whole string if it is shorter: "Anna" gives
		// "Ann" and "Jo" gives "Jo". A null id throws.
		return id.substring(0, Math.min(id.length(), 3));
	}

	private void placeSeatBet(int seatIndex, Settings2 bet) {
		// Appends the request to the seat's list and fills the row at the new last index. The
		// lists must hold at most three entries, because the row index is size - 1.
		if(seatIndex == mySeatIndex) {
			Logger.log("weeee getSRFB: MYSEATINDEX");

			// Only our own requests play the bet sound, and only while the app is in front and
			// unlocked.
			if (this.isAppInForeground() && !this.isDeviceLocked())
				this.soundPlayer.playBet();

			this.myBets.add(bet);
			this.userBetFrame[posBottomCenter].setVisibility(View.VISIBLE);
			this.userBetLinear[posBottomCenter].setVisibility(View.VISIBLE);
			this.userBetDetail[posBottomCenter][(this.myBets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posBottomCenter][(this.myBets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posBottomCenter, (this.myBets.size() - 1), 0);
			// Our own open request gets the cancel icon.
			this.setBetSelectBackground(posBottomCenter, (this.myBets.size() - 1), R.drawable.closee);
			this.userBetAb[posBottomCenter][(this.myBets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posBottomCenter][(this.myBets.size() - 1)].setVisibility(View.VISIBLE);

			// A mode of exactly "a" gets the andar chip, and any other value gets the bahar
			// chip. getMode() must not be null here.
			if (bet.getMode().equals("a"))
				this.userBetAb[posBottomCenter][(this.myBets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posBottomCenter][(this.myBets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);

			// The player's own bet bar stays open while fewer than three bets are placed and hides
			// at the third. After the first bet the stake shows as betMultiplier times getBootValue(); for
			// example 10 × 5 = 50.
			if (this.myBets.size() < 3) {
				// The bar stays until our third request and shows the stake as betMultiplier *
				// getBootValue().
				this.bottomLinear.setVisibility(View.VISIBLE);
				this.bottomBetChip.setText("" + (this.betMultiplier * this.tableInfo.getBootValue()));
			}
			else
				this.bottomLinear.setVisibility(View.GONE);
		}
		else if(seatIndex == area3Id) {
			Logger.log("weeee getSRFB: BOTTOMLEFTSEATINDEX");
			this.area3Bets.add(bet);
			this.userBetFrame[posBottomLeft].setVisibility(View.VISIBLE);
			this.userBetLinear[posBottomLeft].setVisibility(View.VISIBLE);
			this.userBetDetail[posBottomLeft][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posBottomLeft][(this.area3Bets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posBottomLeft, (this.area3Bets.size() - 1), 0);
			// Other players' open requests get the select icon; a tap on it asks to accept.
			this.setBetSelectBackground(posBottomLeft, (this.area3Bets.size() - 1), R.drawable.select);
			this.userBetAb[posBottomLeft][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posBottomLeft][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (bet.getMode().equals("a"))
				this.userBetAb[posBottomLeft][(this.area3Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posBottomLeft][(this.area3Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area0Id) {
			Logger.log("weeee getSRFB: TOPLEFTSEATINDEX");

			this.area0Bets.add(bet);
			this.userBetFrame[posTopLeft].setVisibility(View.VISIBLE);
			this.userBetLinear[posTopLeft].setVisibility(View.VISIBLE);

			this.userBetDetail[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posTopLeft][(this.area0Bets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posTopLeft, (this.area0Bets.size() - 1), 0);
			this.setBetSelectBackground(posTopLeft, (this.area0Bets.size() - 1), R.drawable.select);
			this.userBetAb[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (bet.getMode().equals("a"))
				this.userBetAb[posTopLeft][(this.area0Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posTopLeft][(this.area0Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area1Id) {
			Logger.log("weeee getSRFB: TOPSEATINDEX");
		
			this.area1Bets.add(bet);
			this.userBetFrame[posTopCenter].setVisibility(View.VISIBLE);
			this.userBetLinear[posTopCenter].setVisibility(View.VISIBLE);
		
			this.userBetDetail[posTopCenter][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posTopCenter][(this.area1Bets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posTopCenter, (this.area1Bets.size() - 1), 0);
			this.setBetSelectBackground(posTopCenter, (this.area1Bets.size() - 1), R.drawable.select);
			this.userBetAb[posTopCenter][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posTopCenter][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
		
			if (bet.getMode().equals("a"))
				this.userBetAb[posTopCenter][(this.area1Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posTopCenter][(this.area1Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area2Id) {
			Logger.log("weeee getSRFB: TOPRIGHTSEATINDEX");
			this.area2Bets.add(bet);
			this.userBetFrame[posTopRight].setVisibility(View.VISIBLE);
			this.userBetLinear[posTopRight].setVisibility(View.VISIBLE);
			this.userBetDetail[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posTopRight][(this.area2Bets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posTopRight, (this.area2Bets.size() - 1), 0);
			this.setBetSelectBackground(posTopRight, (this.area2Bets.size() - 1), R.drawable.select);
			this.userBetAb[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (bet.getMode().equals("a"))
				this.userBetAb[posTopRight][(this.area2Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posTopRight][(this.area2Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area5Id) {
			Logger.log("weeee getSRFB: BOTTOMRIGHTSEATINDEX");

			this.area5Bets.add(bet);
			this.userBetFrame[posBottomRight].setVisibility(View.VISIBLE);
			this.userBetLinear[posBottomRight].setVisibility(View.VISIBLE);

			this.userBetDetail[posBottomRight][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetText[posBottomRight][(this.area5Bets.size() - 1)].setText(bet.getChips() + "");
			this.setBetTextBackground(posBottomRight, (this.area5Bets.size() - 1), 0);
			this.setBetSelectBackground(posBottomRight, (this.area5Bets.size() - 1), R.drawable.select);
			this.userBetAb[posBottomRight][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.userBetChipIcon[posBottomRight][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (bet.getMode().equals("a"))
				this.userBetAb[posBottomRight][(this.area5Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.userBetAb[posBottomRight][(this.area5Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
	}

	private void handleRoundStart(String start) {
		try {
			JSONObject response = new JSONObject(start);

			if (response.getInt("status") == 1) {
				// The timer arrives in milliseconds; 10000 gives a 10-second countdown.
				this.countdownSeconds = (int) (response.getJSONObject("data").getLong("timer") / 1000L);
				this.startCountdown();

				// Every seat's requests are cleared with their rows, so the lists and rows start
				// the new round empty together.
				this.myBets.clear();
				this.area3Bets.clear();
				this.area0Bets.clear();
				this.area1Bets.clear();
				this.area2Bets.clear();
				this.area5Bets.clear();

				for (int index = 0; index < 6; index++) {
					this.userBetFrame[index].setVisibility(View.GONE);
					this.userBetLinear[index].setVisibility(View.GONE);

					for (int i = 0; i < 3; i++)
						this.userBetDetail[index][i].setVisibility(View.GONE);
				}

				// The deal slots and the open card go face down, and the pot is cleared.
				this.andarCard.setBackgroundResource(R.drawable.back_card);
				this.baharCard.setBackgroundResource(R.drawable.back_card);
				this.openCard.setBackgroundResource(R.drawable.back_card);
				this.totalBetChips.setVisibility(View.GONE);
				this.totalBetText.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts countdownSeconds down once a second and shows it in messageText. Any running countdown is
	 * cancelled first, so only one timer ever decrements countdownSeconds.
	 */
	private void startCountdown() {
		if (this.countdownTimer != null) {
			this.countdownTimer.cancel();
			this.countdownTimer = null;
		}

		this.messageText.setVisibility(View.VISIBLE);
		this.messageText.bringToFront();
		this.messageText.setText("Game start in " + this.countdownSeconds + " seconds");
		this.countdownTimer = new Timer();
		// The first tick comes after 100 ms and then one each second. The timer thread only
		// decrements the counter, and the UI thread shows it.
		this.countdownTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				PlayingActivity.this.countdownSeconds--;

				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PlayingActivity.this.messageText.setText("Game start in " + PlayingActivity.this.countdownSeconds + " seconds");

						// At 0 or below, the timer stops itself and the message hides. If
						// countdownSeconds starts at 0, the first tick takes it to -1, and the timer
						// still stops on that tick.
						if (PlayingActivity.this.countdownSeconds <= 0) {
							if (PlayingActivity.this.countdownTimer != null) {
								PlayingActivity.this.countdownTimer.cancel();
								PlayingActivity.this.countdownTimer = null;
							}

							PlayingActivity.this.messageText.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 100L, 1000L);
	}

	private void startBetTimer(int bSecs) {
		if (this.betTimer != null) {
			this.betTimer.cancel();
			this.betTimer = null;
		}

		this.betSeconds = bSecs;
		this.betSecondsLeft = this.betSeconds;
		// Remaining time is kept in milliseconds so the bar can move every 100 ms.
		this.betMillisLeft = (this.betSecondsLeft * 1000);
		this.betTimer = new Timer();
		// Each 100 ms tick drains betMillisLeft and redraws the bar from 500 down to 0. With bSecs
		// 10, after 3 seconds betMillisLeft is 7000 and progress is 7000 * 500 / 10000 = 350.
		this.betTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				PlayingActivity.this.betMillisLeft -= 100;

				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// A window of zero or less reaches the else branch on the first tick, so
						// betSeconds is never used as a zero divisor.
						if (PlayingActivity.this.betMillisLeft > 0) {
							int progress = PlayingActivity.this.betMillisLeft * 500 / (1000 * PlayingActivity.this.betSeconds);
							try {
								PlayingActivity.this.squareProgressView.setVisibility(View.VISIBLE);
								PlayingActivity.this.squareProgressView.setProgress(progress);
							} catch (Exception localException) {
								localException.printStackTrace();
							}

							// The bar turns red in the last 4 seconds of a window of 10 seconds or
							// more, and in the last 3 seconds of a shorter one.
							int warnSeconds = PlayingActivity.this.betSeconds >= 10 ? 4 : 3;

							if (PlayingActivity.this.betSecondsLeft <= warnSeconds) {
								try {
									PlayingActivity.this.squareProgressView.setColor(Color.parseColor("#ff0000"));
								} catch (Exception localException) {
									localException.printStackTrace();
								}
							} else {
								try {
									PlayingActivity.this.squareProgressView.setColor(Color.parseColor("#5CD800"));
								} catch (Exception localException) {
									localException.printStackTrace();
								}
							}

							// betSecondsLeft drops by one each time betMillisLeft crosses a whole
							// second (9000, 8000 and so on). The colour test runs before the drop,
							// so red starts one tick after the threshold.
							if (PlayingActivity.this.betMillisLeft % 1000 == 0) {
								PlayingActivity.this.betSecondsLeft -= 1;
							}
						} else {
							if (PlayingActivity.this.betTimer != null) {
								PlayingActivity.this.betTimer.cancel();
								PlayingActivity.this.betTimer = null;
							}

							// At zero the timer stops itself and the bar is hidden.
							PlayingActivity.this.squareProgressView.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 100L, 100L);
	}

	private void handleTurnResult(String turnInfo) {
		try {
			this.messageText.setVisibility(View.GONE);
			JSONObject response = new JSONObject(turnInfo);

			if (response.getInt("status") == 1) {
				JSONObject data = response.getJSONObject("data");

				// The first turn of a round, with currentTurnSeat still -1, only records the seats
				// and collects the boot. Later turns slide the A badge, the B badge and the card
				// marker from the old seats to the new ones over 800 ms before collecting.
				if (this.currentTurnSeat == -1) {//turn start
					this.currentTurnSeat = data.getInt("turn");
					this.oppTurnSeat = data.getInt("opp_turn");
					this.showTurnsAndCollectBoot();
				}
				else {
					this.userAndarStatusFrame.setVisibility(View.VISIBLE);
					this.userBaharStatusFrame.setVisibility(View.VISIBLE);
					this.cardsTurnAnimation.setVisibility(View.VISIBLE);

					// Start positions are read before the seats change, and the end positions
					// after.
					float fromTurnX = this.getAbsoluteLeft(this.userStatusFrame[this.getSlotIndex(this.currentTurnSeat)]);
					float fromTurnY = this.getAbsoluteTop(this.userStatusFrame[this.getSlotIndex(this.currentTurnSeat)]);
					float fromOppX = this.getAbsoluteLeft(this.userStatusFrame[this.getSlotIndex(this.oppTurnSeat)]);
					float fromOppY = this.getAbsoluteTop(this.userStatusFrame[this.getSlotIndex(this.oppTurnSeat)]);
					float fromBetX = this.getAbsoluteLeft(this.cardsTurn[this.getSlotIndex(this.currentTurnSeat)]);
					float fromBetY = this.getAbsoluteTop(this.cardsTurn[this.getSlotIndex(this.currentTurnSeat)]);

					this.userStatusFrame[this.getSlotIndex(this.currentTurnSeat)].setVisibility(View.INVISIBLE);
					this.userStatusFrame[this.getSlotIndex(this.oppTurnSeat)].setVisibility(View.INVISIBLE);
					this.cardsTurn[this.getSlotIndex(this.currentTurnSeat)].setVisibility(View.INVISIBLE);
					this.currentTurnSeat = data.getInt("turn");
					this.oppTurnSeat = data.getInt("opp_turn");

					float toTurnX = this.getAbsoluteLeft(this.userStatusFrame[this.getSlotIndex(this.currentTurnSeat)]);
					float toTurnY = this.getAbsoluteTop(this.userStatusFrame[this.getSlotIndex(this.currentTurnSeat)]);
					float toOppX = this.getAbsoluteLeft(this.userStatusFrame[this.getSlotIndex(this.oppTurnSeat)]);
					float toOppY = this.getAbsoluteTop(this.userStatusFrame[this.getSlotIndex(this.oppTurnSeat)]);
					float toBetX = this.getAbsoluteLeft(this.cardsTurn[this.getSlotIndex(this.currentTurnSeat)]);
					float toBetY = this.getAbsoluteTop(this.cardsTurn[this.getSlotIndex(this.currentTurnSeat)]);
					// sizeHeight is used as the width and sizeWidth as the height, giving the 113
					// by 115 badge size.
					int sizeHeight = this.game.designHeight * 113 / 1280;
					int sizeWidth = sizeHeight * 115 / 113;

					// With gravity TOP | LEFT, the margins below place the marker's top-left
					// corner at the old seat.
					FrameLayout.LayoutParams layoutTurn1 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, Gravity.TOP | Gravity.LEFT);
					layoutTurn1.leftMargin = (int)fromTurnX;
					layoutTurn1.topMargin = (int)fromTurnY;
					this.userAndarStatusFrame.setLayoutParams(layoutTurn1);

					FrameLayout.LayoutParams layoutTurn2 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, Gravity.TOP | Gravity.LEFT);
					layoutTurn2.leftMargin = (int)fromOppX;
					layoutTurn2.topMargin = (int)fromOppY;
					this.userBaharStatusFrame.setLayoutParams(layoutTurn2);

					sizeHeight = this.game.designHeight * 35 / 1280;
					sizeWidth = sizeHeight * 41 / 35;

					FrameLayout.LayoutParams layoutTurn3 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, Gravity.TOP | Gravity.LEFT);
					layoutTurn3.leftMargin = (int)fromBetX;
					layoutTurn3.topMargin = (int)fromBetY;
					this.cardsTurnAnimation.setLayoutParams(layoutTurn3);
					
					TranslateAnimation moveTurn = new TranslateAnimation(0.0F, toTurnX - fromTurnX, 0.0F, toTurnY - fromTurnY);
					moveTurn.setDuration(800L);
					moveTurn.setFillAfter(false);

					TranslateAnimation moveTurnOpp = new TranslateAnimation(0.0F, toOppX - fromOppX, 0.0F, toOppY - fromOppY);
					moveTurnOpp.setDuration(800L);
					moveTurnOpp.setFillAfter(false);

					TranslateAnimation moveBet = new TranslateAnimation(0.0F, toBetX - fromBetX, 0.0F, toBetY - fromBetY);
					moveBet.setDuration(800L);
					moveBet.setFillAfter(false);

					// The repeat mode is REVERSE with one repeat. The chip grows for 400 ms and
					// shrinks back for 400 ms, which matches the 800 ms move.
					ScaleAnimation scale = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F);
					scale.setDuration(400L);
					scale.setRepeatMode(Animation.REVERSE);
					scale.setRepeatCount(1);
					scale.setFillAfter(false);

					AnimationSet set = new AnimationSet(false);
					set.addAnimation(moveBet);
					set.addAnimation(scale);
					set.setFillAfter(false);

					this.userAndarStatusFrame.startAnimation(moveTurn);
					this.userBaharStatusFrame.startAnimation(moveTurnOpp);
					this.cardsTurnAnimation.startAnimation(set);

					new Handler().postDelayed(new Runnable() {
						public void run() {
							PlayingActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									PlayingActivity.this.userAndarStatusFrame.setVisibility(View.GONE);
									PlayingActivity.this.userBaharStatusFrame.setVisibility(View.GONE);
									PlayingActivity.this.cardsTurnAnimation.setVisibility(View.GONE);
									PlayingActivity.this.showTurnsAndCollectBoot();
								}
							});
						}
					}, 800L);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTurnsAndCollectBoot() {
		// Clears every highlight first, so only the current pair of seats is marked.
		this.highlightTurn(-1, false);

		if (this.currentTurnSeat == mySeatIndex)
			this.highlightTurn(posBottomCenter, true);

		if (this.currentTurnSeat == area3Id)
			this.highlightTurn(posBottomLeft, true);

		if (this.currentTurnSeat == area0Id)
			this.highlightTurn(posTopLeft, true);

		if (this.currentTurnSeat == area1Id)
			this.highlightTurn(posTopCenter, true);

		if (this.currentTurnSeat == area2Id)
			this.highlightTurn(posTopRight, true);

		if (this.currentTurnSeat == area5Id)
			this.highlightTurn(posBottomRight, true);

		if (this.oppTurnSeat == mySeatIndex)
			this.highlightTurn(posBottomCenter, false);

		if (this.oppTurnSeat == area3Id)
			this.highlightTurn(posBottomLeft, false);

		if (this.oppTurnSeat == area0Id)
			this.highlightTurn(posTopLeft, false);

		if (this.oppTurnSeat == area1Id)
			this.highlightTurn(posTopCenter, false);

		if (this.oppTurnSeat == area2Id)
			this.highlightTurn(posTopRight, false);

		if (this.oppTurnSeat == area5Id)
			this.highlightTurn(posBottomRight, false);

		// The boot sound plays without the foreground and lock checks.
		this.soundPlayer.playCollectBoot();

		// With animations on, one chip flies from each turn seat into the pot over 500 ms;
		// otherwise the pot total is set at once.
		if (this.animationEnabled) {
			int sizeHeight = this.game.designHeight * 32 / 1280;

			// Any earlier flight still running is cleared before the chips are moved again.
			if (this.betValueChip1.getAnimation() != null)
				this.betValueChip1.clearAnimation();

			if (this.betValueChip2.getAnimation() != null)
				this.betValueChip2.clearAnimation();

			this.betValueChip1.setVisibility(View.VISIBLE);
			this.betValueChip2.setVisibility(View.VISIBLE);
			float xTurn, yTurn;

			// With gravity TOP | CENTER_HORIZONTAL, the player's own seat and the top seat are
			// centred with no left margin. Their xTurn is computed separately to match: at 1280 it
			// is 640 - 16 = 624.
			if (this.currentTurnSeat == mySeatIndex) {
				xTurn = this.game.designHeight / 2 - sizeHeight / 2;
				yTurn = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				layoutTurn.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area3Id) {
				xTurn = this.game.designHeight * 160 / 1280;
				yTurn = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutTurn.leftMargin = (this.game.designHeight * 160 / 1280);
				layoutTurn.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area0Id) {
				xTurn = this.game.designHeight * 160 / 1280;
				yTurn = this.game.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutTurn.leftMargin = (this.game.designHeight * 160 / 1280);
				layoutTurn.topMargin = (this.game.designWidth * 100 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area1Id) {
				xTurn = this.game.designHeight / 2 - sizeHeight / 2;
				yTurn = this.game.designWidth * 70 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				layoutTurn.topMargin = (this.game.designWidth * 70 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area2Id) {
				xTurn = this.game.designHeight * 1072 / 1280;
				yTurn = this.game.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutTurn.leftMargin = (this.game.designHeight * 1072 / 1280);
				layoutTurn.topMargin = (this.game.designWidth * 100 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area5Id) {
				xTurn = this.game.designHeight * 1072 / 1280;
				yTurn = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutTurn.leftMargin = (this.game.designHeight * 1072 / 1280);
				layoutTurn.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip1.setLayoutParams(layoutTurn);
			}
			else {
				// An unknown turn seat starts its chip from the origin.
				yTurn = 0.0F;
				xTurn = 0.0F;
			}

			float xOpp, yOpp;

			if (this.oppTurnSeat == mySeatIndex) {
				xOpp = this.game.designHeight / 2 - sizeHeight / 2;
				yOpp = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				layoutOpp.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area3Id) {
				xOpp = this.game.designHeight * 160 / 1280;
				yOpp = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutOpp.leftMargin = (this.game.designHeight * 160 / 1280);
				layoutOpp.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area0Id) {
				xOpp = this.game.designHeight * 160 / 1280;
				yOpp = this.game.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutOpp.leftMargin = (this.game.designHeight * 160 / 1280);
				layoutOpp.topMargin = (this.game.designWidth * 100 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area1Id) {
				xOpp = this.game.designHeight / 2 - sizeHeight / 2;
				yOpp = this.game.designWidth * 70 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				layoutOpp.topMargin = (this.game.designWidth * 70 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area2Id) {
				xOpp = this.game.designHeight * 1072 / 1280;
				yOpp = this.game.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutOpp.leftMargin = (this.game.designHeight * 1072 / 1280);
				layoutOpp.topMargin = (this.game.designWidth * 100 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area5Id) {
				xOpp = this.game.designHeight * 1072 / 1280;
				yOpp = this.game.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, Gravity.TOP | Gravity.LEFT);
				layoutOpp.leftMargin = (this.game.designHeight * 1072 / 1280);
				layoutOpp.topMargin = (this.game.designWidth * 508 / 720);
				this.betValueChip2.setLayoutParams(layoutOpp);
			}
			else {
				xOpp = 0.0F;
				yOpp = 0.0F;
			}

			// Both chips end at the pot, design point (358, 344). From our own seat at 1280 by 720
			// that is (358 - 624, 344 - 508) = (-266, -164).
			float turnToX = this.game.designHeight * 358 / 1280 - xTurn;
			float turnToY = this.game.designWidth * 344 / 720 - yTurn;

			TranslateAnimation moveTurn = new TranslateAnimation(0.0F, turnToX, 0.0F, turnToY);
			moveTurn.setDuration(500L);
			moveTurn.setFillAfter(false);

			float oppToX = this.game.designHeight * 358 / 1280 - xOpp;
			float oppToY = this.game.designWidth * 344 / 720 - yOpp;

			TranslateAnimation moveOpp = new TranslateAnimation(0.0F, oppToX, 0.0F, oppToY);
			moveOpp.setDuration(500L);
			moveOpp.setFillAfter(false);
			this.betValueChip1.startAnimation(moveTurn);
			this.betValueChip2.startAnimation(moveOpp);

			// After the 500 ms move, the pot is shown as getBootValue() × 2 and the moving cards are
			// hidden.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					PlayingActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							PlayingActivity.this.totalBetText.setText("" + PlayingActivity.this.game.formatCount(PlayingActivity.this.tableInfo.getBootValue() * 2));
							PlayingActivity.this.totalBetChips.setVisibility(View.VISIBLE);

							if (PlayingActivity.this.betValueChip1.getAnimation() != null)
								PlayingActivity.this.betValueChip1.clearAnimation();

							if (PlayingActivity.this.betValueChip2.getAnimation() != null)
								PlayingActivity.this.betValueChip2.clearAnimation();

							PlayingActivity.this.betValueChip1.setVisibility(View.GONE);
							PlayingActivity.this.betValueChip2.setVisibility(View.GONE);
						}
					});
				}
			}, 500L);
		}
		else {
			// Without animation the pot total is set to twice the boot value at once.
			this.totalBetText.setText("" + this.game.formatCount(this.tableInfo.getBootValue() * 2));
			this.totalBetChips.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void highlightTurn(int index, boolean isAndar) {
		int i;

		// -1 resets all six slots to green with no badge. Any other index marks one slot red,
		// spins its badge and labels it A (isAndar) or B.
		if (index == -1) {
			for (i = 0; i < userBackImage.length; i++) {
				if (userStatus[i].getAnimation() != null) {
					userStatus[i].clearAnimation();
				}
				userStatusFrame[i].setVisibility(View.INVISIBLE);
				userBackImage[i]
						.setBackgroundResource(R.drawable.user_bg_green);
				userName[i].setBackgroundResource(R.drawable.name_bg_green);
			}
		} else {
			if (isAndar) {
				userStatusTag[index].setText("A");
				// The card-turn marker is shown only for the A seat.
				cardsTurn[index].setVisibility(View.VISIBLE);

				// Only the own-seat slot, posBottomCenter, records betSide and switches the andar and
				// bahar buttons. Other slots only get the letter and highlight.
				if (index == posBottomCenter) {
					betSide = "a";
					andarButton
							.setBackgroundResource(R.drawable.andar_btn);
					baharButton
							.setBackgroundResource(R.drawable.bahar_btn_disable);
				}
			} else {
				userStatusTag[index].setText("B");

				if (index == posBottomCenter) {
					betSide = "b";
					andarButton
							.setBackgroundResource(R.drawable.andar_btn_disable);
					baharButton
							.setBackgroundResource(R.drawable.bahar_btn);
				}
			}

			// The ring and name plate turn red for both the A and the B seat.
			userBackImage[index].setBackgroundResource(R.drawable.user_bg_red);
			userName[index].setBackgroundResource(R.drawable.name_bg_red);
			userStatusFrame[index].setVisibility(View.VISIBLE);
			userStatus[index].startAnimation(rotateAnim);
		}
	}

	private void showCurrentCard(String response) {
		try {
			int position;
			String cardPicture;
			JSONObject obj = new JSONObject(response);
			// A failing status leaves the open card as it was.
			if (obj.getInt("status") == 1) {
				JSONObject data = obj.getJSONObject("data");
				position = data.getInt("si");
				cardPicture = data.getString("card");
				// resultCardValue is set before any dealing, so dealCards can compare against it.
				resultCardValue = Integer.parseInt(cardPicture);

				// With animations on, the card starts at the picking seat and slides 500 ms to the
				// open card spot; otherwise openCard changes at once.
				if (animationEnabled) {

					float x = 0, y = 0;
					FrameLayout.LayoutParams params;

					extraCard.setBackgroundResource(getCardResId(cardPicture));

					// Start the card at the dealing seat and slide it to the open card spot
					if (position == mySeatIndex) {
						int w = game.designHeight * 49 / 1280;
						int h = w * 67 / 49;
						params = new FrameLayout.LayoutParams(w, h,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						params.bottomMargin = game.designWidth * 166 / 720;
						extraCard.setLayoutParams(params);
						// The card starts at the seat and moves to design point (300, 304). At
						// 1280 by 720 with w 49 and h 67: x = 300 - (640 - 24) = -316, y = 304 -
						// (720 - (67 + 166)) = -183.
						x = ((game.designHeight * 300 / 1280) - ((game.designHeight / 2) - (w / 2)));
						y = ((game.designWidth * 304 / 720) - (game.designWidth - (h + game.designWidth * 166 / 720)));
					} else {
						if (position == area3Id) {
							int w = game.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.BOTTOM | Gravity.LEFT);
							params.leftMargin = game.designHeight * 147 / 1280;
							params.bottomMargin = game.designWidth * 166 / 720;
							extraCard.setLayoutParams(params);
							// The start is 147 units from the left; the move ends at x 300, so x =
							// 300 - 147 = 153 design units.
							x = ((game.designHeight * 300 / 1280) - (game.designHeight * 147 / 1280));
							y = ((game.designWidth * 304 / 720) - (game.designWidth - (h + game.designWidth * 166 / 720)));
						} else if (position == area0Id) {
							int w = game.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.LEFT);
							params.leftMargin = game.designHeight * 147 / 1280;
							params.topMargin = game.designWidth * 88 / 720;
							extraCard.setLayoutParams(params);
							x = ((game.designHeight * 300 / 1280) - (game.designHeight * 147 / 1280));
							y = ((game.designWidth * 304 / 720) - (game.designWidth * 88 / 720));
						} else if (position == area1Id) {
							int w = game.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							params.topMargin = game.designWidth * 35 / 720;
							extraCard.setLayoutParams(params);
							x = ((game.designHeight * 300 / 1280) - ((game.designHeight / 2) - (w / 2)));
							y = ((game.designWidth * 304 / 720) - (game.designWidth * 35 / 720));
						} else if (position == area2Id) {
							int w = game.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.RIGHT);
							params.rightMargin = game.designHeight * 225 / 1280;
							params.topMargin = game.designWidth * 88 / 720;
							extraCard.setLayoutParams(params);
							// Right-anchored seats convert their right margin into a left
							// position: designHeight - (w + 225).
							x = ((game.designHeight * 300 / 1280) - (game.designHeight
									- (w + game.designHeight * 225 / 1280)));
							y = ((game.designWidth * 304 / 720) - (game.designWidth * 88 / 720));
						} else if (position == area5Id) {
							int w = game.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.BOTTOM | Gravity.RIGHT);
							params.rightMargin = game.designHeight * 225 / 1280;
							params.bottomMargin = game.designWidth * 166 / 720;
							extraCard.setLayoutParams(params);
							x = ((game.designHeight * 300 / 1280) - (game.designHeight
									- (w + game.designHeight * 225 / 1280)));
							y = ((game.designWidth * 304 / 720) - (game.designWidth - (h + game.designWidth * 166 / 720)));
						}
					}

					TranslateAnimation animation = new TranslateAnimation(0, x,
							0, y);
					animation.setDuration(500);
					animation.setFillAfter(false);
					// The card is shown just before it starts moving, so it never appears at the
					// wrong spot.
					extraCard.setVisibility(View.VISIBLE);
					extraCard.startAnimation(animation);
					// The deal sound plays without the foreground check.
					soundPlayer.playCardDeal();

					// The 500 ms delay matches the slide duration. With setFillAfter(false) the
					// card would jump back, so it is hidden and the open card is shown in
					// totalBetLinear in its place.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								@SuppressWarnings("deprecation")
								public void run() {
									if (extraCard.getAnimation() != null) {
										extraCard.clearAnimation();
									}
									extraCard.setVisibility(View.GONE);
									totalBetLinear.setVisibility(View.VISIBLE);
									openCard
											.setBackgroundResource(getCardResId(cardPicture));
								}
							});
						}
					}, 500);
				} else {
					totalBetLinear.setVisibility(View.VISIBLE);
					openCard.setBackgroundResource(getCardResId(cardPicture));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deals bahar and andar cards in turn until one matches the open card's value
	private void dealCards(String response) {
		try {
			// Dealing ends the bet window, so the timer is stopped and its bar hidden.
			if (betTimer != null) {
				betTimer.cancel();
				betTimer = null;
			}
			squareProgressView.setVisibility(View.GONE);
			JSONObject obj = new JSONObject(response);

			if (obj.getInt("status") == 1) {
				JSONObject data = obj.getJSONObject("data");
				final String andar1 = data.getString("a1");
				final String bahar1 = data.getString("b1");
				final String andar2 = data.getString("a2");
				final String bahar2 = data.getString("b2");

				if (animationEnabled) {
					// Bahar is dealt first, then andar, bahar and andar, each 800 ms after the
					// last, stopping once a dealt card's value equals resultCardValue; at most
					// four cards are shown. If b1 matches, only one card is dealt.
					moveCardToSlot(bahar1, false);
					if (getCardValue(bahar1) != resultCardValue) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										// The second card, andar, is dealt only if the first did
										// not match.
										moveCardToSlot(andar1, true);
										if (getCardValue(andar1) != resultCardValue) {
											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	runOnUiThread(new Runnable() {
																		public void run() {
																			// The third card, bahar, is dealt only if neither
																			// earlier card matched.
																			moveCardToSlot(
																					bahar2,
																					false);
																			if (getCardValue(bahar2) != resultCardValue) {
																				new Handler()
																						.postDelayed(
																								new Runnable() {
																									public void run() {
																										runOnUiThread(new Runnable() {
																											public void run() {
																												// The fourth card, andar, is the last one this reply
																												// can show.
																												moveCardToSlot(
																														andar2,
																														true);
																											}
																										});
																									}
																								},
																								800);
																			}
																		}
																	});
																}
															}, 800);
										}
									}
								});
							}
						}, 800);
					}
				} else {
					// Without animation the same order and stopping rule apply, but the faces are
					// set at once. andarCard shows the andar cards and baharCard shows the bahar
					// cards, matching the targets used in moveCardToSlot.
					baharCard.setBackgroundResource(getCardDrawableId(bahar1));

					if (getCardValue(bahar1) != resultCardValue) {
						andarCard.setBackgroundResource(getCardDrawableId(andar1));

						if (getCardValue(andar1) != resultCardValue) {
							baharCard.setBackgroundResource(getCardDrawableId(bahar2));

							if (getCardValue(bahar2) != resultCardValue) {
								andarCard.setBackgroundResource(getCardDrawableId(andar2));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getCardValue(String picture) {
		// The part after the first "-" is parsed; "S-12" gives 12. A name without "-" throws.
		String[] array = picture.split("-");
		return Integer.parseInt(array[1]);
	}

	private void moveCardToSlot(final String picture, final boolean isAndar) {
		FrameLayout.LayoutParams params;
		int w, h;
		float x, y;

		// Andar cards fly on extraCard and bahar cards on extraCard2, so the two sides never share
		// a flyer.
		if (isAndar) {
			// The offset is from the centre pile to the target slot, both measured against the
			// same root.
			x = getAbsoluteLeft(andarCard) - getAbsoluteLeft(bunchCard);
			y = getAbsoluteTop(andarCard) - getAbsoluteTop(bunchCard);
			if (extraCard.getAnimation() != null) {
				extraCard.clearAnimation();
			}
			// The flyer is 58 by 81 and placed on the pile's top-left corner before moving.
			w = game.designHeight * 58 / 1280;
			h = w * 81 / 58;
			params = new FrameLayout.LayoutParams(w, h, Gravity.TOP
					| Gravity.LEFT);
			params.leftMargin = getAbsoluteLeft(bunchCard);
			params.topMargin = getAbsoluteTop(bunchCard);
			extraCard.setLayoutParams(params);
			extraCard.setBackgroundResource(getCardDrawableId(picture));
		} else {
			x = getAbsoluteLeft(baharCard) - getAbsoluteLeft(bunchCard);
			y = getAbsoluteTop(baharCard) - getAbsoluteTop(bunchCard);
			if (extraCard2.getAnimation() != null) {
				extraCard2.clearAnimation();
			}
			w = game.designHeight * 58 / 1280;
			h = w * 81 / 58;
			params = new FrameLayout.LayoutParams(w, h, Gravity.TOP
					| Gravity.LEFT);
			params.leftMargin = getAbsoluteLeft(bunchCard);
			params.topMargin = getAbsoluteTop(bunchCard);
			extraCard2.setLayoutParams(params);
			extraCard2.setBackgroundResource(getCardDrawableId(picture));
		}

		TranslateAnimation translateAnimation = new TranslateAnimation(0, x, 0,
				y);
		translateAnimation.setDuration(800);
		translateAnimation.setFillAfter(false);

		// The flyer grows to 1.3x for 400 ms and shrinks back for 400 ms, matching the 800 ms
		// move.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
		scaleAnimation.setDuration(400);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setFillAfter(false);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(false);

		soundPlayer.playCardDeal();
		// bringToFront keeps the flyer above the slot cards while it moves.
		if (isAndar) {
			extraCard.setVisibility(View.VISIBLE);
			extraCard.bringToFront();
			extraCard.startAnimation(animationSet);
		} else {
			extraCard2.setVisibility(View.VISIBLE);
			extraCard2.bringToFront();
			extraCard2.startAnimation(animationSet);
		}

		// After 800 ms the slot shows the card's face and the flyer is hidden.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (isAndar) {
							andarCard
									.setBackgroundResource(getCardDrawableId(picture));
							andarCard.setVisibility(View.VISIBLE);
							extraCard.setVisibility(View.GONE);
						} else {
							baharCard
									.setBackgroundResource(getCardDrawableId(picture));
							baharCard.setVisibility(View.VISIBLE);
							extraCard2.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 800);
	}

	private int getCardDrawableId(String name) {
		String pictureName = name;
		// "-" becomes "_", every "S" becomes "c", then the name is lower-cased; "S-12" gives
		// "c_12". An unknown name gives 0, which clears a background.
		if (pictureName.contains("-")) {
			pictureName = pictureName.replace("-", "_");
		}
		if (pictureName.contains("S")) {
			pictureName = pictureName.replace("S", "c");
		}

		return getResources().getIdentifier(pictureName.toLowerCase(),
				"drawable", getPackageName());
	}

	private int getCardResId(String name) {
		// "card_" is prefixed and the result lower-cased; "7" gives card_7. getIdentifier returns
		// 0 when no drawable matches.
		String pictureName = "card_" + name;
		return getResources().getIdentifier(pictureName.toLowerCase(),
				"drawable", getPackageName());
	}

	private int getIdByName(String name) {
		// Returns 0 for an unknown name, and findViewById then returns null.
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	// Left offset of the view summed over its parents up to the root view
	private int getAbsoluteLeft(View myView) {
		// Sums getLeft up the parent chain until the parent is the root view. Before layout every
		// getLeft is 0, so positions read too early come out as 0.
		if (myView.getParent() == myView.getRootView()) {
			return myView.getLeft();
		} else {
			return myView.getLeft()
					+ getAbsoluteLeft((View) myView.getParent());
		}
	}

	// Top offset of the view summed over its parents up to the root view
	private int getAbsoluteTop(View myView) {
		if (myView.getParent() == myView.getRootView()) {
			return myView.getTop();
		} else {
			return myView.getTop() + getAbsoluteTop((View) myView.getParent());
		}
	}

	private int findSeatByUserId(String userId) {
		// Checks each seated Record's uid in slot order and returns its server seat number. An
		// unknown or empty uid returns mySeatIndex, so unmatched data lands on our own seat.
		if (myPlayer != null && myPlayer.getUid().equals(userId)) {
			return mySeatIndex;
		} else if (area3Player != null && area3Player.getUid().equals(userId)) {
			return area3Id;
		} else if (area0Player != null && area0Player.getUid().equals(userId)) {
			return area0Id;
		} else if (area1Player != null && area1Player.getUid().equals(userId)) {
			return area1Id;
		} else if (area2Player != null && area2Player.getUid().equals(userId)) {
			return area2Id;
		} else if (area5Player != null
				&& area5Player.getUid().equals(userId)) {
			return area5Id;
		} else {
			return mySeatIndex;
		}
	}

	/**
	 * Turns a seat id into an index into the six slot arrays; unknown ids map to the own-seat slot
	 * posBottomCenter.
	 */
	private int getSlotIndex(int position) {
		if (position == mySeatIndex) {
			return posBottomCenter;
		} else if (position == area3Id) {
			return posBottomLeft;
		} else if (position == area0Id) {
			return posTopLeft;
		} else if (position == area1Id) {
			return posTopCenter;
		} else if (position == area2Id) {
			return posTopRight;
		} else if (position == area5Id) {
			return posBottomRight;
		} else {
			return posBottomCenter;
		}
	}

	// Picture of the record whose name matches; falls back to the center record
	private String getDisplayName(String userId) {
		// Returns the display name of the seated player with this uid. When no one matches it
		// falls back to myPlayer's name, which throws if myPlayer is null.
		if (myPlayer != null && myPlayer.getUid().equals(userId)) {
			return myPlayer.getDisplayName();
		} else if (area3Player != null && area3Player.getUid().equals(userId)) {
			return area3Player.getDisplayName();
		} else if (area0Player != null && area0Player.getUid().equals(userId)) {
			return area0Player.getDisplayName();
		} else if (area1Player != null && area1Player.getUid().equals(userId)) {
			return area1Player.getDisplayName();
		} else if (area2Player != null && area2Player.getUid().equals(userId)) {
			return area2Player.getDisplayName();
		} else if (area5Player != null
				&& area5Player.getUid().equals(userId)) {
			return area5Player.getDisplayName();
		} else {
			return myPlayer.getDisplayName();
		}
	}

	private void selectCard(int card) {
		loadingDialog.show();
		// The loader stays until the 1006 reply closes the picker and hides it.
		game.gameClient.sendCard(card);
	}

	private void showTableInfo() {
		final LinearLayout line1, line2, line3;
		final TextView bootValue, speed, type, bootText, speedText, typeText, title;
		final ImageView closeBtn;

		// The dialog is built and filled only once and then cached. Boot value, speed and type are
		// read from tableInfo at that moment, so later changes do not show on reopening.
		if (tableInfoDialog == null) {
			// Cancelable false: only the close button dismisses it.
			tableInfoDialog = new Dialog(this, R.style.Theme_Transparent);
			tableInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tableInfoDialog.setContentView(R.layout.table_info);
			tableInfoDialog.setCancelable(false);
			final FrameLayout mainFrame = ((FrameLayout) tableInfoDialog
					.findViewById(R.id.main_frame));
			title = ((TextView) tableInfoDialog.findViewById(R.id.title));
			closeBtn = ((ImageView) tableInfoDialog.findViewById(R.id.close));
			line1 = ((LinearLayout) tableInfoDialog.findViewById(R.id.linear1));
			line2 = ((LinearLayout) tableInfoDialog.findViewById(R.id.linear2));
			line3 = ((LinearLayout) tableInfoDialog.findViewById(R.id.linear3));
			bootText = ((TextView) tableInfoDialog.findViewById(R.id.text11));
			bootValue = ((TextView) tableInfoDialog.findViewById(R.id.text12));
			speedText = ((TextView) tableInfoDialog.findViewById(R.id.text21));
			speed = ((TextView) tableInfoDialog.findViewById(R.id.text22));
			typeText = ((TextView) tableInfoDialog.findViewById(R.id.text31));
			type = ((TextView) tableInfoDialog.findViewById(R.id.text32));

			int w, h;
			FrameLayout.LayoutParams params;
			LinearLayout.LayoutParams params2;

			// The panel is 873 by 555 design units, centred.
			w = game.designHeight * 873 / 1280;
			h = w * 555 / 873;
			params = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
			mainFrame.setLayoutParams(params);

			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);
			params.topMargin = game.designWidth * 10 / 720;
			title.setLayoutParams(params);

			// The close button is square, 63 design units on each side.
			w = h = h = game.designHeight * 63 / 1280;
			params = new FrameLayout.LayoutParams(w, h, Gravity.TOP
					| Gravity.RIGHT);
			params.topMargin = game.designWidth * 15 / 720;
			closeBtn.setLayoutParams(params);

			// The second and third lines share one params object with a 35-unit top gap.
			params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.topMargin = game.designWidth * 35 / 720;
			line2.setLayoutParams(params2);
			line3.setLayoutParams(params2);

			// The three captions share a fixed 230-unit width, so the values line up in a column.
			params2 = new LinearLayout.LayoutParams(
					game.designHeight * 230 / 1280,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bootText.setLayoutParams(params2);
			speedText.setLayoutParams(params2);
			typeText.setLayoutParams(params2);

			title.setTypeface(game.typeface);
			bootText.setTypeface(game.typeface);
			bootValue.setTypeface(game.typeface);
			speedText.setTypeface(game.typeface);
			speed.setTypeface(game.typeface);
			typeText.setTypeface(game.typeface);
			type.setTypeface(game.typeface);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(40));
			bootText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));
			bootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));
			speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));
			speed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));
			typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));
			type.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					game.scaleHeight(35));

			bootText.setText("Boot Value");
			speedText.setText("Table Speed");
			typeText.setText("Table Type");

			// Boot value formatted by game.formatCount, and the speed text passed through
			// game.capitalize.
			bootValue.setText(": "
					+ game.formatCount(tableInfo.getBootValue()));
			speed.setText(": "
					+ game.capitalize(tableInfo.getSpeedText()));
			if (tableInfo.isPrivate()) {
				type.setText(": Private");
			} else {
				type.setText(": Public");
			}

			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (tableInfoDialog != null && tableInfoDialog.isShowing()) {
						tableInfoDialog.dismiss();
					}
				}
			});
		}

		// Shown only if it is not already showing, so repeated taps do not stack it.
		if (tableInfoDialog != null && !tableInfoDialog.isShowing()) {
			tableInfoDialog.show();
		}
	}

	
	/**
	 * Builds the bet info dialog on first use and refills its three value labels on every call.
	 * betInfoLabels must already hold at least six slots before the first call.
	 */
	private void showBetInfo(String betTitle, String betChips, int betValue) {
		try {
			// Asks the activity to trim memory before building or showing the dialog.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(betInfoDialog == null) {
			betInfoDialog  = new Dialog(this, R.style.Theme_Transparent);
			betInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			betInfoDialog.setContentView(R.layout.table_info);
			// Unlike the table info dialog, this one closes on back or on a tap outside.
			betInfoDialog.setCancelable(true);
			betInfoDialog.setCanceledOnTouchOutside(true);

			FrameLayout mainFrame = (FrameLayout) betInfoDialog.findViewById(R.id.main_frame);
			TextView title = (TextView) betInfoDialog.findViewById(R.id.title);
			ImageView close = (ImageView) betInfoDialog.findViewById(R.id.close);
			LinearLayout linear1 = (LinearLayout) betInfoDialog.findViewById(R.id.linear1);
			LinearLayout linear2 = (LinearLayout) betInfoDialog.findViewById(R.id.linear2);
			LinearLayout linear3 = (LinearLayout) betInfoDialog.findViewById(R.id.linear3);
			// Captions and values are fetched once and kept in betInfoLabels for later calls.
			betInfoLabels[0] = (TextView) betInfoDialog.findViewById(R.id.text11);
			betInfoLabels[1] = (TextView) betInfoDialog.findViewById(R.id.text12);
			betInfoLabels[2] = (TextView) betInfoDialog.findViewById(R.id.text21);
			betInfoLabels[3] = (TextView) betInfoDialog.findViewById(R.id.text22);
			betInfoLabels[4] = (TextView) betInfoDialog.findViewById(R.id.text31);
			betInfoLabels[5] = (TextView) betInfoDialog.findViewById(R.id.text32);

			int mainWidth = 873;
			int mainHeight = 555;
			int proposedW = (game.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = game.designWidth*10/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			title.setLayoutParams(params);
			
			int closeEdges = game.designHeight*63/1280;
			int cMargin = game.designWidth*15/720;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			params.topMargin = cMargin;
			close.setLayoutParams(params);
			
			int lParent = game.designWidth*35/720;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = lParent;
			linear2.setLayoutParams(lParams);
			linear3.setLayoutParams(lParams);
			
			// Captions here are 185 units wide, narrower than the 230 of the table info dialog.
			int textWidth = game.designHeight*185/1280;
			lParams = new LinearLayout.LayoutParams(textWidth, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			betInfoLabels[0].setLayoutParams(lParams);
			betInfoLabels[2].setLayoutParams(lParams);
			betInfoLabels[4].setLayoutParams(lParams);	

			title.setTypeface(game.typeface);
			betInfoLabels[0].setTypeface(game.typeface);
			betInfoLabels[1].setTypeface(game.typeface);
			betInfoLabels[2].setTypeface(game.typeface);
			betInfoLabels[3].setTypeface(game.typeface);
			betInfoLabels[4].setTypeface(game.typeface);
			betInfoLabels[5].setTypeface(game.typeface);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(40f));
			betInfoLabels[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			betInfoLabels[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			betInfoLabels[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			betInfoLabels[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			betInfoLabels[4].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			betInfoLabels[5].setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			
			title.setText("BET INFO");
			
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(betInfoDialog!=null) {
						if(betInfoDialog.isShowing()) {
							betInfoDialog.dismiss();
						}
					}
				}
			});
		}
		// Only the value labels change on each call; the captions come from the layout.
		betInfoLabels[1].setText(": "+betTitle);
		betInfoLabels[3].setText(": "+betChips);
		betInfoLabels[5].setText(": "+betValue);
		
		if(betInfoDialog!=null) {
			if(!betInfoDialog.isShowing()) {
				betInfoDialog.show();
			}
		}
	}

	
	@Override
	public void onBackPressed() {
		// Back never leaves directly; the exit dialog decides.
		showExitDialog();
	}

	
	private void showExitDialog() {
		try {
			// Asks the activity to trim memory before building or showing the dialog.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(exitDialog == null) {
			exitDialog = new Dialog(this, R.style.Theme_Transparent);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exit_table);
			// Cancelable false: only the close button or an option dismisses it.
			exitDialog.setCancelable(false);

			FrameLayout mainFrame = (FrameLayout) exitDialog.findViewById(R.id.main_frame);
			ImageView close = (ImageView) exitDialog.findViewById(R.id.close);
			TextView title = (TextView) exitDialog.findViewById(R.id.title);
			TextView text1 = (TextView) exitDialog.findViewById(R.id.text1);
			ImageView line1 = (ImageView) exitDialog.findViewById(R.id.line1);
			TextView text2 = (TextView) exitDialog.findViewById(R.id.text2);
			ImageView line2 = (ImageView) exitDialog.findViewById(R.id.line2);
			TextView text3 = (TextView) exitDialog.findViewById(R.id.text3);
			ImageView line3 = (ImageView) exitDialog.findViewById(R.id.line3);
			
			// The panel is 690 by 430 design units, centred.
			int mainWidth = 690;
			int mainHeight = 430;
			
			int proposedW = (game.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = game.designWidth*2/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			title.setLayoutParams(params);
			
			int closeEdges = game.designHeight*63/1280;
			int cMargin = game.designWidth*15/720;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			params.topMargin = cMargin;
			close.setLayoutParams(params);
			
			// Each option row is 60 units tall, and the divider lines are 315 by 12.
			int tMargin = game.designWidth*60/720;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, tMargin);
			text1.setLayoutParams(lParams);
			text2.setLayoutParams(lParams);
			text3.setLayoutParams(lParams);
			
			int lineBroad = game.designHeight*315/1280;
			int lineThick = (lineBroad*12)/315;
			lParams = new LinearLayout.LayoutParams(lineBroad, lineThick);
			line1.setLayoutParams(lParams);
			line2.setLayoutParams(lParams);
			line3.setLayoutParams(lParams);
			
			title.setTypeface(game.typeface);
			text1.setTypeface(game.typeface);
			text2.setTypeface(game.typeface);
			text3.setTypeface(game.typeface);
			
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(25f));
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(30f));
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(30f));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(30f));
			
			// The private-table check runs only when the dialog is first built. If tableInfo
			// changes later, the Stay option keeps its first visibility. It also stays visible
			// when tableInfo is null.
			if(tableInfo!=null) {
				if(tableInfo.isPrivate()) {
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
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				}
			});
			
			// Leave: keeps leaveOnEnd true, so our seat-left reply finishes the screen.
			text1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
					leaveOnEnd = true;
					loadingDialog.show();
					game.gameClient.leaveTable();
				}
			});
			
			// Stay: clears leaveOnEnd, so our seat-left reply keeps the screen open.
			text2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
					leaveOnEnd = false;
					loadingDialog.show();
					game.gameClient.stayAtTable();
				}
			});
			
			// Help opens the help screen and leaves the table state untouched.
			text3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(exitDialog!=null) {
						if(exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
					Intent intent = new Intent(getApplicationContext(), HelpScreen.class);
					startActivity(intent);
				}
			});
		}
		
		if(exitDialog!=null) {
			if(!exitDialog.isShowing()) {
				exitDialog.show();
			}
		}
	}

	
	private void showPopup(final int code, String message) {
		
		try {
			// Asks the activity to trim memory before the popup is shown.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(popupDialog == null) {
			
			popupDialog = new Dialog(this, R.style.Theme_Transparent);
			popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupDialog.setContentView(R.layout.all_popup);
			// Cancelable false: only a button dismisses it.
			popupDialog.setCancelable(false);

			FrameLayout mainFrame = (FrameLayout) popupDialog.findViewById(R.id.main_frame);
			popupClose = (ImageView) popupDialog.findViewById(R.id.close);
			popupTitle = (TextView) popupDialog.findViewById(R.id.title);
			popupText = (TextView) popupDialog.findViewById(R.id.text);
			LinearLayout buttonLinear = (LinearLayout) popupDialog.findViewById(R.id.button_linear);
			yesButton = (Button) popupDialog.findViewById(R.id.button1);
			noButton = (Button) popupDialog.findViewById(R.id.button2);
			okButton = (Button) popupDialog.findViewById(R.id.button3);
			
			int mainWidth = 610;
			int mainHeight = 350;
			
			// The panel is 610 by 350 design units, centred.
			int proposedW = (game.designHeight*mainWidth)/1280;
			int proposedH = (proposedW*mainHeight)/mainWidth;
			mainFrame.setLayoutParams(new FrameLayout.LayoutParams(proposedW, proposedH, Gravity.CENTER));

			int lMargin = game.designWidth*2/720;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = lMargin;
			popupTitle.setLayoutParams(params);
			
			int closeEdges = game.designHeight*63/1280;
			params = new FrameLayout.LayoutParams(closeEdges, closeEdges, Gravity.TOP|Gravity.RIGHT);
			popupClose.setLayoutParams(params);
			
			// The message area is 520 by 185 units, 65 units from the top.
			int dialogEdges = game.designHeight*520/1280;
			int tMargin = game.designWidth*65/720;
			params = new FrameLayout.LayoutParams(dialogEdges, (dialogEdges*185)/520, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			params.topMargin = tMargin;
			popupText.setLayoutParams(params);
			
			int bMargin = game.designWidth*40/720;
			params = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			params.bottomMargin = bMargin;
			buttonLinear.setLayoutParams(params);
			
			int buttonEdges = game.designHeight*149/1280;
			int hMargin = game.designHeight*6/1280;
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(buttonEdges, (buttonEdges*57)/149);
			lParams.leftMargin = lParams.rightMargin = hMargin;
			yesButton.setLayoutParams(lParams);
			noButton.setLayoutParams(lParams);
			okButton.setLayoutParams(lParams);
			
			popupTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(35f));
			popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(30f));
			yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22f));
			noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22f));
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.scaleHeight(22f));
			
			popupTitle.setTypeface(game.typeface);
			popupText.setTypeface(game.typeface);
			yesButton.setTypeface(game.typeface);
			noButton.setTypeface(game.typeface);
			okButton.setTypeface(game.typeface);
			
			popupClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(popupDialog!=null) {
						if(popupDialog.isShowing()) {
							popupDialog.dismiss();
						}
					}
				}
			});
		}
		// The text changes on every call, even when the dialog is reused.
		popupText.setText(message);
		
		// Codes 1035, 1008 and sharedPopupCode are tested in this order. If sharedPopupCode equals 1035 or
		// 1008, the earlier branch wins. A code matching none of them leaves the title, icon and
		// button state from the previous popup.
		if(code == 1035) {
			popupTitle.setText("Message");
			popupClose.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == 1008) {
			popupTitle.setText("Message");
			popupClose.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == sharedPopupCode) {
			popupTitle.setText("Message");
			popupClose.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("OK");
		} else if(code == 2005) {
			popupTitle.setText("ERROR!");
			popupClose.setVisibility(View.GONE);
			yesButton.setVisibility(View.VISIBLE);
			noButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			yesButton.setText("Reconnect");
		}
		
		// The listener is replaced on each call, so it acts on this call's code.
		yesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1035 closes the popup and then leaves the table unless resultShown is set.
				if(code == 1035) {
					if(popupDialog!=null) {
						if(popupDialog.isShowing()) {
							popupDialog.dismiss();
						}
					}
					
					// Leave the table only if no result screen has been shown. Clearing
					// chatMessages and nulling uiHandler after finish() stops later background
					// messages from reaching this finished activity.
					if(!resultShown) {
						finish();
						game.chatMessages.clear();
						uiHandler = null;		
					}
				} else if(code == 1008) {
					if(popupDialog!=null) {
						if(popupDialog.isShowing()) {
							popupDialog.dismiss();
						}
					}
				} else if(code == sharedPopupCode) {
					if(popupDialog!=null) {
						if(popupDialog.isShowing()) {
							popupDialog.dismiss();
						}
					}
				} else if(code == 2005) {
					// Reconnect restarts from the login screen on a new, cleared task.
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		});
		
		// The no button does nothing here; showPopup keeps it hidden for every code it handles.
		noButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Showing is guarded, since a popup raised while the window is gone can throw.
		try {
			if(popupDialog!=null) {
				if(!popupDialog.isShowing()) {
					popupDialog.show();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	private void vibrateIfEnabled() {
		if(PreferenceManager.isVibrate()) {
			 Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			 // Vibrates for 500 ms when the vibrate preference is on.
			 v.vibrate(500);
		}
	}

	
	private boolean isAppInForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the package of the top activity in the first running task with this app's
		// package.
		List<RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		String topPackage= componentInfo.getPackageName().toString();
		return topPackage.equalsIgnoreCase(getPackageName().toString());
	}

		
	private boolean isDeviceLocked() {
		// True while the keyguard restricts input, which this class treats as locked.
		return ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
	}

	
	private void showNotification(String text) {
		// Posts only when the app is not in front or the device is locked, and push notifications
		// are enabled.
		if(!isAppInForeground() || isDeviceLocked()) {
			try {
				if(PreferenceManager.isPushNotification()) {
					String title = "Andar Bahar";
						
					// A tap on the notice targets this activity with ReloadData set to true.
					Intent notificationIntent = new Intent(PlayingActivity.this, PlayingActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					notificationIntent.putExtra("ReloadData", true);
					
					// Request code 0 means an existing matching PendingIntent is reused rather than
					// rebuilt. That is harmless here because the "ReloadData" extra is always true.
					PendingIntent contentIntent = PendingIntent.getActivity(PlayingActivity.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					
					Notification notification = buildNotification(PlayingActivity.this, title, text, contentIntent);
					notification.flags|= Notification.FLAG_AUTO_CANCEL;
						
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 0 means each new notice replaces the previous one.
					notificationManager.notify(0, notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	private Notification buildNotification(Context context, String title, String cText, PendingIntent contentIntent) {
		// The timestamp is set one second ahead of now.
		long when = System.currentTimeMillis() + 1000;
		Notification notification;
		
		notification = new NotificationCompat.Builder(context).setContentIntent(contentIntent).setSmallIcon(R.drawable.icon).setTicker(title).setWhen(when).setContentTitle(title).setContentText(cText).build();
		// Auto-cancel removes the notice once it is tapped.
		notification.flags|= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without a pending reload, the static uiHandler is cleared so it no longer refers to this
		// screen.
		if(!reloadRequested) {
			uiHandler = null;
			reloadRequested = false;
		}
		
		// Any dialog still showing is dismissed before the views go away.
		try {
			if(tableInfoDialog!=null) {
				if(tableInfoDialog.isShowing()) {
					tableInfoDialog.dismiss();
				}
			}
			
			if(betInfoDialog!=null) {
				if(betInfoDialog.isShowing()) {
					betInfoDialog.dismiss();
				}
			}
			
			if(exitDialog!=null) {
				if(exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
			
			if(popupDialog!=null) {
				if(popupDialog.isShowing()) {
					popupDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Drop background drawables so their bitmaps can be released
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);

			// Clearing the backgrounds drops each view's reference to its drawable.
			bottomFrame.setBackgroundResource(0);
			backImage.setBackgroundResource(0);
			
			cameraImage.setBackgroundResource(0);
			chatImage.setBackgroundResource(0);
			chipImage.setBackgroundResource(0);
			infoImage.setBackgroundResource(0);
			buddiesImage.setBackgroundResource(0);
			notificationImage.setBackgroundResource(0);
			
			buddiesCounter.setBackgroundResource(0);
			notificationCounter.setBackgroundResource(0);
			minusChip.setBackgroundResource(0);
			plusChip.setBackgroundResource(0);
			andarButton.setBackgroundResource(0);
			baharButton.setBackgroundResource(0);
			betButton.setBackgroundResource(0);
			openCard.setBackgroundResource(0);
			totalBetChips.setBackgroundResource(0);
			selectCardClose.setBackgroundResource(0);
			andarCard.setBackgroundResource(0);
			bunchCard.setBackgroundResource(0);
			baharCard.setBackgroundResource(0);
			extraCard.setBackgroundResource(0);
			extraCard2.setBackgroundResource(0);
			betValueChip1.setBackgroundResource(0);
			betValueChip2.setBackgroundResource(0);
			
			// Each per-seat view and all three of its bet rows are cleared.
			for(int i=0; i<userFrame.length; i++) {
				userFrame[i].setBackgroundResource(0);
				userBackImage[i].setBackgroundResource(0);
				userImage[i].setBackgroundResource(0);
				userGift[i].setBackgroundResource(0);
				userStatus[i].setBackgroundResource(0);
				userName[i].setBackgroundResource(0);
				cardsTurn[i].setBackgroundResource(0);
				for(int j=0; j<3; j++) {
					userBetDetail[i][j].setBackgroundResource(0);
					userBetChipIcon[i][j].setBackgroundResource(0);
					userBetText[i][j].setBackgroundResource(0);
					userBetAb[i][j].setBackgroundResource(0);
					userBetChipSelect[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<numberButtons.length; i++) {
				numberButtons[i].setBackgroundResource(0);
			}
			
			// The bounds match the sizes created in applyLayoutParams: 18 by 7 chips, 6 by 5
			// flyers.
			for(int i=0; i<18; i++) {
				for(int j=0; j<7; j++) {
					chipGrid[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<6; i++) {
				for(int j=0; j<5; j++) {
					giftFlyViews[i][j].setBackgroundResource(0);
				}
			}
			
			for(int i=0; i<chipImages.length; i++) {
				chipImages[i].setBackgroundResource(0);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Asks the activity to release as much memory as possible on the way out.
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
