package com.zalvenor.andarbahar;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f.a.b.c.b_2;
import com.f.a.b.c_2;

import extra.JR;

import squareprogressview.SquareProgressView;

/**
 * This is the game table screen. It has six seats, and each seat has three bet rows. It also holds
 * the bottom betting controls and the card-dealing animation views. Shared scaling and the
 * typeface come from the JR singleton.
 */
public class PlayingActivity extends Activity implements View.OnClickListener {

	FrameLayout topFrame;

	FrameLayout bottomFrame;
	ImageView backImage, cameraImage, chatImage, chipImage, infoImage,
			buddiesImage, notificationImage;
	FrameLayout buddiesFrame, notificationFrame;
	TextView buddiesCounter, giftCounter;
	c_2 roundOption, roundOption2;

	/**
	 * This is the shared game instance. It supplies scaleHeight and typeface for every text view
	 * bound here.
	 */
	JR game = JR.getInstance();

	FrameLayout[] userFrame = new FrameLayout[6];
	ImageView[] userBackImage = new ImageView[6], userImage = new ImageView[6],
			userGift = new ImageView[6];

	LinearLayout bottomLinear, totalBetLinear;
	FrameLayout bottomChipFrame;
	ImageView minusChip, plusChip, andarButton, baharButton, betButton, bottomBetCard, totalBetChips;
	TextView bottomBetChip, totalBetText, totalBetValue;
	/**
	 * This is the initial value for the bet counter.
	 */
	int betCount = 3;

	// chat related variables
	TextView[] userChat = new TextView[6], userChip = new TextView[6],
			userName = new TextView[6], userStatusTag = new TextView[6];
	FrameLayout[] userStatusFrame = new FrameLayout[6];
	ImageView[] cardsTurn = new ImageView[6], userStatus = new ImageView[6];
	FrameLayout[] userBetFrame = new FrameLayout[6];
	LinearLayout[] userBetLinear = new LinearLayout[6];
	LinearLayout[][] userBetDetail;
	ImageView[][] userBetChipIcon;
	TextView[][] userBetText;
	ImageView[][] userBetAb;
	ImageView[][] userBetChipSelect;
	ImageView betValueChip1, betValueChip2;

	// animation related variables
	FrameLayout cardSelectFrame, middleCardFrame, loaderFrame;
	TextView cardSelectTitle, messageText, consoleText;
	ImageView selectCardClose, andarCard, baharCard, bunch_card, extra_card1,
			extra_card2;
	LinearLayout cardLinear1, cardLinear2;
	FrameLayout betWinFrame;

	ImageView[] numberButtons;

	Animation roatateAnim;

	FrameLayout userAndarStatusFrame, userBaharStatusFrame;
	ImageView cardsTurnAnimator, andarStatusImage, baharStatusImage;
	TextView andarStatusTag, baharStatusTag;

	SquareProgressView squareProgressView;
	FrameLayout progressbarFrame;

	private View.OnClickListener cellClickListener;

	/**
	 * This binds every view of the table layout and applies the text scaling and typeface. It also
	 * attaches the click listeners. It must run after the content view is set, and before any
	 * other method touches these fields.
	 */
	private void bindViews() {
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
		giftCounter = (TextView) findViewById(R.id.notification_counter);

		roundOption = new c_2.a_2()
				.a(true)
				.b(true)
				.a(R.drawable.user_bg_red_small_user)
				.b(R.drawable.user_bg_red_small_user)
				.c(R.drawable.user_bg_red_small_user)
				.a(new b_2(1000)).a();

		roundOption2 = new c_2.a_2()
				.a(true)
				.b(true)
				.a(R.drawable.gift_btn_1)
				.b(R.drawable.gift_btn_1)
				.c(R.drawable.gift_btn_1).a();

		for (int i = 0; i < userFrame.length; i++) {
			// Views are looked up by building resource names from a 1-based seat index, so seat i
			// uses the names ending in i + 1. Renaming a layout id breaks this lookup without any
			// compile error. A missing view is then dereferenced a few lines below and throws.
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

			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels.
			// game.scaleHeight adapts them to the screen height, and passing unscaled sizes would
			// ignore the screen.
			userName[i].setTextSize(0, game.scaleHeight(22.0F));
			userName[i].setTypeface(game.typeface);

			userStatusTag[i].setTextSize(0, game.scaleHeight(22.0F));
			userStatusTag[i].setTypeface(game.typeface);

			userChat[i].setTextSize(0, game.scaleHeight(19.0F));
			userChat[i].setTypeface(game.typeface);

			userChip[i].setTextSize(0, game.scaleHeight(30.0F));
			userChip[i].setTypeface(game.typeface, Typeface.BOLD);

			// Chat bubbles and win-chip labels start out hidden. They keep no layout space until a
			// message or a win needs them.
			userChat[i].setBackgroundResource(R.drawable.chat_popup_down);
			userChat[i].setVisibility(View.GONE);
			userChip[i].setVisibility(View.GONE);

			userBetFrame[i] = (FrameLayout) findViewById(getIdByName("user_bet_frame" + (i + 1)));
			userBetLinear[i] = (LinearLayout) findViewById(getIdByName("user_bet_linear" + (i + 1)));

			userImage[i].setOnClickListener(this);
			userImage[i].setBackgroundResource(R.drawable.user_bg_red_small);
			userGift[i].setOnClickListener(this);

			// Each seat has exactly three bet rows, so userBetDetail, userBetChipIcon,
			// userBetText, userBetAb and userBetChipSelect must already be allocated with at least
			// 6 rows of 3 before bindViews runs. The view ids run from "user1_bet_detail1" to
			// "user6_bet_detail3".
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

				userBetText[i][k].setTextSize(0, game.scaleHeight(20.0F));
				userBetText[i][k].setTypeface(game.typeface);
				userBetText[i][k].setEllipsize(TextUtils.TruncateAt.MARQUEE);
				userBetText[i][k].setSingleLine(true);
				// A marquee only scrolls while the TextView is single line and selected. Removing
				// either of the two calls above stops long bet text from scrolling.
				userBetText[i][k].setSelected(true);

				// cellClickListener is read here, so it has to be assigned before bindViews. A
				// null value leaves the bet chips with no click handling.
				userBetChipSelect[i][k].setOnClickListener(cellClickListener);
			}
		}

		// numberButtons must already be allocated. Its length sets how many views are looked up,
		// from "card1" to "cardN", and each of those ids must exist in the layout.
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
		bottomBetCard = (ImageView) findViewById(R.id.total_bet_card);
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
		bunch_card = (ImageView) findViewById(R.id.bunch_card);
		baharCard = (ImageView) findViewById(R.id.bahar_card);
		extra_card1 = (ImageView) findViewById(R.id.extra_card);
		extra_card2 = (ImageView) findViewById(R.id.extra_card2);

		betValueChip1 = (ImageView)findViewById(R.id.bet_value_chip1);
		betValueChip2 = (ImageView)findViewById(R.id.bet_value_chip2);

		messageText = (TextView) findViewById(R.id.message_text);
		consoleText = (TextView) findViewById(R.id.maintenace_text);

		betWinFrame = (FrameLayout) findViewById(R.id.bet_win_frame);
		loaderFrame = (FrameLayout) findViewById(R.id.loader_frame);

		userAndarStatusFrame = (FrameLayout) findViewById(R.id.user_status_frame_andar);
		andarStatusImage = (ImageView) findViewById(R.id.user_status_andar);
		andarStatusTag = (TextView)findViewById(R.id.user_tag_andar);

		userBaharStatusFrame = (FrameLayout) findViewById(R.id.user_status_frame_bahar);
		baharStatusImage = (ImageView) findViewById(R.id.user_status_bahar);
		baharStatusTag = (TextView)findViewById(R.id.user_tag_bahar);

		cardsTurnAnimator = (ImageView) findViewById(R.id.cards_turn_animation);

		andarStatusTag.setTextSize(0, game.scaleHeight(22.0F));
		andarStatusTag.setTypeface(game.typeface);
		baharStatusTag.setTextSize(0, game.scaleHeight(22.0F));
		baharStatusTag.setTypeface(game.typeface);

		progressbarFrame = (FrameLayout) findViewById(R.id.square_frame);
		squareProgressView = (SquareProgressView) findViewById(R.id.sprogressbar);
		// This sets the initial progress value of the square progress bar. The view's own scale
		// defines what this value means.
		squareProgressView.setProgress(500.0);

		// This runs after every view above has been bound. It needs to stay after the lookups so
		// it never sees an unbound field.
		applyLayoutParams();

		roatateAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rotate);

		// set text size and typeface for the texts
		bottomBetChip.setTextSize(0, game.scaleHeight(25.0F));
		bottomBetChip.setTypeface(game.typeface);

		totalBetText.setTextSize(0, game.scaleHeight(25.0F));
		totalBetText.setTypeface(game.typeface);
		totalBetValue.setTextSize(0, game.scaleHeight(20.0F));
		totalBetValue.setTypeface(game.typeface);
		giftCounter.setTextSize(0, game.scaleHeight(18.0F));
		giftCounter.setTypeface(game.typeface);
		buddiesCounter.setTextSize(0, game.scaleHeight(18.0F));
		buddiesCounter.setTypeface(game.typeface);
		cardSelectTitle.setTextSize(0, game.scaleHeight(25.0F));
		cardSelectTitle.setTypeface(game.typeface);
		messageText.setTextSize(0, game.scaleHeight(25.0F));
		messageText.setTypeface(game.typeface);
		consoleText.setTextSize(0, game.scaleHeight(18.0F));
		consoleText.setTypeface(game.typeface);
		consoleText.setVisibility(View.GONE);

		// Header and bottom-bar buttons are all routed to this activity's onClick. Seat bet chips
		// go to cellClickListener instead.
		backImage.setOnClickListener(this);
		cameraImage.setOnClickListener(this);
		chatImage.setOnClickListener(this);
		chipImage.setOnClickListener(this);
		buddiesImage.setOnClickListener(this);
		notificationImage.setOnClickListener(this);
		infoImage.setOnClickListener(this);

		plusChip.setOnClickListener(this);
		minusChip.setOnClickListener(this);
		andarButton.setOnClickListener(this);
		baharButton.setOnClickListener(this);
		betButton.setOnClickListener(this);

	}

}
