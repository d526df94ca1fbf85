/*
 * Checks that each home button starts its own screen and that each screen can be built. Also
 * checks that SPAdapter puts the station name in different views for the closed spinner and for
 * its dropdown.
 */
package com.bribevan.autobeesyfeen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestBase {

	@Test
	public void eachButtonOpensItsScreen() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Buttons and screens are paired by index, so the two arrays must keep the same order.
		int[] buttons = { R.id.bus_btn, R.id.stations_btn, R.id.help_btn, R.id.comments_btn };
		Class<?>[] screens = { BusActivity.class, ListClosestStations.class, HelperActivity.class, CommentActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// Each click is read and checked before the next, so getNextStartedActivity returns
			// that click's intent.
			String started = shadowOf(home).getNextStartedActivity().getComponent().getClassName();
			assertEquals(screens[i].getName(), started);
			// the screen itself opens: its layout inflates and its fonts load
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
		}
	}

	@Test
	public void spinnerAdapterShowsStationNamesInBothRows() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SPAdapter adapter = new SPAdapter(activity, R.layout.sp_row, new ArrayList<String>(Arrays.asList("رمسيس", "التحرير")));
		Spinner parent = new Spinner(activity);
		// The closed view shows the name in st_tv_no and the dropdown row shows it in st_tv, both
		// taken from the same list position.
		assertEquals("التحرير", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.st_tv_no)).getText().toString());
		assertEquals("رمسيس", ((TextView) adapter.getDropDownView(0, null, parent).findViewById(R.id.st_tv)).getText().toString());
	}
}
