package com.zalvenor.andarbahar;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import extra.JR;
import extra.Record;
import extra.Settings2;
import extra.SoundPlayer;
import extra.SpeedInfo;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Screen for one Andar Bahar table. Each of six seats shows up to three bet request rows, which
 * the server adds, matches and removes through JSON messages.
 */
public class PlayingActivity extends Activity implements
		View.OnClickListener {

	JR app = JR.getInstance();

	TextView betAmountText;

	/**
	 * Its getBv() multiplies baseBet to give the amount shown in the bottom bar.
	 */
	SpeedInfo betCalculator;

	// Array of seat panels for the six players displayed on the table
	FrameLayout[] seatFrames = new FrameLayout[6];
	LinearLayout[] seatPanels = new LinearLayout[6];

	// Seat positions around the Andar Bahar table
	int posTopLeft = 0;
	/**
	 * These values are used as the first index into seatFrames, seatPanels and the per-seat row
	 * arrays, so each must stay within 0..5 and be distinct.
	 */
	int oneIndex = 1;
	int posTopRight = 2;
	/**
	 * Despite its name, this is the seat index 3 that area3Bets is drawn into.
	 */
	int betCount = 3;
	/**
	 * Seat 4 holds this player's own requests (andarPlayers); removeBet and updateBetMatch treat
	 * it separately, for example by always highlighting its matched rows.
	 */
	int fourIndex = 4;
	int bottomRightSlot = 5;

	// Bet details for each seat
	LinearLayout[][] betDetails;

	// Bet chip icons
	ImageView[][] betChipIcons;

	// Bet labels
	TextView[][] betLabels;

	// Bet side icons
	ImageView[][] betAbs;

	FrameLayout topFrame;

	/**
	 * Compared with findPositionByName results to decide whether a matched request belongs to this
	 * player's own seat.
	 */
	int mySeatIndex;

	LinearLayout bottomBar;

	/**
	 * Its getName() is compared with request ids to decide which matched rows on other seats get
	 * the highlighted style.
	 */
	Record betCenter;

	int baseBet;

	// Bet requests shown at each seat
	ArrayList<Settings2> andarPlayers;
	ArrayList<Settings2> area3Bets;
	ArrayList<Settings2> area5Bets;
	ArrayList<Settings2> area0Bets;
	ArrayList<Settings2> area2Bets;
	ArrayList<Settings2> area1Bets;

	/**
	 * Compared with findPositionByName results in updateBetMatch to pick which seat list a matched
	 * request belongs to.
	 */
	int area0Id;
	int area1Id;
	int area2Id;
	int area3Id;
	int area5Id;

	ImageView backgroundView;
	ImageView borderView;
	ImageView backView;
	ImageView centerChipA;
	SoundPlayer betTimer2;

	/**
	 * Handles a new bet request. On status 1 it builds an unmatched request and places it at the
	 * requester's seat. Otherwise it shows the server's "msg" as a toast, or a default wait
	 * message if there is none.
	 */
	private void addBet(String jsonStr) {
		Settings2 betPlayer;
		try {
			// Any malformed JSON or missing key throws here or below; the catch only prints the
			// trace, so nothing is placed and no toast appears.
			JSONObject obj = new JSONObject(jsonStr);

			if (obj.getInt("status") == 1) {
				JSONObject objData = obj.getJSONObject("data");

				betPlayer = new Settings2();
				betPlayer.setLevel(objData.getInt("chips"));
				betPlayer.setEmail(objData.getString("mode"));
				betPlayer.setRank(objData.getInt("reqid"));
				betPlayer.setToken(objData.getString("uid"));
				// A new request starts unmatched with empty side and opponent ids. The redraw code
				// relies on enabled being false to show the chip amount instead of a "vs" label.
				betPlayer.setEnabled(false);
				betPlayer.setPhone("");
				betPlayer.setRegion("");
				betPlayer.setLocale("");
				// The seat comes from the uid, so requests are grouped by requester rather than by
				// the order they arrive.
				int pos = findPositionByName(objData.getString("uid"));
				placeSeatBet(pos, betPlayer);

			} else {
				JSONObject objData = obj.getJSONObject("data");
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
				boolean betFlag = false;

				// The same reqid is searched in every seat list, because the message carries no
				// seat.
				for (int i = 0; i < andarPlayers.size(); i++) {
					if (andarPlayers.get(i).getRank() == reqId) {
						andarPlayers.remove(i);
						betFlag = true;
						betDetails[fourIndex][i].setVisibility(View.GONE);
					}
				}

				if (betFlag) {
					// An empty list hides both the frame and the panel, so the seat disappears
					// instead of showing stale blank rows.
					if (andarPlayers.size() <= 0) {
						seatFrames[fourIndex].setVisibility(View.GONE);
						seatPanels[fourIndex].setVisibility(View.GONE);
					} else {
						// Clearing all three rows first (and, for this seat, their backgrounds)
						// keeps rows that no longer have a list entry from staying visible after
						// the list shrinks.
						for (int k = 0; k < 3; k++) {
							betDetails[fourIndex][k]
									.setVisibility(View.GONE);
							betDetails[fourIndex][k]
									.setBackgroundResource(0);
						}
						for (int i = 0; i < andarPlayers.size(); i++) {
							// A matched request shows "abc(A) vs xyz(B)" with the chip and side
							// icons hidden. An unmatched one shows its chip amount with the Andar
							// or Bahar icon.
							if (andarPlayers.get(i).isEnabled()) {
								String firstId = andarPlayers.get(i)
										.getToken();
								String secondId = andarPlayers.get(i)
										.getLocale();
								String andarId = andarPlayers.get(i)
										.getPhone();
								String baharId = andarPlayers.get(i)
										.getRegion();

								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);

								betLabels[fourIndex][i].setText("" + s);
								betDetails[fourIndex][i]
										.setVisibility(View.VISIBLE);
								betAbs[fourIndex][i]
										.setVisibility(View.GONE);
								betChipIcons[fourIndex][i]
										.setVisibility(View.GONE);
								// On this player's own seat, every matched row gets the highlight
								// with no id check.
								setCellBackground(fourIndex, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(fourIndex, i,
										R.drawable.my_info);

							} else {
								betLabels[fourIndex][i].setText(""
										+ andarPlayers.get(i).getLevel());
								setCellBackground(fourIndex, i, 0);
								setCellBackgroundAlt(fourIndex, i,
										R.drawable.closee);
								betDetails[fourIndex][i]
										.setVisibility(View.VISIBLE);
								betAbs[fourIndex][i]
										.setVisibility(View.VISIBLE);
								betChipIcons[fourIndex][i]
										.setVisibility(View.VISIBLE);

								// Only the exact string "A" selects the Andar icon; any other
								// mode, including lowercase, shows Bahar.
								if (andarPlayers.get(i).getEmail()
										.equals("A"))
									betAbs[fourIndex][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[fourIndex][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}
						}
					}

					// The bottom bar lets this player add requests only while fewer than three
					// exist, matching the three rows per seat. For example, baseBet 10 with
					// getBv() 5 shows "50".
					if (andarPlayers.size() < 3) {
						bottomBar.setVisibility(View.VISIBLE);
						betAmountText.setText(""
								+ (baseBet * betCalculator.getBv()));
					} else
						bottomBar.setVisibility(View.GONE);
				}

				betFlag = false;

				for (int i = 0; i < area3Bets.size(); i++) {
					if (area3Bets.get(i).getRank() == reqId) {
						area3Bets.remove(i);
						betFlag = true;
						betDetails[betCount][i].setVisibility(View.GONE);
					}
				}

				if (betFlag) {
					if (area3Bets.size() <= 0) {
						seatFrames[betCount].setVisibility(View.GONE);
						seatPanels[betCount].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							betDetails[betCount][k]
									.setVisibility(View.GONE);
						}
						for (int i = 0; i < area3Bets.size(); i++) {
							if (area3Bets.get(i).isEnabled()) {
								String firstId = area3Bets.get(i).getToken();
								String secondId = area3Bets.get(i)
										.getLocale();
								String andarId = area3Bets.get(i).getPhone();
								String baharId = area3Bets.get(i).getRegion();

								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);
								betLabels[betCount][i].setText("" + s);
								setCellBackground(betCount, i, 0);
								setCellBackgroundAlt(betCount, i,
										R.drawable.info_1);
								betDetails[betCount][i]
										.setVisibility(View.VISIBLE);
								betAbs[betCount][i].setVisibility(View.GONE);
								betChipIcons[betCount][i]
										.setVisibility(View.GONE);

								// On other seats, a matched row is highlighted only when this
								// player is either the requester (token) or the opponent (locale).
								if (!(betCenter.getName().equals(area3Bets.get(
										i).getToken()) || betCenter.getName()
										.equals(area3Bets.get(i).getLocale()))) {

								} else {
									setCellBackground(betCount, i,
											R.drawable.my_glow);
									setCellBackgroundAlt(betCount, i,
											R.drawable.my_info);

								}

							} else {
								betLabels[betCount][i].setText(""
										+ area3Bets.get(i).getLevel());
								setCellBackground(betCount, i, 0);
								setCellBackgroundAlt(betCount, i,
										R.drawable.closee);
								betDetails[betCount][i]
										.setVisibility(View.VISIBLE);
								betAbs[betCount][i]
										.setVisibility(View.VISIBLE);
								betChipIcons[betCount][i]
										.setVisibility(View.VISIBLE);
								if (area3Bets.get(i).getEmail().equals("A"))
									betAbs[betCount][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[betCount][i]
											.setBackgroundResource(R.drawable.bahar_btn);
							}

						}
					}

				}
				betFlag = false;

				for (int i = 0; i < area0Bets.size(); i++) {
					if (area0Bets.get(i).getRank() == reqId) {
						area0Bets.remove(i);
						betFlag = true;
						betDetails[posTopLeft][i]
								.setVisibility(View.GONE);
					}
				}

				if (betFlag) {
					if (area0Bets.size() <= 0) {
						seatFrames[posTopLeft].setVisibility(View.GONE);
						seatPanels[posTopLeft].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							betDetails[posTopLeft][k]
									.setVisibility(View.GONE);
						}
						for (int i = 0; i < area0Bets.size(); i++) {
							if (area0Bets.get(i).isEnabled()) {
								String firstId = area0Bets.get(i).getToken();
								String secondId = area0Bets.get(i)
										.getLocale();
								String andarId = area0Bets.get(i).getPhone();
								String baharId = area0Bets.get(i).getRegion();

								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);
								betLabels[posTopLeft][i].setText("" + s);
								setCellBackground(posTopLeft, i, 0);
								setCellBackgroundAlt(posTopLeft, i,
										R.drawable.info_1);
								betDetails[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								betAbs[posTopLeft][i].setVisibility(View.GONE);
								betChipIcons[posTopLeft][i]
										.setVisibility(View.GONE);
								if (!(betCenter.getName().equals(area0Bets.get(
										i).getToken()) || betCenter.getName()
										.equals(area0Bets.get(i).getLocale()))) {

								} else {
									setCellBackground(posTopLeft, i,
											R.drawable.my_glow);
									setCellBackgroundAlt(posTopLeft, i,
											R.drawable.my_info);
								}

							} else {
								betLabels[posTopLeft][i].setText(""
										+ area0Bets.get(i).getLevel());
								setCellBackground(posTopLeft, i, 0);

								setCellBackgroundAlt(posTopLeft, i,
										R.drawable.closee);

								betDetails[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								betAbs[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								betChipIcons[posTopLeft][i]
										.setVisibility(View.VISIBLE);
								if (area0Bets.get(i).getEmail().equals("A"))
									betAbs[posTopLeft][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[posTopLeft][i]
											.setBackgroundResource(R.drawable.bahar_btn);
							}

						}

					}

				}

				betFlag = false;
				for (int i = 0; i < area1Bets.size(); i++) {
					if (area1Bets.get(i).getRank() == reqId) {
						area1Bets.remove(i);
						betFlag = true;
						betDetails[oneIndex][i].setVisibility(View.GONE);
					}
				}

				if (betFlag) {
					if (area1Bets.size() <= 0) {
						seatFrames[oneIndex].setVisibility(View.GONE);
						seatPanels[oneIndex].setVisibility(View.GONE);
					} else {
						for (int k = 0; k < 3; k++) {
							betDetails[oneIndex][k].setVisibility(View.GONE);
						}
						for (int i = 0; i < area1Bets.size(); i++) {
							if (area1Bets.get(i).isEnabled()) {
								String firstId = area1Bets.get(i).getToken();
								String secondId = area1Bets.get(i).getLocale();
								String andarId = area1Bets.get(i).getPhone();
								String baharId = area1Bets.get(i).getRegion();

								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);
								betLabels[oneIndex][i].setText("" + s);

								setCellBackground(oneIndex, i, 0);
								setCellBackgroundAlt(oneIndex, i,
										R.drawable.info_1);
								betDetails[oneIndex][i]
										.setVisibility(View.VISIBLE);
								betAbs[oneIndex][i].setVisibility(View.GONE);
								betChipIcons[oneIndex][i]
										.setVisibility(View.GONE);
								if (betCenter.getName().equals(area1Bets.get(i)
										.getToken())
										|| betCenter.getName().equals(
												area1Bets.get(i).getLocale())) {
									setCellBackground(oneIndex, i,
											R.drawable.my_glow);
									setCellBackgroundAlt(oneIndex, i,
											R.drawable.my_info);
								}
							} else {
								betLabels[oneIndex][i].setText(""
										+ area1Bets.get(i).getLevel());
								setCellBackground(oneIndex, i, 0);
								setCellBackgroundAlt(oneIndex, i,
										R.drawable.closee);
								betDetails[oneIndex][i]
										.setVisibility(View.VISIBLE);
								betAbs[oneIndex][i].setVisibility(View.VISIBLE);
								betChipIcons[oneIndex][i]
										.setVisibility(View.VISIBLE);
								if (area1Bets.get(i).getEmail().equals("A"))
									betAbs[oneIndex][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[oneIndex][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}

						}
					}

				}
				betFlag = false;

				for (int i = 0; i < area2Bets.size(); i++) {
					if (area2Bets.get(i).getRank() == reqId) {
						area2Bets.remove(i);
						betFlag = true;
						betDetails[posTopRight][i]
								.setVisibility(View.GONE);
					}
				}

				if (betFlag) {
					if (area2Bets.size() <= 0) {
						seatFrames[posTopRight].setVisibility(View.GONE);
						seatPanels[posTopRight].setVisibility(View.GONE);
					} else {

						for (int k = 0; k < 3; k++) {
							betDetails[posTopRight][k]
									.setVisibility(View.GONE);
						}

						for (int i = 0; i < area2Bets.size(); i++) {

							if (area2Bets.get(i).isEnabled()) {

								String firstId = area2Bets.get(i).getToken();
								String secondId = area2Bets.get(i)
										.getLocale();
								String andarId = area2Bets.get(i).getPhone();

								String baharId = area2Bets.get(i).getRegion();

								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);
								betLabels[posTopRight][i].setText("" + s);

								setCellBackground(posTopRight, i, 0);
								setCellBackgroundAlt(posTopRight, i,
										R.drawable.info_1);
								betDetails[posTopRight][i]
										.setVisibility(View.VISIBLE);
								betAbs[posTopRight][i].setVisibility(View.GONE);
								betChipIcons[posTopRight][i]
										.setVisibility(View.GONE);
								if (!(betCenter.getName().equals(area2Bets.get(
										i).getToken()) || betCenter.getName()
										.equals(area2Bets.get(i).getLocale()))) {

								} else {
									setCellBackground(posTopRight, i,
											R.drawable.my_glow);
									setCellBackgroundAlt(posTopRight, i,
											R.drawable.my_info);
								}
							} else {
								betLabels[posTopRight][i].setText(""
										+ area2Bets.get(i).getLevel());
								setCellBackground(posTopRight, i, 0);
								setCellBackgroundAlt(posTopRight, i,
										R.drawable.closee);
								betDetails[posTopRight][i]
										.setVisibility(View.VISIBLE);
								betAbs[posTopRight][i]
										.setVisibility(View.VISIBLE);
								betChipIcons[posTopRight][i]
										.setVisibility(View.VISIBLE);
								if (area2Bets.get(i).getEmail().equals("A"))
									betAbs[posTopRight][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[posTopRight][i]
											.setBackgroundResource(R.drawable.bahar_btn);

							}

						}
					}

				}
				betFlag = false;

				for (int i = 0; i < area5Bets.size(); i++) {
					if (area5Bets.get(i).getRank() == reqId) {
						area5Bets.remove(i);
						betFlag = true;
						betDetails[bottomRightSlot][i]
								.setVisibility(View.GONE);

					}
				}

				if (betFlag) {
					if (area5Bets.size() <= 0) {
						seatFrames[bottomRightSlot].setVisibility(View.GONE);
						seatPanels[bottomRightSlot].setVisibility(View.GONE);
					} else {

						for (int k = 0; k < 3; k++) {
							betDetails[bottomRightSlot][k]
									.setVisibility(View.GONE);
						}

						for (int i = 0; i < area5Bets.size(); i++) {
							if (area5Bets.get(i).isEnabled()) {
								String firstId = area5Bets.get(i).getToken();
								String secondId = area5Bets.get(i)
										.getLocale();
								String andarId = area5Bets.get(i).getPhone();
								String baharId = area5Bets.get(i).getRegion();
								String s = shortName(getBetLabel(firstId))
										+ sideLabel(firstId, andarId, baharId)
										+ " vs "
										+ shortName(getBetLabel(secondId))
										+ sideLabel(secondId, andarId, baharId);
								betLabels[bottomRightSlot][i].setText("" + s);

								setCellBackground(bottomRightSlot, i, 0);

								setCellBackgroundAlt(bottomRightSlot, i,
										R.drawable.info_1);

								betDetails[bottomRightSlot][i]
										.setVisibility(View.VISIBLE);
								betAbs[bottomRightSlot][i]
										.setVisibility(View.GONE);
								betChipIcons[bottomRightSlot][i]
										.setVisibility(View.GONE);

								if (!(betCenter.getName().equals(area5Bets.get(
										i).getToken()) || betCenter.getName()
										.equals(area5Bets.get(i).getLocale()))) {

								} else {
									setCellBackground(bottomRightSlot, i,
											R.drawable.my_glow);
									setCellBackgroundAlt(bottomRightSlot, i,
											R.drawable.my_info);
								}
							} else {
								betLabels[bottomRightSlot][i].setText(""
										+ area5Bets.get(i).getLevel());
								setCellBackground(bottomRightSlot, i, 0);
								setCellBackgroundAlt(bottomRightSlot, i,
										R.drawable.closee);
								betDetails[bottomRightSlot][i]
										.setVisibility(View.VISIBLE);
								betAbs[bottomRightSlot][i]
										.setVisibility(View.VISIBLE);
								betChipIcons[bottomRightSlot][i]
										.setVisibility(View.VISIBLE);

								if (area5Bets.get(i).getEmail().equals("A"))
									betAbs[bottomRightSlot][i]
											.setBackgroundResource(R.drawable.andar_btn);
								else
									betAbs[bottomRightSlot][i]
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

	/**
	 * Marks a request as matched. rid selects the seat, reqid selects the row, and aid/bid/cid
	 * record the Andar id, Bahar id and opponent. The row is relabelled "rid vs cid" with side
	 * tags.
	 */
	private void updateBetMatch(String jsonStr) {
		try {
			JSONObject objData, obj = new JSONObject(jsonStr);

			if (obj.getInt("status") == 1) {

				objData = obj.getJSONObject("data");
				String aId = objData.getString("aid");
				String bId = objData.getString("bid");
				int reqId = objData.getInt("reqid");
				String rId = objData.getString("rid");
				String cId = objData.getString("cid");

				// The seat is looked up from rid, the requester, so the request is searched only
				// in that seat's list.
				int position = findPositionByName(rId);
				if (position == mySeatIndex) {
					// The sound plays only while the bet window is open and this player has not
					// placed a bet yet.
					if (isBetWindowOpen() && !isBetPlaced()) {
						betTimer2.playBet();
					}
					for (int i = 0; i < andarPlayers.size(); i++) {
						if (andarPlayers.get(i).getRank() == reqId) {

							Settings2 curbetPlayer = andarPlayers.get(i);

							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							// Setting the entry back keeps the list consistent with the updated
							// row, so a later removeBet redraw shows it as matched.
							andarPlayers.set(i, curbetPlayer);

							betAbs[fourIndex][i].setVisibility(View.GONE);
							betChipIcons[fourIndex][i].setVisibility(View.GONE);

							String cName = cId;

							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cName))
									+ sideLabel(cName, aId, bId);

							betLabels[fourIndex][i].setText("" + s);

							setCellBackground(fourIndex, i, R.drawable.my_glow);
							setCellBackgroundAlt(fourIndex, i,
									R.drawable.my_info);
						}
					}
				} else if (position == area3Id) {
					for (int i = 0; i < area3Bets.size(); i++) {
						if (area3Bets.get(i).getRank() == reqId) {
							Settings2 curbetPlayer = area3Bets.get(i);
							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							area3Bets.set(i, curbetPlayer);

							betAbs[betCount][i].setVisibility(View.GONE);
							betChipIcons[betCount][i].setVisibility(View.GONE);
							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cId))
									+ sideLabel(cId, aId, bId);

							betLabels[betCount][i].setText("" + s);
							setCellBackground(betCount, i, 0);
							setCellBackgroundAlt(betCount, i, R.drawable.info_1);
							// The highlight applies when this player is either side of the match.
							// Here the opponent is cid and the requester is rid.
							if (!(betCenter.getName().equals(cId) || betCenter
									.getName().equals(rId))) {

							} else {
								setCellBackground(betCount, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(betCount, i,
										R.drawable.my_info);
							}
						}
					}
				}

				else if (position == area0Id) {
					for (int i = 0; i < area0Bets.size(); i++) {
						if (area0Bets.get(i).getRank() == reqId) {
							Settings2 curbetPlayer = area0Bets.get(i);
							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							area0Bets.set(i, curbetPlayer);

							betAbs[posTopLeft][i].setVisibility(View.GONE);
							betChipIcons[posTopLeft][i].setVisibility(View.GONE);
							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cId))
									+ sideLabel(cId, aId, bId);

							betLabels[posTopLeft][i].setText("" + s);

							setCellBackground(posTopLeft, i, 0);
							setCellBackgroundAlt(posTopLeft, i,
									R.drawable.info_1);
							if (!(betCenter.getName().equals(cId) || betCenter
									.getName().equals(rId))) {

							} else {
								setCellBackground(posTopLeft, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(posTopLeft, i,
										R.drawable.my_info);
							}

						}
					}
				}

				else if (position == area1Id) {
					for (int i = 0; i < area1Bets.size(); i++) {
						if (area1Bets.get(i).getRank() == reqId) {
							Settings2 curbetPlayer = area1Bets.get(i);
							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							area1Bets.set(i, curbetPlayer);

							betAbs[oneIndex][i].setVisibility(View.GONE);
							betChipIcons[oneIndex][i].setVisibility(View.GONE);
							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cId))
									+ sideLabel(cId, aId, bId);

							betLabels[oneIndex][i].setText("" + s);

							setCellBackground(oneIndex, i, 0);
							setCellBackgroundAlt(oneIndex, i, R.drawable.info_1);
							if (!(betCenter.getName().equals(cId) || betCenter
									.getName().equals(rId))) {

							} else {
								setCellBackground(oneIndex, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(oneIndex, i,
										R.drawable.my_info);
							}

						}

					}
				}

				else if (position == area2Id) {
					for (int i = 0; i < area2Bets.size(); i++) {
						if (area2Bets.get(i).getRank() == reqId) {
							Settings2 curbetPlayer = area2Bets.get(i);
							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							area2Bets.set(i, curbetPlayer);

							betAbs[posTopRight][i].setVisibility(View.GONE);
							betChipIcons[posTopRight][i]
									.setVisibility(View.GONE);
							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cId))
									+ sideLabel(cId, aId, bId);

							betLabels[posTopRight][i].setText("" + s);
							setCellBackground(posTopRight, i, 0);
							setCellBackgroundAlt(posTopRight, i,
									R.drawable.info_1);
							if (!(betCenter.getName().equals(cId) || betCenter
									.getName().equals(rId))) {

							} else {
								setCellBackground(posTopRight, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(posTopRight, i,
										R.drawable.my_info);
							}

						}
					}
				}

				else if (position == area5Id) {
					for (int i = 0; i < area5Bets.size(); i++) {
						if (area5Bets.get(i).getRank() == reqId) {
							Settings2 curbetPlayer = area5Bets.get(i);
							curbetPlayer.setEnabled(true);
							curbetPlayer.setPhone(aId);
							curbetPlayer.setRegion(bId);
							curbetPlayer.setLocale(cId);
							area5Bets.set(i, curbetPlayer);

							betAbs[bottomRightSlot][i].setVisibility(View.GONE);
							betChipIcons[bottomRightSlot][i]
									.setVisibility(View.GONE);
							String s = shortName(getBetLabel(rId))
									+ sideLabel(rId, aId, bId)
									+ " vs "
									+ shortName(getBetLabel(cId))
									+ sideLabel(cId, aId, bId);

							betLabels[bottomRightSlot][i].setText("" + s);

							setCellBackground(bottomRightSlot, i, 0);
							setCellBackgroundAlt(bottomRightSlot, i,
									R.drawable.info_1);
							if (!(betCenter.getName().equals(cId) || betCenter
									.getName().equals(rId))) {

							} else {
								setCellBackground(bottomRightSlot, i,
										R.drawable.my_glow);
								setCellBackgroundAlt(bottomRightSlot, i,
										R.drawable.my_info);
							}

						}
					}
				}
			} else {

				objData = obj.getJSONObject("data");

				// Only the "msg" key is read on failure; if it is absent, the JSONException is
				// caught and nothing is shown.
				showErrorMessage(1008, objData.getString("msg"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {

			// Failures here are caught so that the stop sequence still reaches System.gc().
			onTrimMemory(20);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	/**
	 * Returns "(A)" when the id is the Andar side, "(B)" when it is the Bahar side, and ""
	 * otherwise. The Andar check comes first, so an id equal to both gets "(A)". sideId must not
	 * be null.
	 */
	private String sideLabel(String sideId, String andarId, String baharId) {
		if (sideId.equals(andarId)) return "(A)";
		if (sideId.equals(baharId)) return "(B)";
		return "";
	}

	/**
	 * Takes at most the first three characters. For example, "player7" becomes "pla" and "ab"
	 * stays "ab". A null id throws.
	 */
	private String shortName(String id) {
		return id.substring(0, Math.min(id.length(), 3));
	}
}
