package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.f.a.b.c_2;
import com.f.a.b.d_2;

import extra.JR;
import extra.Logger;
import extra.PreferenceManager;
import extra.Record;
import extra.Settings2;
import extra.SpeedInfo;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayingActivity extends Activity implements View.OnClickListener {

    LinearLayout betLayout;
    TextView betAmountText;
    ImageView jokerCardImage;
    ImageView arrowImage;

    // Seat numbers relative to the player's own seat
    int fourthSeat;
    int secondSeat;
    int thirdSeat;

    Record myPlayer;
    Record nextPlayer;
    Record fourthPlayer;
    Record secondPlayer;
    Record thirdPlayer;
    Record extraPlayer;

    TextView totalBetText;
    ImageView andarCardImage;
    ImageView baharCardImage;
    c_2 avatarOptions;
    c_2 giftOptions;
    SpeedInfo tableInfo;

    int mySeat;
    int nextSeat;

    FrameLayout mainFrame;
    Dialog dialog;
    Dialog popupDialog;
    ImageView iconImage;
    ImageView chipImage;
    ImageView deckImage;
    ImageView backgroundImage;
    ImageView cardImage;
    FrameLayout cardFrame;

    /**
     * Shared singleton, so loadedSeats and formatting are seen by every user of JR.
     */
    JR config = JR.getInstance();

    // View slots used to show each seat on screen
    int secondSlot = 0;
    int extraSlot = 1;
    int thirdSlot = 2;
    int nextSlot = 3;
    int mySlot = 4;
    int fourthSlot = 5;

    /**
     * Six view slots serve the five server seats plus the extra seat.
     */
    ImageView[] seatFrames = new ImageView[6];
    ImageView[] seatAvatars = new ImageView[6];
    ImageView[] seatGifts = new ImageView[6];
    TextView[] seatNames = new TextView[6];
    FrameLayout[] pairFrames = new FrameLayout[6];
    LinearLayout[] pairLists = new LinearLayout[6];
    LinearLayout[][] pairRows;
    ImageView[][] pairIcons;
    TextView[][] pairTexts;
    ImageView[][] pairChipImages;

    int extraSeat;
    int betMultiplier;
    ArrayList<Settings2> myPairs;
    ArrayList<Settings2> nextPairs;
    ArrayList<Settings2> fourthPairs;
    ArrayList<Settings2> secondPairs;
    ArrayList<Settings2> thirdPairs;
    ArrayList<Settings2> extraPairs;

    /**
     * Server seat numbers for the current turn and its opponent, compared against the relative
     * seat numbers above.
     */
    int curseat;
    int curopponent;
    int getVal;
    boolean playing_status;

    /**
     * Rebuilds the whole table view from one server snapshot. Outer "status" 1 means the snapshot
     * is usable; any other value shows the server's message instead. Seats, highlights, cards,
     * requests, pairs, the bet panel and the timer are applied in that order.
     */
    private void updateTableState(String jsondata) {
        try {
            JSONObject jobjData = new JSONObject(jsondata);
            if (jobjData.getInt("status") == 1) {
                tableInfo = new SpeedInfo(jsondata);
                dialog = null;
                popupDialog = null;
                // Reset before the seat loop because setSeatUser adds one for every locked seat
                // that is drawn.
                config.loadedSeats = 0;
                JSONObject iobjData = jobjData.getJSONObject("data");
                JSONArray jsonarray = iobjData.getJSONArray("seat");

                for (int i = 0; i < jsonarray.length(); i++) {
                    // Our own seat is the locked entry whose uid equals the stored user id. If no
                    // entry matches, mySeat keeps its earlier value, which is 0 on a fresh
                    // activity.
                    if (jsonarray.getJSONObject(i).length() > 0 && jsonarray.getJSONObject(i).has("lock") && jsonarray.getJSONObject(i).getInt("lock") == 1 && jsonarray.getJSONObject(i).getString("uid").equals(PreferenceManager.getUserId())) {
                        mySeat = jsonarray.getJSONObject(i).getInt("si");
                        break;
                    }
                }
                // Rotates the five server seats so that every relative seat is (mySeat + k) % 5.
                // For example, mySeat 3 gives next 4, second 0, third 1 and fourth 2. A mySeat
                // outside 0..4 leaves the relative seats as they were.
                if (mySeat == 0) {
                    nextSeat = 1;
                    secondSeat = 2;
                    thirdSeat = 3;
                    fourthSeat = 4;
                } else if (mySeat == 1) {
                    nextSeat = 2;
                    secondSeat = 3;
                    thirdSeat = 4;
                    fourthSeat = 0;
                } else if (mySeat == 2) {
                    nextSeat = 3;
                    secondSeat = 4;
                    thirdSeat = 0;
                    fourthSeat = 1;
                } else if (mySeat == 3) {
                    nextSeat = 4;
                    secondSeat = 0;
                    thirdSeat = 1;
                    fourthSeat = 2;
                } else if (mySeat == 4) {
                    nextSeat = 0;
                    secondSeat = 1;
                    thirdSeat = 2;
                    fourthSeat = 3;
                }
                playing_status = true;
                for (int i = 0; i < jsonarray.length(); i++) {
                    if (jsonarray.getJSONObject(i).length() > 0 && jsonarray.getJSONObject(i).has("lock") && jsonarray.getJSONObject(i).getInt("lock") == 1) {
                        int seatIndex = jsonarray.getJSONObject(i).getInt("si");

                        // mySeat is tested first, so it wins if a relative seat ever holds the
                        // same number. Each branch replaces the Record, so a seat missing from
                        // this snapshot keeps its previous Record.
                        if (seatIndex == mySeat) {
                            myPlayer = new Record();
                            myPlayer.setId(jsonarray.getJSONObject(i).getString("pp"));
                            myPlayer.setName(jsonarray.getJSONObject(i).getString("uid"));
                            myPlayer.setPicture(jsonarray.getJSONObject(i).getString("un"));
                            myPlayer.setCount(jsonarray.getJSONObject(i).getInt("si"));
                            // The chip count is read as a long and stored through setTimestamp.
                            // Records use the setters exactly as mapped here, and setSeatUser
                            // reads them back through the same getters.
                            myPlayer.setTimestamp(jsonarray.getJSONObject(i).getLong("chips"));
                            // A missing "gift" becomes an empty note, which setSeatUser draws as
                            // the default gift button.
                            if (jsonarray.getJSONObject(i).has("gift")) {
                                myPlayer.setNote(jsonarray.getJSONObject(i).getString("gift"));
                            } else {
                                myPlayer.setNote("");
                            }

                        } else if (seatIndex == nextSeat) {
                            nextPlayer = new Record();
                            nextPlayer.setId(jsonarray.getJSONObject(i).getString("pp"));
                            nextPlayer.setName(jsonarray.getJSONObject(i).getString("uid"));
                            nextPlayer.setPicture(jsonarray.getJSONObject(i).getString("un"));
                            nextPlayer.setCount(jsonarray.getJSONObject(i).getInt("si"));
                            nextPlayer.setTimestamp(jsonarray.getJSONObject(i).getLong("chips"));
                            if (jsonarray.getJSONObject(i).has("gift")) {
                                nextPlayer.setNote(jsonarray.getJSONObject(i).getString("gift"));
                            } else {
                                nextPlayer.setNote("");
                            }
                        } else if (seatIndex == secondSeat) {
                            secondPlayer = new Record();
                            secondPlayer.setId(jsonarray.getJSONObject(i).getString("pp"));
                            secondPlayer.setName(jsonarray.getJSONObject(i).getString("uid"));
                            secondPlayer.setPicture(jsonarray.getJSONObject(i).getString("un"));
                            secondPlayer.setCount(jsonarray.getJSONObject(i).getInt("si"));
                            secondPlayer.setTimestamp(jsonarray.getJSONObject(i).getLong("chips"));
                            if (jsonarray.getJSONObject(i).has("gift")) {
                                secondPlayer.setNote(jsonarray.getJSONObject(i).getString("gift"));
                            } else {
                                secondPlayer.setNote("");
                            }
                        } else if (seatIndex == thirdSeat) {
                            thirdPlayer = new Record();
                            thirdPlayer.setId(jsonarray.getJSONObject(i).getString("pp"));
                            thirdPlayer.setName(jsonarray.getJSONObject(i).getString("uid"));
                            thirdPlayer.setPicture(jsonarray.getJSONObject(i).getString("un"));
                            thirdPlayer.setCount(jsonarray.getJSONObject(i).getInt("si"));
                            thirdPlayer.setTimestamp(jsonarray.getJSONObject(i).getLong("chips"));
                            if (jsonarray.getJSONObject(i).has("gift")) {
                                thirdPlayer.setNote(jsonarray.getJSONObject(i).getString("gift"));
                            } else {
                                thirdPlayer.setNote("");
                            }
                        } else if (seatIndex == fourthSeat) {
                            fourthPlayer = new Record();
                            fourthPlayer.setId(jsonarray.getJSONObject(i).getString("pp"));
                            fourthPlayer.setName(jsonarray.getJSONObject(i).getString("uid"));
                            fourthPlayer.setPicture(jsonarray.getJSONObject(i).getString("un"));
                            fourthPlayer.setCount(jsonarray.getJSONObject(i).getInt("si"));
                            fourthPlayer.setTimestamp(jsonarray.getJSONObject(i).getLong("chips"));
                            if (jsonarray.getJSONObject(i).has("gift")) {
                                fourthPlayer.setNote(jsonarray.getJSONObject(i).getString("gift"));
                            } else {
                                fourthPlayer.setNote("");
                            }
                        }
                        // Must run after the Record for this seat is filled, because setSeatUser
                        // reads the new Record for every seat except our own.
                        setSeatUser(seatIndex);
                    }
                }
                // The inner "status" is separate from the outer one. Only when it is 1 are turns,
                // cards, bets and the timer applied. Seats above are drawn either way.
                if (iobjData.getInt("status") == 1) {
                    curseat = iobjData.getInt("turn");
                    curopponent = iobjData.getInt("opp_turn");

                    // All six frames are first set back to green, so a seat whose turn ended loses
                    // its red background.
                    for (int i = 0; i < seatFrames.length; i++) {
                        seatFrames[i].setBackgroundResource(R.drawable.user_bg_green);
                    }
                    // A seat turns red when it is either the current seat or the current opponent.
                    if (curseat == mySeat || curopponent == mySeat) {
                        seatFrames[mySlot].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (curseat == nextSeat || curopponent == nextSeat) {
                        seatFrames[nextSlot].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (curseat == secondSeat || curopponent == secondSeat) {
                        seatFrames[secondSlot].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (curseat == extraSeat || curopponent == extraSeat) {
                        seatFrames[extraSlot].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (curseat == thirdSeat || curopponent == thirdSeat) {
                        seatFrames[thirdSlot].setBackgroundResource(R.drawable.user_bg_red);
                    }
                    if (curseat == fourthSeat || curopponent == fourthSeat) {
                        seatFrames[fourthSlot].setBackgroundResource(R.drawable.user_bg_red);
                    }

                    // Clears every result highlight before the current seat and the opponent are
                    // marked again.
                    highlightResult(-1, false);

                    if (curseat == mySeat) {
                        highlightResult(mySlot, true);
                    }
                    if (curseat == nextSeat) {
                        highlightResult(nextSlot, true);
                    }
                    if (curseat == secondSeat) {
                        highlightResult(secondSlot, true);
                    }
                    if (curseat == extraSeat) {
                        highlightResult(extraSlot, true);
                    }
                    if (curseat == thirdSeat) {
                        highlightResult(thirdSlot, true);
                    }
                    if (curseat == fourthSeat) {
                        highlightResult(fourthSlot, true);
                    }

                    // Opponent marks are applied after current-seat marks. If both turns name the
                    // same seat, the false highlight is the one left.
                    if (curopponent == mySeat) {
                        highlightResult(mySlot, false);
                    }
                    if (curopponent == nextSeat) {
                        highlightResult(nextSlot, false);
                    }
                    if (curopponent == secondSeat) {
                        highlightResult(secondSlot, false);
                    }
                    if (curopponent == extraSeat) {
                        highlightResult(extraSlot, false);
                    }
                    if (curopponent == thirdSeat) {
                        highlightResult(thirdSlot, false);
                    }
                    if (curopponent == fourthSeat) {
                        highlightResult(fourthSlot, false);
                    }

                    String jokerCard = iobjData.getString("sc");
                    // An empty "sc" skips the whole card block. A non-numeric value makes parseInt
                    // throw. The outer catch then ends the update here, so the total bet,
                    // requests, pairs, bet panel and timer for this snapshot are not applied.
                    if (!jokerCard.equals("")) {
                        jokerCardImage.setBackgroundResource(getCardResId(jokerCard));
                        // Holds the raw number from "sc". Each dealt card is compared against it
                        // through getCardValue.
                        getVal = Integer.parseInt(jokerCard);

                        String bahar1 = iobjData.getString("b1");
                        String andar1 = iobjData.getString("a1");
                        String bahar2 = iobjData.getString("b2");
                        String andar2 = iobjData.getString("a2");
                        // Cards are dealt alternately until one matches the joker card
                        if (!bahar1.equals("")) {
                            baharCardImage.setBackgroundResource(getCardDrawableId(bahar1));
                            int cardValue = getCardValue(bahar1);
                            if (cardValue != getVal) {
                                andarCardImage.setBackgroundResource(getCardDrawableId(andar1));
                                cardValue = getCardValue(andar1);
                                if (cardValue != getVal) {
                                    baharCardImage.setBackgroundResource(getCardDrawableId(bahar2));
                                    cardValue = getCardValue(bahar2);
                                    if (cardValue != getVal) {
                                        andarCardImage.setBackgroundResource(getCardDrawableId(andar2));
                                    }
                                }
                            }
                        }
                    }

                    // The table total is twice the boot value, truncated to a long. For example, a
                    // bv of 50.0 shows as the formatted count of 100.
                    totalBetText.setText("" + config.formatCount((long) (tableInfo.getBv() * 2)));

                    arrowImage.setVisibility(View.VISIBLE);

                    // Open requests are routed to a seat by the requester's uid. Each starts
                    // unpaired, with empty aid, bid and cid.
                    JSONArray jsonarr2 = iobjData.getJSONArray("request"); //request
                    if (jsonarr2.length() > 0) {
                        for (int i = 0; i < jsonarr2.length(); i++) {
                            final Settings2 ll = new Settings2();
                            ll.setChips(jsonarr2.getJSONObject(i).getInt("chips"));
                            ll.setMode(jsonarr2.getJSONObject(i).getString("mode"));
                            ll.setRequestId(jsonarr2.getJSONObject(i).getInt("reqid"));
                            ll.setUserId(jsonarr2.getJSONObject(i).getString("uid"));
                            ll.setPaired(false);
                            ll.setAid("");
                            ll.setBid("");
                            ll.setCid("");
                            int k = findPositionByName(jsonarr2.getJSONObject(i).getString("uid"));
                            placeSeatBet(k, ll);
                        }
                    }

                    // Pairs are grouped by the requester id "rid". The nth pair for a seat fills
                    // row n-1 of that seat's pair list, so pairRows must have at least as many
                    // rows as a seat can have pairs.
                    JSONArray jsonarrX = iobjData.getJSONArray("pair");
                    if (jsonarrX.length() > 0) {
                        for (int i = 0; i < jsonarrX.length(); i++) {
                            String cid = jsonarrX.getJSONObject(i).getString("cid");
                            String aid = jsonarrX.getJSONObject(i).getString("aid");
                            String bid = jsonarrX.getJSONObject(i).getString("bid");
                            String rid = jsonarrX.getJSONObject(i).getString("rid");

                            final Settings2 ll = new Settings2();

                            ll.setPaired(true);
                            ll.setCid(cid);
                            ll.setAid(aid);
                            ll.setBid(bid);
                            ll.setChips(jsonarrX.getJSONObject(i).getInt("chips"));

                            ll.setMode("");
                            ll.setRequestId(jsonarrX.getJSONObject(i).getInt("reqid"));
                            ll.setUserId(rid);

                            int seat_position = findPositionByName(rid);

                            // Each matched pair is appended to that seat's list without clearing
                            // it first. Row indexes therefore follow whatever the list already
                            // holds.
                            if (seat_position == mySeat) {
                                myPairs.add(ll);

                                pairFrames[mySlot].setVisibility(View.VISIBLE);
                                pairLists[mySlot].setVisibility(View.VISIBLE);
                                pairRows[mySlot][myPairs.size() - 1].setVisibility(View.VISIBLE);
                                // Paired rows hide the chip and icon and show only the "rid vs
                                // cid" text.
                                pairChipImages[mySlot][myPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[mySlot][myPairs.size() - 1].setVisibility(View.GONE);

                                // The label is the requester's short name and side, then the
                                // challenger's short name and side, for example "Ann(A) vs
                                // Bob(B)"-style text built by shortName and sideLabel.
                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));
                                pairTexts[mySlot][myPairs.size() - 1].setText("" + xxx);

                                // Our own pairs always get the personal glow and info backgrounds.
                                setCellBackground(mySlot, myPairs.size() - 1, R.drawable.my_glow);
                                setCellBackgroundAlt(mySlot, myPairs.size() - 1, R.drawable.my_info);
                            } else if (seat_position == nextSeat) {

                                nextPairs.add(ll);

                                pairFrames[nextSlot].setVisibility(View.VISIBLE);
                                pairLists[nextSlot].setVisibility(View.VISIBLE);
                                pairRows[nextSlot][nextPairs.size() - 1].setVisibility(View.VISIBLE);
                                pairChipImages[nextSlot][nextPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[nextSlot][nextPairs.size() - 1].setVisibility(View.GONE);

                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " +
                                        shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));

                                pairTexts[nextSlot][nextPairs.size() - 1].setText("" + xxx);

                                // Other seats' pairs start with the neutral info background.
                                setCellBackgroundAlt(nextSlot, nextPairs.size() - 1, R.drawable.info_1);

                                // The personal backgrounds are used when our uid, stored as the
                                // Record name, is either side of the pair.
                                if (myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("rid"))) {
                                    setCellBackground(nextSlot, nextPairs.size() - 1, R.drawable.my_glow);
                                    setCellBackgroundAlt(nextSlot, nextPairs.size() - 1, R.drawable.my_info);
                                }
                            } else if (seat_position == secondSeat) {
                                secondPairs.add(ll);

                                pairFrames[secondSlot].setVisibility(View.VISIBLE);
                                pairLists[secondSlot].setVisibility(View.VISIBLE);
                                pairRows[secondSlot][secondPairs.size() - 1].setVisibility(View.VISIBLE);
                                pairChipImages[secondSlot][secondPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[secondSlot][secondPairs.size() - 1].setVisibility(View.GONE);

                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));
                                pairTexts[secondSlot][secondPairs.size() - 1].setText("" + xxx);

                                setCellBackgroundAlt(secondSlot, secondPairs.size() - 1, R.drawable.info_1);

                                if (myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("rid"))) {
                                    setCellBackground(secondSlot, secondPairs.size() - 1, R.drawable.my_glow);
                                    setCellBackgroundAlt(secondSlot, secondPairs.size() - 1, R.drawable.my_info);
                                }
                            } else if (seat_position == extraSeat) {
                                extraPairs.add(ll);

                                pairFrames[extraSlot].setVisibility(View.VISIBLE);
                                pairLists[extraSlot].setVisibility(View.VISIBLE);
                                pairRows[extraSlot][extraPairs.size() - 1].setVisibility(View.VISIBLE);
                                pairChipImages[extraSlot][extraPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[extraSlot][extraPairs.size() - 1].setVisibility(View.GONE);

                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));
                                pairTexts[extraSlot][extraPairs.size() - 1].setText("" + xxx);
                                setCellBackgroundAlt(extraSlot, extraPairs.size() - 1, R.drawable.info_1);
                                if (myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("rid"))) {
                                    setCellBackground(extraSlot, extraPairs.size() - 1, R.drawable.my_glow);
                                    setCellBackgroundAlt(extraSlot, extraPairs.size() - 1, R.drawable.my_info);
                                }
                            } else if (seat_position == thirdSeat) {
                                thirdPairs.add(ll);
                                pairFrames[thirdSlot].setVisibility(View.VISIBLE);
                                pairLists[thirdSlot].setVisibility(View.VISIBLE);
                                pairRows[thirdSlot][thirdPairs.size() - 1].setVisibility(View.VISIBLE);
                                pairChipImages[thirdSlot][thirdPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[thirdSlot][thirdPairs.size() - 1].setVisibility(View.GONE);
                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));
                                pairTexts[thirdSlot][thirdPairs.size() - 1].setText("" + xxx);

                                setCellBackgroundAlt(thirdSlot, thirdPairs.size() - 1, R.drawable.info_1);
                                if (myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("rid"))) {
                                    setCellBackground(thirdSlot, thirdPairs.size() - 1, R.drawable.my_glow);
                                    setCellBackgroundAlt(thirdSlot, thirdPairs.size() - 1, R.drawable.my_info);
                                }
                            } else if (seat_position == fourthSeat) {
                                fourthPairs.add(ll);
                                pairFrames[fourthSlot].setVisibility(View.VISIBLE);
                                pairLists[fourthSlot].setVisibility(View.VISIBLE);
                                pairRows[fourthSlot][fourthPairs.size() - 1].setVisibility(View.VISIBLE);
                                pairChipImages[fourthSlot][fourthPairs.size() - 1].setVisibility(View.GONE);
                                pairIcons[fourthSlot][fourthPairs.size() - 1].setVisibility(View.GONE);
                                String xxx = (shortName(getBetLabel(rid)) + sideLabel(rid, aid, bid) + " vs " + shortName(getBetLabel(cid)) + sideLabel(cid, aid, bid));
                                pairTexts[fourthSlot][fourthPairs.size() - 1].setText("" + xxx);
                                setCellBackgroundAlt(fourthSlot, fourthPairs.size() - 1, R.drawable.info_1);
                                if (myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("cid")) ||
                                        myPlayer.getName().equals(jsonarrX.getJSONObject(i).getString("rid"))) {
                                    setCellBackground(fourthSlot, fourthPairs.size() - 1, R.drawable.my_glow);
                                    setCellBackgroundAlt(fourthSlot, fourthPairs.size() - 1, R.drawable.my_info);
                                }
                            }
                        }
                    }

                    // The bet panel stays open only while we hold fewer than three pairs. The
                    // amount shown is betMultiplier times the boot value, for example 2 × 50 gives
                    // 100.
                    if (myPairs.size() < 3) {
                        betLayout.setVisibility(View.VISIBLE);
                        betAmountText.setText("" + betMultiplier * tableInfo.getBv());
                    } else {
                        betLayout.setVisibility(View.GONE);
                    }

                    // Kept in its own try so that missing timer keys do not undo anything shown
                    // above. It is placed last for the same reason.
                    try {
                        // Resume the request countdown while the round timer runs
                        long timerSecond = iobjData.getLong("timerSecond");
                        long reqTimer = iobjData.getLong("req_timer");
                        // No countdown is started when timerSecond is 0 or negative.
                        if (timerSecond > 0) {
                            // req_timer is treated as milliseconds and timerSecond as seconds. For
                            // example, req_timer 30000 and timerSecond 12 give 30000 - 12000 =
                            // 18000 ms, which is 18 s. Integer division truncates any leftover
                            // part of a second.
                            int diff = (int)((reqTimer - timerSecond * 1000L) / 1000);
                            startBetTimer(diff);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A failed snapshot changes no seats. It only shows the server's "msg" with code
                // 1035.
                JSONObject iobj = jobjData.getJSONObject("data");
                showError(1035, iobj.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Our own seat shows the chip count from stored preferences, not the count in the server
     * snapshot.
     */
    private void updateMyChips() {
        seatNames[mySlot].setText("" + config.formatCount(PreferenceManager.getChips()));
    }

    /**
     * Draws one seat's count, avatar and gift. It also counts the seat toward config.loadedSeats,
     * once per call.
     */
    private void setSeatUser(int seat_index) {
        Logger.log("WEEE setUserData: seatIndex: " + seat_index + ",, mySeatIndex: " + mySeat);
        config.loadedSeats++;

        if (seat_index == mySeat) {
            updateMyChips();

            // Our own avatar comes from the stored user picture. Other seats use their Record id
            // field.
            d_2.a().a(config.resolveUrl(PreferenceManager.getUserPicture()), seatAvatars[mySlot], avatarOptions);

            seatGifts[mySlot].setVisibility(View.VISIBLE);

            // An empty note shows the default gift button. Any other note is resolved to a URL and
            // loaded as the gift image.
            if (myPlayer.getNote().equals("")) {
                seatGifts[mySlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(myPlayer.getNote()), seatGifts[mySlot], giftOptions);
            }
        } else if (seat_index == nextSeat) {
            // Other seats show formatCount of the Record field filled from "un", not the chip
            // value.
            seatNames[nextSlot].setText("" + config.formatCount(nextPlayer.getPicture()));

            d_2.a().a(config.resolveUrl(nextPlayer.getId()), seatAvatars[nextSlot], avatarOptions);

            seatGifts[nextSlot].setVisibility(View.VISIBLE);
            if (nextPlayer.getNote().equals("")) {
                seatGifts[nextSlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(nextPlayer.getNote()), seatGifts[nextSlot], giftOptions);
            }
        } else if (seat_index == secondSeat) {
            seatNames[secondSlot].setText("" + config.formatCount(secondPlayer.getPicture()));

            d_2.a().a(config.resolveUrl(secondPlayer.getId()), seatAvatars[secondSlot], avatarOptions);

            seatGifts[secondSlot].setVisibility(View.VISIBLE);
            if (secondPlayer.getNote().equals("")) {
                seatGifts[secondSlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(secondPlayer.getNote()), seatGifts[secondSlot], giftOptions);
            }
        } else if (seat_index == extraSeat) {
            // Reached only when seat_index equals extraSeat and none of the earlier seats. It
            // reads extraPlayer, which this method does not fill.
            seatNames[extraSlot].setText("" + config.formatCount(extraPlayer.getPicture()));

            d_2.a().a(config.resolveUrl(extraPlayer.getId()), seatAvatars[extraSlot], avatarOptions);

            seatGifts[extraSlot].setVisibility(View.VISIBLE);
            if (extraPlayer.getNote().equals("")) {
                seatGifts[extraSlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(extraPlayer.getNote()), seatGifts[extraSlot], giftOptions);
            }
        } else if (seat_index == thirdSeat) {
            seatNames[thirdSlot].setText("" + config.formatCount(thirdPlayer.getPicture()));

            d_2.a().a(config.resolveUrl(thirdPlayer.getId()), seatAvatars[thirdSlot], avatarOptions);

            seatGifts[thirdSlot].setVisibility(View.VISIBLE);
            if (thirdPlayer.getNote().equals("")) {
                seatGifts[thirdSlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(thirdPlayer.getNote()), seatGifts[thirdSlot], giftOptions);
            }
        } else if (seat_index == fourthSeat) {
            seatNames[fourthSlot].setText("" + config.formatCount(fourthPlayer.getPicture()));
            d_2.a().a(config.resolveUrl(fourthPlayer.getId()), seatAvatars[fourthSlot], avatarOptions);
            seatGifts[fourthSlot].setVisibility(View.VISIBLE);
            if (fourthPlayer.getNote().equals("")) {
                seatGifts[fourthSlot].setImageResource(R.drawable.gift_btn_1);
            } else {
                d_2.a().a(config.resolveUrl(fourthPlayer.getNote()), seatGifts[fourthSlot], giftOptions);
            }
        }
    }

}
