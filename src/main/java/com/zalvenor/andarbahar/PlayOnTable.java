/*
 * Shows a list of game tables parsed from a JSON string passed in the launching Intent under
 * "DATA", and opens PlayingActivity when the player joins one. onCreate sets the layout, then
 * initViews sets fonts and sizes before loadTables fills the shared tables list and attaches or
 * refreshes TableListAdapter. Each row's join button reads the speed radio group only when tapped
 * and sends a "PLAY" event carrying that row's boot value, then closes this screen. The tables
 * list is read by the adapter and by every join listener, so row positions must stay in step with
 * it.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import extra.JR;
import extra.Profile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener only for the close button; join buttons get a separate
 * listener per row in getView.
 */
public class PlayOnTable extends Activity implements View.OnClickListener {

    TextView title, speedLabel, slowLabel, fastLabel;
    TextView tableNameText, bootValueText, onTableText;
    ImageView closeButton, lineSpeed, lineTextBelow;
    RadioButton slowRadio, fastRadio;
    RadioGroup radioGroup;
    ListView listView;
    TableListAdapter adapter;
    JR app = JR.getInstance();
    /**
     * Written only by loadTables, which clears it before refilling. Adapter positions index
     * straight into this list.
     */
    ArrayList<Profile> tables = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Calls the activity's own trim callback before the layout is set; any exception is
            // only logged so creation carries on.
            this.onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        setContentView(R.layout.play_on_table_screen);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before loadTables, which needs listView to attach the adapter.
        initViews();

        try {
            // When the Intent carries no extras, getExtras() returns null. The resulting exception
            // is caught here and the list stays empty.
            loadTables(getIntent().getExtras().getString("DATA"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            this.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only a request to the runtime; collection is not guaranteed to happen here.
        System.gc();
    }

    void initViews(){
        title = (TextView) findViewById(R.id.title);
        closeButton = (ImageView) findViewById(R.id.close);
        listView=(ListView)findViewById(R.id.listview);
        speedLabel = (TextView) findViewById(R.id.speed);
        slowLabel = (TextView) findViewById(R.id.slow);
        fastLabel = (TextView) findViewById(R.id.fast);
        tableNameText = (TextView) findViewById(R.id.table_name);
        bootValueText = (TextView) findViewById(R.id.boot_value);
        onTableText = (TextView) findViewById(R.id.on_table);

        lineSpeed=(ImageView)findViewById(R.id.line_speed);
        lineTextBelow = (ImageView) findViewById(R.id.line_text_below);

        //Radio Buttons
        slowRadio = (RadioButton) findViewById(R.id.radio_slow);
        fastRadio=(RadioButton)findViewById(R.id.radio_fast);
        radioGroup=(RadioGroup)findViewById(R.id.radio_grp);

        // COMPLEX_UNIT_PX makes the scaled value a raw pixel size, with no further density scaling
        // by TextView.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        title.setTypeface(app.typeface, Typeface.BOLD);

        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        speedLabel.setTypeface(app.typeface);
        slowLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        slowLabel.setTypeface(app.typeface);
        fastLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        fastLabel.setTypeface(app.typeface);
        tableNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        tableNameText.setTypeface(app.typeface);
        bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        bootValueText.setTypeface(app.typeface);
        onTableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        onTableText.setTypeface(app.typeface);

        closeButton.setOnClickListener(this);

        // applyLayout reads the view fields assigned above, so it has to come last.
        applyLayout();
    }

    @Override
    protected void onDestroy() {
        try {
            // Drops each view's background drawable on teardown. If a lookup returns null, the
            // exception is logged and destroy still reaches super.onDestroy.
            findViewById(R.id.FrameLayout1).setBackgroundResource(0);
            closeButton.setBackgroundResource(0);
            lineSpeed.setBackgroundResource(0);
            lineTextBelow.setBackgroundResource(0);
            slowRadio.setBackgroundResource(0);
            fastRadio.setBackgroundResource(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.onTrimMemory(TRIM_MEMORY_COMPLETE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    void applyLayout(){
        //FrameLayouts Layout Params
        FrameLayout.LayoutParams mainFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.main_frame).getLayoutParams();
        // The params are edited in place without calling setLayoutParams. This runs inside
        // onCreate before the first layout pass, so the new values are used when the views are
        // first measured.
        mainFrameParams.width = app.scaleHeightPx(832);
        mainFrameParams.height = app.scaleWidthPx(550);

        FrameLayout.LayoutParams closeParams=(FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width=app.scaleWidthPx(67);
        closeParams.height=app.scaleWidthPx(67);
        closeParams.topMargin=app.scaleWidthPx(5);

        //LinearLayouts Layout Params
        LinearLayout.LayoutParams p= (LinearLayout.LayoutParams) title.getLayoutParams();
        p.topMargin=app.scaleWidthPx(5);

        p= (LinearLayout.LayoutParams) speedLabel.getLayoutParams();
        p.topMargin=app.scaleWidthPx(15);

        //ImageViews
        p= (LinearLayout.LayoutParams) lineSpeed.getLayoutParams();
        p.width=app.scaleHeightPx(275);
        // Keeps the 275:12 shape of the divider; a width of 550 gives a height of 24.
        p.height=p.width*12/275;
        p.topMargin=app.scaleWidthPx(6);
        p.bottomMargin=app.scaleWidthPx(6);

        //SlowRadio
        p=(LinearLayout.LayoutParams) slowRadio.getLayoutParams();
        p.width=app.scaleHeightPx(50);
        // Height copies width so each radio button is square.
        p.height=p.width;
        p.rightMargin=app.scaleHeightPx(10);

        //fastRadio
        p=(LinearLayout.LayoutParams) fastRadio.getLayoutParams();
        p.width=app.scaleHeightPx(50);
        p.height=p.width;
        p.rightMargin=app.scaleHeightPx(10);
        p.leftMargin=app.scaleHeightPx(30);

        //Text Layouts
        p= (LinearLayout.LayoutParams) findViewById(R.id.text_layout).getLayoutParams();
        p.topMargin=app.scaleWidthPx(30);

        p=(LinearLayout.LayoutParams)findViewById(R.id.table_name).getLayoutParams();
        p.leftMargin=app.scaleHeightPx(125);

        p=(LinearLayout.LayoutParams)findViewById(R.id.boot_value).getLayoutParams();
        p.leftMargin=app.scaleHeightPx(40);

        p=(LinearLayout.LayoutParams)findViewById(R.id.on_table).getLayoutParams();
        p.leftMargin=app.scaleHeightPx(60);

        p=(LinearLayout.LayoutParams)listView.getLayoutParams();
        p.width=app.scaleHeightPx(680);
        p.height=app.scaleWidthPx(280);
        p.leftMargin=app.scaleHeightPx(70);

        p=(LinearLayout.LayoutParams)lineTextBelow.getLayoutParams();
        p.width=app.scaleHeightPx(680);
        // Keeps a 680:3 shape with integer division. A width of 680 gives 3, and a width of 340
        // gives 1 because 1.5 truncates.
        p.height=(p.width*3/680);
        p.leftMargin=app.scaleHeightPx(70);
        p.topMargin=app.scaleWidthPx(10);
    }

    /**
     * Expects an object with an integer "status"; only status 1 replaces the list, and any other
     * value leaves the list and adapter as they were. A missing key or wrong type throws and is
     * caught at the end. If that happens inside the loop, tables keeps only the entries parsed so
     * far and the adapter is neither set nor notified.
     */
    private void loadTables(String jsonData) {
        try {
            JSONObject dataObj = new JSONObject(jsonData);
            int status = dataObj.getInt("status");
            if(status == 1) {
                JSONArray dataArray = dataObj.getJSONArray("data");
                tables.clear();
                for(int i = 0; i < dataArray.length(); ++i) {
                    Profile table = new Profile();
                    // Each entry must carry "_id" and "name" as strings, "bv" as a long and "op"
                    // as an int, or parsing stops here.
                    table.setId(dataArray.getJSONObject(i).getString("_id"));
                    table.setName(dataArray.getJSONObject(i).getString("name"));
                    table.setBootValue(dataArray.getJSONObject(i).getLong("bv"));
                    table.setOnTable(dataArray.getJSONObject(i).getInt("op"));
                    tables.add(table);
                }
                // The adapter is created once; later loads only notify it so the ListView redraws
                // from the updated list.
                if(adapter == null) {
                    adapter = new TableListAdapter();
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the exact close view finishes the activity.
        if(v == closeButton) {
            finish();
        }
    }

    /**
     * Reads the outer tables list directly. getItem and getItemId both return the row position,
     * not a Profile.
     */
    private class TableListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tables.size();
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
            ViewHolder holder;
            // Inflation, measurement and font setup happen only for new rows; recycled rows reuse
            // the ViewHolder stored in the tag.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.play_on_table_adapter, parent, false);
                holder = new ViewHolder();

                holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_layout);
                holder.lineView = (ImageView) convertView.findViewById(R.id.line);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.bootValueText = (TextView) convertView.findViewById(R.id.boot_value);
                holder.onTableText = (TextView) convertView.findViewById(R.id.on_table);
                holder.joinButton = (Button) convertView.findViewById(R.id.join);
                holder.chipsIcon = (ImageView) convertView.findViewById(R.id.chips_icon);

                // Row size comes from app.designHeight rather than the scale helpers. If
                // designHeight were 1280, rowWidth is 680 and rowHeight is 680*65/680 = 65.
                int rowWidth = (app.designHeight * 680 / 1280);
                int rowHeight = (rowWidth * 65 / 680);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rowWidth, rowHeight);

                holder.mainLayout.setLayoutParams(lp);

                LinearLayout.LayoutParams p= (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
                p.width=app.scaleHeightPx(230);

                FrameLayout.LayoutParams p1= (FrameLayout.LayoutParams) holder.lineView.getLayoutParams();
                p1.width = app.scaleHeightPx(680);
                // Keeps the 680:3 divider shape used by the header line, applied to the scaled
                // width.
                p1.height = (app.scaleHeightPx(680) * 3 / 680);

                p = (LinearLayout.LayoutParams) holder.chipsIcon.getLayoutParams();
                p.width = app.scaleHeightPx(20);
                p.height = app.scaleHeightPx(20);
                p.leftMargin = app.scaleHeightPx(20);

                p = (LinearLayout.LayoutParams) holder.bootValueText.getLayoutParams();
                p.width = app.scaleHeightPx(126);
                p.leftMargin = app.scaleHeightPx(5);

                p = (LinearLayout.LayoutParams) holder.onTableText.getLayoutParams();
                p.width = app.scaleHeightPx(130);
                p.leftMargin = app.scaleHeightPx(20);

                p = (LinearLayout.LayoutParams) holder.joinButton.getLayoutParams();
                p.width = app.scaleHeightPx(95);
                // Keeps the join button at 95:40; a width of 190 gives a height of 80.
                p.height = (p.width * 40 / 95);
                p.leftMargin = app.scaleHeightPx(10);

                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
                holder.nameText.setTypeface(app.typeface);
                // A TextView must be selected for a marquee ellipsize to scroll.
                holder.nameText.setSelected(true);
                holder.bootValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
                holder.bootValueText.setTypeface(app.typeface);
                holder.onTableText.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
                holder.onTableText.setTypeface(app.typeface);
                holder.joinButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(22));
                holder.joinButton.setTypeface(app.typeface);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" shows a null name as the text "null" instead of throwing.
            holder.nameText.setText(tables.get(position).getName()+ "");
            holder.bootValueText.setText(app.formatCount(tables.get(position).getBootValue()));
            holder.onTableText.setText(app.formatCount(tables.get(position).getOnTable()));
            // A new listener is set on every bind, so a recycled row's button always uses the
            // position it is currently showing.
            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any checked id other than radio_slow, including none checked (-1), yields
                    // "fast".
                    String speed = radioGroup.getCheckedRadioButtonId()==R.id.radio_slow ? "slow" : "fast";

                    try{
                        JSONObject jsonEvent=new JSONObject();
                        JSONObject jsonData=new JSONObject();
                        jsonData.put("bv", tables.get(position).getBootValue());
                        jsonData.put("speed", speed);
                        jsonEvent.put("en", "PLAY");
                        jsonEvent.put("data", jsonData);

                        Intent intent=new Intent(getApplicationContext(),PlayingActivity.class);
                        intent.putExtra("DATA", jsonEvent.toString());
                        startActivity(intent);
                        // Finishing after the start means Back from the game does not return to
                        // this list.
                        finish();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout mainLayout;
            ImageView chipsIcon, lineView;
            TextView nameText, bootValueText, onTableText;
            Button joinButton;
        }
    }
}
