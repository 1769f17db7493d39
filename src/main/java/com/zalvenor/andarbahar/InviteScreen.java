/*
 * Builds a multiple-choice list of players from a 1038 reply and sends the checked players' ids as
 * one invite. The reply comes in the "DATA" extra, or, when that is absent, through JR.handler
 * after requestInviteList(). The local handler acts only on what 1038. Each row's name and id are
 * appended together, so a row's position indexes both names and userIds.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import extra.JR;

/**
 * Lets the player pick players and invite them through the client. The table passes the 1038
 * list in "DATA"; without it the list is requested here. "Facebook" marks an invite of the
 * player's Facebook friends.
 */
public class InviteScreen extends Activity implements View.OnClickListener {

	TextView titleText, emptyText;
	ListView listView;
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> userIds = new ArrayList<String>();

	JR app = JR.getInstance();
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_screen);
		titleText = (TextView) findViewById(R.id.title);
		emptyText = (TextView) findViewById(R.id.no_data);
		listView = (ListView) findViewById(R.id.listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.invite_btn).setOnClickListener(this);
		titleText.setText(getIntent().getBooleanExtra("Facebook", false) ? R.string.invite_facebook
				: R.string.invite_table);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1038)
					showList(msg.obj.toString());
				return false;
			}
		});
		if (getIntent().getStringExtra("DATA") != null)
			showList(getIntent().getStringExtra("DATA"));
		else {
			// The handler must be in place before the request goes out, or the 1038 reply would be
			// posted to whatever handler JR held before.
			app.handler = handler;
			app.gameClient.requestInviteList();
		}
	}

	void showList(String response) {
		try {
			// A fault partway through the list drops to the catch, and rows read before it are
			// still shown. An empty result shows the no-data view instead.
			JSONArray list = new JSONObject(response).getJSONObject("data").getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				names.add(list.getJSONObject(i).getString("un"));
				userIds.add(list.getJSONObject(i).getString("_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		emptyText.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.invite_btn) {
			JSONArray invited = new JSONArray();
			// Row i's checked state picks userIds.get(i). With nothing checked the click returns
			// early and the screen stays open, while close finishes without sending.
			for (int i = 0; i < userIds.size(); i++)
				if (listView.isItemChecked(i))
					invited.put(userIds.get(i));
			if (invited.length() == 0)
				return;
			app.gameClient.invite(invited);
			Toast.makeText(this, R.string.invite_sent, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
