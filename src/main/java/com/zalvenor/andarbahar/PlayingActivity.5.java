package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.Record;
import extra.Settings2;
import extra.SoundPlayer;
import extra.SpeedInfo;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Table screen for one game: each seat has a Record, a FrameLayout and an avatar, and server
 * responses reach it only through the static uiHandler.
 */
public class PlayingActivity extends Activity implements View.OnClickListener {

	ImageView backgroundView;
	ImageView borderView;
	FrameLayout topFrame;
	LinearLayout bottomBar;
	TextView messageText;
	/**
	 * Static so the shared network layer can post responses here; it points at whichever instance
	 * last ran createHandler, and each message code is handled only by that instance.
	 */
	public static Handler uiHandler;
	JR gameHelper = JR.getInstance();
	FrameLayout bottomFrame;
	ImageView centerChipA;
	FrameLayout bottomFrame2;
	ImageView backButton;
	FrameLayout loaderFrame;
	FrameLayout cardSelectPanel;
	/**
	 * Server seat numbers for the other seats at the table; the incoming "si" value is matched
	 * against these, not used as an array index.
	 */
	int area1Id, area0Id, area2Id, area5Id, area3Id;
	int mySeatIndex;

	/**
	 * Indexes into the six-slot seat arrays (seatFrames2, seatAvatars, seatInvited), one per named
	 * seat Record.
	 */
	int posTopLeft = 0;
	int posTopRight = 2;

	/**
	 * Used as the seatInvited index for the seat held in betLeft (area3Id), not as a count of
	 * bets.
	 */
	int betCount = 3;
	int bottomRightSlot = 5;
	Record betTop, betTopLeft, betTopRight, betBottomRight, betLeft;

	FrameLayout[] seatFrames2 = new FrameLayout[6];
	ImageView[] seatAvatars = new ImageView[6];
	boolean[] seatInvited = new boolean[6];
	
	int baseBet;
	TextView betAmountText;
	FrameLayout bottomRightChipB;
	SpeedInfo betCalculator;
	SoundPlayer betTimer2;
	ArrayList<Settings2> andarPlayers;
	
	TextView giftBadge, buddiesCounter, maintenanceText;
	LoaderDialog loadingDialog;
	String giftTargetUserId;

	/**
	 * Fills the Record for a joined seat from a status-1 response, clears its invited flag, then
	 * redraws that seat. A seat number matching no known area leaves every Record unchanged, but
	 * setSeatUser is still called with it.
	 */
	private void handleSeatJoin(String responseStr) {
		try {
			JSONObject json = new JSONObject(responseStr);
			// Any status other than 1 is dropped without a message to the user.
			if (json.getInt("status") != 1) return;
			JSONObject data = json.getJSONObject("data");
			int seatNo = data.getInt("si");

			if (seatNo == this.area3Id) {
				this.betLeft = new Record();
				this.betLeft.setId(data.getString("pp"));
				// The JSON keys and setters are crossed ("uid" goes to name, "un" to picture);
				// later code reads getPicture() as the display name, so the two must change
				// together.
				this.betLeft.setName(data.getString("uid"));
				this.betLeft.setPicture(data.getString("un"));
				// The seat number is stored as the Record's count, and the chip balance as its
				// timestamp.
				this.betLeft.setCount(data.getInt("si"));
				this.betLeft.setTimestamp(data.getLong("chips"));
				// A missing "gift" becomes an empty note, so readers never see null from
				// getNote().
				if(data.has("gift")) {
					this.betLeft.setNote(data.getString("gift"));
				}else{
					this.betLeft.setNote("");
				}
				this.seatInvited[this.betCount] = false;
			} else if (seatNo == this.area0Id) {
				this.betTopLeft = new Record();
				this.betTopLeft.setId(data.getString("pp"));
				this.betTopLeft.setName(data.getString("uid"));
				this.betTopLeft.setPicture(data.getString("un"));
				this.betTopLeft.setCount(data.getInt("si"));
				this.betTopLeft.setTimestamp(data.getLong("chips"));
				if(data.has("gift")) {
					this.betTopLeft.setNote(data.getString("gift"));
				}else{
					this.betTopLeft.setNote("");
				}
				this.seatInvited[this.posTopLeft] = false;
			} else if (seatNo == this.area2Id) {
				this.betTopRight = new Record();
				this.betTopRight.setId(data.getString("pp"));
				this.betTopRight.setName(data.getString("uid"));
				this.betTopRight.setPicture(data.getString("un"));
				this.betTopRight.setCount(data.getInt("si"));
				this.betTopRight.setTimestamp(data.getLong("chips"));
				if(data.has("gift")) {
					this.betTopRight.setNote(data.getString("gift"));
				}else{
					this.betTopRight.setNote("");
				}
				this.seatInvited[this.posTopRight] = false;
			} else if (seatNo == this.area5Id) {
				this.betBottomRight = new Record();
				this.betBottomRight.setId(data.getString("pp"));
				this.betBottomRight.setName(data.getString("uid"));
				this.betBottomRight.setPicture(data.getString("un"));
				this.betBottomRight.setCount(data.getInt("si"));
				this.betBottomRight.setTimestamp(data.getLong("chips"));
				if(data.has("gift")) {
					this.betBottomRight.setNote(data.getString("gift"));
				}else{
					this.betBottomRight.setNote("");
				}
				this.seatInvited[this.bottomRightSlot] = false;
			}

			// Runs after the Record is replaced, so the redraw sees the new occupant.
			this.setSeatUser(seatNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Dispatches server responses to the table UI by message code.
	private void createHandler() {
		
		uiHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Full table state: hide both loaders, clear the table, then apply the snapshot.
				// Clearing comes first so seats from the old state do not stay on screen.
				if (msg.what == 1005) {
					PlayingActivity.this.loaderFrame.setVisibility(View.GONE);
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.resetTable(true);
					PlayingActivity.this.updateTableState(msg.obj.toString());
				} else if (msg.what == 1003) {
					PlayingActivity.this.handleSeatJoin(msg.obj.toString());
				} else if (msg.what == 1013) {
					Logger.log("Weeeee SELECT_CARD ");

					try {
						JSONObject allData = new JSONObject(
								msg.obj.toString());
						if (allData.getInt("status") == 1) {
							JSONObject data = allData.getJSONObject("data");
							int i = data.getInt("si");
							Logger.log("WEEE: seat: "
									+ i + ",, mySeatIndex: "
									+ PlayingActivity.this.mySeatIndex);	
							// Only the local player gets the card picker; every other seat number
							// shows a waiting line with the first word of that player's name.
							if (i == PlayingActivity.this.mySeatIndex) {
								PlayingActivity.this.messageText
								.setVisibility(View.GONE);
								PlayingActivity.this.cardSelectPanel
								.bringToFront();
								PlayingActivity.this.cardSelectPanel
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.showMessage("Please select your card...");
							} else if (i == PlayingActivity.this.area3Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.gameHelper
										.firstWord(PlayingActivity.this.betLeft
												.getPicture())
												+ " is selecting card");
							} else if (i == PlayingActivity.this.area0Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.gameHelper.firstWord(PlayingActivity.this.betTopLeft.getPicture())
										+" is selecting card");
							} else if (i == PlayingActivity.this.area1Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.gameHelper.firstWord(PlayingActivity.this.betTop.getPicture())
										+" is selecting card");
							} else if (i == PlayingActivity.this.area2Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.gameHelper.firstWord(PlayingActivity.this.betTopRight.getPicture())
										+" is selecting card");
							} else if (i == PlayingActivity.this.area5Id) {
								PlayingActivity.this.messageText
								.setVisibility(View.VISIBLE);
								PlayingActivity.this.messageText.setText("Wait... "
										+ PlayingActivity.this.gameHelper.firstWord(PlayingActivity.this.betBottomRight.getPicture())
										+" is selecting card");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 1006) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.cardSelectPanel.setVisibility(View.GONE);
					PlayingActivity.this.messageText.setVisibility(View.GONE);
					PlayingActivity.this.showCurrentCard(msg.obj.toString());
				} else if (msg.what == 1011) {
					PlayingActivity.this.handleTurnResult(msg.obj.toString());
				} else if (msg.what == 1016) {
					PlayingActivity.this.bottomBar.setVisibility(View.GONE);
					PlayingActivity.this.showRoundResult(msg.obj.toString());
				} else if (msg.what == 1010) {
					PlayingActivity.this.handleRoundStart(msg.obj.toString());
					PlayingActivity.this.showMessage("New round started...");
				} else if (msg.what == 1007) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.addBet(msg.obj.toString());
				} else if (msg.what == 1014) {
					// The bet bar shows only while andarPlayers holds fewer than 3 entries; its
					// amount is baseBet times the speed multiplier, for example 100 * 2 = 200.
					if(PlayingActivity.this.andarPlayers.size()<3)
					{
						PlayingActivity.this.bottomBar.setVisibility(View.VISIBLE);
						PlayingActivity.this.betAmountText.setText(""+(PlayingActivity.this.baseBet * PlayingActivity.this.betCalculator.getBv()));
					}
					else{
						PlayingActivity.this.bottomBar.setVisibility(View.GONE);
					}
					try {
						JSONObject allData = new JSONObject(	msg.obj.toString());
						if (allData.getInt("status") == 1) {
							JSONObject data = allData.getJSONObject("data");
							long timer = data.getLong("timer");
							// The server timer is in milliseconds and is turned into whole
							// seconds, so 15500 becomes 15.
							PlayingActivity.this.startBetTimer((int) (timer / 1000));
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					// These run even when the timer payload failed to parse, so the message and
					// refresh always follow a 1014.
					PlayingActivity.this.showMessage("Timer started, come back for more bet.");
					PlayingActivity.this.refreshBetTimer();
					// The start sound plays only while betting is open and this player has not bet
					// yet.
					if (PlayingActivity.this.isBetWindowOpen()
							&& !PlayingActivity.this.hasPlacedBet()) {
						PlayingActivity.this.betTimer2.playTimerStart();
					}
				} else if (msg.what == 1015) {
					PlayingActivity.this.bottomBar.setVisibility(View.GONE);
				} else if (msg.what == 1008) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.updateBetMatch(msg.obj.toString());
				} else if (msg.what == 1009) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.removeBet(msg.obj.toString());
				} else if (msg.what == 1017) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.handleRoundResult(msg.obj.toString());
				} else if (msg.what == 1018) {
					PlayingActivity.this.handleSeatLeft(msg.obj.toString());
				} else if (msg.what == 1020) {
					PlayingActivity.this.loadingDialog.hide();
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
					intent.putExtra("Facebook", false);
					intent.putExtra("DATA", msg.obj.toString());
					startActivity(intent);
				}
				else if(msg.what == 1041) {
					if(PlayingActivity.this.gameHelper.giftCount>0){
						PlayingActivity.this.giftBadge.setText(""+PlayingActivity.this.gameHelper.giftCount);
						PlayingActivity.this.giftBadge.setVisibility(View.VISIBLE);
					}else{
						PlayingActivity.this.giftBadge.setVisibility(View.GONE);
					}
				}
				else if(msg.what == 1053) {
					if(PlayingActivity.this.gameHelper.buddyCount>0){
						PlayingActivity.this.buddiesCounter.setText(""+PlayingActivity.this.gameHelper.buddyCount);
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
						// The reply's message is read before the status check, so a reply without
						// data.msg is dropped even when its status is 1; an alert shows only for a
						// status other than 1.
						if (data.getInt("status") != 1)
							PlayingActivity.this.showAlert(1035, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (msg.what == 1046) {
					PlayingActivity.this.loadingDialog.hide();
					// Gift and chip store payloads go through the shared JR instance, not the
					// Intent, so the next screen reads them from there.
					PlayingActivity.this.gameHelper.giftData = msg.obj.toString();
					Intent it1 = new Intent(PlayingActivity.this.getApplicationContext(), GiftScreen.class);
					// The user picked earlier for gifting is passed along, so it must be set
					// before the gift request goes out.
					it1.putExtra("giftUserId", PlayingActivity.this.giftTargetUserId);
					PlayingActivity.this.startActivity(it1);
				}else if (msg.what == 1047) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.handleGiftMessage(msg.obj.toString());
				}
				// Get Chip Store
				else if (msg.what == 1044) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.gameHelper.chipStoreData = msg.obj.toString();
					Intent it2 = new Intent(PlayingActivity.this.getApplicationContext(), ChipStore.class);
					PlayingActivity.this.startActivity(it2);
				}else if (msg.what == 2005) {
					PlayingActivity.this.loadingDialog.hide();
					PlayingActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If the network is still available the socket alone dropped, so the
							// user gets a retry alert; with no network the Maintenance screen
							// opens as well.
							if(PlayingActivity.this.gameHelper.isNetworkAvailable(PlayingActivity.this))
							{
								PlayingActivity.this.showAlert(
										2005, "Your connection is lost. Please try again.");
							}
							else
							{
								Intent intent = new Intent(PlayingActivity.this.getApplicationContext(), Maintenance.class);
								intent.putExtra("value", 1);
								startActivity(intent);

								PlayingActivity.this.showAlert(
										2005, 
										"Your internet connection lost, Please check your internet connection and try again.");
							}
						}
					});
				}
				// Maintenance notice
				else if (msg.what == 1057) {
					PlayingActivity.this.maintenanceText.setVisibility(View.VISIBLE);
					PlayingActivity.this.maintenanceText.setText("Andar Bahar will goes in Maintenance after " +msg.obj.toString());
				}
				else if (msg.what == 1004) {
					PlayingActivity.this.loadingDialog.hide();
					try {
						JSONObject data = new JSONObject(
								msg.obj.toString());
						String message = data.getJSONObject("data")
								.getString("msg");
						// Shown with code 1035, so dismissing it follows the same path as a 1035
						// error.
						PlayingActivity.this.showAlert(1035, message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == 2007) {
					// Only alerts raised with code 1035 feed their stored JSON back into the
					// response handler; the loader shows until that response comes in.
					if (msg.arg1 == 1035) {
						try {
							PlayingActivity.this.loadingDialog.show();
							PlayingActivity.this.gameHelper.responseHandler.handleResponse(new JSONObject(
									msg.obj.toString()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == 1012) {
					PlayingActivity.this.updateMyChips();
				}
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing for a plain Handler.
				return false;
			}
		});
	}

	
}
