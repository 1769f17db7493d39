/*
 * Shows a gift picker: a horizontal strip of category tabs above a grid of gifts, with two send
 * buttons whose price labels follow the chosen gift. onCreate sizes the views, reads the recipient
 * id from the intent and calls loadGifts(-1). That call parses the shared gift JSON, builds the
 * tab strip and fills the gifts list from the first category. A tab tap runs selectTab, which
 * moves the glow and reloads the grid for that category; a grid tap marks one gift, and showPrice
 * keeps selectedGift and both price labels in step with it. The send buttons pass the selected
 * gift's id to app.gameClient and close the screen.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import extra.JR;
import extra.LoaderDialog;
import extra.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the player pick a gift from a tabbed grid and send it either to one player or to the whole
 * table. Gift data is read from the cached response in app.giftData, not fetched here.
 */
public class GiftScreen extends Activity implements View.OnClickListener{

	TextView title;
	ImageView belowTitle;
	
	GridView giftGrid;
	/**
	 * Replaced by a new GridAdapter on every successful loadGifts; the adapter reads the gifts
	 * list directly.
	 */
	GridAdapter adapter;
	Button closeButton;

	HorizontalScrollView scrollView;
	Button sendButton,sendAllButton;
	LinearLayout sendLayout,sendAllLayout;
	ImageView sendIcon,sendAllIcon;
	TextView sendValue,sendAllValue;
	
	//variab to loads images
	DisplayImageOptions imageOptions;
	
	LinearLayout scrollLayout;
	/**
	 * These three arrays are indexed by tab position and reallocated together in buildTabs, so
	 * after a rebuild their length matches tabTitles.size(), which selectTab loops over.
	 */
	FrameLayout[] tabLayouts;
	TextView[] tabNames;
	ImageView[] tabLines;
	
	//Get global values;
	JR app =  JR.getInstance();
	
	//Arraylist <string> for tabs
	ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Each Profile holds one gift: setName gets its _id, setBio its img path and setJoinedAt its
	 * chips price, while the verified flag marks the gift highlighted in the grid.
	 */
	ArrayList<Profile> gifts = new ArrayList<Profile>();
	
	/**
	 * Recipient of a private send; it stays empty if reading the intent extras throws.
	 */
	String giftUserId = "";
	
	/**
	 * Index into gifts of the chosen gift, set only by showPrice and read by both send buttons.
	 */
	int selectedGift = 0;
	
	Handler handler;
	LoaderDialog loadingDialog;
	
	/**
	 * Last tab tapped in the strip, written by the tab click listeners just before selectTab runs.
	 */
	int clickedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
    		onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		setContentView(R.layout.gift_screen);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		loadingDialog = new LoaderDialog(this);
		
		// bindViews must run before loadGifts, because loading sets the grid adapter and writes
		// the price labels that bindViews looks up.
		bindViews();
		initHandler();
		
		try{
			 Bundle bundle = getIntent().getExtras();
			 // If the intent has no extras, getExtras returns null, this line throws, and the
			 // catch leaves giftUserId as the empty string.
			 giftUserId = bundle.getString("giftUserId");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Passing -1 makes loadGifts build the tab strip as well as show the first category.
		loadGifts(-1);
	}
	
	@Override
	protected void onDestroy() {
		try{
			
			// Clearing backgrounds drops these views' references to their drawables; the try keeps
			// a failure here from skipping super.onDestroy.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			belowTitle.setBackgroundResource(0);
			sendButton.setBackgroundResource(0);
			sendAllButton.setBackgroundResource(0);
			sendIcon.setBackgroundResource(0);
			sendAllIcon.setBackgroundResource(0);
			
		}catch(Exception e){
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
		super.onStop();
		try {
    		onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		System.gc();
	}
	
	void bindViews(){
		
		title =(TextView) findViewById(R.id.title);
		belowTitle = (ImageView) findViewById(R.id.below_title);
		closeButton = (Button) findViewById(R.id.close);
		
		sendButton = (Button) findViewById(R.id.send_btn);
		sendAllButton = (Button) findViewById(R.id.send_all_btn);
		
		giftGrid = (GridView) findViewById(R.id.gridView);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalview);
		
		scrollLayout = (LinearLayout) findViewById(R.id.linear_scroll);
		
		sendLayout = (LinearLayout) findViewById(R.id.send_linear);
		sendAllLayout = (LinearLayout) findViewById(R.id.send_all_linear);
		
		sendIcon = (ImageView) findViewById(R.id.send_icon1);
		sendValue = (TextView) findViewById(R.id.send_value1);
		sendAllIcon = (ImageView) findViewById(R.id.send_all_icon2);
		sendAllValue = (TextView) findViewById(R.id.send_all_value2);
		
		// Text sizes are raw pixels scaled by app, so they follow the screen size rather than the
		// user's font scale setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(30));
		title.setTypeface(app.typeface);
		
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(18));
		sendButton.setTypeface(app.typeface);
		
		sendAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(18));
		sendAllButton.setTypeface(app.typeface);
		
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(18));
		sendButton.setTypeface(app.typeface);
		
		sendValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
		sendValue.setTypeface(app.typeface);
		
		sendAllValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
		sendAllValue.setTypeface(app.typeface);
		
		closeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		sendAllButton.setOnClickListener(this);
		
		// Cached in memory and on disk, so switching back to a category redisplays its images
		// without downloading again; a corner radius of 1000 pixels rounds the corners as far as
		// the image allows.
		imageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(1000))
		.build();
		applyLayoutSizes();
		
	}
	
	void applyLayoutSizes(){
		
		// Each view's existing params are changed in place without setLayoutParams; this takes
		// effect because it runs from onCreate, before the first layout pass.
		LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams)title.getLayoutParams();
		layParam.topMargin = app.scaleWidthPx(24);
		
		layParam = (LinearLayout.LayoutParams)belowTitle.getLayoutParams();
		layParam.width = app.scaleHeightPx(529);
		// Height keeps a 13:529 ratio to width; a scaled width of 1058 gives a height of 26.
		layParam.height = (layParam.width * 13)/529;
		layParam.topMargin = app.scaleWidthPx(12);
		
		layParam = (LinearLayout.LayoutParams)giftGrid.getLayoutParams();
		layParam.width = app.scaleHeightPx(940);
		layParam.height = app.scaleWidthPx(360);
		layParam.topMargin = app.scaleWidthPx(20);
		
		layParam = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
		layParam.width = app.scaleHeightPx(1111);
		layParam.height = app.scaleWidthPx(88);
		layParam.topMargin = app.scaleWidthPx(15);
		
		layParam = (LinearLayout.LayoutParams)sendButton.getLayoutParams();
		layParam.width = app.scaleHeightPx(140);
		// Height keeps a 60:140 ratio, so a scaled width of 280 gives 120; the send layouts below
		// use 40:140, giving 80 for the same width.
		layParam.height = (layParam.width * 60)/140;
		layParam.topMargin = app.scaleWidthPx(5);
		
		layParam = (LinearLayout.LayoutParams)sendAllButton.getLayoutParams();
		layParam.width = app.scaleHeightPx(140);
		layParam.height = (layParam.width * 60)/140;
		layParam.topMargin = app.scaleWidthPx(5);
		layParam.leftMargin = app.scaleHeightPx(15);
		
		layParam = (LinearLayout.LayoutParams)sendLayout.getLayoutParams();
		layParam.width = app.scaleHeightPx(140);
		layParam.height = (layParam.width * 40)/140;
		layParam.topMargin = app.scaleWidthPx(20);
		
		layParam = (LinearLayout.LayoutParams)sendAllLayout.getLayoutParams();
		layParam.width = app.scaleHeightPx(140);
		layParam.height = (layParam.width * 40)/140;
		layParam.topMargin = app.scaleWidthPx(20);
		layParam.leftMargin = app.scaleHeightPx(15);
		
		layParam = (LinearLayout.LayoutParams)sendIcon.getLayoutParams();
		layParam.width = app.scaleHeightPx(20);
		layParam.height = app.scaleHeightPx(20);
		layParam.rightMargin = app.scaleHeightPx(5);
		
		layParam = (LinearLayout.LayoutParams)sendAllIcon.getLayoutParams();
		layParam.width = app.scaleHeightPx(20);
		layParam.height = app.scaleHeightPx(20);
		layParam.rightMargin = app.scaleHeightPx(5);
		
		// The close button's parent is a FrameLayout, so its params are cast to
		// FrameLayout.LayoutParams; any other cast would throw out of onCreate.
		FrameLayout.LayoutParams frameParam = (FrameLayout.LayoutParams)closeButton.getLayoutParams();
		frameParam.width = app.scaleHeightPx(83);
		frameParam.height = app.scaleHeightPx(83);
		frameParam.rightMargin = app.scaleHeightPx(15);
		frameParam.topMargin = app.scaleWidthPx(15);
	}
	
	/**
	 * Pass -1 to rebuild the tab strip and show the first category; pass a category index to show
	 * only that category's gifts. In both cases the selection resets to the first gift and the
	 * price labels follow it. If status is not 1 or the list is empty, nothing changes. A missing
	 * key or an out-of-range tab throws, and the catch leaves the gifts shown as they were.
	 */
	private void loadGifts(int tab) {
		try {
			
		// app.giftData is parsed again on every call, including each tab switch.
		JSONObject jsonObject = new JSONObject(app.giftData);
		
		if(jsonObject.getInt("status") == 1) {
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			JSONArray categories = dataObject.getJSONArray("list");
			
			// Filled apart and put in place of the gifts shown only once the whole category has
			// parsed, so gifts from the previous category never mix with the new ones.
			ArrayList<Profile> loaded = new ArrayList<Profile>();
			
			if (tab == -1) {
				// Cleared first so a rebuild replaces the tab names rather than appending to them.
				tabTitles.clear();
			 	for (int i = 0; i < categories.length(); i++){
			 		
			 		String name = categories.getJSONObject(i).getString("name");
			 		tabTitles.add(name);
			 	}
			 	// The strip is rebuilt before any gift is read, so with an empty categories array
			 	// the tabs are cleared and getJSONObject(0) then throws into the catch.
			 	buildTabs();
			
			 	JSONArray giftList = categories.getJSONObject(0).getJSONArray("list");

				for (int j = 0; j < giftList.length(); j++){
					Profile gift = new Profile();
					gift.setName(giftList.getJSONObject(j).getString("_id"));
					gift.setBio(giftList.getJSONObject(j).getString("img"));
					gift.setJoinedAt(giftList.getJSONObject(j).getLong("chips"));
					
					// Only the first gift starts marked, which matches the showPrice(0) call
					// below.
					if (j == 0) {
						gift.setVerified(true);
					} else {
						gift.setVerified(false);
					}
					loaded.add(gift);
				}
			} else {
				 	JSONArray giftList = categories.getJSONObject(tab).getJSONArray("list");
					
					for (int j = 0; j < giftList.length(); j++){
						Profile gift = new Profile();
						gift.setName(giftList.getJSONObject(j).getString("_id"));
						gift.setBio(giftList.getJSONObject(j).getString("img"));
						gift.setJoinedAt(giftList.getJSONObject(j).getLong("chips"));
						
						if (j == 0) {
							gift.setVerified(true);
						} else {
							gift.setVerified(false);
						}
						  loaded.add(gift);
					}
				
			}
			
			if (loaded.isEmpty())
				return;
			gifts.clear();
			gifts.addAll(loaded);
			adapter = new GridAdapter();
			giftGrid.setAdapter(adapter);
			
			// Position 0 is the gift marked during parsing, so selectedGift, the labels and the
			// highlighted cell agree.
			showPrice(0);
		}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void buildTabs() {
		// Sized from tabTitles, which loadGifts has just refilled.
		tabLayouts = new FrameLayout[tabTitles.size()];
		tabNames = new TextView[tabTitles.size()];
		tabLines = new ImageView[tabTitles.size()];
		
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Old tab views are removed so a rebuild does not leave duplicates in the strip.
		scrollLayout.removeAllViews();
		
		for (int i = 0; i < tabTitles.size(); i++) {
			
			View v = mInflater.inflate(R.layout.gift_linear_adapter, null);			

			tabNames[i] = (TextView) v.findViewById(R.id.name);
			tabLayouts[i] = (FrameLayout) v.findViewById(R.id.main_layout);
			tabLines[i] = (ImageView) v.findViewById(R.id.line);	
			
			LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams)tabLayouts[i].getLayoutParams();
			
			layParam.width = app.scaleHeightPx(148);
			// Tab height keeps an 80:148 ratio, so a scaled width of 296 gives 160.
			layParam.height = (layParam.width*80)/148;
			layParam.rightMargin = app.scaleHeightPx(10);
			
			FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)tabLines[i].getLayoutParams();
			frameParams.width = app.scaleHeightPx(148);
			frameParams.height = (frameParams.width*12)/148;
			frameParams.bottomMargin = app.scaleWidthPx(3);
			
			tabNames[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
			tabNames[i].setTypeface(app.typeface);
			
			tabNames[i].setText("" + tabTitles.get(i));

			// Only the first tab glows initially, matching the first category that loadGifts(-1)
			// shows.
			if (i == 0) {
				tabLayouts[i].setBackgroundResource(R.drawable.glow);
			} else {
				tabLayouts[i].setBackgroundResource(0);
			}

			scrollLayout.addView(v);
			
			
			// A final copy of the loop index is captured by the anonymous listener, so each tab
			// reports its own position.
			final int indexCopy = i;
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					clickedIndex = indexCopy;
					selectTab(clickedIndex);
					
				}
			});
		}
	}
	
	/**
	 * The parameter is a gift position. The single send shows the gift's price, and send-all shows
	 * (playerCount - 1) times that price. For example, a playerCount of 5 and 100 chips shows
	 * 400. An empty gifts list throws here.
	 */
	private void showPrice(int position){
		
		selectedGift = position;
		
		sendValue.setText(app.formatCount(gifts.get(position).getJoinedAt()));
		sendAllValue.setText(app.formatCount((app.playerCount-1)*gifts.get(position).getJoinedAt()));
	}

	private void selectTab(int tab){
		// Visits every tab so only the tapped one keeps the glow; the glow moves before the load,
		// even if loadGifts then keeps the previous gifts.
		for(int i = 0; i < tabTitles.size(); i++){
			
			if(tab == i){
				tabLayouts[i].setBackgroundResource(R.drawable.glow);
			}else{
				tabLayouts[i].setBackgroundResource(0);
			}
		}
		loadGifts(tab);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Each resume points app.handler at this screen's handler, replacing whatever handler app
		 // held before.
		 app.handler = handler;
	}
	
	private void initHandler() {
        
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Returning false marks the message as not handled by this callback.
                return false;

            }
        });
    }
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields from bindViews; both send paths read
		// gifts.get(selectedGift), which throws if no gift has loaded.
		if(v == sendButton){
		
		// A private send goes to giftUserId, and the screen closes at once without waiting for any
		// reply.
		app.gameClient.sendGift(giftUserId,gifts.get(selectedGift).getName(),"private");
		finish();
		}else if(v == sendAllButton){
		
			// A table send carries an empty user id instead of giftUserId.
			app.gameClient.sendGift("",gifts.get(selectedGift).getName(),"table");
			finish();
		}else if(v == closeButton){
			finish();
		}
		
	}
	
	private class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the live gifts list, so the count changes as soon as loadGifts refills it.
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; gift data is read from gifts, not through getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GiftViewHolder holder;
			// Sizing is done only when a cell is first inflated; recycled cells keep their sizes
			// and take the holder from their tag.
			if(convertView==null){
				
				convertView = getLayoutInflater().inflate(R.layout.gift_grid_adapter, parent, false);

				holder = new GiftViewHolder();
				holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
				holder.chipsImage = (ImageView) convertView.findViewById(R.id.chips_img);
				holder.giftImage = (ImageView) convertView.findViewById(R.id.img);
				holder.lineImage = (ImageView) convertView.findViewById(R.id.line);
				holder.imgBackground = (FrameLayout)convertView.findViewById(R.id.img_bg);
				holder.chipsValue = (TextView) convertView.findViewById(R.id.chips_value);
				
				// Cell size comes from app.designWidth: with a designWidth of 1440, height is
				// 1440*190/720 = 380 and width is 380*160/190 = 320.
				int height = (app.designWidth*190)/720;
				int width = (height*160)/190;
				
				LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams( width, height);
				layParam.gravity = Gravity.CENTER;
				holder.mainLayout.setLayoutParams(layParam);
				
				layParam = (LinearLayout.LayoutParams)holder.imgBackground.getLayoutParams();
				layParam.width = app.scaleWidthPx(115);
				layParam.height = app.scaleWidthPx(115);
				// With a designWidth of 1440 this gives a top margin of 30 and a bottom margin of
				// 8.
				layParam.topMargin = (app.designWidth * 15) / 720;
				layParam.bottomMargin = (app.designWidth * 4) / 720;
				
				FrameLayout.LayoutParams frmParam =(FrameLayout.LayoutParams)holder.giftImage.getLayoutParams();  
				frmParam.width = app.scaleWidthPx(80);
				frmParam.height = app.scaleWidthPx(80);

				layParam = (LinearLayout.LayoutParams)holder.chipsImage.getLayoutParams();
				layParam.width = app.scaleHeightPx(20);
				layParam.height = app.scaleHeightPx(20);
				layParam.rightMargin = app.scaleWidthPx(5);
				
				layParam = (LinearLayout.LayoutParams)holder.lineImage.getLayoutParams();
				layParam.width = app.scaleHeightPx(160);
				layParam.height = (layParam.width*12)/160;
				layParam.topMargin = app.scaleWidthPx(10);
				
				holder.chipsValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
				holder.chipsValue.setTypeface(app.typeface);
				
				convertView.setTag(holder);
				
			}else{
				holder = (GiftViewHolder) convertView.getTag();	
			}
			
			// Data binding runs on every call, reused cell or not, so the image, price and frame
			// reflect the gift now at this position.
			ImageLoader.getInstance().displayImage(app.resolveUrl(gifts.get(position).getBio()), holder.giftImage, imageOptions);
			holder.chipsValue.setText(app.formatCount(gifts.get(position).getJoinedAt()));
			
			// The frame drawable follows the verified flag, which marks the single selected gift.
			if(gifts.get(position).isVerified()){
				holder.imgBackground.setBackgroundResource(R.drawable.gift_select);
			}else{
				holder.imgBackground.setBackgroundResource(R.drawable.gift_unselect);
			}
			
			// The listener is set again on each bind so it captures the current position, not the
			// position the recycled cell was first created for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Clears every flag before marking the tapped gift, so exactly one gift stays
					// selected; set puts back the same object.
					for (int j = 0; j < gifts.size(); j++) {
						
						Profile temp = gifts.get(j);
						temp.setVerified(false);
						gifts.set(j, temp);
					}
					
					Profile temp = gifts.get(position);
					temp.setVerified(true);
					gifts.set(position, temp);
					
					// showPrice updates selectedGift and both labels; notifyDataSetChanged then
					// redraws every cell so the frames follow the new flags.
					showPrice(position);
					GridAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		/**
		 * Caches a cell's child views in its tag so rebinding skips repeated findViewById lookups.
		 */
		class GiftViewHolder{
			
			LinearLayout mainLayout;
			ImageView chipsImage, giftImage, lineImage;
			FrameLayout imgBackground;
			TextView chipsValue;
		}
	}
}
