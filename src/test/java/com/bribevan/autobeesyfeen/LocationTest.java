/*
 * Tests ListClosestStations and HelperActivity with fixes fed through the shadow LocationManager.
 * The nearest-stations list shows the five stations closest to the fix, with rank, styling and
 * distance text, and opens a map when a row is clicked. When no fix is known it waits for the
 * first one, and after start_updates it adds the stations near one more fix. The helper screen
 * offers up to three start stations within 2 km, follows one fix after start_updates, and falls
 * back to a prompt with the ID "zero" when no station is near.
 */
package com.bribevan.autobeesyfeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LocationTest extends AppTestBase {

	@Test
	public void nearestStationsListFiveNearestFirstAndOpenOnMap() {
		// The fix is set before the activity is built, so the screen finds it as the last known
		// location when it is created.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.0450, 31.2360));
		ListClosestStations activity = Robolectric.buildActivity(ListClosestStations.class).setup().get();
		flush();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		assertEquals(5, adapter.getCount());
		String[] names = { "التحرير", "العتبة", "الإسعاف", "السيدة زينب", "رمسيس" };
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], row(adapter, i, R.id.st_name_tv));
			// The rank column counts from 1, matching each station's place in the list.
			assertEquals(String.valueOf(i + 1), row(adapter, i, R.id.order));
		}
		// each of the five rows has its own style
		assertEquals(activity.getColor(R.color.comments_btn),
				((TextView) adapter.getView(1, null, null).findViewById(R.id.st_name_tv)).getCurrentTextColor());
		// metres below 1 km, kilometres with up to two decimals above
		assertEquals("تبعد 72 متر  عنك", row(adapter, 0, R.id.st_name));
		// The distance 1.3 is shown without a trailing zero, while 1.33 keeps both decimals.
		assertEquals("تبعد 1.3 كيلومتر عنك", row(adapter, 1, R.id.st_name));
		assertEquals("تبعد 1.33 كيلومتر عنك", row(adapter, 2, R.id.st_name));

		// Clicking position 1, the second nearest station, opens a geo URI with that station's
		// coordinates to six decimals.
		list.performItemClick(null, 1, 1);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=30.052200,31.246700", map.getData().toString());
	}

	@Test
	public void withoutLastFixWaitsForTheFirstFixThenStops() {
		ListClosestStations activity = Robolectric.buildActivity(ListClosestStations.class).setup().get();
		flush();
		// Without a last known fix, the progress dialog stays up and the list stays empty until a
		// fix arrives.
		assertTrue(ListClosestStations.dialog.isShowing());
		assertEquals(0, activity.lv.getAdapter().getCount());

		locations.simulateLocation(fix(29.9610, 31.2575));
		flush();
		// The first fix dismisses the dialog and lists the stations nearest to it.
		assertFalse(ListClosestStations.dialog.isShowing());
		assertEquals("المعادي", row(activity.lv.getAdapter(), 0, R.id.st_name_tv));
		// updates have stopped: a later fix elsewhere changes nothing
		locations.simulateLocation(fix(30.0450, 31.2360));
		flush();
		assertEquals(5, activity.lv.getAdapter().getCount());
		assertEquals("المعادي", row(activity.lv.getAdapter(), 0, R.id.st_name_tv));
	}

	@Test
	public void nearestStationsStartUpdatesAddsStationsNearTheNextFixAndStopUpdatesStopsThem() {
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(30.0450, 31.2360));
		ListClosestStations activity = Robolectric.buildActivity(ListClosestStations.class).setup().get();
		flush();
		activity.findViewById(R.id.start_updates).performClick();
		// Stopping right after starting means the next fix is ignored, and the list keeps its five
		// rows.
		activity.findViewById(R.id.stop_updates).performClick();
		locations.simulateLocation(fix(29.9610, 31.2575));
		flush();
		assertEquals(5, activity.lv.getAdapter().getCount());

		activity.findViewById(R.id.start_updates).performClick();
		locations.simulateLocation(fix(29.9610, 31.2575));
		flush();
		// the stations near the new fix join those already listed
		assertEquals(8, activity.lv.getAdapter().getCount());
		assertEquals("التحرير", row(activity.lv.getAdapter(), 0, R.id.st_name_tv));
		// The earlier five rows keep their places, and the new stations follow from position 5.
		assertEquals("المعادي", row(activity.lv.getAdapter(), 5, R.id.st_name_tv));
		// a top-five row's view, reused for the sixth row, is drawn as a new sixth row is
		ListAdapter rows = activity.lv.getAdapter();
		// Row 0's view is passed as the convertView for row 5.
		View reused = rows.getView(5, rows.getView(0, null, null), null);
		assertNull(reused.findViewById(R.id.lay).getBackground());
		assertEquals(((TextView) rows.getView(5, null, null).findViewById(R.id.st_name_tv)).getCurrentTextColor(),
				((TextView) reused.findViewById(R.id.st_name_tv)).getCurrentTextColor());
		// updates stop after that fix
		locations.simulateLocation(fix(30.0910, 31.3220));
		flush();
		assertEquals(8, activity.lv.getAdapter().getCount());
	}

	@Test
	public void withBothProvidersOffSendsUserToLocationSettings() {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ListClosestStations activity = Robolectric.buildActivity(ListClosestStations.class).setup().get();
		flush();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The positive button opens the system location settings.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void helperOffersUpToThreeStartStationsWithinTwoKilometres() {
		HelperActivity activity = helperAt(30.0450, 31.2360);
		// The nearest station within range, ID 3, is chosen by default.
		assertEquals("التحرير", activity.closest_sp.getText().toString());
		assertEquals("3", activity.station_from_id);

		activity.closest_sp.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Three stations lie within 2 km; picking item 2, the third, sets its ID 2 as the start.
		assertEquals(3, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(2);
		assertEquals("الإسعاف", activity.closest_sp.getText().toString());
		assertEquals("2", activity.station_from_id);
	}

	@Test
	public void helperStartUpdatesMovesStartStationToTheNextFixAndStopUpdatesStopsThem() {
		HelperActivity activity = helperAt(30.0450, 31.2360);
		activity.findViewById(R.id.start_updates).performClick();
		activity.findViewById(R.id.stop_updates).performClick();
		// Updates were stopped, so this fix leaves the start station where it was.
		locations.simulateLocation(fix(29.9610, 31.2575));
		flush();
		assertEquals("التحرير", activity.closest_sp.getText().toString());

		activity.findViewById(R.id.start_updates).performClick();
		locations.simulateLocation(fix(29.9610, 31.2575));
		flush();
		assertEquals("المعادي", activity.closest_sp.getText().toString());
		assertEquals("12", activity.station_from_id);
		// The fix near an isolated station leaves only that station in range, and it replaces the
		// earlier three.
		assertEquals(1, activity.station_Array.size());
	}

	@Test
	public void helperNeverOffersStationsFartherThanTwoKilometres() {
		// near one isolated station: the next nearest, 7 km away, is cut
		HelperActivity near = helperAt(29.9610, 31.2575);
		assertEquals("المعادي", near.closest_sp.getText().toString());
		assertEquals(1, near.station_Array.size());

		// near no station at all
		HelperActivity far = helperAt(30.20, 31.60);
		assertEquals(0, far.station_Array.size());
		assertEquals(text(R.string.choose_station), far.closest_sp.getText().toString());
		// With nothing in range, the start ID is "zero" and the button shows the choose_station
		// prompt.
		assertEquals("zero", far.station_from_id);
	}
}
