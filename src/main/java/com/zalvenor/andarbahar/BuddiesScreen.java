/*
 * Shows the player's buddies in a GridView with two tabs: regular buddies in three columns and
 * blocked buddies in one column. A JSON list arrives first in the intent extra "DATA" and later
 * through the handler, and loadBuddies splits it into two lists that the two inner adapters read
 * directly. Row buttons store the tapped index in selectedPosition before calling app.gameClient,
 * and the handler reads that index back when a status reply comes in, to drop the row. The handler
 * is built in onCreate and assigned to app.handler in onResume.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import extra.JR;
import extra.LoaderDialog;
import extra.PreferenceManager;
import extra.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuddiesScreen extends Activity implements OnClickListener{
	JR app = JR.getInstance();
	TextView titleText, noDataText,buddiesTab, blockTab;
	ImageView belowTitleImage;
	Button closeButton;
	GridView gridView;
	DisplayImageOptions imageOptions;
	LoaderDialog loadingDialog;
	Handler handler;
	/**
	 * Entries whose "s" value is anything but "bl"; read by BuddyAdapter and shrunk by the
	 * handler's 1026 branch.
	 */
	ArrayList<Profile> buddies = new ArrayList<Profile>();
	/**
	 * Entries whose "s" value is exactly "bl"; read by BlockedAdapter and shrunk by the handler's
	 * 1037 branch.
	 */
	ArrayList<Profile> blockedBuddies = new ArrayList<Profile>();
	BuddyAdapter buddyAdapter;
	BlockedAdapter blockedAdapter;
	/**
	 * Index of the row whose remove or unblock button was last tapped. It is stored before the
	 * request and read by the handler when the reply arrives.
	 */
	int selectedPosition;
	/**
	 * Read once from the intent. It enables the invite button and picks whether join hands off to
	 * the running PlayingActivity or starts a new one.
	 */
	boolean isFromPlaying = false;
	/**
	 * True while the blocked tab is active; loadBuddies uses it to pick which list and adapter to
	 * refresh.
	 */
	boolean showingBlocked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.buddies_screen);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		loadingDialog=new LoaderDialog(this);
		
		// Views must exist before loadBuddies touches gridView, and the handler must exist before
		// onResume hands it to app.handler.
		initViews();
		createHandler();
		
		
	try {
		// With no extras, getExtras() returns null and the exception is caught, so isFromPlaying
		// stays false and no list is loaded.
		isFromPlaying = getIntent().getExtras().getBoolean("isFromPlaying",false);
		loadBuddies(getIntent().getExtras().getString("DATA"));
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Clears the drawable background of each decorated view before the activity is torn
			// down.
			findViewById(R.id.FrameLayout1).setBackgroundResource(0);
			closeButton.setBackgroundResource(0);
			belowTitleImage.setBackgroundResource(0);
			buddiesTab.setBackgroundResource(0);
			blockTab.setBackgroundResource(0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		try {
			onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc(); 
	}
	
	/**
	 * Finds the views, sizes text in pixel units from app scaling, sizes the layouts through
	 * layoutViews and builds the avatar options. Those options cache in memory and on disk, use
	 * one placeholder for loading, empty URI and failure, and round corners with a 1000 px radius.
	 * The screen then starts on the buddies tab. It must run after setContentView, since every
	 * lookup uses findViewById.
	 */
	void initViews(){
		//Txview
		titleText=(TextView)findViewById(R.id.title);
		//ImageView
		belowTitleImage=(ImageView)findViewById(R.id.below_title);
		//Button
		closeButton=(Button)findViewById(R.id.close);
		//GridView
		gridView=(GridView)findViewById(R.id.gridView);
		//NoData text
		noDataText=(TextView)findViewById(R.id.no_data);
		buddiesTab=(TextView)findViewById(R.id.buddies);
		blockTab=(TextView)findViewById(R.id.block);
		
		//Setting Text Size and Typeface
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleHeight(30.0F));
		titleText.setTypeface(app.typeface);
		
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleHeight(40.0F));
		noDataText.setTypeface(app.typeface);

		
		buddiesTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(22));
		buddiesTab.setTypeface(app.typeface);
		
		blockTab.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(22));
		blockTab.setTypeface(app.typeface);
		//Laying Out Views
		layoutViews();
		
		// Image Downloader Options
		imageOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.user_bg_red_small_user)
		.showImageForEmptyUri(R.drawable.user_bg_red_small_user).showImageOnFail(R.drawable.user_bg_red_small_user)
		.displayer(new RoundedBitmapDisplayer(1000)).build();
		
		//Click Listners
		closeButton.setOnClickListener(this);
		buddiesTab.setOnClickListener(this);
		blockTab.setOnClickListener(this);
		
		// The active tab is disabled so tapping it again does nothing, and it gets red_box while
		// the other gets dark_red_box. onClick keeps the same pattern.
		blockTab.setEnabled(true);
		buddiesTab.setEnabled(false);
		
		buddiesTab.setBackgroundResource(R.drawable.red_box);
		blockTab.setBackgroundResource(R.drawable.dark_red_box);
		
	}
	
	
	void layoutViews(){
		//TextView
		LinearLayout.LayoutParams tParams=(LinearLayout.LayoutParams)titleText.getLayoutParams();
		tParams.topMargin=app.scaleWidthPx(22);
		
		//Image
		int width=583 * app.designHeight/1280;
		int height=(13*width)/583;
		LinearLayout.LayoutParams iParams=(LinearLayout.LayoutParams)belowTitleImage.getLayoutParams();
		iParams.width=width;
		iParams.height=height;
		iParams.topMargin=app.scaleWidthPx(12);
		iParams.bottomMargin=app.scaleWidthPx(20);
		
		//GridView
		LinearLayout.LayoutParams gParams=(LinearLayout.LayoutParams)gridView.getLayoutParams();
		gParams.topMargin=app.scaleWidthPx(15);
		
		//NoData Params
		LinearLayout.LayoutParams nParams=(LinearLayout.LayoutParams)noDataText.getLayoutParams();
		nParams.topMargin=app.scaleWidthPx(15);
		
		//Tabs
		LinearLayout.LayoutParams pParams=(LinearLayout.LayoutParams)buddiesTab.getLayoutParams();
		pParams.width=app.scaleHeightPx(173);
		// Keeps both tabs at a 173:50 ratio. If scaleHeightPx(173) returns 346, the height is
		// 50*346/173 = 100.
		pParams.height=(50*(app.scaleHeightPx(173)))/173;
		
		LinearLayout.LayoutParams pbParams=(LinearLayout.LayoutParams)blockTab.getLayoutParams();
		pbParams.width=app.scaleHeightPx(173);
		pbParams.height=(50*(app.scaleHeightPx(173)))/173;
		pbParams.leftMargin=app.scaleWidthPx(15);
		//Button
		FrameLayout.LayoutParams cParams=(FrameLayout.LayoutParams)closeButton.getLayoutParams();
		// The close button is a square whose side is scaleWidthPx(83) on both axes.
		cParams.width=app.scaleWidthPx(83);
		cParams.height=app.scaleWidthPx(83);
		cParams.rightMargin=app.scaleHeightPx(15);
		cParams.topMargin=app.scaleWidthPx(15);
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reassigned on every resume, so app.handler holds this screen's handler whenever the
		// screen is in front.
		app.handler=handler;
	}
	
	/**
	 * The callback handles three codes. 1026 and 1037 act on a status reply by removing
	 * selectedPosition from buddies or blockedBuddies. 1028 passes a full list to loadBuddies. Any
	 * other code is ignored.
	 */
	private void createHandler(){
		handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// buddy removed
				if(msg.what==1026){
					// The dialog is hidden before parsing, so it closes even when the reply is
					// malformed or its status is not 1.
					loadingDialog.hide();
					try {
						JSONObject response=new JSONObject(msg.obj.toString());
						if(response.getInt("status")==1){
							// List.remove(int) drops the entry at the stored index. An
							// out-of-range index throws, and the catch leaves the list unchanged.
							buddies.remove(selectedPosition);
							if(buddies.size()>0){
								gridView.setVisibility(View.VISIBLE);
								noDataText.setVisibility(View.GONE);
								
								// Builds the adapter only when none exists yet; otherwise it just
								// redraws from the shortened list.
								if(buddyAdapter==null){
									buddyAdapter=new BuddyAdapter();
									gridView.setAdapter(buddyAdapter);
								}else{
									buddyAdapter.notifyDataSetChanged();
								}
							}else{
								gridView.setVisibility(View.GONE);
								noDataText.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				// buddy unblocked
				}else if (msg.what == 1037) {
					loadingDialog.hide();
					try {
						JSONObject response = new JSONObject(msg.obj.toString());
						if (response.getInt("status") == 1) {
							blockedBuddies.remove(selectedPosition);
							// The dialog is shown again right after being hidden and stays up
							// until a later handler branch hides it, while requestBuddyList asks
							// for a fresh list.
							loadingDialog.show();
							app.gameClient.requestBuddyList();
							if (blockedBuddies.size() > 0) {
								gridView.setVisibility(View.VISIBLE);
								noDataText.setVisibility(View.GONE);

								if (blockedAdapter == null) {
									blockedAdapter = new BlockedAdapter();
									gridView.setAdapter(blockedAdapter);
								} else {
									blockedAdapter.notifyDataSetChanged();
								}
							} else {
								gridView.setVisibility(View.GONE);
								noDataText.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				// buddy list
				}else if(msg.what==1028){
					// Rebuilds both lists from the reply; loadBuddies redraws only the tab chosen
					// by showingBlocked.
					loadingDialog.hide();
					loadBuddies(msg.obj.toString());	
				}
				// Returning false lets the Handler also run its own handleMessage, which is empty
				// since no subclass is defined.
				return false;
			}
		});
	}
	
	/**
	 * Parses a reply shaped as status plus data.list and fills both lists from scratch. It then
	 * shows the grid or the no-data text for the current tab only; the other tab picks up its list
	 * on the next tab click.
	 */
	private void loadBuddies(String response){
		try {
			JSONObject json=new JSONObject(response);
			
			// A status other than 1 leaves both lists and the grid unchanged.
			if(json.getInt("status")==1){
				JSONArray buddiesArray=json.getJSONObject("data").getJSONArray("list");
				// Both lists are cleared before parsing. If an entry lacks any of the seven keys,
				// the getter throws and the catch stops parsing, so the lists keep only earlier
				// entries and the grid is not redrawn.
				buddies.clear();
				blockedBuddies.clear();
				if(buddiesArray.length()>0){
					for(int i=0;i<buddiesArray.length();i++){
						
						Profile buddy=new Profile();
						// Keys map onto Profile setters as they stand: name holds "_id", avatar
						// "un", bio "pp", joinedAt "chips", score "ol", website "s" and location
						// "tid".
						buddy.setName(buddiesArray.getJSONObject(i).getString("_id"));
						buddy.setAvatar(buddiesArray.getJSONObject(i).getString("un"));
						buddy.setBio(buddiesArray.getJSONObject(i).getString("pp"));
						buddy.setJoinedAt(buddiesArray.getJSONObject(i).getLong("chips"));
						buddy.setScore(buddiesArray.getJSONObject(i).getInt("ol"));
						buddy.setWebsite(buddiesArray.getJSONObject(i).getString("s"));
						buddy.setLocation(buddiesArray.getJSONObject(i).getString("tid"));
						
						// Only an exact "bl" goes to the blocked list; any other "s" value,
						// including an empty one, goes to buddies.
						if(buddiesArray.getJSONObject(i).getString("s").equals("bl")){
							blockedBuddies.add(buddy);
						}else{
							buddies.add(buddy);
						}
					}
					
					// Column count is set each time because both tabs share one GridView.
					if(showingBlocked){
						if(blockedBuddies.size()>0){
							gridView.setVisibility(View.VISIBLE);
							noDataText.setVisibility(View.GONE);
							gridView.setNumColumns(1);
							// The grid may still hold the other tab's adapter, left there while
							// this tab's list was empty.
							if(blockedAdapter==null || gridView.getAdapter()!=blockedAdapter){
								blockedAdapter=new BlockedAdapter();
								gridView.setAdapter(blockedAdapter);
							}else{
								blockedAdapter.notifyDataSetChanged();
							}
						}else{
							gridView.setVisibility(View.GONE);
							noDataText.setVisibility(View.VISIBLE);
						}
					}else{
						if(buddies.size()>0){
							gridView.setVisibility(View.VISIBLE);
							noDataText.setVisibility(View.GONE);
							gridView.setNumColumns(3);
							if(buddyAdapter==null || gridView.getAdapter()!=buddyAdapter){
								buddyAdapter=new BuddyAdapter();
								gridView.setAdapter(buddyAdapter);
							}else{
								buddyAdapter.notifyDataSetChanged();
							}
						}else{
							gridView.setVisibility(View.GONE);
							noDataText.setVisibility(View.VISIBLE);
						}
					}
					
					
				}else{
					// An empty list hides the grid whichever tab is active.
					gridView.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Close finishes the activity. Each tab click swaps the enabled states and backgrounds, sets
	 * showingBlocked, and installs a fresh adapter for that tab or shows the no-data text when its
	 * list is empty.
	 */
	@Override
	public void onClick(View v) {
		if(v==closeButton){
			finish();
		}else if(v==buddiesTab){
			showingBlocked=false;
			blockTab.setEnabled(true);
			buddiesTab.setEnabled(false);
			
			buddiesTab.setBackgroundResource(R.drawable.red_box);
			blockTab.setBackgroundResource(R.drawable.dark_red_box);
			
			if(buddies.size()>0){
				gridView.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				gridView.setNumColumns(3);
				// A new adapter is set even if one exists, so the grid always points at the
				// adapter for the tab just chosen.
				buddyAdapter=new BuddyAdapter();
				gridView.setAdapter(buddyAdapter);
			}else{
				gridView.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
			}
		}else if(v==blockTab){
			showingBlocked=true;
			buddiesTab.setEnabled(true);
			blockTab.setEnabled(false);
			
			blockTab.setBackgroundResource(R.drawable.red_box);
			buddiesTab.setBackgroundResource(R.drawable.dark_red_box);
			
			if(blockedBuddies.size()>0){
				gridView.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				gridView.setNumColumns(1);
				blockedAdapter=new BlockedAdapter();
				gridView.setAdapter(blockedAdapter);
			}else{
				gridView.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * Feeds blockedBuddies to the grid as single-column rows holding a name, avatar, online icon
	 * and unblock button.
	 */
	private class BlockedAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return blockedBuddies.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself, not the Profile; the row code indexes
			// blockedBuddies directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BlockedHolder holder;
			// Sizes and typefaces are set only when a row is inflated. Recycled rows keep them
			// from the holder, so only the data binding below runs on reuse.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.block_adapter, parent,false);
				holder = new BlockedHolder();
				holder.mainLayout=(LinearLayout)convertView.findViewById(R.id.main_layout);
				holder.picture=(ImageView)convertView.findViewById(R.id.pic);
				holder.onlineIcon=(ImageView)convertView.findViewById(R.id.online);
				holder.divider=(ImageView)convertView.findViewById(R.id.line);
				holder.nameText=(TextView)convertView.findViewById(R.id.name);
				holder.unblockButton=(Button)convertView.findViewById(R.id.unblock);
				
				// The row keeps a 500:105 shape. With designHeight 720, cellWidth is 500*720/1280
				// = 281 and cellHeight is 105*281/500 = 59.
				int cellWidth=(500 * app.designHeight)/1280;
				int cellHeight=(105 * cellWidth)/500;
				
				// Main Section Layout
				android.widget.LinearLayout.LayoutParams mainParams   = new LinearLayout.LayoutParams(cellWidth,cellHeight); 
				mainParams.gravity = Gravity.CENTER;
				holder.mainLayout.setLayoutParams(mainParams);
				
				// user icon
				android.widget.FrameLayout.LayoutParams userParams    = (FrameLayout.LayoutParams) holder.picture.getLayoutParams();
				userParams.width  = app.scaleHeightPx(66);
				userParams.height = app.scaleHeightPx(66);
				// Margins scale app.designWidth against a 1280 base. With designWidth 720, the top
				// is 25*720/1280 = 14 px and the others 4*720/1280 = 2 px.
				userParams.topMargin    = (25*app.designWidth)/1280;
				userParams.bottomMargin = (4*app.designWidth)/1280;
				userParams.leftMargin   = (4*app.designWidth)/1280;
				userParams.rightMargin  = (4*app.designWidth)/1280;
				
				
				// online icon
				android.widget.FrameLayout.LayoutParams onlineParams  = (FrameLayout.LayoutParams) holder.onlineIcon.getLayoutParams();
				onlineParams.width        = app.scaleHeightPx(15);
				onlineParams.height       = app.scaleHeightPx(15);
				onlineParams.rightMargin  = app.scaleWidthPx(5);
				onlineParams.bottomMargin = app.scaleWidthPx(5);

				// name
				android.widget.LinearLayout.LayoutParams nameParams   = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
				nameParams.leftMargin  = app.scaleHeightPx(10);
				nameParams.rightMargin = app.scaleHeightPx(10);
				nameParams.width = app.scaleHeightPx(300);
				
				// unblock button
				android.widget.LinearLayout.LayoutParams unbloclParams  = (LinearLayout.LayoutParams) holder.unblockButton.getLayoutParams();
				unbloclParams.width  = app.scaleHeightPx(140);
				// Keeps the unblock button at a 140:57 ratio.
				unbloclParams.height = (57*app.scaleHeightPx(140))/140;

				// divider
				android.widget.LinearLayout.LayoutParams dividerParams  = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
				dividerParams.width   = app.scaleHeightPx(500);
				dividerParams.height  = (14*app.scaleHeightPx(500))/500;
				dividerParams.topMargin = app.scaleWidthPx(5);
				
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(26));
				holder.nameText.setTypeface(app.typeface);

				holder.unblockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(20));
				holder.unblockButton.setTypeface(app.typeface);
				
				convertView.setTag(holder);
			}else{
				holder = (BlockedHolder) convertView.getTag();
			}
			// Binding runs on every call, so a recycled row gets the current entry's text, icon
			// and picture. The shown text is the "un" value held in avatar.
			holder.nameText.setText(""+blockedBuddies.get(position).getAvatar());
			// Score holds the "ol" value; exactly 1 shows the online icon and anything else shows
			// offline.
			if(blockedBuddies.get(position).getScore()==1){
				holder.onlineIcon.setImageResource(R.drawable.online);
			}else{
				holder.onlineIcon.setImageResource(R.drawable.offline);
			}
			// Bio holds the "pp" value, which goes through app.resolveUrl before ImageLoader loads
			// it with imageOptions.
			ImageLoader.getInstance().displayImage(app.resolveUrl(blockedBuddies.get(position).getBio()), holder.picture,imageOptions);
			
			// A new listener is set on every bind so it captures this call's position rather than
			// the one the recycled row was built for.
			holder.unblockButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.show();
					selectedPosition=position;
					// The request sends the entry's name, which holds the "_id" value. On status
					// 1, the 1037 branch removes selectedPosition.
					app.gameClient.unblockBuddy(blockedBuddies.get(position).getName());
				}
			});
			return convertView;
		}
		
		/**
		 * Stored in the row's tag so recycled rows skip findViewById and resizing.
		 */
		class BlockedHolder{
			LinearLayout mainLayout;
			ImageView picture,divider, onlineIcon;
			TextView nameText;
			Button unblockButton;
		}
		
	}
	
	/**
	 * Feeds buddies to the grid as three-column cells with a name, avatar, online icon and join,
	 * invite and remove controls.
	 */
	private class BuddyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return buddies.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			BuddyHolder holder;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.buddies_adapter, parent,false);
				holder = new BuddyHolder();
				holder.mainLayout=(LinearLayout)convertView.findViewById(R.id.main_layout);
				holder.picture=(ImageView)convertView.findViewById(R.id.pic);
				holder.onlineIcon=(ImageView)convertView.findViewById(R.id.online);
				holder.divider=(ImageView)convertView.findViewById(R.id.line);
				holder.nameText=(TextView)convertView.findViewById(R.id.name);
				holder.joinTableButton=(Button)convertView.findViewById(R.id.join_table);
				holder.inviteButton=(Button)convertView.findViewById(R.id.invite);
				holder.closeIcon=(ImageView)convertView.findViewById(R.id.close);
				
				// The cell keeps a 375:195 shape. With designHeight 720, cellWidth is 375*720/1280
				// = 210 and cellHeight is 195*210/375 = 109.
				int cellWidth=(375 * app.designHeight)/1280;
				int cellHeight=(195 * cellWidth)/375;
				
				// Main Section Layout
				android.widget.LinearLayout.LayoutParams mainParams   = new LinearLayout.LayoutParams(cellWidth,cellHeight); 
				mainParams.gravity = Gravity.CENTER;
				holder.mainLayout.setLayoutParams(mainParams);
				
				// user icon
				android.widget.FrameLayout.LayoutParams userParams    = (FrameLayout.LayoutParams) holder.picture.getLayoutParams();
				userParams.width  = app.scaleHeightPx(66);
				userParams.height = app.scaleHeightPx(66);
				userParams.topMargin    = (25*app.designWidth)/1280;
				userParams.bottomMargin = (4*app.designWidth)/1280;
				userParams.leftMargin   = (4*app.designWidth)/1280;
				userParams.rightMargin  = (4*app.designWidth)/1280;
				
				
				// online icon
				android.widget.FrameLayout.LayoutParams onlineParams  = (FrameLayout.LayoutParams) holder.onlineIcon.getLayoutParams();
				onlineParams.width        = app.scaleHeightPx(15);
				onlineParams.height       = app.scaleHeightPx(15);
				onlineParams.rightMargin  = app.scaleWidthPx(5);
				onlineParams.bottomMargin = app.scaleWidthPx(5);

				// name
				android.widget.LinearLayout.LayoutParams nameParams   = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
				nameParams.leftMargin  = app.scaleHeightPx(10);
				nameParams.width = app.scaleHeightPx(240);
				
				// join button
				android.widget.LinearLayout.LayoutParams joinParams  = (LinearLayout.LayoutParams) holder.joinTableButton.getLayoutParams();
				joinParams.width  = app.scaleHeightPx(140);
				joinParams.height = (57*app.scaleHeightPx(140))/140;

				// invite button
				android.widget.LinearLayout.LayoutParams inviteParams  = (LinearLayout.LayoutParams) holder.inviteButton.getLayoutParams();
				inviteParams.width          = app.scaleHeightPx(140);
				inviteParams.height         = (57*app.scaleHeightPx(140))/140;
				inviteParams.leftMargin     = app.scaleHeightPx(10);
				
				// cross button
				android.widget.LinearLayout.LayoutParams crossParams  = (LinearLayout.LayoutParams) holder.closeIcon.getLayoutParams();
				// The remove icon is square, sized on the width scale, while its margin uses the
				// height scale.
				crossParams.width       = app.scaleWidthPx(57);
				crossParams.height      = app.scaleWidthPx(57);
				crossParams.leftMargin  = app.scaleHeightPx(10);
				
				// button row layout
				View btnLayout = convertView.findViewById(R.id.btn_layout);
				android.widget.LinearLayout.LayoutParams btnParams  = (LinearLayout.LayoutParams) btnLayout.getLayoutParams();
				btnParams.topMargin = app.scaleWidthPx(10);
				
				// divider
				android.widget.LinearLayout.LayoutParams dividerParams  = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
				dividerParams.width   = app.scaleHeightPx(376);
				// Keeps the divider at a 376:11 ratio from the scaled width.
				dividerParams.height  = (11*app.scaleHeightPx(376))/376;
				dividerParams.topMargin = app.scaleWidthPx(15);
				
				holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(26));
				holder.nameText.setTypeface(app.typeface);

				holder.joinTableButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(20));
				holder.joinTableButton.setTypeface(app.typeface);

				holder.inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,app.scaleWidthPx(20));
				holder.inviteButton.setTypeface(app.typeface);
				
				convertView.setTag(holder);
			}else{
				holder = (BuddyHolder) convertView.getTag();
			}
			holder.nameText.setText(""+buddies.get(position).getAvatar());
			if(buddies.get(position).getScore()==1){
				holder.onlineIcon.setImageResource(R.drawable.online);
			}else{
				holder.onlineIcon.setImageResource(R.drawable.offline);
			}
			ImageLoader.getInstance().displayImage(app.resolveUrl(buddies.get(position).getBio()), holder.picture,imageOptions);
			
			// Invite is usable only when the screen was opened with isFromPlaying true; otherwise
			// it is disabled and drawn at half alpha.
			if(isFromPlaying){
				holder.inviteButton.setEnabled(true);
				holder.inviteButton.setAlpha(1f);
			}else{
				holder.inviteButton.setEnabled(false);
				holder.inviteButton.setAlpha(0.5f);
			}
			// An empty "tid" value disables join. Both branches set the state, so a recycled row
			// never keeps the previous entry's state.
			if(buddies.get(position).getLocation().equals("")){
				holder.joinTableButton.setEnabled(false);
				holder.joinTableButton.setAlpha(0.5f);
			}else{
				holder.joinTableButton.setEnabled(true);
				holder.joinTableButton.setAlpha(1f);
			}
			
			// For "f" entries the remove icon is disabled only when the current login type is
			// app.facebookLoginType; for "b" it is always enabled. Every branch sets visibility, so a
			// recycled row never keeps a stale state, except for any other "s" value, which keeps
			// the recycled row's last state.
			if(buddies.get(position).getWebsite().equals("f")){
				if(PreferenceManager.getLoginType().equals(app.facebookLoginType)){
					holder.closeIcon.setVisibility(View.VISIBLE);
					holder.closeIcon.setEnabled(false);
					holder.closeIcon.setAlpha(0.5f);
				}else{
					holder.closeIcon.setVisibility(View.VISIBLE);
					holder.closeIcon.setEnabled(true);
					holder.closeIcon.setAlpha(1f);
				}
			}else if(buddies.get(position).getWebsite().equals("b")){
				holder.closeIcon.setVisibility(View.VISIBLE);
				holder.closeIcon.setEnabled(true);
				holder.closeIcon.setAlpha(1f);
			}else if(buddies.get(position).getWebsite().equals("bl")){
				holder.closeIcon.setVisibility(View.GONE);
			}
			 
			holder.joinTableButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Builds {"en":"STR","data":{"tid":<location>}} for this entry's "tid"
						// value.
						JSONObject json =   new JSONObject();
						JSONObject datajson =   new JSONObject();
						datajson.put("tid", buddies.get(position).getLocation());
						json.put("en","STR");
						json.put("data",datajson);
						// The same JSON string goes either as the message obj, with what 2007 and
						// arg1 1035, to the static PlayingActivity.uiHandler, or as the DATA extra
						// of a new PlayingActivity. Both paths finish this screen.
						if(isFromPlaying){
							// hand the join request to the running game screen
							Message message=new Message();
							message.what=2007;
							message.arg1=1035;
							message.obj=json.toString();
							PlayingActivity.uiHandler.sendMessage(message);
							finish();
						}
						else{
							Intent intent=new Intent(getApplicationContext(),PlayingActivity.class);
							intent.putExtra("DATA",json.toString());
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			holder.inviteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends a one-element array with the entry's name and finishes right away
					// without waiting for a reply.
					JSONArray userArray=new JSONArray();
					userArray.put(buddies.get(position).getName());
					app.gameClient.invite(userArray);
					finish();
				}
			});
			holder.closeIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingDialog.show();
					// The position is stored before the request. The 1026 branch hides the dialog
					// on any reply and removes this index from buddies only when status is 1.
					selectedPosition=position;
					app.gameClient.removeBuddy(buddies.get(position).getName());
				}
			});
			return convertView;
		}
		
		/**
		 * Stored in the row's tag so recycled cells skip findViewById and resizing.
		 */
		class BuddyHolder{
			LinearLayout mainLayout;
			ImageView picture,divider, onlineIcon;
			TextView nameText;
			Button joinTableButton, inviteButton;
			ImageView closeIcon;
		}
		
	}
	
}
