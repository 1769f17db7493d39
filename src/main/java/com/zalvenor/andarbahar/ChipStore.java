/*
 * Runs the chip store screen. It fills six chip packs and one special offer from the JSON in
 * app.chipStoreData, then binds the Play billing service to replace the listed prices with store
 * prices, and drives purchases through IabHelper. A purchase flow started from a price button ends
 * in purchaseListener, which sends the order to the game server through app.gameClient and
 * consumes the purchase. The server's answer comes back as a message with what 1048 on the handler
 * that onResume publishes, and that message shows the result dialog. chipItems is shared by
 * rendering, the price lookup, click handling and the billing listeners: clicks match packs by
 * index, the others by in-app product ID.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Inventory;
import com.billing.util.Purchase;
import com.inapp.billing.service.IInAppBillingService;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.Profile;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChipStore extends Activity implements View.OnClickListener {

	/**
	 * Every size, font, the store JSON, the server call and the published handler below are read
	 * from or written to this instance.
	 */
	JR app = JR.getInstance();

	TextView titleText;
	ImageView belowTitleImage;
	Button closeButton;
	ImageView fiftyImage;

	ImageView specialChipsIcon1;
	ImageView specialChipsIcon2;
	TextView specialChipsValue1;
	TextView specialChipsValue2;
	TextView plusText;
	TextView specialText;
	Button specialPrice;

	/**
	 * Index i in each array is pack i, matching resource suffix i+1 and chipItems index i; the
	 * length of 6 bounds how many list entries loadStoreData can show.
	 */
	TextView chipValueViews[] = new TextView[6];
	ImageView chipLines[] = new ImageView[6];
	Button chipPriceButtons[] = new Button[6];
	FrameLayout chipBackgrounds[] = new FrameLayout[6];
	ImageView chipIcons[] = new ImageView[6];
	LinearLayout chipLayouts[] = new LinearLayout[6];

	long startTime = 0;

	/**
	 * One Profile per listed pack, reused as a record: name holds the server _id, joinedAt the
	 * chip count, timezone the in-app product ID and status the price text.
	 */
	ArrayList<Profile> chipItems = new ArrayList<Profile>();

	int defaultLimit = 100;

	LoaderDialog loadingDialog;
	Handler handler;

	IInAppBillingService billingService;
	IabHelper billingHelper;
	/**
	 * Holds the last getSkuDetails response bundle and is replaced on each query.
	 */
	Bundle skuDetails = new Bundle();

	/**
	 * Server _id and in-app product ID of the special offer, set by loadStoreData;
	 * purchaseListener uses both to recognise and report an offer purchase.
	 */
	String offerId;
	String offerInAppId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Calls the activity's own trim callback directly with a low-memory level; any
			// exception is only printed, so creation continues.
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.store);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loadingDialog = new LoaderDialog(ChipStore.this);

		// Order matters: views must be found before loadStoreData writes text into them, and the
		// handler must exist before onResume publishes it; loadStoreData also binds the billing
		// service before the IabHelper is set up.
		initViews();
		createHandler();
		loadStoreData();
		setupBilling();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		belowTitleImage = (ImageView) findViewById(R.id.below_title);
		closeButton = (Button) findViewById(R.id.close);
		fiftyImage = (ImageView) findViewById(R.id.fifty_image);

		specialChipsIcon1 = (ImageView) findViewById(R.id.special_chips_icon1);
		specialChipsIcon2 = (ImageView) findViewById(R.id.special_chips_icon2);
		specialChipsValue1 = (TextView) findViewById(R.id.special_chips_value1);
		specialChipsValue2 = (TextView) findViewById(R.id.special_chips_value2);
		plusText = (TextView) findViewById(R.id.plus_txt);
		specialText = (TextView) findViewById(R.id.special_text);
		specialPrice = (Button) findViewById(R.id.special_price);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30.0F));
		titleText.setTypeface(app.typeface, Typeface.BOLD);

		specialChipsValue1.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(24));
		specialChipsValue1.setTypeface(app.typeface);

		specialChipsValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(24));
		specialChipsValue2.setTypeface(app.typeface);

		plusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
		plusText.setTypeface(app.typeface);

		specialText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(24));
		specialText.setTypeface(app.typeface);

		specialPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
		specialPrice.setTypeface(app.typeface, Typeface.BOLD);

		// The six chip packs are looked up by numbered resource names
		for (int i = 0; i < chipValueViews.length; i++) {
			chipValueViews[i] = (TextView) findViewById(getResources().getIdentifier("chip_value" + (i + 1), "id",
					getPackageName()));
			chipLines[i] = (ImageView) findViewById(getResources().getIdentifier("line" + (i + 1), "id",
					getPackageName()));
			chipPriceButtons[i] = (Button) findViewById(getResources().getIdentifier("price" + (i + 1), "id",
					getPackageName()));
			chipBackgrounds[i] = (FrameLayout) findViewById(getResources().getIdentifier("chips_bg" + (i + 1), "id",
					getPackageName()));
			chipIcons[i] = (ImageView) findViewById(getResources().getIdentifier("chips_icon" + (i + 1), "id",
					getPackageName()));
			chipLayouts[i] = (LinearLayout) findViewById(getResources().getIdentifier("layout" + (i + 1), "id",
					getPackageName()));

			// Each price button shares this activity as its listener; onClick tells them apart by
			// identity.
			chipValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
			chipValueViews[i].setTypeface(app.typeface);

			chipPriceButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(17));
			chipPriceButtons[i].setTypeface(app.typeface, Typeface.BOLD);

			chipPriceButtons[i].setOnClickListener(this);
		}

		applyLayoutSizes();

		closeButton.setOnClickListener(this);
		specialPrice.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Published on every resume so the shared handler slot points at this screen's callback,
		// which reacts to message 1048 with the purchase result.
		app.handler = handler;
	}

	private void applyLayoutSizes() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.topMargin = app.scaleWidthPx(22);

		// Sizes derive from designHeight over a 1280 base, keeping the art's aspect ratio: at
		// designHeight 1280 the image is 583 by 13 px, and at 1920 it is 874 by 19.
		int imageWidth = (app.designHeight * 583) / 1280;
		int imageHeight = (imageWidth * 13) / 583;
		layoutParams = (LinearLayout.LayoutParams) belowTitleImage.getLayoutParams();
		layoutParams.width = imageWidth;
		layoutParams.height = imageHeight;
		layoutParams.topMargin = app.scaleWidthPx(12);

		layoutParams = (LinearLayout.LayoutParams) fiftyImage.getLayoutParams();
		layoutParams.width = app.scaleHeightPx(650);
		// Height keeps the 650:396 shape of whatever width scaleHeightPx returns.
		layoutParams.height = (layoutParams.width * 396) / 650;
		// Negative top margins pull this view, and below_layout further down, upward into the
		// space of the view before it.
		layoutParams.topMargin = -app.scaleWidthPx(40);

		layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.below_layout).getLayoutParams();
		layoutParams.topMargin = -app.scaleWidthPx(60);

		layoutParams = (LinearLayout.LayoutParams) specialChipsIcon1.getLayoutParams();
		layoutParams.width = app.scaleHeightPx(160);
		layoutParams.height = (layoutParams.width * 115) / 160;

		layoutParams = (LinearLayout.LayoutParams) specialChipsIcon2.getLayoutParams();
		layoutParams.width = app.scaleHeightPx(160);
		layoutParams.height = (layoutParams.width * 115) / 160;

		layoutParams = (LinearLayout.LayoutParams) plusText.getLayoutParams();
		layoutParams.leftMargin = app.scaleHeightPx(15);
		layoutParams.rightMargin = app.scaleHeightPx(15);

		layoutParams = (LinearLayout.LayoutParams) specialChipsValue1.getLayoutParams();
		layoutParams.topMargin = app.scaleWidthPx(10);

		layoutParams = (LinearLayout.LayoutParams) specialChipsValue2.getLayoutParams();
		layoutParams.topMargin = app.scaleWidthPx(10);

		layoutParams = (LinearLayout.LayoutParams) specialText.getLayoutParams();
		layoutParams.topMargin = app.scaleWidthPx(30);

		layoutParams = (LinearLayout.LayoutParams) specialPrice.getLayoutParams();
		layoutParams.width = app.scaleHeightPx(200);
		layoutParams.height = (layoutParams.width * 75) / 200;
		layoutParams.topMargin = app.scaleWidthPx(10);

		FrameLayout.LayoutParams layoutParams2;
		layoutParams2 = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		layoutParams2.width = app.scaleWidthPx(83);
		layoutParams2.height = app.scaleWidthPx(83);
		layoutParams2.rightMargin = app.scaleHeightPx(15);
		layoutParams2.topMargin = app.scaleWidthPx(15);

		// Price buttons use the 120:51 shape scaled by designHeight/1280: 1280 gives 120 by 51 px,
		// and 1920 gives 180 by 76.
		int chipBtnWidth = (app.designHeight * 120) / 1280;
		int chipBtnHeight = (chipBtnWidth * 51) / 120;

		for (int i = 0; i < chipValueViews.length; i++) {
			layoutParams = (LinearLayout.LayoutParams) chipLines[i].getLayoutParams();
			layoutParams.width = app.scaleHeightPx(180);
			layoutParams.height = app.scaleWidthPx(14);
			layoutParams.topMargin = app.scaleWidthPx(10);

			layoutParams = (LinearLayout.LayoutParams) chipPriceButtons[i].getLayoutParams();
			layoutParams.width = chipBtnWidth;
			layoutParams.height = chipBtnHeight;
			layoutParams.topMargin = app.scaleWidthPx(12);

			layoutParams = (LinearLayout.LayoutParams) chipBackgrounds[i].getLayoutParams();
			layoutParams.width = app.scaleHeightPx(130);
			layoutParams.height = app.scaleHeightPx(130);

			layoutParams2 = (FrameLayout.LayoutParams) chipIcons[i].getLayoutParams();
			layoutParams2.width = app.scaleHeightPx(105);

			layoutParams = (LinearLayout.LayoutParams) chipLayouts[i].getLayoutParams();
			layoutParams.topMargin = app.scaleWidthPx(55);

			// Even packs get a left margin and odd packs a right one; packs 0, 1, 4 and 5 use 100
			// and the middle pair, 2 and 3, use 40.
			if (i == 0 || i == 4) {
				layoutParams.leftMargin = app.scaleHeightPx(100);
			} else if (i == 1 || i == 5) {
				layoutParams.rightMargin = app.scaleHeightPx(100);
			} else if (i == 2) {
				layoutParams.leftMargin = app.scaleHeightPx(40);
			} else if (i == 3) {
				layoutParams.rightMargin = app.scaleHeightPx(40);
			}
		}
	}

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Only what 1048 is handled: its obj is JSON whose status 1 shows the success
				// dialog, and any other status shows the failure dialog.
				if (msg.what == 1048) {
					// Hidden before parsing, so the loading dialog opened by sendPurchaseToServer
					// closes even when the JSON is bad; a parse failure then shows no result
					// dialog.
					loadingDialog.hide();

					try {
						JSONObject jObject = new JSONObject(msg.obj.toString());
						int res = jObject.getInt("status");

						if (res == 1) {
							showPurchaseResult(true);
						} else {
							showPurchaseResult(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}

	/**
	 * Expects {status, data:{list:[{_id, chips, inAppId, amount}], offer:{_id, inAppId, chips,
	 * free_chips, amount}}}; any status other than 1 leaves the screen unfilled and the service
	 * unbound.
	 */
	private void loadStoreData() {
		try {
			// Cleared first so the list holds only this parse.
			chipItems.clear();

			JSONObject jObject = new JSONObject(app.chipStoreData);
			int res = jObject.getInt("status");
			if (res == 1) {
				JSONObject data = jObject.getJSONObject("data");

				JSONArray jSONArray = data.getJSONArray("list");
				// Entry c fills view slot c, so a list longer than six throws at chipValueViews[6]
				// after the seventh entry has been added to chipItems; the catch then skips the
				// offer and the service binding.
				for (int c = 0; c < jSONArray.length(); c++) {
					Profile chipData = new Profile();
					String inAppId = jSONArray.getJSONObject(c).getString("_id");
					chipData.setName(inAppId);
					chipData.setJoinedAt(jSONArray.getJSONObject(c).getLong("chips"));
					chipData.setTimezone(jSONArray.getJSONObject(c).getString("inAppId"));
					chipData.setStatus(jSONArray.getJSONObject(c).getString("amount"));
					chipItems.add(chipData);

					// Chip counts use US grouping, so 1500000 shows as 1,500,000; prices show the
					// server amount with a dollar sign, so 4.99 becomes $4.99.
					chipValueViews[c].setText(""
							+ NumberFormat.getNumberInstance(Locale.US).format(
									jSONArray.getJSONObject(c).getLong("chips")));
					chipPriceButtons[c].setText("$" + jSONArray.getJSONObject(c).getString("amount"));

				}

				JSONObject offer = data.getJSONObject("offer");
				offerInAppId = offer.getString("inAppId");
				offerId = offer.getString("_id");
				specialChipsValue1.setText(app.formatCount(offer.getLong("chips")));
				specialChipsValue2.setText(app.formatCount(offer.getLong("free_chips")));
				// The line states the combined total: 1000 chips plus 500 free gives 1500 before
				// formatting.
				long formatChip = offer.getLong("chips") + offer.getLong("free_chips");
				specialText.setText("You get " + app.formatCount(formatChip) + " in");
				specialPrice.setText("$" + offer.getString("amount"));

				// Bound only after the list and the offer are parsed, since onServiceConnected
				// reads chipItems and offerInAppId.
				bindBillingService();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws counts and prices from chipItems after querySkuDetails has replaced status with the
	 * store's formatted price, which is shown as is with no added dollar sign; slots past
	 * chipItems.size() keep their text.
	 */
	private void refreshChipPrices() {
		for (int c = 0; c < chipItems.size(); c++) {
			chipValueViews[c].setText("" + NumberFormat.getNumberInstance(Locale.US).format(chipItems.get(c).getJoinedAt()));
			chipPriceButtons[c].setText("" + chipItems.get(c).getStatus());
		}
		
	}

	@Override
	public void onClick(View v) {
		// There is no early return, so the loop below also runs for the close and offer buttons
		// but matches neither of them.
		if (v == closeButton) {
			finish();
		} else if (v == specialPrice) {
			try {

				if (billingHelper != null) {
					// Request code 10001 comes back through onActivityResult to
					// billingHelper.handleActivityResult, and the outcome arrives in
					// purchaseListener; nothing happens while billingHelper is null.
					billingHelper.launchPurchaseFlow(this, offerInAppId, 10001, purchaseListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (int d = 0; d < chipPriceButtons.length; d++) {
			if (v == chipPriceButtons[d]) {
				try {
					if (billingHelper != null) {
						// Button d buys chipItems entry d by its product ID; if fewer packs were
						// loaded, get throws and the exception is only printed.
						billingHelper.launchPurchaseFlow(this, chipItems.get(d).getTimezone(), 10001, purchaseListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	ServiceConnection billingConnection;

	private void bindBillingService() {
		billingConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing the pointer on disconnect also makes onDestroy skip unbindService.
				billingService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				billingService = IInAppBillingService.Stub.asInterface(service);
				ArrayList<String> purchaseItems = new ArrayList<String>();
				for (int c = 0; c < chipItems.size(); c++) {
					// Product IDs are lowercased for the query; querySkuDetails matches the
					// replies back case-insensitively.
					purchaseItems.add(chipItems.get(c).getTimezone().toLowerCase());
				}
				Bundle chipIds = new Bundle();
				chipIds.putStringArrayList("ITEM_ID_LIST", purchaseItems);
				// Two separate queries: pack prices go to chipItems and the price buttons, and the
				// offer price goes to specialPrice.
				querySkuDetails(chipIds, false);

				ArrayList<String> offerIds = new ArrayList<String>();
				offerIds.add(offerInAppId);
				Bundle offerIdss = new Bundle();
				offerIdss.putStringArrayList("ITEM_ID_LIST", offerIds);
				querySkuDetails(offerIdss, true);
			}
		};
		// Explicit intent to the Play Store package's billing service; BIND_AUTO_CREATE starts it
		// if needed, and a successful bind calls onServiceConnected.
		Intent serviceIntend = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntend.setPackage("com.android.vending");
		bindService(serviceIntend, billingConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Posted to the UI thread, where the button texts it sets are changed. Uses billing API
	 * version 3 and type inapp; response code 0 means success, and DETAILS_LIST then holds one
	 * JSON string per known product with productId and a formatted price.
	 */
	private void querySkuDetails(final Bundle skuDetailsMode, final boolean isOffer) {
		Logger.log("ppppppppppppppppppppp:: getSkuDetails");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.log("pppppppppppppppppppp:: getSkuDetails111111111111111111 ");
				try {
					skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", skuDetailsMode);
					int response = skuDetails.getInt("RESPONSE_CODE");
					Logger.log("ppppppppppppppppppppp:: skuDetails:: " + skuDetails);
					Logger.log("ppppppppppppppppppppp:: getSkuDetails2222222222222222222222:: " + response);
					if (response == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						Logger.log("pppppppppppppppppppppp:: getSkuDetails3333333333333333333333:: "
								+ responseList.size());
						// Each offer entry overwrites the button text, so with several entries the
						// last wins; only one ID is queried.
						if (isOffer) {
							for (int i = 0; i < responseList.size(); ++i) {
								JSONObject object = new JSONObject(responseList.get(i).toString());
								String price = object.getString("price");
								specialPrice.setText("" + price);
							}
						} else {
							for (int i = 0; i < responseList.size(); ++i) {
								JSONObject object = new JSONObject(responseList.get(i).toString());
								String price = object.getString("price");
								String productId = object.getString("productId");
								Logger.log("pppppppppppppppppp:: getSkuDetails4444444444:: " + price);
								for (int c = 0; c < chipItems.size(); c++) {
									// A reply whose productId matches no pack is skipped; the
									// first match takes the price and ends the inner search.
									if (productId.equalsIgnoreCase(chipItems.get(c).getTimezone())) {
										Profile chipData = chipItems.get(c);
										chipData.setStatus(price);

										chipItems.set(c, chipData);
										break;
									}
								}
							}
							refreshChipPrices();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Callers pass the purchase order ID as itemId and the server _id of the pack or offer as
	 * saleId; the loading dialog stays up until the handler receives message 1048.
	 */
	private void sendPurchaseToServer(String itemId, String saleId, Purchase info) {
		loadingDialog.show();

		app.gameClient.sendPurchase(saleId, itemId, info.getDeveloperPayload(), info.getSignature());
	}

	private void setupBilling() {
		Log.d("TrivialDrive", "Creating IAB helper.");
		billingHelper = new IabHelper(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
		billingHelper.enableDebugLogging(true);

		Log.d("TrivialDrive", "Starting setup.");
		// Setup is asynchronous; owned items are queried only on success, and any failure is shown
		// through showError.
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					showError("Problem setting up in-app billing: " + result);
					return;
				}

				try {
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (Exception e) {
					showError("Problem setting up In-App Billing");
				}
			}
		});
	}

	// Consumes any owned purchase of the offer or of a chip pack
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				showError("Failed to query inventory: " + result);
				return;
			}

			// Consumes at most one owned item per query, checking the offer first and then the
			// first matching pack in list order; other owned items stay owned until a later query,
			// and no server call is made here.
			Purchase purchase = null;
			if (inventory.hasPurchase(offerInAppId)) {
				Log.d("TAG", "We have gas. Consuming it.");
				purchase = inventory.getPurchase(offerInAppId);
				billingHelper.consumeAsync(purchase, consumeListener);

				return;
			} else {
				for (int c = 0; c < chipItems.size(); c++) {
					String inAppId = chipItems.get(c).getTimezone();
					if (inventory.hasPurchase(inAppId)) {
						Log.d("TAG", "We have gas. Consuming it.");
						purchase = inventory.getPurchase(inAppId);
						billingHelper.consumeAsync(purchase, consumeListener);

						return;
					}
				}
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {

			// A failed or cancelled flow shows the failure dialog through onPurchaseCancelled.
			if (result.isFailure()) {
				onPurchaseCancelled("Error purchasing: " + result);
				return;
			} else {
				Logger.log("Weeeeee mPurchaseFinishedListener:: " + info.getOriginalJson());

				// The server report and the consume start together; the server's reply later
				// reaches the handler, while consumeListener only reports consume errors.
				if (info.getSku().toString().equalsIgnoreCase(offerInAppId)) {
					sendPurchaseToServer(info.getOrderId(), offerId, info);
					billingHelper.consumeAsync(info, consumeListener);
				} else {
					// There is no break: every pack whose product ID equals the SKU is reported
					// and consumed, so duplicate IDs in the list lead to more than one report.
					for (int c = 0; c < chipItems.size(); c++) {
						String itemId = chipItems.get(c).getTimezone();
						String saleId = chipItems.get(c).getName();

						if (info.getSku().toString().equalsIgnoreCase(itemId)) {
							sendPurchaseToServer(info.getOrderId(), saleId, info);
							billingHelper.consumeAsync(info, consumeListener);
						}
					}
				}

			}
		}
	};
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (!result.isSuccess()) {
				showError("Error while consuming: " + result);
			}
		}
	};

	void showError(String errorMessage) {
		showMessageDialog("Error: " + errorMessage);
	}

	/**
	 * Shows the same failure dialog as a rejected server reply; the billing error text goes only
	 * to the log.
	 */
	void onPurchaseCancelled(String error) {
		showPurchaseResult(false);
		Logger.log("Purchase Cancel:: " + error);
	}

	void showMessageDialog(String message) {
		AlertDialog.Builder messagebox = new AlertDialog.Builder(this);
		messagebox.setMessage(message);
		messagebox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		// Skipped while the activity is finishing, so no dialog is attached to a closing window.
		if (!isFinishing()) {
			messagebox.create().show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A true result means the helper took the purchase-flow result; anything else goes to
			// the default handling. After onDestroy nulls billingHelper, the exception here is
			// only printed.
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {

				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			// Same direct trim call as in onCreate, this time with the hidden-UI level, followed
			// by a GC request.
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}

	/**
	 * Result dialog built once by showPurchaseResult and reused; messageText is kept so later
	 * calls only swap the text.
	 */
	Dialog messageDialog;
	TextView messageText;

	private void showPurchaseResult(boolean isSuccess) {
		try {
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (messageDialog == null) {
			messageDialog = new Dialog(ChipStore.this, R.style.Theme_Transparent);
			messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			messageDialog.setContentView(R.layout.all_popup);
			// Not cancelable, and the close icon is hidden below, so the OK button is the only way
			// to close it.
			messageDialog.setCancelable(false);

			FrameLayout mainLayout = (FrameLayout) messageDialog.findViewById(R.id.main_frame);
			ImageView closeButton = (ImageView) messageDialog.findViewById(R.id.close);
			TextView titleText = (TextView) messageDialog.findViewById(R.id.title);
			messageText = (TextView) messageDialog.findViewById(R.id.text);

			LinearLayout buttonLinear = (LinearLayout) messageDialog.findViewById(R.id.button_linear);

			Button button1 = (Button) messageDialog.findViewById(R.id.button1);
			Button button2 = (Button) messageDialog.findViewById(R.id.button2);
			Button button3 = (Button) messageDialog.findViewById(R.id.button3);

			// Widths scale by designHeight/1280 and vertical margins by designWidth/720: at 1280
			// by 720 the frame is 610 by 350 px and the text box 520 by 185.
			int width = (610 * app.designHeight) / 1280;
			int height = (width * 350) / 610;
			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
			mainLayout.setLayoutParams(frameLayoutParams);

			FrameLayout.LayoutParams layoutParams;

			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			layoutParams.topMargin = (2 * app.designWidth) / 720;
			titleText.setLayoutParams(layoutParams);

			int closeBtnSize = (63 * app.designHeight) / 1280;
			layoutParams = new FrameLayout.LayoutParams(closeBtnSize, closeBtnSize, Gravity.RIGHT
					| Gravity.TOP);
			closeButton.setLayoutParams(layoutParams);

			width = (520 * app.designHeight) / 1280;
			height = (185 * width) / 520;
			layoutParams = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			layoutParams.topMargin = (65 * app.designWidth) / 720;
			messageText.setLayoutParams(layoutParams);

			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			layoutParams.bottomMargin = (40 * app.designWidth) / 720;
			buttonLinear.setLayoutParams(layoutParams);

			width = (149 * app.designHeight) / 1280;
			height = (width * 57) / 149;
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, height);
			linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = (6 * app.designHeight) / 1280;

			button1.setLayoutParams(linearLayoutParams);
			button2.setLayoutParams(linearLayoutParams);
			button3.setLayoutParams(linearLayoutParams);

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(35.0F));
			messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30.0F));

			button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(25.0F));
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(25.0F));
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(25.0F));

			titleText.setTypeface(app.typeface);
			messageText.setTypeface(app.typeface);
			button1.setTypeface(app.typeface);
			button2.setTypeface(app.typeface);
			button3.setTypeface(app.typeface);

			closeButton.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);

			titleText.setText("MESSAGE");
			button1.setText("OK");

			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (messageDialog != null && messageDialog.isShowing()) {
						messageDialog.dismiss();
					}
				}
			});
		}

		if (isSuccess) {
			messageText.setText("Purchase successfully.\nChips added in your account.");
		} else {
			messageText.setText("Your chips could not be added.\nPlease try again");
		}

		// If the dialog is already showing, only its text changes.
		if (messageDialog != null && !messageDialog.isShowing()) {
			messageDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {

			if (billingHelper != null)
				billingHelper.dispose();

			// Unbinds only while connected; billingService is null before onServiceConnected runs
			// and after a disconnect.
			if (billingService != null)
				unbindService(billingConnection);

			billingHelper = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only this field is cleared; app.handler keeps whatever onResume last assigned.
		if (handler != null) {
			handler = null;
		}

		try {
			// Removing background resources drops these views' references to their drawables; a
			// failure is printed and the rest of the cleanup continues.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);

			closeButton.setBackgroundResource(0);
			fiftyImage.setBackgroundResource(0);

			specialChipsIcon1.setBackgroundResource(0);
			specialChipsIcon2.setBackgroundResource(0);
			specialPrice.setBackgroundResource(0);

			for (int i = 0; i < chipValueViews.length; i++) {
				chipLines[i].setBackgroundResource(0);
				chipPriceButtons[i].setBackgroundResource(0);
				chipBackgrounds[i].setBackgroundResource(0);
				chipIcons[i].setBackgroundResource(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Dismissed so the dialog's window does not outlive the activity.
			if (messageDialog != null && messageDialog.isShowing())
				messageDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Final direct trim call at the complete level, followed by a GC request.
			onTrimMemory(TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
	}
}
