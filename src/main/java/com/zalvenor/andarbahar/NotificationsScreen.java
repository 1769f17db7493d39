/*
 * Shows the "msg" of each entry in the 1033 reply's data.list as one text row, with the no-data
 * view shown instead when nothing is read. Close finishes it.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the player's notifications (extra "DATA", the 1033 reply); opened from the table
 * ("isFromPlaying") it keeps the screen on as the table does.
 */
public class NotificationsScreen extends Activity implements View.OnClickListener {

	ListView listView;
	TextView emptyText;
	ArrayList<String> messages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_screen);
		// Only when opened from the table; otherwise the window keeps its normal screen timeout.
		if (getIntent().getBooleanExtra("isFromPlaying", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		listView = (ListView) findViewById(R.id.listview);
		emptyText = (TextView) findViewById(R.id.no_data);
		findViewById(R.id.close).setOnClickListener(this);
		try {
			// A missing extra or bad JSON drops to the catch. Messages read before the fault are
			// still listed.
			JSONArray list = new JSONObject(getIntent().getStringExtra("DATA")).getJSONObject("data")
					.getJSONArray("list");
			for (int i = 0; i < list.length(); i++)
				messages.add(list.getJSONObject(i).getString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_text_row, messages));
		emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
