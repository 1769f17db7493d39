package com.zalvenor.andarbahar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.loader.core.DisplayOptions;
import com.image.loader.core.PictureLoader;

import extra.Item;
import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.Record;
import extra.SoundPlayer;
import extra.TranslateAnimator;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayingActivity extends Activity implements View.OnClickListener {

    JR gameHelper = JR.getInstance();
    public static Handler uiHandler;

    ImageView backgroundView;
    ImageView borderView;
    ImageView[] seatAvatars = new ImageView[6], seatBadges = new ImageView[6], avatarViews = new ImageView[6];
    TextView[] seatNames = new TextView[6], chatBubbles = new TextView[6];
    Timer[] chatTimers = new Timer[6];
    boolean[] seatInvited = new boolean[6];
    FrameLayout topFrame, bottomFrame, bottomFrame2;

    int[] seatChipTotals;
    TextView[] chipLabels = new TextView[6];
    ImageView[] chipImages;


    ImageView dealerView;

    int posTopLeft = 0;
    int oneIndex = 1;
    int posTopRight = 2;
    int betCount=3;
    int fourIndex = 4;
    int bottomRightSlot = 5;

    int mySeatIndex;
    int area0Id, area1Id, area2Id;
    int area3Id;
    int area5Id;
    int currentTurnSeat;

    DisplayOptions giftOptions;
    LoaderDialog loadingDialog;
    Record betCenter, betLeft, betBottomRight, betTop, betTopLeft, betTopRight;
    ImageView backButton;
    SoundPlayer betTimer2;
    boolean leaveOnEnd;
    int oppTurnSeat;
    boolean animationEnabled;
    ImageView centerChipA;
    TextView[][] betLabels;
    ImageView[][] betChipSelects;

    /**
     * When animation is on, the image flies in for 750 ms: it is scaled down from twice its size
     * while it moves by toX and toY. The target view is revealed only when the flight ends.
     */
    private void animateChip(final String url, final ImageView flyView, final ImageView targetView, final float toX, final float toY) {
        if (animationEnabled == true) {

            flyView.setVisibility(View.VISIBLE);

            PictureLoader.getInstance().display(gameHelper.resolveUrl(url), flyView, giftOptions);

            Logger.log("weeee toX: " + toX + ",, toY: " + toY);

            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(750);

            // Without fill-after, the flying view snaps back to its start. It is made invisible at
            // 750 ms, the same moment the target view appears.
            scaleAnimation.setFillAfter(false);

            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, toX, 0.0f, toY);
            translateAnimation.setDuration(750);
            translateAnimation.setFillAfter(false);

            AnimationSet set = new AnimationSet(false);
            set.addAnimation(translateAnimation);
            set.addAnimation(scaleAnimation);
            set.setFillAfter(false);

            flyView.startAnimation(set);

            // This delay matches the 750 ms animation so the copy appears just as the flight ends.
            // Changing one duration without the other leaves a gap or an overlap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    targetView.setVisibility(View.VISIBLE);

                    PictureLoader.getInstance().display(gameHelper.resolveUrl(url), targetView, giftOptions);

                    flyView.setVisibility(View.INVISIBLE);
                }
            }, 750);

        } else {
            targetView.setVisibility(View.VISIBLE);
            PictureLoader.getInstance().display(gameHelper.resolveUrl(url), targetView, giftOptions);
            flyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chat of type "table" is stored as not selected, and any other type is stored as selected and
     * drawn as a private bubble. The stored title comes from getBetLabel on the sender's uid.
     */
    private void handleTableMessage(String response) {
        boolean isPrivate = false;

        try {
            JSONObject packet = new JSONObject(response);
            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");

                if (data.getString("type").equals("table")) {
                    Item item = new Item();
                    item.setSelected(false);
                    item.setUrl(data.getString("uid"));
                    item.setSubtitle(data.getString("msg"));
                    item.setTitle(getBetLabel(data.getString("uid")));
                    gameHelper.chatMessages.add(item);
                } else {
                    Item item = new Item();
                    item.setSelected(true);
                    item.setUrl(data.getString("uid"));
                    item.setSubtitle(data.getString("msg"));
                    item.setTitle(getBetLabel(data.getString("uid")));

                    gameHelper.chatMessages.add(item);

                    isPrivate = true;
                }

                String message = data.getString("msg");
                // A sender's table seat is mapped to a screen slot. Our own seat always shows in
                // slot 4, and a sender in no known seat gets no bubble, although the message stays
                // in the list.
                int chatSeat = findPositionByName(data.getString("uid"));

                if (chatSeat == mySeatIndex) {
                    showChatBubble(fourIndex, message, isPrivate);

                } else if (chatSeat == area3Id) {
                    showChatBubble(betCount, message, isPrivate);

                } else if (chatSeat == area0Id) {
                    showChatBubble(posTopLeft, message, isPrivate);

                } else if (chatSeat == area1Id) {
                    showChatBubble(oneIndex, message, isPrivate);

                } else if (chatSeat == area2Id) {

                    showChatBubble(posTopRight, message, isPrivate);

                } else if (chatSeat == area5Id) {
                    showChatBubble(bottomRightSlot, message, isPrivate);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any timer already running for this seat is cancelled first, so a new message restarts the 4
     * s hide delay instead of being hidden early by the older timer.
     */
    private void showChatBubble(final int seat, String msg, boolean i_p) {
        if (i_p == true) {
            chatBubbles[seat].setBackgroundResource(R.drawable.chat_popup_down_private);
            chatBubbles[seat].setTextColor(Color.parseColor("#ffffff"));
        } else {
            chatBubbles[seat].setBackgroundResource(R.drawable.chat_popup_down);
            chatBubbles[seat].setTextColor(Color.parseColor("#000000"));
        }

        chatBubbles[seat].setText(msg);
        chatBubbles[seat].setVisibility(View.VISIBLE);

        if (chatTimers[seat] != null) {
            chatTimers[seat].cancel();
            chatTimers[seat] = null;
        }

        chatTimers[seat] = new Timer();
        // Although it is scheduled at a fixed rate, the task cancels its own timer on the first
        // run, so it fires only once, after 4 s.
        chatTimers[seat].scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (chatTimers[seat] != null) {
                    chatTimers[seat].cancel();
                    chatTimers[seat] = null;
                }

                // TimerTask runs on a background thread, so the view change is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bubble is set to GONE before the fade starts, so the fade animation
                        // runs on a view that is already hidden.
                        chatBubbles[seat].setVisibility(View.GONE);
                        chatBubbles[seat].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out));
                    }
                });
            }
        }, 4000, 4000);
    }

    /**
     * Each slot whose Record is null but still flagged invited goes back to the empty "Invite"
     * state. Occupied slots and slots that are not invited are left alone.
     */
    private void clearInvites() {

        if (betLeft == null) {
            if (seatInvited[betCount]) {
                seatInvited[betCount] = false;
                seatNames[betCount].setText("Invite");
                seatBadges[betCount].setImageResource(R.drawable.invite);

                seatAvatars[betCount].setBackgroundResource(R.drawable.user_bg_green);

                avatarViews[betCount].setVisibility(View.INVISIBLE);
                avatarViews[betCount].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (betTopLeft == null) {
            if (seatInvited[posTopLeft]) {
                seatInvited[posTopLeft] = false;
                seatNames[posTopLeft].setText("Invite");
                seatBadges[posTopLeft].setImageResource(R.drawable.invite);

                seatAvatars[posTopLeft].setBackgroundResource(R.drawable.user_bg_green);

                avatarViews[posTopLeft].setVisibility(View.INVISIBLE);
                avatarViews[posTopLeft].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (betTop == null) {
            if (seatInvited[oneIndex]) {
                seatInvited[oneIndex] = false;
                seatNames[oneIndex].setText("Invite");
                seatBadges[oneIndex].setImageResource(R.drawable.invite);

                seatAvatars[oneIndex].setBackgroundResource(R.drawable.user_bg_green);

                avatarViews[oneIndex].setVisibility(View.INVISIBLE);
                avatarViews[oneIndex].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (betTopRight == null) {
            if (seatInvited[posTopRight]) {
                seatInvited[posTopRight] = false;
                seatNames[posTopRight].setText("Invite");
                seatBadges[posTopRight].setImageResource(R.drawable.invite);

                seatAvatars[posTopRight].setBackgroundResource(R.drawable.user_bg_green);

                avatarViews[posTopRight].setVisibility(View.INVISIBLE);
                avatarViews[posTopRight].setImageResource(R.drawable.gift_btn_1);
            }
        }

        if (betBottomRight == null) {
            if (seatInvited[bottomRightSlot]) {
                seatInvited[bottomRightSlot] = false;
                seatNames[bottomRightSlot].setText("Invite");
                seatBadges[bottomRightSlot].setImageResource(R.drawable.invite);

                seatAvatars[bottomRightSlot].setBackgroundResource(R.drawable.user_bg_green);

                avatarViews[bottomRightSlot].setVisibility(View.INVISIBLE);
                avatarViews[bottomRightSlot].setImageResource(R.drawable.gift_btn_1);
            }
        }
    }

    /**
     * Every leave packet with status 1 lowers playerCount, even when the seat matches no known
     * slot.
     */
    private void handleSeatLeft(String response) {
        try {
            JSONObject packet = new JSONObject(response);

            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");
                int position = data.getInt("si");

                gameHelper.playerCount--;

                // Our own departure only drops our Record and clears the chat. The activity closes
                // only if leaving was requested before the round ended.
                if (position == mySeatIndex) {
                    betCenter = null;

                    gameHelper.chatMessages.clear();

                    if (leaveOnEnd) {
                        loadingDialog.hide();
                        finish();

                        Random random = new Random();
                        // nextInt(2) returns 0 or 1, so the interstitial is shown on about half of
                        // the exits.
                        if (random.nextInt(2) == 0) {
                            gameHelper.showInterstitial(getApplicationContext());
                        }

                        // The static handler is cleared so that messages arriving after finish do
                        // not reach this activity.
                        uiHandler = null;
                    }
                } else if (position == area3Id) {
                    seatInvited[betCount] = false;
                    seatNames[betCount].setText("Invite");
                    seatBadges[betCount].setImageResource(R.drawable.invite);
                    betLeft = null;

                    avatarViews[betCount].setVisibility(View.INVISIBLE);
                    avatarViews[betCount].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area0Id) {
                    seatInvited[posTopLeft] = false;
                    seatNames[posTopLeft].setText("Invite");
                    seatBadges[posTopLeft].setImageResource(R.drawable.invite);
                    betTopLeft = null;

                    avatarViews[posTopLeft].setVisibility(View.INVISIBLE);
                    avatarViews[posTopLeft].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area1Id) {
                    seatInvited[oneIndex] = false;
                    seatNames[oneIndex].setText("Invite");
                    seatBadges[oneIndex].setImageResource(R.drawable.invite);
                    betTop = null;

                    avatarViews[oneIndex].setVisibility(View.INVISIBLE);
                    avatarViews[oneIndex].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area2Id) {
                    seatInvited[posTopRight] = false;
                    seatNames[posTopRight].setText("Invite");
                    seatBadges[posTopRight].setImageResource(R.drawable.invite);
                    betTopRight = null;

                    avatarViews[posTopRight].setVisibility(View.INVISIBLE);
                    avatarViews[posTopRight].setImageResource(R.drawable.gift_btn_1);
                } else if (position == area5Id) {
                    seatInvited[bottomRightSlot] = false;
                    seatNames[bottomRightSlot].setText("Invite");
                    seatBadges[bottomRightSlot].setImageResource(R.drawable.invite);
                    betBottomRight = null;

                    avatarViews[bottomRightSlot].setVisibility(View.INVISIBLE);
                    avatarViews[bottomRightSlot].setImageResource(R.drawable.gift_btn_1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleRoundResult(String response) {
        try {
            JSONObject packet = new JSONObject(response);

            // Totals are cleared before the status check, so a failed packet still wipes the
            // previous round's deltas.
            for (int i = 0; i < seatChipTotals.length; i++) {
                seatChipTotals[i] = 0;
            }

            if (packet.getInt("status") == 1) {
                JSONObject data = packet.getJSONObject("data");
                String context = "";
                String preferenceName = "";
                String color = data.getString("win");

                // The comparison ignores case, so "A" and "a" both make currentTurnSeat the
                // winner. Any other value makes oppTurnSeat the winner.
                if (color.toLowerCase().equals("a")) {
                    animateChipsToSeat(currentTurnSeat);
                    context = "bid";
                    preferenceName = "aid";
                } else {
                    animateChipsToSeat(oppTurnSeat);
                    context = "aid";
                    preferenceName = "bid";
                }

                if (isSoundEnabled() && isInBackground() == false) {
                    betTimer2.playWinner();
                }

                JSONArray array = data.getJSONArray("pair");

                // total starts at -1 and is raised once per pair, so it ends at the pair count
                // minus one; nothing else in this method reads it.
                int total = -1;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject inner = array.getJSONObject(i);
                    // The winning side is "a" or anything else. When "a" wins, the pair's "aid"
                    // seat gains the chips and its "bid" seat loses them; otherwise the roles
                    // swap.
                    int preferenceNameIndex = findPositionByName(inner.getString(context));
                    int contextIndex = findPositionByName(inner.getString(preferenceName));
                    int chipsA = inner.getInt("chips");
                    int left0;
                    int top0;
                    int screenWidth;
                    int screenHeight;

                    // Width is read from designHeight and height from designWidth, so the layout
                    // is computed for landscape: the 1280 and 720 divisors match the long and
                    // short sides.
                    screenWidth = gameHelper.designHeight;
                    screenHeight = gameHelper.designWidth;

                    // A chip is 47/1280 of the width, so on a 1280-wide layout it is 47 px and the
                    // centre seat's left edge is 640 - 23 = 617.
                    int size = (screenWidth * 47) / 1280;

                    // Each pair moves "chips" from the losing seat to the winning seat. Seats that
                    // match none of the six branches are skipped, so players not at the table
                    // change no totals.
                    if (contextIndex == mySeatIndex) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 495) / 720;


                        seatChipTotals[fourIndex] += chipsA;
                    } else if (contextIndex == area3Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[betCount] += chipsA;
                    } else if (contextIndex == area0Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopLeft] += chipsA;
                    } else if (contextIndex == area1Id) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[oneIndex] += chipsA;
                    } else if (contextIndex == area2Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopRight] += chipsA;
                    } else if (contextIndex == area5Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[bottomRightSlot] += chipsA;
                    }


                    total++;

                    // The same chip count is subtracted here that was added above. If both sides
                    // of a pair map to one seat, the two cancel to zero.
                    if (preferenceNameIndex == mySeatIndex) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 500) / 720;

                        seatChipTotals[fourIndex] -= chipsA;
                    } else if (preferenceNameIndex == area3Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[betCount] -= chipsA;
                    } else if (preferenceNameIndex == area0Id) {
                        left0 = (screenWidth * 205) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopLeft] -= chipsA;
                    } else if (preferenceNameIndex == area1Id) {
                        left0 = (screenWidth / 2) - (size / 2);
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[oneIndex] -= chipsA;
                    } else if (preferenceNameIndex == area2Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 70) / 720;

                        seatChipTotals[posTopRight] -= chipsA;
                    } else if (preferenceNameIndex == area5Id) {
                        left0 = (screenWidth * 1016) / 1280;
                        top0 = (screenHeight * 495) / 720;

                        seatChipTotals[bottomRightSlot] -= chipsA;
                    }
                }

                // The label rises by 100/720 of the height, for example 100 px on a 720-high
                // layout, over 2 s. The labels are hidden after 1 s, so only the first half of the
                // rise is seen.
                float floatToY = (gameHelper.designWidth * 100) / 720;
                TranslateAnimation fadeOutAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, floatToY * -1);
                fadeOutAnimation.setFillAfter(false);
                fadeOutAnimation.setDuration(2000);


                if (betCenter != null) {
                    if (seatChipTotals[fourIndex] != 0) {
                        chipLabels[fourIndex].setText("" + formatChipDelta(seatChipTotals[fourIndex]));
                        chipLabels[fourIndex].setVisibility(View.VISIBLE);
                        chipLabels[fourIndex].startAnimation(fadeOutAnimation);
                    }
                }

                if (betLeft != null) {
                    if (seatChipTotals[betCount] != 0) {
                        chipLabels[betCount].setText("" + formatChipDelta(seatChipTotals[betCount]));
                        chipLabels[betCount].setVisibility(View.VISIBLE);
                        chipLabels[betCount].startAnimation(fadeOutAnimation);


                    }
                }

                if (betTopLeft != null) {
                    if (seatChipTotals[posTopLeft] != 0) {
                        chipLabels[posTopLeft].setText("" + formatChipDelta(seatChipTotals[posTopLeft]));
                        chipLabels[posTopLeft].setVisibility(View.VISIBLE);
                        chipLabels[posTopLeft].startAnimation(fadeOutAnimation);
                    }
                }

                if (betTop != null) {
                    if (seatChipTotals[oneIndex] != 0) {
                        chipLabels[oneIndex].setText("" + formatChipDelta(seatChipTotals[oneIndex]));
                        chipLabels[oneIndex].setVisibility(View.VISIBLE);
                        chipLabels[oneIndex].startAnimation(fadeOutAnimation);


                    }
                }

                if (betTopRight != null) {
                    if (seatChipTotals[posTopRight] != 0) {
                        chipLabels[posTopRight].setText("" + formatChipDelta(seatChipTotals[posTopRight]));
                        chipLabels[posTopRight].setVisibility(View.VISIBLE);
                        chipLabels[posTopRight].startAnimation(fadeOutAnimation);


                    }
                }

                if (betBottomRight != null) {
                    if (seatChipTotals[bottomRightSlot] != 0) {
                        chipLabels[bottomRightSlot].setText("" + formatChipDelta(seatChipTotals[bottomRightSlot]));
                        chipLabels[bottomRightSlot].setVisibility(View.VISIBLE);
                        chipLabels[bottomRightSlot].startAnimation(fadeOutAnimation);


                    }
                }

                // This hides every label, including ones never shown this round, so no leftover
                // text survives into the next result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int seatsCount = chipLabels.length;
                                for (int n = 0; n < seatsCount; n++) {
                                    chipLabels[n].setVisibility(View.GONE);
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


    /**
     * Positive values get a leading "+", zero and negative values do not. US grouping is always
     * used, so 12500 becomes "+12,500" and -3000 becomes "-3,000".
     */
    private String formatChipDelta(int chips) {
        String formatted = "";

        if (chips > 0) {
            formatted = "+" + NumberFormat.getNumberInstance(Locale.US).format(chips);
        } else {
            formatted = "" + NumberFormat.getNumberInstance(Locale.US).format(chips);
        }

        return formatted;
    }

    /**
     * Seven chips fly from the centre pot, at 358/1280 and 344/720 of the layout, to the given
     * seat. An unknown seat sends them to 0,0.
     */
    private void animateChipsToSeat(int seat) {
        int screenWidth = gameHelper.designHeight;
        int screenHeight = gameHelper.designWidth;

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
        // The count of 7 must match the loop below and the index 6 test in the listener, because
        // the end-of-round reset is hung on the seventh chip only.
        translateAnimator.setCount(7);
        translateAnimator.setPositions(fromX, toX, fromY, toY);

        for (int n = 0; n < 7; n++) {
            chipImages[n].setVisibility(View.VISIBLE);
            chipImages[n].startAnimation(translateAnimator.animations[n]);

            final int index = n;
            // The listener is attached after startAnimation. This works because a view animation
            // begins on the next frame, after this method returns.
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
                        // The table is reset and stale invites are cleared only once all seven
                        // chips have landed. Calling these earlier would tear down the seats while
                        // chips are still in flight.
                        resetTable(false);
                        clearInvites();
                    }
                }

            });
        }
    }


    private void setCellBackground(int row, int col, int resId) {
        betLabels[row][col].setBackgroundResource(resId);
    }

    private void setCellBackgroundAlt(int row, int col, int resId) {
        betChipSelects[row][col].setBackgroundResource(resId);
    }

}
