package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;
import extra.LoaderDialog;
import extra.Record;
import extra.SpeedInfo;
import extra.SoundPlayer;
import java.util.Timer;
import org.json.JSONObject;

import squareprogressview.SquareProgressView;

public class PlayingActivity extends Activity implements View.OnClickListener {

	JR app = JR.getInstance();
	FrameLayout topFrame, bottomFrame;
	LinearLayout bettingPanel;
	ImageView bettingChip, borderView, backgroundView, overlayView;
	SquareProgressView progressView;
	int posTopLeft = 0, oneIndex = 1, posTopRight = 2, betCount = 3, fourIndex = 4, bottomRightSlot = 5;
	ImageView[] seatAvatars = new ImageView[6];
	TextView[] seatNames = new TextView[6];
	FrameLayout[] seatCards = new FrameLayout[6];
	ImageView[] cardsTurns = new ImageView[6];
	ImageView[] slotCards = new ImageView[6];
	TextView[] slotResultTexts = new TextView[6];
	ImageView andarCard, bunchCard, arrowImage, extraCard, extraCard2;
	TextView giftBadge;
	int mySeatIndex, area0Id, area1Id, area2Id, area3Id, area5Id;
	ImageView andarButton,baharButton;
	Animation fadeAnimation;
	Dialog pendingDialog;

	SoundPlayer betTimer2;
	Timer betTimer;

	SpeedInfo betCalculator;
	Record betCenter, betLeft, betTop, betTopLeft, betTopRight, betBottomRight;
	String betSide;
	int resultCardValue;
	boolean animationEnabled;
	LoaderDialog loadingDialog;

	@SuppressWarnings("deprecation")
	private void highlightResult(int index, boolean isAndar) {
		int i;

		// An index of -1 resets all six slots: it stops the fade, hides their cards and returns
		// the avatar and name backgrounds to green.
		if (index == -1) {
			for (i = 0; i < seatAvatars.length; i++) {
				if (slotCards[i].getAnimation() != null) {
					slotCards[i].clearAnimation();
				}
				seatCards[i].setVisibility(View.INVISIBLE);
				seatAvatars[i]
						.setBackgroundResource(R.drawable.user_bg_green);
				seatNames[i].setBackgroundResource(R.drawable.name_bg_green);
			}
		} else {
			if (isAndar) {
				slotResultTexts[index].setText("A");
				// The turn marker is shown only for andar; for bahar it keeps whatever visibility
				// it had.
				cardsTurns[index].setVisibility(View.VISIBLE);

				// Only the own-seat slot, fourIndex, records betSide and switches the andar and
				// bahar buttons. Other slots only get the letter and highlight.
				if (index == fourIndex) {
					betSide = "a";
					andarButton
							.setBackgroundResource(R.drawable.andar_btn);
					baharButton
							.setBackgroundResource(R.drawable.bahar_btn_disable);
				}
			} else {
				slotResultTexts[index].setText("B");

				if (index == fourIndex) {
					betSide = "b";
					andarButton
							.setBackgroundResource(R.drawable.andar_btn_disable);
					baharButton
							.setBackgroundResource(R.drawable.bahar_btn);
				}
			}

			seatAvatars[index].setBackgroundResource(R.drawable.user_bg_red);
			seatNames[index].setBackgroundResource(R.drawable.name_bg_red);
			seatCards[index].setVisibility(View.VISIBLE);
			slotCards[index].startAnimation(fadeAnimation);
		}
	}

	private void showCurrentCard(String response) {
		try {
			int position;
			String cardPicture;
			JSONObject obj = new JSONObject(response);
			if (obj.getInt("status") == 1) {
				JSONObject job = obj.getJSONObject("data");
				position = job.getInt("si");
				cardPicture = job.getString("card");
				// The card text must be numeric here, otherwise NumberFormatException is caught
				// below and the open card is never shown.
				resultCardValue = Integer.parseInt(cardPicture);

				if (animationEnabled) {

					float x = 0, y = 0;
					FrameLayout.LayoutParams params;

					extraCard.setBackgroundResource(getCardResId(cardPicture));

					// Start the card at the dealing seat and slide it to the open card spot
					if (position == mySeatIndex) {
						// Horizontal sizes scale designHeight against 1280 and vertical ones scale
						// designWidth against 720. With 1280 the card is 49 wide and 49*67/49 = 67
						// tall; with 1920 it is 73 by 99 after integer division.
						int w = app.designHeight * 49 / 1280;
						int h = w * 67 / 49;
						params = new FrameLayout.LayoutParams(w, h,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						params.bottomMargin = app.designWidth * 166 / 720;
						extraCard.setLayoutParams(params);
						// Offset from the start spot to the open-card spot at 300/1280 across and
						// 304/720 down. For the own seat at 1280x720 this gives x = 300 - (640 -
						// 24) = -316 and y = 304 - (720 - (67 + 166)) = -183.
						x = ((app.designHeight * 300 / 1280) - ((app.designHeight / 2) - (w / 2)));
						y = ((app.designWidth * 304 / 720) - (app.designWidth - (h + app.designWidth * 166 / 720)));
					} else {
						if (position == area3Id) {
							int w = app.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.BOTTOM | Gravity.LEFT);
							params.leftMargin = app.designHeight * 147 / 1280;
							params.bottomMargin = app.designWidth * 166 / 720;
							extraCard.setLayoutParams(params);
							x = ((app.designHeight * 300 / 1280) - (app.designHeight * 147 / 1280));
							y = ((app.designWidth * 304 / 720) - (app.designWidth - (h + app.designWidth * 166 / 720)));
						} else if (position == area0Id) {
							int w = app.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.LEFT);
							params.leftMargin = app.designHeight * 147 / 1280;
							params.topMargin = app.designWidth * 88 / 720;
							extraCard.setLayoutParams(params);
							x = ((app.designHeight * 300 / 1280) - (app.designHeight * 147 / 1280));
							y = ((app.designWidth * 304 / 720) - (app.designWidth * 88 / 720));
						} else if (position == area1Id) {
							int w = app.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							params.topMargin = app.designWidth * 35 / 720;
							extraCard.setLayoutParams(params);
							x = ((app.designHeight * 300 / 1280) - ((app.designHeight / 2) - (w / 2)));
							y = ((app.designWidth * 304 / 720) - (app.designWidth * 35 / 720));
						} else if (position == area2Id) {
							int w = app.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.TOP | Gravity.RIGHT);
							params.rightMargin = app.designHeight * 225 / 1280;
							params.topMargin = app.designWidth * 88 / 720;
							extraCard.setLayoutParams(params);
							x = ((app.designHeight * 300 / 1280) - (app.designHeight
									- (w + app.designHeight * 225 / 1280)));
							y = ((app.designWidth * 304 / 720) - (app.designWidth * 88 / 720));
						} else if (position == area5Id) {
							int w = app.designHeight * 49 / 1280;
							int h = w * 67 / 49;
							params = new FrameLayout.LayoutParams(w, h,
									Gravity.BOTTOM | Gravity.RIGHT);
							params.rightMargin = app.designHeight * 225 / 1280;
							params.bottomMargin = app.designWidth * 166 / 720;
							extraCard.setLayoutParams(params);
							x = ((app.designHeight * 300 / 1280) - (app.designHeight
									- (w + app.designHeight * 225 / 1280)));
							y = ((app.designWidth * 304 / 720) - (app.designWidth - (h + app.designWidth * 166 / 720)));
						}
					}

					// If position matches no known seat, x and y stay 0 and extraCard keeps its
					// previous layout params, so the card shows but does not move.
					TranslateAnimation animation = new TranslateAnimation(0, x,
							0, y);
					animation.setDuration(500);
					animation.setFillAfter(false);
					extraCard.setVisibility(View.VISIBLE);
					extraCard.startAnimation(animation);
					betTimer2.playCardDeal();

					// The 500 ms delay matches the slide duration. With setFillAfter(false) the
					// card would jump back, so it is hidden and the open card is shown in
					// bettingPanel in its place.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							runOnUiThread(new Runnable() {
								@SuppressWarnings("deprecation")
								public void run() {
									if (extraCard.getAnimation() != null) {
										extraCard.clearAnimation();
									}
									extraCard.setVisibility(View.GONE);
									bettingPanel.setVisibility(View.VISIBLE);
									bettingChip
											.setBackgroundResource(getCardResId(cardPicture));
								}
							});
						}
					}, 500);
				} else {
					bettingPanel.setVisibility(View.VISIBLE);
					bettingChip.setBackgroundResource(getCardResId(cardPicture));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deals bahar and andar cards in turn until one matches the open card's value
	private void showRoundResult(String response) {
		try {
			// Stops the betting countdown before the JSON is parsed, so the timer is cancelled and
			// the progress view hidden even when the status is not 1 or the response fails to
			// parse.
			if (betTimer != null) {
				betTimer.cancel();
				betTimer = null;
			}
			progressView.setVisibility(View.GONE);
			JSONObject obj = new JSONObject(response);

			if (obj.getInt("status") == 1) {
				JSONObject job = obj.getJSONObject("data");
				final String andar1 = job.getString("a1");
				final String bahar1 = job.getString("b1");
				final String andar2 = job.getString("a2");
				final String bahar2 = job.getString("b2");

				// The deal order is always bahar1, andar1, bahar2, andar2, and it stops at the
				// first card whose value equals resultCardValue. Each later card waits 800 ms, the
				// length of one moveCardToSlot animation, so a card only starts moving once the
				// previous one has landed.
				if (animationEnabled) {
					moveCardToSlot(bahar1, false);
					if (getCardValue(bahar1) != resultCardValue) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								runOnUiThread(new Runnable() {
									public void run() {
										moveCardToSlot(andar1, true);
										if (getCardValue(andar1) != resultCardValue) {
											new Handler()
													.postDelayed(
															new Runnable() {
																public void run() {
																	runOnUiThread(new Runnable() {
																		public void run() {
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
					// set at once. andarCard shows the andar cards and arrowImage shows the bahar
					// cards, matching the targets used in moveCardToSlot.
					arrowImage.setBackgroundResource(getCardDrawableId(bahar1));

					if (getCardValue(bahar1) != resultCardValue) {
						andarCard.setBackgroundResource(getCardDrawableId(andar1));

						if (getCardValue(andar1) != resultCardValue) {
							arrowImage.setBackgroundResource(getCardDrawableId(bahar2));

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

	/**
	 * Parses the text after the first "-" as the card value; for example "H-10" gives 10. A name
	 * without "-" throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private int getCardValue(String picture) {
		int value;
		String[] array = picture.split("-");
		value = Integer.parseInt(array[1]);
		return value;
	}

	private void moveCardToSlot(final String picture, final boolean isAndar) {
		FrameLayout.LayoutParams params;
		int w, h;
		float x, y;

		if (isAndar) {
			// The slide offset is the target's position minus the deck's position, both summed up
			// to the root view. This gives 0 when read before layout has run.
			x = getAbsoluteLeft(andarCard) - getAbsoluteLeft(bunchCard);
			y = getAbsoluteTop(andarCard) - getAbsoluteTop(bunchCard);
			if (extraCard.getAnimation() != null) {
				extraCard.clearAnimation();
			}
			w = app.designHeight * 58 / 1280;
			h = w * 81 / 58;
			params = new FrameLayout.LayoutParams(w, h, Gravity.TOP
					| Gravity.LEFT);
			// The moving copy is placed exactly over the deck card, so the translation offsets
			// above start from the right spot.
			params.leftMargin = getAbsoluteLeft(bunchCard);
			params.topMargin = getAbsoluteTop(bunchCard);
			extraCard.setLayoutParams(params);
			extraCard.setBackgroundResource(getCardDrawableId(picture));
		} else {
			x = getAbsoluteLeft(arrowImage) - getAbsoluteLeft(bunchCard);
			y = getAbsoluteTop(arrowImage) - getAbsoluteTop(bunchCard);
			if (extraCard2.getAnimation() != null) {
				extraCard2.clearAnimation();
			}
			w = app.designHeight * 58 / 1280;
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
		// The card snaps back to the deck spot when the animation ends; the posted runnable below
		// hides it and shows the face on the target view instead.
		translateAnimation.setFillAfter(false);

		// Without pivot arguments the scale grows from the view's top-left corner.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f);
		scaleAnimation.setDuration(400);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setRepeatCount(1);
		scaleAnimation.setFillAfter(false);

		// With false, each child keeps its own interpolator. The scale runs 400 ms up to 1.3x and
		// 400 ms back, which together match the 800 ms slide.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setFillAfter(false);

		betTimer2.playCardDeal();
		if (isAndar) {
			extraCard.setVisibility(View.VISIBLE);
			extraCard.bringToFront();
			extraCard.startAnimation(animationSet);
		} else {
			extraCard2.setVisibility(View.VISIBLE);
			extraCard2.bringToFront();
			extraCard2.startAnimation(animationSet);
		}

		// Fires after the 800 ms animation, so the real slot view only takes over once the moving
		// copy has arrived.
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
							arrowImage
									.setBackgroundResource(getCardDrawableId(picture));
							arrowImage.setVisibility(View.VISIBLE);
							extraCard2.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 800);
	}

	/**
	 * Maps a card name to a drawable name by turning "-" into "_", turning every uppercase "S"
	 * into "c", then lowercasing; for example "H-10" becomes "h_10". getIdentifier returns 0 when
	 * no drawable has that name.
	 */
	private int getCardDrawableId(String name) {
		String pictureName = name;
		if (pictureName.contains("-")) {
			pictureName = pictureName.replace("-", "_");
		}
		if (pictureName.contains("S")) {
			pictureName = pictureName.replace("S", "c");
		}

		return getResources().getIdentifier(pictureName.toLowerCase(),
				"drawable", getPackageName());
	}

	/**
	 * Open card drawables use the "card_" prefix, unlike the dealt cards in getCardDrawableId, so
	 * the same card text resolves to a different image.
	 */
	private int getCardResId(String name) {
		String pictureName = "card_" + name;
		return getResources().getIdentifier(pictureName.toLowerCase(),
				"drawable", getPackageName());
	}

	private int getIdByName(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	// Left offset of the view summed over its parents up to the root view
	private int getAbsoluteLeft(View myView) {
		// Recursion ends when the parent is the root view. The result is the offset inside the
		// root, not on screen, and the view must already be attached.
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

	/**
	 * Maps a record name to its seat id. Names that match no record, or match only null records,
	 * fall back to the own seat.
	 */
	private int findPositionByName(String zone) {
		if (betCenter != null && betCenter.getName().equals(zone)) {
			return mySeatIndex;
		} else if (betLeft != null && betLeft.getName().equals(zone)) {
			return area3Id;
		} else if (betTopLeft != null && betTopLeft.getName().equals(zone)) {
			return area0Id;
		} else if (betTop != null && betTop.getName().equals(zone)) {
			return area1Id;
		} else if (betTopRight != null && betTopRight.getName().equals(zone)) {
			return area2Id;
		} else if (betBottomRight != null
				&& betBottomRight.getName().equals(zone)) {
			return area5Id;
		} else {
			return mySeatIndex;
		}
	}

	/**
	 * Turns a seat id into an index into the six slot arrays; unknown ids map to the own-seat slot
	 * fourIndex.
	 */
	private int getSlotIndex(int position) {
		if (position == mySeatIndex) {
			return fourIndex;
		} else if (position == area3Id) {
			return betCount;
		} else if (position == area0Id) {
			return posTopLeft;
		} else if (position == area1Id) {
			return oneIndex;
		} else if (position == area2Id) {
			return posTopRight;
		} else if (position == area5Id) {
			return bottomRightSlot;
		} else {
			return fourIndex;
		}
	}

	// Picture of the record whose name matches; falls back to the center record
	private String getBetLabel(String zone) {
		if (betCenter != null && betCenter.getName().equals(zone)) {
			return betCenter.getPicture();
		} else if (betLeft != null && betLeft.getName().equals(zone)) {
			return betLeft.getPicture();
		} else if (betTopLeft != null && betTopLeft.getName().equals(zone)) {
			return betTopLeft.getPicture();
		} else if (betTop != null && betTop.getName().equals(zone)) {
			return betTop.getPicture();
		} else if (betTopRight != null && betTopRight.getName().equals(zone)) {
			return betTopRight.getPicture();
		} else if (betBottomRight != null
				&& betBottomRight.getName().equals(zone)) {
			return betBottomRight.getPicture();
		} else {
			return betCenter.getPicture();
		}
	}

	/**
	 * The loader is shown before the request, so input is covered while the bet is pending.
	 */
	private void placeBet(int zoneIndex) {
		loadingDialog.show();
		app.betService.sendBet(zoneIndex);
	}

	private void showTableInfo() {
		final LinearLayout line1, line2, line3;
		final TextView bootValue, speed, type, bootText, speedText, typeText, title;
		final ImageView closeBtn;

		// The dialog is built and filled only once and then cached. Boot value, speed and type are
		// read from betCalculator at that moment, so later changes do not show on reopening.
		if (pendingDialog == null) {
			pendingDialog = new Dialog(this, R.style.Theme_Transparent);
			pendingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pendingDialog.setContentView(R.layout.table_info);
			// Not cancelable, so the close button is the only way out. It dismisses the dialog but
			// keeps the instance for reuse.
			pendingDialog.setCancelable(false);
			final FrameLayout mainFrame = ((FrameLayout) pendingDialog
					.findViewById(R.id.main_frame));
			title = ((TextView) pendingDialog.findViewById(R.id.title));
			closeBtn = ((ImageView) pendingDialog.findViewById(R.id.close));
			line1 = ((LinearLayout) pendingDialog.findViewById(R.id.linear1));
			line2 = ((LinearLayout) pendingDialog.findViewById(R.id.linear2));
			line3 = ((LinearLayout) pendingDialog.findViewById(R.id.linear3));
			bootText = ((TextView) pendingDialog.findViewById(R.id.text11));
			bootValue = ((TextView) pendingDialog.findViewById(R.id.text12));
			speedText = ((TextView) pendingDialog.findViewById(R.id.text21));
			speed = ((TextView) pendingDialog.findViewById(R.id.text22));
			typeText = ((TextView) pendingDialog.findViewById(R.id.text31));
			type = ((TextView) pendingDialog.findViewById(R.id.text32));

			int w, h;
			FrameLayout.LayoutParams params;
			LinearLayout.LayoutParams params2;

			// Dialog frame is 873/1280 of designHeight wide with a 873:555 aspect; at 1280 this is
			// 873 by 555.
			w = app.designHeight * 873 / 1280;
			h = w * 555 / 873;
			params = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
			mainFrame.setLayoutParams(params);

			params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);
			params.topMargin = app.designWidth * 10 / 720;
			title.setLayoutParams(params);

			w = h = h = app.designHeight * 63 / 1280;
			params = new FrameLayout.LayoutParams(w, h, Gravity.TOP
					| Gravity.RIGHT);
			params.topMargin = app.designWidth * 15 / 720;
			closeBtn.setLayoutParams(params);

			params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.topMargin = app.designWidth * 35 / 720;
			line2.setLayoutParams(params2);
			line3.setLayoutParams(params2);

			params2 = new LinearLayout.LayoutParams(
					app.designHeight * 230 / 1280,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bootText.setLayoutParams(params2);
			speedText.setLayoutParams(params2);
			typeText.setLayoutParams(params2);

			title.setTypeface(app.typeface);
			bootText.setTypeface(app.typeface);
			bootValue.setTypeface(app.typeface);
			speedText.setTypeface(app.typeface);
			speed.setTypeface(app.typeface);
			typeText.setTypeface(app.typeface);
			type.setTypeface(app.typeface);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(40));
			bootText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));
			bootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));
			speedText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));
			speed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));
			typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));
			type.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					app.scaleHeight(35));

			bootText.setText("Boot Value");
			speedText.setText("Table Speed");
			typeText.setText("Table Type");

			bootValue.setText(": "
					+ app.formatCount(betCalculator.getBv()));
			speed.setText(": "
					+ app.capitalize(betCalculator.getSpeedText()));
			if (betCalculator.isPurchase()) {
				type.setText(": Private");
			} else {
				type.setText(": Public");
			}

			closeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (pendingDialog != null && pendingDialog.isShowing()) {
						pendingDialog.dismiss();
					}
				}
			});
		}

		// The isShowing check stops a second show call while the dialog is already open.
		if (pendingDialog != null && !pendingDialog.isShowing()) {
			pendingDialog.show();
		}
	}
}
