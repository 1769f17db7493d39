package com.zalvenor.andarbahar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import extra.JR;
import extra.Logger;
import extra.Settings2;
import extra.SoundPlayer;
import extra.SpeedInfo;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import squareprogressview.SquareProgressView;

public class PlayingActivity extends Activity implements View.OnClickListener {
	Timer autoTimer, betTimer;
	TextView messageText, balanceLabel, giftBadge;
	LinearLayout bottomBar;
	SquareProgressView progressView;
	TextView betAmountText;
	ImageView dealerCardImage, backgroundView, borderView, bettingChip, betImage, arrowImage, andarCard, cardsTurnAnimation, animCardOne, animCardTwo;
	FrameLayout topFrame, bottomFrame2, bottomRightChipB, andarStatusFrame, baharStatusFrame;
	JR app = JR.getInstance();

	int pendingStep, betSeconds, betSecondsLeft, betMillisLeft, currentTurnSeat, oppTurnSeat, mySeatIndex;
	boolean animationEnabled;

	int posTopLeft = 0, oneIndex = 1, posTopRight = 2, betCount = 3, fourIndex = 4, bottomRightSlot = 5;
	FrameLayout[] seatCards = new FrameLayout[6];
	ImageView[] cardsTurns = new ImageView[6];
	FrameLayout[] seatFrames = new FrameLayout[6];
	LinearLayout[] seatPanels = new LinearLayout[6];
	LinearLayout[][] betDetails;
	ImageView[][] betChipIcons, betAbs;
	TextView[][] betLabels;

	int area0Id, area1Id, area2Id, area3Id, area5Id;
	int baseBet;
	ArrayList<Settings2> andarPlayers, area0Bets, area1Bets, area2Bets, area3Bets, area5Bets;

	SoundPlayer betTimer2;
	SpeedInfo betCalculator;

	/**
	 * Shows one incoming bet in the seat block that matches seatIndex. The bet's position in that
	 * seat's list picks the row, so the first bet fills row 0, the second row 1, and so on.
	 * handleRoundStart only resets three rows per seat, which makes three the row count each seat
	 * is expected to use in a round.
	 */
	private void placeSeatBet(int seatIndex, Settings2 player) {
		if(seatIndex == mySeatIndex) {
			Logger.log("weeee getSRFB: MYSEATINDEX");

			if (this.isSoundEnabled() && !this.isMuted())
				this.betTimer2.playBet();

			// Add the bet before reading size() below, so size() - 1 is the row for this bet.
			this.andarPlayers.add(player);
			this.seatFrames[fourIndex].setVisibility(View.VISIBLE);
			this.seatPanels[fourIndex].setVisibility(View.VISIBLE);
			this.betDetails[fourIndex][(this.andarPlayers.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[fourIndex][(this.andarPlayers.size() - 1)].setText(player.getLevel() + "");
			// The player's own seat uses the closee cell art, while every other seat uses select.
			this.setCellBackground(fourIndex, (this.andarPlayers.size() - 1), 0);
			this.setCellBackgroundAlt(fourIndex, (this.andarPlayers.size() - 1), R.drawable.closee);
			this.betAbs[fourIndex][(this.andarPlayers.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[fourIndex][(this.andarPlayers.size() - 1)].setVisibility(View.VISIBLE);

			// An email of exactly "a" gets the andar chip, and any other value gets the bahar
			// chip. getEmail() must not be null here.
			if (player.getEmail().equals("a"))
				this.betAbs[fourIndex][(this.andarPlayers.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[fourIndex][(this.andarPlayers.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);

			// The player's own bet bar stays open while fewer than three bets are placed and hides
			// at the third. After the first bet the stake shows as baseBet times getBv(); for
			// example 10 × 5 = 50.
			if (this.andarPlayers.size() < 3) {
				this.bottomBar.setVisibility(View.VISIBLE);
				this.betAmountText.setText("" + (this.baseBet * this.betCalculator.getBv()));
			}
			else
				this.bottomBar.setVisibility(View.GONE);
		}
		else if(seatIndex == area3Id) {
			Logger.log("weeee getSRFB: BOTTOMLEFTSEATINDEX");
			this.area3Bets.add(player);
			this.seatFrames[betCount].setVisibility(View.VISIBLE);
			this.seatPanels[betCount].setVisibility(View.VISIBLE);
			this.betDetails[betCount][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[betCount][(this.area3Bets.size() - 1)].setText(player.getLevel() + "");
			this.setCellBackground(betCount, (this.area3Bets.size() - 1), 0);
			this.setCellBackgroundAlt(betCount, (this.area3Bets.size() - 1), R.drawable.select);
			this.betAbs[betCount][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[betCount][(this.area3Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (player.getEmail().equals("a"))
				this.betAbs[betCount][(this.area3Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[betCount][(this.area3Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area0Id) {
			Logger.log("weeee getSRFB: TOPLEFTSEATINDEX");

			this.area0Bets.add(player);
			this.seatFrames[posTopLeft].setVisibility(View.VISIBLE);
			this.seatPanels[posTopLeft].setVisibility(View.VISIBLE);

			this.betDetails[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[posTopLeft][(this.area0Bets.size() - 1)].setText(player.getLevel() + "");
			this.setCellBackground(posTopLeft, (this.area0Bets.size() - 1), 0);
			this.setCellBackgroundAlt(posTopLeft, (this.area0Bets.size() - 1), R.drawable.select);
			this.betAbs[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[posTopLeft][(this.area0Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (player.getEmail().equals("a"))
				this.betAbs[posTopLeft][(this.area0Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[posTopLeft][(this.area0Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area1Id) {
			Logger.log("weeee getSRFB: TOPSEATINDEX");
		
			this.area1Bets.add(player);
			this.seatFrames[oneIndex].setVisibility(View.VISIBLE);
			this.seatPanels[oneIndex].setVisibility(View.VISIBLE);
		
			this.betDetails[oneIndex][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[oneIndex][(this.area1Bets.size() - 1)].setText(player.getLevel() + "");
			this.setCellBackground(oneIndex, (this.area1Bets.size() - 1), 0);
			this.setCellBackgroundAlt(oneIndex, (this.area1Bets.size() - 1), R.drawable.select);
			this.betAbs[oneIndex][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[oneIndex][(this.area1Bets.size() - 1)].setVisibility(View.VISIBLE);
		
			if (player.getEmail().equals("a"))
				this.betAbs[oneIndex][(this.area1Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[oneIndex][(this.area1Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area2Id) {
			Logger.log("weeee getSRFB: TOPRIGHTSEATINDEX");
			this.area2Bets.add(player);
			this.seatFrames[posTopRight].setVisibility(View.VISIBLE);
			this.seatPanels[posTopRight].setVisibility(View.VISIBLE);
			this.betDetails[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[posTopRight][(this.area2Bets.size() - 1)].setText(player.getLevel() + "");
			this.setCellBackground(posTopRight, (this.area2Bets.size() - 1), 0);
			this.setCellBackgroundAlt(posTopRight, (this.area2Bets.size() - 1), R.drawable.select);
			this.betAbs[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[posTopRight][(this.area2Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (player.getEmail().equals("a"))
				this.betAbs[posTopRight][(this.area2Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[posTopRight][(this.area2Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
		else if(seatIndex == area5Id) {
			Logger.log("weeee getSRFB: BOTTOMRIGHTSEATINDEX");

			this.area5Bets.add(player);
			this.seatFrames[bottomRightSlot].setVisibility(View.VISIBLE);
			this.seatPanels[bottomRightSlot].setVisibility(View.VISIBLE);

			this.betDetails[bottomRightSlot][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betLabels[bottomRightSlot][(this.area5Bets.size() - 1)].setText(player.getLevel() + "");
			this.setCellBackground(bottomRightSlot, (this.area5Bets.size() - 1), 0);
			this.setCellBackgroundAlt(bottomRightSlot, (this.area5Bets.size() - 1), R.drawable.select);
			this.betAbs[bottomRightSlot][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);
			this.betChipIcons[bottomRightSlot][(this.area5Bets.size() - 1)].setVisibility(View.VISIBLE);

			if (player.getEmail().equals("a"))
				this.betAbs[bottomRightSlot][(this.area5Bets.size() - 1)].setBackgroundResource(R.drawable.andar_btn);
			else
				this.betAbs[bottomRightSlot][(this.area5Bets.size() - 1)].setBackgroundResource(R.drawable.bahar_btn);
		}
	}

	/**
	 * Resets the table for a new round, but only when status is 1. Any other status, or a parse
	 * error, leaves the previous round's state untouched.
	 */
	private void handleRoundStart(String start) {
		try {
			JSONObject response = new JSONObject(start);

			if (response.getInt("status") == 1) {
				// The server timer is in milliseconds and the division truncates: 15999 becomes 15
				// seconds, and anything under 1000 becomes 0.
				this.pendingStep = (int) (response.getJSONObject("data").getLong("timer") / 1000L);
				this.startCountdown();

				// Every seat's bet list is cleared here, so the next placeSeatBet for each seat
				// starts again at row 0.
				this.andarPlayers.clear();
				this.area3Bets.clear();
				this.area0Bets.clear();
				this.area1Bets.clear();
				this.area2Bets.clear();
				this.area5Bets.clear();

				for (int index = 0; index < 6; index++) {
					this.seatFrames[index].setVisibility(View.GONE);
					this.seatPanels[index].setVisibility(View.GONE);

					// Only rows 0 to 2 are hidden, matching the three rows each seat can fill.
					for (int i = 0; i < 3; i++)
						this.betDetails[index][i].setVisibility(View.GONE);
				}

				this.andarCard.setBackgroundResource(R.drawable.back_card);
				this.arrowImage.setBackgroundResource(R.drawable.back_card);
				this.bettingChip.setBackgroundResource(R.drawable.back_card);
				this.betImage.setVisibility(View.GONE);
				this.balanceLabel.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts pendingStep down once a second and shows it in messageText. Any running countdown is
	 * cancelled first, so only one timer ever decrements pendingStep.
	 */
	private void startCountdown() {
		if (this.autoTimer != null) {
			this.autoTimer.cancel();
			this.autoTimer = null;
		}

		this.messageText.setVisibility(View.VISIBLE);
		this.messageText.bringToFront();
		this.messageText.setText("Game start in " + this.pendingStep + " seconds");
		this.autoTimer = new Timer();
		this.autoTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// This decrement runs on the Timer thread; the text and visibility changes are
				// posted to the UI thread.
				PlayingActivity.this.pendingStep--;

				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						PlayingActivity.this.messageText.setText("Game start in " + PlayingActivity.this.pendingStep + " seconds");

						// At 0 or below, the timer stops itself and the message hides. If
						// pendingStep starts at 0, the first tick takes it to -1, and the timer
						// still stops on that tick.
						if (PlayingActivity.this.pendingStep <= 0) {
							if (PlayingActivity.this.autoTimer != null) {
								PlayingActivity.this.autoTimer.cancel();
								PlayingActivity.this.autoTimer = null;
							}

							PlayingActivity.this.messageText.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 100L, 1000L);
	}

	/**
	 * Drives the square progress bar in 100 ms steps over bSecs seconds. Any previous bet timer is
	 * cancelled first.
	 */
	private void startBetTimer(int bSecs) {
		if (this.betTimer != null) {
			this.betTimer.cancel();
			this.betTimer = null;
		}

		this.betSeconds = bSecs;
		this.betSecondsLeft = this.betSeconds;
		this.betMillisLeft = (this.betSecondsLeft * 1000);
		this.betTimer = new Timer();
		this.betTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				PlayingActivity.this.betMillisLeft -= 100;

				PlayingActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (PlayingActivity.this.betMillisLeft > 0) {
							// Progress runs from 500 at the start down toward 0. With betSeconds
							// 10 and 5000 ms left, the value is 5000 × 500 / 10000 = 250. The
							// division only happens while betMillisLeft is above 0, and
							// betMillisLeft starts at 0 when bSecs is 0, so betSeconds is never 0
							// at this point.
							int k = PlayingActivity.this.betMillisLeft * 500 / (1000 * PlayingActivity.this.betSeconds);
							try {
								PlayingActivity.this.progressView.setVisibility(View.VISIBLE);
								PlayingActivity.this.progressView.setProgress(k);
							} catch (Exception localException) {
								localException.printStackTrace();
							}

							// The bar turns red for the last 4 seconds of rounds that are 10
							// seconds or longer, and for the last 3 seconds of shorter rounds.
							int secs = PlayingActivity.this.betSeconds >= 10 ? 4 : 3;

							if (PlayingActivity.this.betSecondsLeft <= secs) {
								try {
									PlayingActivity.this.progressView.setColor(Color.parseColor("#ff0000"));
								} catch (Exception localException) {
									localException.printStackTrace();
								}
							} else {
								try {
									PlayingActivity.this.progressView.setColor(Color.parseColor("#5CD800"));
								} catch (Exception localException) {
									localException.printStackTrace();
								}
							}

							// betMillisLeft drops by 100 each tick, so it lands on a whole second
							// every tenth tick. That is when betSecondsLeft steps down, which
							// keeps it in step with the millisecond count.
							if (PlayingActivity.this.betMillisLeft % 1000 == 0) {
								PlayingActivity.this.betSecondsLeft -= 1;
							}
						} else {
							if (PlayingActivity.this.betTimer != null) {
								PlayingActivity.this.betTimer.cancel();
								PlayingActivity.this.betTimer = null;
							}

							PlayingActivity.this.progressView.setVisibility(View.GONE);
						}
					}
				});
			}
		}, 100L, 100L);
	}

	/**
	 * Moves the turn marker from the old seats to the new ones. Only a response with status 1 is
	 * acted on.
	 */
	private void handleTurnResult(String turnInfo) {
		try {
			this.messageText.setVisibility(View.GONE);
			JSONObject response = new JSONObject(turnInfo);

			if (response.getInt("status") == 1) {
				JSONObject data = response.getJSONObject("data");

				// -1 means no turn has been shown yet. In that case the new seats are stored and
				// highlighted without any move animation.
				if (this.currentTurnSeat == -1) {//turn start
					this.currentTurnSeat = data.getInt("turn");
					this.oppTurnSeat = data.getInt("opp_turn");
					this.showRoundResult();
				}
				else {
					this.andarStatusFrame.setVisibility(View.VISIBLE);
					this.baharStatusFrame.setVisibility(View.VISIBLE);
					this.cardsTurnAnimation.setVisibility(View.VISIBLE);

					// The start positions must be read before currentTurnSeat and oppTurnSeat are
					// overwritten below. The end positions are read after the overwrite.
					float fromTurnX = this.getAbsoluteLeft(this.seatCards[this.getSlotIndex(this.currentTurnSeat)]);
					float fromTurnY = this.getAbsoluteTop(this.seatCards[this.getSlotIndex(this.currentTurnSeat)]);
					float fromOppX = this.getAbsoluteLeft(this.seatCards[this.getSlotIndex(this.oppTurnSeat)]);
					float fromOppY = this.getAbsoluteTop(this.seatCards[this.getSlotIndex(this.oppTurnSeat)]);
					float fromBetX = this.getAbsoluteLeft(this.cardsTurns[this.getSlotIndex(this.currentTurnSeat)]);
					float fromBetY = this.getAbsoluteTop(this.cardsTurns[this.getSlotIndex(this.currentTurnSeat)]);

					this.seatCards[this.getSlotIndex(this.currentTurnSeat)].setVisibility(View.INVISIBLE);
					this.seatCards[this.getSlotIndex(this.oppTurnSeat)].setVisibility(View.INVISIBLE);
					this.cardsTurns[this.getSlotIndex(this.currentTurnSeat)].setVisibility(View.INVISIBLE);
					this.currentTurnSeat = data.getInt("turn");
					this.oppTurnSeat = data.getInt("opp_turn");

					float toTurnX = this.getAbsoluteLeft(this.seatCards[this.getSlotIndex(this.currentTurnSeat)]);
					float toTurnY = this.getAbsoluteTop(this.seatCards[this.getSlotIndex(this.currentTurnSeat)]);
					float toOppX = this.getAbsoluteLeft(this.seatCards[this.getSlotIndex(this.oppTurnSeat)]);
					float toOppY = this.getAbsoluteTop(this.seatCards[this.getSlotIndex(this.oppTurnSeat)]);
					float toBetX = this.getAbsoluteLeft(this.cardsTurns[this.getSlotIndex(this.currentTurnSeat)]);
					float toBetY = this.getAbsoluteTop(this.cardsTurns[this.getSlotIndex(this.currentTurnSeat)]);
					// The marker size scales with designHeight. At 1280 it is 113, and the other
					// side is 113 × 115 / 113 = 115.
					int sizeHeight = this.app.designHeight * 113 / 1280;
					int sizeWidth = sizeHeight * 115 / 113;

					// Gravity 51 is TOP | LEFT, so the margins below place the marker's top-left
					// corner at the old seat.
					FrameLayout.LayoutParams layoutTurn1 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, 51);
					layoutTurn1.leftMargin = (int)fromTurnX;
					layoutTurn1.topMargin = (int)fromTurnY;
					this.andarStatusFrame.setLayoutParams(layoutTurn1);

					FrameLayout.LayoutParams layoutTurn2 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, 51);
					layoutTurn2.leftMargin = (int)fromOppX;
					layoutTurn2.topMargin = (int)fromOppY;
					this.baharStatusFrame.setLayoutParams(layoutTurn2);

					// The chip marker is sized the same way: 35 at 1280, and 35 × 41 / 35 = 41 for
					// the other side.
					sizeHeight = this.app.designHeight * 35 / 1280;
					sizeWidth = sizeHeight * 41 / 35;

					FrameLayout.LayoutParams layoutTurn3 = new FrameLayout.LayoutParams(sizeHeight, sizeWidth, 51);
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

					// Repeat mode 2 is REVERSE with one repeat. The chip grows for 400 ms and
					// shrinks back for 400 ms, which matches the 800 ms move.
					ScaleAnimation scale = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F);
					scale.setDuration(400L);
					scale.setRepeatMode(2);
					scale.setRepeatCount(1);
					scale.setFillAfter(false);

					AnimationSet set = new AnimationSet(false);
					set.addAnimation(moveBet);
					set.addAnimation(scale);
					set.setFillAfter(false);

					this.andarStatusFrame.startAnimation(moveTurn);
					this.baharStatusFrame.startAnimation(moveTurnOpp);
					this.cardsTurnAnimation.startAnimation(set);

					// This 800 ms delay equals the move duration. Once the animation ends, the
					// moving copies are hidden and the new seats are highlighted.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							PlayingActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									PlayingActivity.this.andarStatusFrame.setVisibility(View.GONE);
									PlayingActivity.this.baharStatusFrame.setVisibility(View.GONE);
									PlayingActivity.this.cardsTurnAnimation.setVisibility(View.GONE);
									PlayingActivity.this.showRoundResult();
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

	/**
	 * First clears every highlight by passing -1. It then marks the turn seat as true and the
	 * opposite seat as false. The opposite-seat checks run second, so if both ids match the same
	 * seat, false wins.
	 */
	private void showRoundResult() {
		this.highlightResult(-1, false);

		if (this.currentTurnSeat == mySeatIndex)
			this.highlightResult(fourIndex, true);

		if (this.currentTurnSeat == area3Id)
			this.highlightResult(betCount, true);

		if (this.currentTurnSeat == area0Id)
			this.highlightResult(posTopLeft, true);

		if (this.currentTurnSeat == area1Id)
			this.highlightResult(oneIndex, true);

		if (this.currentTurnSeat == area2Id)
			this.highlightResult(posTopRight, true);

		if (this.currentTurnSeat == area5Id)
			this.highlightResult(bottomRightSlot, true);

		if (this.oppTurnSeat == mySeatIndex)
			this.highlightResult(fourIndex, false);

		if (this.oppTurnSeat == area3Id)
			this.highlightResult(betCount, false);

		if (this.oppTurnSeat == area0Id)
			this.highlightResult(posTopLeft, false);

		if (this.oppTurnSeat == area1Id)
			this.highlightResult(oneIndex, false);

		if (this.oppTurnSeat == area2Id)
			this.highlightResult(posTopRight, false);

		if (this.oppTurnSeat == area5Id)
			this.highlightResult(bottomRightSlot, false);

		// The collect sound plays whether or not animation is enabled.
		this.betTimer2.playCollectBoot();

		if (this.animationEnabled) {
			// The card size is 32 at a designHeight of 1280. In this layout math, designHeight
			// sets the horizontal positions and designWidth sets the vertical ones.
			int sizeHeight = this.app.designHeight * 32 / 1280;

			// Any running animation is cleared first, so a new call restarts the cards from their
			// seats instead of continuing an earlier move.
			if (this.animCardOne.getAnimation() != null)
				this.animCardOne.clearAnimation();

			if (this.animCardTwo.getAnimation() != null)
				this.animCardTwo.clearAnimation();

			this.animCardOne.setVisibility(View.VISIBLE);
			this.animCardTwo.setVisibility(View.VISIBLE);
			float xTurn, yTurn;

			// Gravity 49 is TOP | CENTER_HORIZONTAL, so the player's own seat and the top seat are
			// centred with no left margin. Their xTurn is computed separately to match: at 1280 it
			// is 640 - 16 = 624.
			if (this.currentTurnSeat == mySeatIndex) {
				xTurn = this.app.designHeight / 2 - sizeHeight / 2;
				yTurn = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 49);
				layoutTurn.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area3Id) {
				// Seats on the left start 160 in from the left at 1280. Seats on the right start
				// at 1072. The top seats sit at 100, the bottom seats at 508 when designWidth is
				// 720, and the top-centre seat at 70.
				xTurn = this.app.designHeight * 160 / 1280;
				yTurn = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutTurn.leftMargin = (this.app.designHeight * 160 / 1280);
				layoutTurn.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area0Id) {
				xTurn = this.app.designHeight * 160 / 1280;
				yTurn = this.app.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutTurn.leftMargin = (this.app.designHeight * 160 / 1280);
				layoutTurn.topMargin = (this.app.designWidth * 100 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area1Id) {
				xTurn = this.app.designHeight / 2 - sizeHeight / 2;
				yTurn = this.app.designWidth * 70 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 49);
				layoutTurn.topMargin = (this.app.designWidth * 70 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area2Id) {
				xTurn = this.app.designHeight * 1072 / 1280;
				yTurn = this.app.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutTurn.leftMargin = (this.app.designHeight * 1072 / 1280);
				layoutTurn.topMargin = (this.app.designWidth * 100 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else if (this.currentTurnSeat == area5Id) {
				xTurn = this.app.designHeight * 1072 / 1280;
				yTurn = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutTurn = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutTurn.leftMargin = (this.app.designHeight * 1072 / 1280);
				layoutTurn.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardOne.setLayoutParams(layoutTurn);
			}
			else {
				yTurn = 0.0F;
				xTurn = 0.0F;
			}

			float xOpp, yOpp;

			if (this.oppTurnSeat == mySeatIndex) {
				xOpp = this.app.designHeight / 2 - sizeHeight / 2;
				yOpp = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 49);
				layoutOpp.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area3Id) {
				xOpp = this.app.designHeight * 160 / 1280;
				yOpp = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutOpp.leftMargin = (this.app.designHeight * 160 / 1280);
				layoutOpp.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area0Id) {
				xOpp = this.app.designHeight * 160 / 1280;
				yOpp = this.app.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutOpp.leftMargin = (this.app.designHeight * 160 / 1280);
				layoutOpp.topMargin = (this.app.designWidth * 100 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area1Id) {
				xOpp = this.app.designHeight / 2 - sizeHeight / 2;
				yOpp = this.app.designWidth * 70 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 49);
				layoutOpp.topMargin = (this.app.designWidth * 70 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area2Id) {
				xOpp = this.app.designHeight * 1072 / 1280;
				yOpp = this.app.designWidth * 100 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutOpp.leftMargin = (this.app.designHeight * 1072 / 1280);
				layoutOpp.topMargin = (this.app.designWidth * 100 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else if (this.oppTurnSeat == area5Id) {
				xOpp = this.app.designHeight * 1072 / 1280;
				yOpp = this.app.designWidth * 508 / 720;
				FrameLayout.LayoutParams layoutOpp = new FrameLayout.LayoutParams(sizeHeight, sizeHeight, 51);
				layoutOpp.leftMargin = (this.app.designHeight * 1072 / 1280);
				layoutOpp.topMargin = (this.app.designWidth * 508 / 720);
				this.animCardTwo.setLayoutParams(layoutOpp);
			}
			else {
				xOpp = 0.0F;
				yOpp = 0.0F;
			}

			// Both cards move to a common point at 358, 344 (design 1280 × 720). The offsets are
			// taken from each card's start position; for example, from the bottom-left seat the
			// move is 358 - 160 = 198 by 344 - 508 = -164.
			float turnToX = this.app.designHeight * 358 / 1280 - xTurn;
			float turnToY = this.app.designWidth * 344 / 720 - yTurn;

			TranslateAnimation moveTurn = new TranslateAnimation(0.0F, turnToX, 0.0F, turnToY);
			moveTurn.setDuration(500L);
			moveTurn.setFillAfter(false);

			float oppToX = this.app.designHeight * 358 / 1280 - xOpp;
			float oppToY = this.app.designWidth * 344 / 720 - yOpp;

			TranslateAnimation moveOpp = new TranslateAnimation(0.0F, oppToX, 0.0F, oppToY);
			moveOpp.setDuration(500L);
			moveOpp.setFillAfter(false);
			this.animCardOne.startAnimation(moveTurn);
			this.animCardTwo.startAnimation(moveOpp);

			// After the 500 ms move, the pot is shown as getBv() × 2 and the moving cards are
			// hidden.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					PlayingActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							PlayingActivity.this.balanceLabel.setText("" + PlayingActivity.this.app.formatCount((long) (PlayingActivity.this.betCalculator.getBv() * 2)));
							PlayingActivity.this.betImage.setVisibility(View.VISIBLE);

							if (PlayingActivity.this.animCardOne.getAnimation() != null)
								PlayingActivity.this.animCardOne.clearAnimation();

							if (PlayingActivity.this.animCardTwo.getAnimation() != null)
								PlayingActivity.this.animCardTwo.clearAnimation();

							PlayingActivity.this.animCardOne.setVisibility(View.GONE);
							PlayingActivity.this.animCardTwo.setVisibility(View.GONE);
						}
					});
				}
			}, 500L);
		}
		else {
			// Without animation, the same pot value is shown at once.
			this.balanceLabel.setText("" + this.app.formatCount((long) (this.betCalculator.getBv() * 2)));
			this.betImage.setVisibility(View.VISIBLE);
		}
	}
}
