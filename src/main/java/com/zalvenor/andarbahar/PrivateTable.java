/*
 * Lets the player step through app.bootValues with the plus and minus buttons while a progress
 * image and a label track the choice. onCreate sets the layout and creates the loader dialog.
 * initViews then sets fonts, shows the first boot value and attaches the listeners, and
 * initHandler runs last. betIndex is the only selection state: onClick moves it, and the progress
 * level, the label and the outgoing event all read from it. Speed is not stored; it is read from
 * the radio group only when create is tapped.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import extra.JR;
import extra.LoaderDialog;

import org.json.JSONObject;

/**
 * Lets the player choose a boot amount from app.bootValues and a speed, then opens PlayingActivity
 * with a "PVT" event.
 */
public class PrivateTable extends Activity implements View.OnClickListener{

    TextView titleView, subtitleView, initBootLabel, initBootValue, potLabel, potValue,
            tableSpeedLabel, tableTypeLabel, tableTypeValue, fastValueLabel, slowValueLabel;
    ImageView closeButton, plusButton, minusButton, progressBar;
    Button createButton;
    RadioGroup speedGroup;
    RadioButton slowRadio, fastRadio;

    Handler handler;
    JR app = JR.getInstance();
    LoaderDialog loadingDialog;
    /**
     * 1-based index into app.bootValues, kept between 1 and bootValues.length. Reads must use betIndex -
     * 1.
     */
    int betIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setContentView(R.layout.create_private_table);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before initViews so the dialog exists before any listener can fire.
        loadingDialog = new LoaderDialog(this);

        initViews();

        initHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            this.onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        try {
            findViewById(R.id.FrameLayout1).setBackgroundResource(0);
            closeButton.setBackgroundResource(0);
            plusButton.setBackgroundResource(0);
            minusButton.setBackgroundResource(0);
            progressBar.setBackgroundResource(0);
            createButton.setBackgroundResource(0);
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

    void initViews(){
        titleView = (TextView) findViewById(R.id.title1);
        subtitleView = (TextView) findViewById(R.id.title2);
        closeButton = (ImageView) findViewById(R.id.close);
        plusButton = (ImageView) findViewById(R.id.plus);
        minusButton = (ImageView) findViewById(R.id.minus);
        progressBar = (ImageView) findViewById(R.id.progress_bar);
        initBootLabel=(TextView)findViewById(R.id.init_boot);
        initBootValue = (TextView) findViewById(R.id.init_boot_value);
        potLabel=(TextView)findViewById(R.id.pot);
        potValue = (TextView) findViewById(R.id.pot_value);
        tableSpeedLabel = (TextView) findViewById(R.id.table_speed);
        tableTypeLabel = (TextView) findViewById(R.id.table_type);
        tableTypeValue = (TextView) findViewById(R.id.table_type_value);
        createButton=(Button)findViewById(R.id.create_table_btn);
        speedGroup=(RadioGroup)findViewById(R.id.radioGroup1);
        slowRadio=(RadioButton)findViewById(R.id.radio_slow);
        fastRadio=(RadioButton)findViewById(R.id.radio_fast);
        slowValueLabel = (TextView) findViewById(R.id.table_slow);
        fastValueLabel = (TextView) findViewById(R.id.table_fast);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(30));
        titleView.setTypeface(app.typeface);

        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(17));
        subtitleView.setTypeface(app.typeface);

        initBootLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        initBootLabel.setTypeface(app.typeface);
        initBootValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        initBootValue.setTypeface(app.typeface);

        potLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(16));
        potLabel.setTypeface(app.typeface);
        potValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        potValue.setTypeface(app.typeface);

        tableSpeedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        tableSpeedLabel.setTypeface(app.typeface);

        slowValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        slowValueLabel.setTypeface(app.typeface);
        fastValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        fastValueLabel.setTypeface(app.typeface);

        tableTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(16));
        tableTypeLabel.setTypeface(app.typeface);
        tableTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(28));
        tableTypeValue.setTypeface(app.typeface);

        createButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(20));
        createButton.setTypeface(app.typeface);

        // The level is set from the initial betIndex of 1; with 4 bootValues this gives 2500.
        progressBar.setImageLevel(computeProgressLevel());
        // Runs before the click listeners are attached and assumes app.bootValues is non-empty. An
        // empty array would throw here.
        initBootValue.setText(app.formatCount(app.bootValues[betIndex - 1]));

        // Runs after the views are looked up and given their text, because it edits their layout
        // params in place.
        applyLayout();

        // Listeners are attached only after the first value is shown, so no click can reach
        // onClick before the label and progress level are set.
        closeButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    void applyLayout(){
        //FrameLayouts Layout Params
        FrameLayout.LayoutParams mainFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.main_frame).getLayoutParams();
        mainFrameParams.width = app.scaleHeightPx(832);
        mainFrameParams.height = app.scaleWidthPx(550);

        LinearLayout.LayoutParams p;

        //LinearLayout
        p= (LinearLayout.LayoutParams) titleView.getLayoutParams();
        p.topMargin=app.scaleWidthPx(5);

        p= (LinearLayout.LayoutParams) initBootLabel.getLayoutParams();
        p.topMargin=app.scaleWidthPx(25);

        p= (LinearLayout.LayoutParams) potLabel.getLayoutParams();
        p.topMargin=app.scaleWidthPx(30);

        //ImageViews
        p= (LinearLayout.LayoutParams) findViewById(R.id.init_boot_line).getLayoutParams();
        p.width=app.scaleHeightPx(210);
        // Each divider keeps a 210:13 shape; a width of 420 gives a height of 26.
        p.height=p.width*13/210;
        p.topMargin=app.scaleWidthPx(5);
        p.bottomMargin=app.scaleWidthPx(5);

        p= (LinearLayout.LayoutParams) findViewById(R.id.pot_line).getLayoutParams();
        p.width=app.scaleHeightPx(210);
        p.height=p.width*13/210;
        p.topMargin=app.scaleWidthPx(5);
        p.bottomMargin=app.scaleWidthPx(5);


        p= (LinearLayout.LayoutParams) findViewById(R.id.table_speed_line).getLayoutParams();
        p.width=app.scaleHeightPx(210);
        p.height=p.width*13/210;
        p.topMargin=app.scaleWidthPx(5);
        p.bottomMargin=app.scaleWidthPx(5);


        p= (LinearLayout.LayoutParams) findViewById(R.id.table_type_line).getLayoutParams();
        p.width=app.scaleHeightPx(210);
        p.height=p.width*13/210;
        p.topMargin=app.scaleWidthPx(5);
        p.bottomMargin=app.scaleWidthPx(5);

        p=(LinearLayout.LayoutParams) findViewById(R.id.upper_right_layout).getLayoutParams();
        p.leftMargin=app.scaleWidthPx(30);

        p=(LinearLayout.LayoutParams) findViewById((R.id.below_right_layout)).getLayoutParams();
        p.leftMargin=app.scaleWidthPx(30);

        p=(LinearLayout.LayoutParams) findViewById(R.id.progress_layout).getLayoutParams();
        p.width=app.scaleHeightPx(597);
        // Keeps the progress strip at 597:76 relative to its scaled width.
        p.height=p.width*76/597;
        p.topMargin=app.scaleWidthPx(30);
        p.bottomMargin=app.scaleWidthPx(30);

        p=(LinearLayout.LayoutParams) createButton.getLayoutParams();
        p.width=app.scaleHeightPx(195);
        p.height=p.width*65/190;
        p.topMargin=app.scaleWidthPx(30);

        p=(LinearLayout.LayoutParams) findViewById(R.id.minus).getLayoutParams();
        p.width=app.scaleHeightPx(60);
        p.height=p.width*55/60;
        p.rightMargin=app.scaleWidthPx(5);

        p=(LinearLayout.LayoutParams) findViewById(R.id.plus).getLayoutParams();
        p.width=app.scaleHeightPx(60);
        p.height=p.width*55/60;
        p.leftMargin=app.scaleWidthPx(5);

        //others
        FrameLayout.LayoutParams closeParams=(FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width=app.scaleWidthPx(67);
        closeParams.height=app.scaleWidthPx(67);
        closeParams.topMargin=app.scaleWidthPx(5);

        p= (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        p.width = app.scaleHeightPx(438);
        p.height = p.width * 41 / 438;

        // Radio sizes and margins come straight from app.designHeight. If designHeight were 1280,
        // each radio is 50 wide and 51 tall, with a right margin of 10 and a left margin of 25 on
        // the fast radio.
        int rBtnW = (app.designHeight * 50 / 1280);
        int rBtnH = (rBtnW * 51 / 50);
        p=(LinearLayout.LayoutParams) slowRadio.getLayoutParams();
        p.width=rBtnW;
        p.height=rBtnH;
        p.rightMargin=(app.designHeight * 10 / 1280);

        p=(LinearLayout.LayoutParams) fastRadio.getLayoutParams();
        p.width=rBtnW;
        p.height=rBtnH;
        p.rightMargin=(app.designHeight * 10 / 1280);
        p.leftMargin=(app.designHeight * 25 / 1280);
    }

    private void initHandler(){
        // The callback returns false for every message, so Handler then calls its own
        // handleMessage, which a plain Handler leaves empty.
        handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == plusButton) {
            // With 5 bootValues, pressing plus at index 5 raises it to 6, and the check below
            // pulls it back to 5.
            betIndex++;
            // Clamps at the last entry, so betIndex - 1 never goes past the end of app.bootValues.
            if(betIndex >= app.bootValues.length)
                betIndex = app.bootValues.length;

            // Recomputed after clamping, so the level stays at or below 10000.
            progressBar.setImageLevel(computeProgressLevel());
            initBootValue.setText(app.formatCount(app.bootValues[betIndex - 1]));
        } else if(v == minusButton) {
            betIndex--;
            // Clamping at 1 keeps betIndex - 1 at zero or more, so the first entry is the lowest
            // reachable.
            if(betIndex <= 1)
                betIndex = 1;

            progressBar.setImageLevel(computeProgressLevel());
            initBootValue.setText(app.formatCount(app.bootValues[betIndex - 1]));
        } else if(v == createButton) {
            // Any checked id other than radio_slow, including none checked (-1), sends "fast".
            String speed = speedGroup.getCheckedRadioButtonId()==R.id.radio_slow ? "slow" : "fast";

            try{
                JSONObject jsonEvent=new JSONObject();
                JSONObject jsonData=new JSONObject();
                // The value sent as "bv" is the chosen bootValues entry, the same one shown in
                // initBootValue.
                jsonData.put("bv", app.bootValues[betIndex - 1]);
                jsonData.put("speed", speed);
                jsonEvent.put("en", "PVT");
                jsonEvent.put("data", jsonData);

                Intent intent=new Intent(getApplicationContext(),PlayingActivity.class);
                intent.putExtra("DATA", jsonEvent.toString());
                startActivity(intent);
                // Finishing after the start means Back from the game does not return to this
                // screen.
                finish();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        } else if(v == closeButton) {
            finish();
        }
    }

    /**
     * Maps betIndex onto the drawable level range of 0 to 10000. With 5 bootValues, index 1 gives
     * 2000 and index 5 gives 10000. An empty bootValues array divides by zero.
     */
    private int computeProgressLevel() {
        // Integer division truncates the level; with 3 bootValues, index 1 gives 3333 and index 3
        // gives exactly 10000.
        return (betIndex * 10000) / app.bootValues.length;
    }
}
