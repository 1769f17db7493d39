/*
 * Shows a chat panel with two parts: a grid of canned phrases taken from app.chatTexts, and a list
 * of earlier messages copied from app.chatMessages into visibleMessages. The intent extras
 * "Private" and "User" decide which messages are copied, and whether outgoing text goes through
 * app.gameClient as "private" to userName or as "table". Sending typed text or tapping a phrase
 * sends it, posts what 2007 to ProfileScreen.handler when that handler exists, and closes the
 * screen. Sizes come from app.designHeight over 1280 and app.designWidth over 720, and onResume
 * publishes the static handler as app.handler.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import extra.Item;
import extra.JR;
import extra.LoaderDialog;
import extra.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ChatScreen extends Activity implements View.OnClickListener {

	JR app = JR.getInstance();
	ImageView closeButton;
	ImageView divider;
	TextView titleView;
	ListView chatList;
	LinearLayout bottomLayout;
	EditText chatInput;
	Button sendButton;
	public static Handler handler;
	GridView chatGrid;
	MessageListAdapter messageAdapter;
	/**
	 * Read once in onCreate and then used by both send paths, so the mode cannot change while the
	 * screen is open.
	 */
	boolean isPrivate = false;
	String userName;
	/**
	 * Filled only in onCreate, so messages that arrive later are not shown until the screen is
	 * opened again.
	 */
	ArrayList<Item> visibleMessages = new ArrayList<Item>();
	LoaderDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The calls in onStop and onDestroy pass other levels, and each is wrapped so a
			// failure never stops the screen from opening or closing.
			onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.chat_screen);
		// chatTexts lives on the JR singleton, so it is loaded from the resource array only when
		// empty; reopening the screen does not add the phrases twice.
		if (app.chatTexts.isEmpty()) {
			app.chatTexts.addAll(Arrays.asList(getResources().getStringArray(R.array.chat_texts)));
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initialization
		loadingDialog = new LoaderDialog(this);
		// Must come after setContentView, because findViewById returns views only from the
		// inflated layout.
		bindViews();
		createHandler();
		chatGrid.setAdapter(new ChatTextAdapter());
		// private chat flags
		try {
			// If the intent has no extras, getExtras() yields null and the exception skips to the
			// catch, leaving visibleMessages empty and chatList with no adapter.
			isPrivate = getIntent().getExtras().getBoolean("Private");
			if (isPrivate) {
				userName = getIntent().getExtras().getString("User");
				for (int i = 0; i < app.chatMessages.size(); i++) {
					if (app.chatMessages.get(i).isPrivateChat()) {
						// A private thread keeps only private messages whose sender is the other user
						// or this user, so both sides of the conversation show. getSenderId() must not
						// be null here, or the whole filter loop aborts.
						if (app.chatMessages.get(i).getSenderId().equals(userName)
								|| app.chatMessages.get(i).getSenderId()
										.equals(PreferenceManager.getStoredUserId())) {
							visibleMessages.add(app.chatMessages.get(i));
						}
					}
				}
			} else {
				for (int i = 0; i < app.chatMessages.size(); i++) {
					if (!app.chatMessages.get(i).isPrivateChat()) {
						visibleMessages.add(app.chatMessages.get(i));
					}
				}
			}
			// messages
			if (visibleMessages.size() > 0) {
				messageAdapter = new MessageListAdapter();
				chatList.setAdapter(messageAdapter);
				// Posting waits until the list has been laid out; selecting getCount() - 1 then
				// scrolls to the last message, which is the newest because the list keeps the
				// order of app.chatMessages.
				chatList.post(new Runnable() {
					@Override
					public void run() {
						chatList.setSelection(messageAdapter.getCount() - 1);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The static handler's callback holds this screen, and only the screen's own onResume
		// reads it.
		handler = null;
		// releasing backgrounds
		try {
			// Setting each background to resource 0 drops its drawable; the try lets onTrimMemory
			// and super.onDestroy still run if any lookup fails.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			divider.setBackgroundResource(0);
			chatInput.setBackgroundResource(0);
			sendButton.setBackgroundResource(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onTrimMemory(TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// The superclass call runs first, then the trim and a garbage collection request.
		super.onStop();
		try {
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();

	}

	private void bindViews() {
		closeButton = (ImageView) findViewById(R.id.close);
		titleView = (TextView) findViewById(R.id.title);
		divider = (ImageView) findViewById(R.id.line1);
		chatList = (ListView) findViewById(R.id.listView1);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);
		chatInput = (EditText) findViewById(R.id.edit_chat);
		sendButton = (Button) findViewById(R.id.send);
		chatGrid = (GridView) findViewById(R.id.gridView1);
		// Sizing needs every view field, so it runs only after all of them are found.
		applyLayout();
		// binding listener
		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	// applying layout params
	private void applyLayout() {
		// close button layout
		int closeWidth = 83 * app.designHeight / 1280;
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeWidth,
				closeWidth, Gravity.RIGHT | Gravity.TOP);
		closeParams.topMargin = 15 * app.designWidth / 720;
		closeParams.rightMargin = 15 * app.designHeight / 1280;
		closeButton.setLayoutParams(closeParams);
		// divider line layout
		int dividerWidth = 529 * app.designHeight / 1280;
		// The height is derived from the width to keep the 529:12 shape; at designHeight 1920 the
		// width is 793 and the height 793 * 12 / 529 = 17.
		int dividerHeight = dividerWidth * 12 / 529;
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				dividerWidth, dividerHeight);
		params.topMargin = 12 * app.designWidth / 720;
		params.bottomMargin = 35 * app.designWidth / 720;
		divider.setLayoutParams(params);
		// title layout
		params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 24 * app.designWidth / 720;
		titleView.setLayoutParams(params);
		// bottom layout
		int height = 270 * app.designHeight / 1280;
		params = new android.widget.LinearLayout.LayoutParams(
				app.designHeight, height);
		params.topMargin = 35 * app.designWidth / 720;
		bottomLayout.setLayoutParams(params);
		// chat input layout
		int cwidth = 676 * app.designHeight / 1280;
		// Keeps the 676:70 shape; at designHeight 1280 this gives 676 by 70 pixels.
		int cheight = cwidth * 70 / 676;
		params = new android.widget.LinearLayout.LayoutParams(cwidth, cheight);
		params.rightMargin = 14 * app.designHeight / 1280;
		chatInput.setLayoutParams(params);
		// chat input padding and send button layout
		int pad = 30 * app.designHeight / 1280;
		chatInput.setPadding(pad, 0, pad, 0);
		int sendWidth = 172 * app.designHeight / 1280;
		// Keeps the 172:73 shape of the send button.
		int sendHeight = sendWidth * 73 / 172;
		params = new android.widget.LinearLayout.LayoutParams(sendWidth,
				sendHeight);
		sendButton.setLayoutParams(params);
		// grid layout
		params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = 25 * app.designWidth / 720;
		chatGrid.setLayoutParams(params);

		// received layout
		int listWidth = 700 * app.designHeight / 1280;
		// The weight of 1 lets the list share spare space in its LinearLayout parent, while its
		// width is fixed at 700 scaled units.
		params = new android.widget.LinearLayout.LayoutParams(listWidth,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 1);
		chatList.setLayoutParams(params);
		/* sets the horizontal space between each item */
		chatGrid.setHorizontalSpacing(15 * app.designHeight / 1280);
		// fonts
		titleView.setTypeface(app.typeface);
		sendButton.setTypeface(app.typeface);
		chatInput.setTypeface(app.typeface);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(30));
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(25));
		chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				app.scaleHeight(25));
	}

	private void createHandler() {
		// The callback returns false for every message; onResume publishes this handler as
		// app.handler.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen comes to the foreground, so app.handler points at this
		// screen's handler while it is showing.
		app.handler = handler;
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		} else if (v == sendButton) {
			// Input is trimmed, so empty or whitespace-only text sends nothing and the screen
			// stays open.
			if (chatInput.getText().toString().trim().length() > 0) {
				// checking for private chat
				if (isPrivate) {
					app.gameClient.send(chatInput.getText().toString().trim(),
							"private", userName);
				} else {
					app.gameClient.send(chatInput.getText().toString().trim(),
							"table", "");
				}
				// ProfileScreen is told only when its static handler is set; the send and finish
				// still happen either way.
				if (ProfileScreen.handler != null) {
					Message message = new Message();
					message.what = 2007;
					ProfileScreen.handler.sendMessage(message);
				}
				finish();
			}
		}
	}

	// chat text adapter
	private class ChatTextAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return app.chatTexts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the phrase; the click handler reads
			// app.chatTexts directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ChatViewHolder holder;
			if (convertView == null) {
				// Both adapters inflate chat_list_item, and each makes only its own section
				// visible: grid_layout here, list_layout in the message adapter.
				convertView = getLayoutInflater().inflate(
						R.layout.chat_list_item, parent, false);
				holder = new ChatViewHolder();
				holder.gridLayout = (LinearLayout) convertView
						.findViewById(R.id.grid_layout);
				holder.chatText = (TextView) convertView
						.findViewById(R.id.chat_text);
				holder.line = (ImageView) convertView.findViewById(R.id.line);
				// making the grid layout visible
				holder.gridLayout
						.setVisibility(View.VISIBLE);
				// Sizing runs only when a view is inflated, because recycled views keep their
				// earlier layout; at designWidth 1080 the cell height is 70 * 1080 / 720 = 105
				// pixels.
				int height = 70 * app.designWidth / 720;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, height);
				holder.gridLayout.setLayoutParams(params);
				// line layout
				int lineWidth = 310 * app.designHeight / 1280;
				// Keeps the 310:10 shape of the separator line.
				int lineHeight = lineWidth * 10 / 310;
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						lineWidth, lineHeight);
				holder.line.setLayoutParams(lparams);
				// sets font size
				holder.chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleHeight(24));
				holder.chatText.setTypeface(app.typeface);
				convertView.setTag(holder);
			} else {
				holder = (ChatViewHolder) convertView.getTag();
			}

			// Concatenating with "" always gives a String, so a null entry shows as "null".
			holder.chatText.setText(app.chatTexts.get(position) + "");
			// The listener is replaced on every bind because a recycled view now stands for a
			// different position, and the final position value selects the phrase.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// checking for private chat
					if (isPrivate) {
						app.gameClient.send(app.chatTexts.get(position),
								"private", userName);
					} else {
						app.gameClient.send(app.chatTexts.get(position),
								"table", "");
					}
					if (ProfileScreen.handler != null) {
						Message message = new Message();
						message.what = 2007;
						ProfileScreen.handler.sendMessage(message);
					}
					finish();
				}
			});
			return convertView;
		}

		class ChatViewHolder {
			TextView chatText;
			ImageView line;
			LinearLayout gridLayout;
		}
	}

	// message list adapter
	private class MessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return visibleMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.chat_list_item, parent, false);
				holder = new MessageViewHolder();
				holder.listLayout = (LinearLayout) convertView
						.findViewById(R.id.list_layout);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.messageView = (TextView) convertView
						.findViewById(R.id.message);
				// making the list layout visible
				holder.listLayout.setVisibility(View.VISIBLE);
				// At designWidth 720 each row is 50 pixels tall; as in the phrase grid, this is
				// set only when a view is first inflated.
				int height = 50 * app.designWidth / 720;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, height);
				holder.listLayout.setLayoutParams(params);
				// sets font size
				holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleHeight(23));
				holder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						app.scaleHeight(27));
				holder.nameView.setTypeface(app.typeface);
				holder.messageView.setTypeface(app.typeface);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			// Each row shows the sender's name followed by " : " and then the message; a null
			// message shows as "null".
			holder.nameView.setText(visibleMessages.get(position).getSenderName()
					+ " : ");
			holder.messageView
					.setText(visibleMessages.get(position).getMessage() + "");
			return convertView;
		}

		class MessageViewHolder {
			TextView nameView;
			TextView messageView;
			LinearLayout listLayout;
		}
	}
}
