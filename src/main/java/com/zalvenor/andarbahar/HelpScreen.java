package com.zalvenor.andarbahar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The rules of the game, opened from the table's exit menu; close goes back to the table.
 */
public class HelpScreen extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);
		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Finishing returns to the table, which stays underneath this screen.
		finish();
	}
}
