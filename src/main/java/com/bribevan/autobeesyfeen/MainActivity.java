/*
 * Home screen that routes four buttons to one click handler. The handler starts BusActivity,
 * ListClosestStations, HelperActivity or CommentActivity, according to the clicked view's ID.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: one button for each screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		findViewById(R.id.bus_btn).setOnClickListener(this);
		findViewById(R.id.stations_btn).setOnClickListener(this);
		findViewById(R.id.help_btn).setOnClickListener(this);
		findViewById(R.id.comments_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view ID matches no case and starts nothing, so a new button needs both a
		// listener in onCreate and a case here.
		switch (v.getId()) {
		case R.id.bus_btn:
			startActivity(new Intent(this, BusActivity.class));
			break;
		case R.id.stations_btn:
			startActivity(new Intent(this, ListClosestStations.class));
			break;
		case R.id.help_btn:
			startActivity(new Intent(this, HelperActivity.class));
			break;
		case R.id.comments_btn:
			startActivity(new Intent(this, CommentActivity.class));
			break;
		}
	}
}
