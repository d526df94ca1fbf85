/*
 * Drives BusActivity and HelperActivity against the local server. Looking up a bus fills its first
 * and last stations, and picking stations lists the other buses that serve that stretch. The track
 * button hands the chosen buses to TrackingDataActivity. Rides reported from the helper screen, or
 * sent straight to rekebt.php, then appear as tracking rows. The error cases check the toast that
 * each failure leaves.
 */
package com.bribevan.autobeesyfeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BusTest extends AppTestBase {

	/**
	 * Builds a new activity on every call; the second overload reuses one activity to check state
	 * kept between lookups.
	 */
	BusActivity lookUp(String number) {
		return lookUp(Robolectric.buildActivity(BusActivity.class).setup().get(), number);
	}

	BusActivity lookUp(BusActivity activity, String number) {
		activity.bus_num.setText(number);
		activity.go_btn.performClick();
		flush();
		return activity;
	}

	void pick(Button picker, int item) {
		picker.performClick();
		// Opens the picker dialog from its button and clicks the item at a zero-based index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		flush();
	}

	@Test
	public void lookUpFillsStationsFromFirstToLast() {
		// Spaces around and inside the number do not matter: " 3 56 " finds the same bus as 356,
		// with the route's first station in from and its last station in to.
		BusActivity activity = lookUp(" 3 56 ");
		assertEquals("رمسيس", activity.from_spin.getText().toString());
		assertEquals("المعادي", activity.to_spin.getText().toString());
		assertTrue(activity.from_spin.isEnabled() && activity.to_spin.isEnabled());
	}

	@Test
	public void lookUpErrors() {
		lookUp("");
		assertEquals(text(R.string.empty_bus_number), toast());
		lookUp("999");
		assertEquals(text(R.string.bus_number_error), toast());
		// With the server stopped, the next lookup cannot connect, which gives server_error.
		server.stop(0);
		lookUp("356");
		assertEquals(text(R.string.server_error), toast());
	}

	@Test
	public void pickingStretchListsOtherBusesServingIt() {
		BusActivity activity = lookUp("356");
		// Item 2 is the third station on bus 356's route, and buses 174 and 900 also serve the
		// stretch up to it.
		pick(activity.to_spin, 2);
		assertEquals("التحرير", activity.to_spin.getText().toString());
		assertEquals(Arrays.asList("174", "900"), activity.bus_numbers);
		// the list sits in a ScrollView, so it is as tall as its rows
		assertTrue(activity.suggestions.getLayoutParams().height > 0);
		activity.select_all.performClick();
		assertEquals(2, activity.suggestions.getCheckedItemCount());
		activity.clear_all.performClick();
		assertEquals(0, activity.suggestions.getCheckedItemCount());

		// With the start moved to item 3, no other bus serves the stretch, so bus_numbers is
		// empty.
		pick(activity.from_spin, 3);
		assertEquals("السيدة زينب", activity.from_spin.getText().toString());
		assertEquals(0, activity.bus_numbers.size());
	}

	@Test
	public void trackOpensTrackingWithSearchedBusFirstThenTicked() {
		BusActivity activity = lookUp("356");
		pick(activity.to_spin, 2);
		// Ticks the second suggestion, bus 900. The searched bus always comes first in the extras,
		// so the names are 356 then 900 and the IDs are 1 then 5.
		activity.suggestions.setItemChecked(1, true);
		activity.ok_btn.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrackingDataActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Arrays.asList("356", "900"), intent.getStringArrayListExtra("busNoNames"));
		assertEquals(Arrays.asList("1", "5"), intent.getStringArrayListExtra("busNoIds"));
		// The start is the route's first station, ID 1, and the end is the picked third station,
		// ID 3.
		assertEquals("1", intent.getStringExtra("startStationID"));
		assertEquals("3", intent.getStringExtra("endStationID"));
	}

	@Test
	public void trackingListsOnlyChosenBusesBoardedBeforeTheUser() throws Exception {
		BusActivity bus = lookUp("356");
		// Without any station picked, tracking starts from station ID 1; no rides exist yet, so
		// the toast reports no tracking data.
		bus.ok_btn.performClick();
		Robolectric.buildActivity(TrackingDataActivity.class, shadowOf(bus).getNextStartedActivity()).setup();
		flush();
		assertEquals(text(R.string.no_tracking_data), toast());

		// Three rides are reported directly: bus 1 boarding at stations 1 and 3, and bus 2 at
		// station 9. Only bus 1 at station 1 is listed, because station 3 comes after the user's
		// start and bus 2 was not chosen.
		call("rekebt.php?busID=1&startId=1&endId=12");
		call("rekebt.php?busID=1&startId=3&endId=12");
		call("rekebt.php?busID=2&startId=9&endId=6");
		bus.ok_btn.performClick();
		TrackingDataActivity activity = Robolectric.buildActivity(TrackingDataActivity.class,
				shadowOf(bus).getNextStartedActivity()).setup().get();
		flush();
		ListAdapter rows = activity.tracking_list.getAdapter();
		assertEquals(1, rows.getCount());
		assertTrue(((String) rows.getItem(0)).startsWith("356 - رمسيس - "));
	}

	@Test
	public void trackBeforeLookUpAsksForBusNumber() {
		BusActivity activity = Robolectric.buildActivity(BusActivity.class).setup().get();
		activity.ok_btn.performClick();
		assertEquals(text(R.string.bus_number_general_error), toast());
		// nor after a lookup of an unknown number that follows a found bus
		lookUp(activity, "356");
		// The failed lookup of 999 clears the earlier bus, so tracking is refused again below.
		lookUp(activity, "999");
		activity.ok_btn.performClick();
		assertEquals(text(R.string.bus_number_general_error), toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void reportedRideShowsOnTrackingScreen() {
		// After looking up 174 from a fix near a station, the destination is the last station on
		// its route, and done reports the ride.
		HelperActivity helper = helperAt(30.0600, 31.2440);
		helper.bus_num.setText("174");
		helper.go_btn.performClick();
		flush();
		assertEquals("الجيزة", helper.to_spin.getText().toString());
		helper.done_btn.performClick();
		flush();
		assertEquals(text(R.string.thanks_for_help), toast());

		// Tracking opened by hand for bus ID 2 from station 3 lists the ride the helper just
		// reported.
		Intent intent = new Intent().putExtra("busNoIds", new ArrayList<String>(Arrays.asList("2")))
				.putExtra("startStationID", "3");
		TrackingDataActivity tracking = Robolectric.buildActivity(TrackingDataActivity.class, intent).setup().get();
		flush();
		assertTrue(((String) tracking.tracking_list.getAdapter().getItem(0)).startsWith("174 - رمسيس - "));
	}

	@Test
	public void reportErrors() {
		HelperActivity helper = helperAt(30.0600, 31.2440);
		helper.go_btn.performClick();
		assertEquals(text(R.string.empty_bus_number), toast());
		helper.done_btn.performClick();
		assertEquals(text(R.string.bus_number_general_error), toast());

		helper.bus_num.setText("174");
		helper.go_btn.performClick();
		flush();
		// the server knows no such bus
		helper.rekbtBus = "99";
		helper.done_btn.performClick();
		flush();
		assertEquals(text(R.string.failed_to_help), toast());

		// a bus found with no stations leaves no destination from the bus before it
		server.createContext("/getBusStations.php", exchange -> {
			// This handler answers the path with bus 900 and an empty Stations array.
			byte[] body = "{\"result\":{\"result\":\"OK\"},\"Bus\":{\"ID\":\"5\",\"Number\":\"900\",\"Stations\":[]}}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		helper.bus_num.setText("900");
		helper.go_btn.performClick();
		flush();
		// The lookup toasts empty_stations and sets no destination, so done then fails with the
		// general bus number error.
		assertEquals(text(R.string.empty_stations), toast());
		helper.done_btn.performClick();
		flush();
		assertEquals(text(R.string.bus_number_general_error), toast());
	}
}
