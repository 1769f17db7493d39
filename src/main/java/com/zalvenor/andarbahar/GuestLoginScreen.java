/*
 * Shows the name and chip count of a newly made guest account from the 1052 reply in the "DATA"
 * extra. A click on play starts Dashboard and finishes this screen, so back does not return here.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import extra.JR;

/**
 * Welcomes a new guest with the account the server made for it (extra "DATA", the 1052 reply) and
 * leads on to Dashboard.
 */
public class GuestLoginScreen extends Activity implements View.OnClickListener {

	TextView nameText, chipsText;
	Button playButton;

	JR app = JR.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_login_screen);
		nameText = (TextView) findViewById(R.id.user_name);
		chipsText = (TextView) findViewById(R.id.chips);
		playButton = (Button) findViewById(R.id.play_btn);
		playButton.setOnClickListener(this);
		try {
			// The fields sit under the reply's "data" object. A missing extra or bad JSON falls to
			// the catch and leaves both texts as the layout has them, but the play button still
			// works because its listener is set first.
			JSONObject data = new JSONObject(getIntent().getStringExtra("DATA")).getJSONObject("data");
			nameText.setText(data.getString("un"));
			chipsText.setText(app.formatCount(data.getLong("chips")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, Dashboard.class));
		finish();
	}
}
