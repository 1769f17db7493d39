package com.zalvenor.andarbahar;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.f.a.b.c_2;
import com.f.a.b.d_2;

import extra.JR;
import extra.Logger;
import extra.Record;
import org.json.JSONObject;

/**
 * Game table screen. Seats are held in six view slots, and incoming gift messages are drawn as
 * chips flying between those slots.
 */
public class PlayingActivity extends Activity implements View.OnClickListener {

	/**
	 * View slot indices into avatarViews, seatNames and the first index of cardViews. Slot 4
	 * (fourIndex) is always the local player's seat; the other five are fixed table positions.
	 */
	int posTopLeft = 0;
	int oneIndex = 1;
	int posTopRight = 2;
	int betCount = 3; // 3
	int fourIndex = 4; // 4
	int bottomRightSlot = 5;

	boolean animationEnabled;
	/**
	 * Seat ids returned by findPositionByName are matched against these fields. The pairings are
	 * mySeatIndex to slot 4, area3Id to slot 3, area0Id to slot 0, area1Id to slot 1, area2Id to
	 * slot 2 and area5Id to slot 5. Changing a pairing means changing every branch in
	 * handleGiftMessage.
	 */
	int mySeatIndex;
	int area5Id;
	int area2Id;
	int area3Id;
	int area1Id;
	int area0Id;

	FrameLayout bottomFrame, topFrame;
	ImageView[] avatarViews = new ImageView[6];
	TextView[] seatNames = new TextView[6];

	/**
	 * cardViews[s][k] is the chip view that flies from slot s. Column k is the target's position
	 * in the order 4, 3, 0, 1, 2, 5 once s is removed from that order. For example, with sender
	 * slot 0 the targets 4, 3, 1, 2, 5 use columns 0 to 4. Each sender therefore needs exactly
	 * five columns.
	 */
	ImageView[][] cardViews;

	c_2 giftOptions;

	/**
	 * A non-null Record marks a seat that receives a chip when a gift goes to the whole table. The
	 * pairings are betCenter to slot 4, betLeft to slot 3, betTopLeft to slot 0, betTop to slot 1,
	 * betTopRight to slot 2 and betBottomRight to slot 5.
	 */
	Record betCenter, betLeft, betTopLeft, betTopRight, betBottomRight, betTop;

	JR app = JR.getInstance();

	// Shows a gift sent by a player and animates it from the sender's seat.
	private void handleGiftMessage(String message) {
		// Any parse error or missing key ends the method with a printed stack trace, so a bad
		// message draws nothing. Chips already started by earlier steps keep running.
		try {
			JSONObject jsonObject = new JSONObject(message);
			// Messages whose status is not 1 are ignored without any feedback.
			if (jsonObject.getInt("status") == 1) {
				// This flag is set before any seat is matched, so it is true even when no
				// animation follows.
				animationEnabled = true;
				JSONObject data = jsonObject.getJSONObject("data");
				int fromSeat = findPositionByName(data.getString("uid"));
				String gift = app.resolveUrl(data.getString("gift"));
				// "private" sends one chip from the sender to one receiver. Every other type plays
				// the gift on the sender's avatar and sends a chip to each seat whose Record is
				// set.
				if (data.getString("type").equals("private")) {
					int toSeat = findPositionByName(data.getString("oid"));
					Logger.log("weeee fromSeat: " + fromSeat + ",, toSeat:: " + toSeat);
					// If the sender's id matches none of the six seat fields, neither branch runs
					// and nothing is drawn. The same holds for an unmatched receiver.
					if (fromSeat == mySeatIndex) {
						if (toSeat == mySeatIndex) {
							// A player gifting themselves gets the gift image on their own avatar
							// and no flight.
							d_2.a().a(app.resolveUrl(gift), avatarViews[fourIndex], giftOptions);
						} else if (toSeat == area3Id) {
							// Seats still showing the "Invite" placeholder are skipped, so no chip
							// flies to an empty seat.
							if (!seatNames[betCount].equals("Invite")) {
								// The chip is placed on the sender's avatar through its margins,
								// then moved by the offset to the receiver. For example, a sender
								// at (100, 800) and a receiver at (40, 300) give dx = -60 and dy =
								// -500.
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
								// The offsets are measured as receiver minus sender in absolute
								// screen coordinates, so they stay correct even though the two
								// avatars sit in different parents.
								float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[fourIndex]);
								float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[fourIndex]);
								animateChip(gift, cardViews[fourIndex][0], avatarViews[betCount], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!seatNames[posTopLeft].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
								float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[fourIndex]);
								float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[fourIndex]);
								animateChip(gift, cardViews[fourIndex][1], avatarViews[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!seatNames[oneIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
								float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[fourIndex]);
								float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[fourIndex]);
								animateChip(gift, cardViews[fourIndex][2], avatarViews[oneIndex], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!seatNames[posTopRight].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
								float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[fourIndex]);
								float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[fourIndex]);
								animateChip(gift, cardViews[fourIndex][3], avatarViews[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!seatNames[bottomRightSlot].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
								float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[fourIndex]);
								float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[fourIndex]);
								animateChip(gift, cardViews[fourIndex][4], avatarViews[bottomRightSlot], dx, dy);
							}
						}
					} else if (fromSeat == area3Id) {
						if (toSeat == mySeatIndex) {
							if (!seatNames[fourIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
								params.topMargin = getAbsoluteTop(avatarViews[betCount]);
								float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[betCount]);
								float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[betCount]);
								animateChip(gift, cardViews[betCount][0], avatarViews[fourIndex], dx, dy);
							}
						} else if (toSeat == area3Id) {
							d_2.a().a(app.resolveUrl(gift), avatarViews[betCount], giftOptions);
						} else if (toSeat == area0Id) {
							if (!seatNames[posTopLeft].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
								params.topMargin = getAbsoluteTop(avatarViews[betCount]);
								float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[betCount]);
								float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[betCount]);
								animateChip(gift, cardViews[betCount][1], avatarViews[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!seatNames[oneIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
								params.topMargin = getAbsoluteTop(avatarViews[betCount]);
								float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[betCount]);
								float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[betCount]);
								animateChip(gift, cardViews[betCount][2], avatarViews[oneIndex], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!seatNames[posTopRight].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
								params.topMargin = getAbsoluteTop(avatarViews[betCount]);
								float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[betCount]);
								float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[betCount]);
								animateChip(gift, cardViews[betCount][3], avatarViews[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!seatNames[bottomRightSlot].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
								params.topMargin = getAbsoluteTop(avatarViews[betCount]);
								float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[betCount]);
								float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[betCount]);
								animateChip(gift, cardViews[betCount][4], avatarViews[bottomRightSlot], dx, dy);
							}
						}
					} else if (fromSeat == area0Id) {
						if (toSeat == mySeatIndex) {
							if (!seatNames[fourIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
								float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[posTopLeft]);
								float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[posTopLeft]);
								animateChip(gift, cardViews[posTopLeft][0], avatarViews[fourIndex], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!seatNames[betCount].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
								float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[posTopLeft]);
								float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[posTopLeft]);
								animateChip(gift, cardViews[posTopLeft][1], avatarViews[betCount], dx, dy);
							}
						} else if (toSeat == area0Id) {
							d_2.a().a(app.resolveUrl(gift), avatarViews[posTopLeft], giftOptions);
						} else if (toSeat == area1Id) {
							if (!seatNames[oneIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
								float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[posTopLeft]);
								float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[posTopLeft]);
								animateChip(gift, cardViews[posTopLeft][2], avatarViews[oneIndex], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!seatNames[posTopRight].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
								float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[posTopLeft]);
								float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[posTopLeft]);
								animateChip(gift, cardViews[posTopLeft][3], avatarViews[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!seatNames[bottomRightSlot].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
								float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[posTopLeft]);
								float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[posTopLeft]);
								animateChip(gift, cardViews[posTopLeft][4], avatarViews[bottomRightSlot], dx, dy);
							}
						}
					} else if (fromSeat == area1Id) {
						if (toSeat == mySeatIndex) {
							if (!seatNames[fourIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
								float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[oneIndex]);
								float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[oneIndex]);
								animateChip(gift, cardViews[oneIndex][0], avatarViews[fourIndex], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!seatNames[betCount].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
								float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[oneIndex]);
								float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[oneIndex]);
								animateChip(gift, cardViews[oneIndex][1], avatarViews[betCount], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!seatNames[posTopLeft].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
								float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[oneIndex]);
								float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[oneIndex]);
								animateChip(gift, cardViews[oneIndex][2], avatarViews[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							d_2.a().a(app.resolveUrl(gift), avatarViews[oneIndex], giftOptions);
						} else if (toSeat == area2Id) {
							if (!seatNames[posTopRight].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
								float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[oneIndex]);
								float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[oneIndex]);
								animateChip(gift, cardViews[oneIndex][3], avatarViews[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							if (!seatNames[bottomRightSlot].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
								params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
								float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[oneIndex]);
								float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[oneIndex]);
								animateChip(gift, cardViews[oneIndex][4], avatarViews[bottomRightSlot], dx, dy);
							}
						}
					} else if (fromSeat == area2Id) {
						if (toSeat == mySeatIndex) {
							if (!seatNames[fourIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
								float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[posTopRight]);
								float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[posTopRight]);
								animateChip(gift, cardViews[posTopRight][0], avatarViews[fourIndex], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!seatNames[betCount].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
								float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[posTopRight]);
								float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[posTopRight]);
								animateChip(gift, cardViews[posTopRight][1], avatarViews[betCount], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!seatNames[posTopLeft].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
								float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[posTopRight]);
								float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[posTopRight]);
								animateChip(gift, cardViews[posTopRight][2], avatarViews[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!seatNames[oneIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
								float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[posTopRight]);
								float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[posTopRight]);
								animateChip(gift, cardViews[posTopRight][3], avatarViews[oneIndex], dx, dy);
							}
						} else if (toSeat == area2Id) {
							d_2.a().a(app.resolveUrl(gift), avatarViews[posTopRight], giftOptions);
						} else if (toSeat == area5Id) {
							if (!seatNames[bottomRightSlot].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
								params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
								float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[posTopRight]);
								float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[posTopRight]);
								animateChip(gift, cardViews[posTopRight][4], avatarViews[bottomRightSlot], dx, dy);
							}
						}
					} else if (fromSeat == area5Id) {
						if (toSeat == mySeatIndex) {
							if (!seatNames[fourIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][0].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
								params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
								float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
								float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
								animateChip(gift, cardViews[bottomRightSlot][0], avatarViews[fourIndex], dx, dy);
							}
						} else if (toSeat == area3Id) {
							if (!seatNames[betCount].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][1].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
								params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
								float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
								float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
								animateChip(gift, cardViews[bottomRightSlot][1], avatarViews[betCount], dx, dy);
							}
						} else if (toSeat == area0Id) {
							if (!seatNames[posTopLeft].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][2].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
								params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
								float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
								float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
								animateChip(gift, cardViews[bottomRightSlot][2], avatarViews[posTopLeft], dx, dy);
							}
						} else if (toSeat == area1Id) {
							if (!seatNames[oneIndex].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][3].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
								params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
								float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
								float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
								animateChip(gift, cardViews[bottomRightSlot][3], avatarViews[oneIndex], dx, dy);
							}
						} else if (toSeat == area2Id) {
							if (!seatNames[posTopRight].equals("Invite")) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][4].getLayoutParams();
								params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
								params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
								float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
								float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
								animateChip(gift, cardViews[bottomRightSlot][4], avatarViews[posTopRight], dx, dy);
							}
						} else if (toSeat == area5Id) {
							d_2.a().a(app.resolveUrl(gift), avatarViews[bottomRightSlot], giftOptions);
						}
					}
				} else {
					// In a table-wide gift, each checked Record starts its own chip independently.
					// Several chips can be in flight at once from one message, one per occupied
					// seat.
					if (fromSeat == mySeatIndex) {
						// The sender's own avatar shows the gift first, and no chip is sent back
						// to the sender.
						d_2.a().a(app.resolveUrl(gift), avatarViews[fourIndex], giftOptions);
						// The check for the sender's own slot is left out because a chip is never
						// sent to the sender. In this branch that slot is 4 (betCenter), so
						// betCenter is not checked.
						if (betLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
							float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[fourIndex]);
							float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[fourIndex]);
							animateChip(gift, cardViews[fourIndex][0], avatarViews[betCount], dx, dy);
						}
						if (betTopLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
							float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[fourIndex]);
							float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[fourIndex]);
							animateChip(gift, cardViews[fourIndex][1], avatarViews[posTopLeft], dx, dy);
						}
						if (betTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
							float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[fourIndex]);
							float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[fourIndex]);
							animateChip(gift, cardViews[fourIndex][2], avatarViews[oneIndex], dx, dy);
						}
						if (betTopRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
							float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[fourIndex]);
							float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[fourIndex]);
							animateChip(gift, cardViews[fourIndex][3], avatarViews[posTopRight], dx, dy);
						}
						if (betBottomRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[fourIndex][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[fourIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[fourIndex]);
							float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[fourIndex]);
							float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[fourIndex]);
							animateChip(gift, cardViews[fourIndex][4], avatarViews[bottomRightSlot], dx, dy);
						}
					} else if (fromSeat == area3Id) {
						d_2.a().a(app.resolveUrl(gift), avatarViews[betCount], giftOptions);
						// Here the sender is slot 3, so betLeft (slot 3) is not checked, and
						// betCenter sends a chip to the local player's slot 4.
						if (betCenter != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
							params.topMargin = getAbsoluteTop(avatarViews[betCount]);
							float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[betCount]);
							float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[betCount]);
							animateChip(gift, cardViews[betCount][0], avatarViews[fourIndex], dx, dy);
						}
						if (betTopLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
							params.topMargin = getAbsoluteTop(avatarViews[betCount]);
							float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[betCount]);
							float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[betCount]);
							animateChip(gift, cardViews[betCount][1], avatarViews[posTopLeft], dx, dy);
						}
						if (betTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
							params.topMargin = getAbsoluteTop(avatarViews[betCount]);
							float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[betCount]);
							float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[betCount]);
							animateChip(gift, cardViews[betCount][2], avatarViews[oneIndex], dx, dy);
						}
						if (betTopRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
							params.topMargin = getAbsoluteTop(avatarViews[betCount]);
							float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[betCount]);
							float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[betCount]);
							animateChip(gift, cardViews[betCount][3], avatarViews[posTopRight], dx, dy);
						}
						if (betBottomRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[betCount][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[betCount]);
							params.topMargin = getAbsoluteTop(avatarViews[betCount]);
							float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[betCount]);
							float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[betCount]);
							animateChip(gift, cardViews[betCount][4], avatarViews[bottomRightSlot], dx, dy);
						}
					} else if (fromSeat == area0Id) {
						d_2.a().a(app.resolveUrl(gift), avatarViews[posTopLeft], giftOptions);
						// Sender slot 0: betTopLeft is not checked.
						if (betCenter != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
							float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[posTopLeft]);
							float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[posTopLeft]);
							animateChip(gift, cardViews[posTopLeft][0], avatarViews[fourIndex], dx, dy);
						}
						if (betLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
							float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[posTopLeft]);
							float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[posTopLeft]);
							animateChip(gift, cardViews[posTopLeft][1], avatarViews[betCount], dx, dy);
						}
						if (betTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
							float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[posTopLeft]);
							float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[posTopLeft]);
							animateChip(gift, cardViews[posTopLeft][2], avatarViews[oneIndex], dx, dy);
						}
						if (betTopRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
							float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[posTopLeft]);
							float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[posTopLeft]);
							animateChip(gift, cardViews[posTopLeft][3], avatarViews[posTopRight], dx, dy);
						}
						if (betBottomRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopLeft][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopLeft]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopLeft]);
							float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[posTopLeft]);
							float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[posTopLeft]);
							animateChip(gift, cardViews[posTopLeft][4], avatarViews[bottomRightSlot], dx, dy);
						}
					} else if (fromSeat == area1Id) {
						d_2.a().a(app.resolveUrl(gift), avatarViews[oneIndex], giftOptions);
						// Sender slot 1: betTop is not checked.
						if (betCenter != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
							float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[oneIndex]);
							float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[oneIndex]);
							animateChip(gift, cardViews[oneIndex][0], avatarViews[fourIndex], dx, dy);
						}
						if (betLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
							float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[oneIndex]);
							float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[oneIndex]);
							animateChip(gift, cardViews[oneIndex][1], avatarViews[betCount], dx, dy);
						}
						if (betTopLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
							float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[oneIndex]);
							float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[oneIndex]);
							animateChip(gift, cardViews[oneIndex][2], avatarViews[posTopLeft], dx, dy);
						}
						if (betTopRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
							float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[oneIndex]);
							float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[oneIndex]);
							animateChip(gift, cardViews[oneIndex][3], avatarViews[posTopRight], dx, dy);
						}
						if (betBottomRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[oneIndex][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[oneIndex]);
							params.topMargin = getAbsoluteTop(avatarViews[oneIndex]);
							float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[oneIndex]);
							float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[oneIndex]);
							animateChip(gift, cardViews[oneIndex][4], avatarViews[bottomRightSlot], dx, dy);
						}
					} else if (fromSeat == area2Id) {
						d_2.a().a(app.resolveUrl(gift), avatarViews[posTopRight], giftOptions);
						// Sender slot 2: betTopRight is not checked.
						if (betCenter != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
							float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[posTopRight]);
							float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[posTopRight]);
							animateChip(gift, cardViews[posTopRight][0], avatarViews[fourIndex], dx, dy);
						}
						if (betLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
							float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[posTopRight]);
							float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[posTopRight]);
							animateChip(gift, cardViews[posTopRight][1], avatarViews[betCount], dx, dy);
						}
						if (betTopLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
							float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[posTopRight]);
							float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[posTopRight]);
							animateChip(gift, cardViews[posTopRight][2], avatarViews[posTopLeft], dx, dy);
						}
						if (betTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
							float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[posTopRight]);
							float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[posTopRight]);
							animateChip(gift, cardViews[posTopRight][3], avatarViews[oneIndex], dx, dy);
						}
						if (betBottomRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[posTopRight][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[posTopRight]);
							params.topMargin = getAbsoluteTop(avatarViews[posTopRight]);
							float dx = getAbsoluteLeft(avatarViews[bottomRightSlot]) - getAbsoluteLeft(avatarViews[posTopRight]);
							float dy = getAbsoluteTop(avatarViews[bottomRightSlot]) - getAbsoluteTop(avatarViews[posTopRight]);
							animateChip(gift, cardViews[posTopRight][4], avatarViews[bottomRightSlot], dx, dy);
						}
					} else if (fromSeat == area5Id) {
						d_2.a().a(app.resolveUrl(gift), avatarViews[bottomRightSlot], giftOptions);
						// Sender slot 5: betBottomRight is not checked, and betTopRight uses the
						// last column, 4.
						if (betCenter != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][0].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
							params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
							float dx = getAbsoluteLeft(avatarViews[fourIndex]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
							float dy = getAbsoluteTop(avatarViews[fourIndex]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
							animateChip(gift, cardViews[bottomRightSlot][0], avatarViews[fourIndex], dx, dy);
						}
						if (betLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][1].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
							params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
							float dx = getAbsoluteLeft(avatarViews[betCount]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
							float dy = getAbsoluteTop(avatarViews[betCount]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
							animateChip(gift, cardViews[bottomRightSlot][1], avatarViews[betCount], dx, dy);
						}
						if (betTopLeft != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][2].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
							params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
							float dx = getAbsoluteLeft(avatarViews[posTopLeft]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
							float dy = getAbsoluteTop(avatarViews[posTopLeft]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
							animateChip(gift, cardViews[bottomRightSlot][2], avatarViews[posTopLeft], dx, dy);
						}
						if (betTop != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][3].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
							params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
							float dx = getAbsoluteLeft(avatarViews[oneIndex]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
							float dy = getAbsoluteTop(avatarViews[oneIndex]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
							animateChip(gift, cardViews[bottomRightSlot][3], avatarViews[oneIndex], dx, dy);
						}
						if (betTopRight != null) {
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardViews[bottomRightSlot][4].getLayoutParams();
							params.leftMargin = getAbsoluteLeft(avatarViews[bottomRightSlot]);
							params.topMargin = getAbsoluteTop(avatarViews[bottomRightSlot]);
							float dx = getAbsoluteLeft(avatarViews[posTopRight]) - getAbsoluteLeft(avatarViews[bottomRightSlot]);
							float dy = getAbsoluteTop(avatarViews[posTopRight]) - getAbsoluteTop(avatarViews[bottomRightSlot]);
							animateChip(gift, cardViews[bottomRightSlot][4], avatarViews[posTopRight], dx, dy);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
