/*
 * Base class for the Robolectric tests. Before each test it starts a BusServer on the app's
 * assets, points GlobalVars at that server's port, and pauses AsyncTask execution, so the test
 * decides when background work runs. flush then runs tasks and main-thread messages until both are
 * finished, and the small helpers read toasts, strings and adapter rows for assertions. Subclasses
 * use the inherited server, executor and locations, and may stop the server to make requests fail.
 */
package com.bribevan.autobeesyfeen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import busserver.BusServer;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the server stand-in on a free local port and points the app at it, turns both location
 * providers on with the app's permissions granted, and runs the app's AsyncTasks on the test's call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	HttpServer server;
	PausedExecutorService executor;
	ShadowLocationManager locations;

	@Before
	public void startServerAndLocation() throws Exception {
		// Port 0 lets the system pick a free port; the actual port is read back from the server's
		// address.
		server = BusServer.start(0, "src/main/assets");
		// The base URL ends in a slash because the app appends endpoint names such as
		// getTrackingData.php directly to it.
		GlobalVars.setIP("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		executor = new PausedExecutorService();
		// From here on, AsyncTask background work waits in the executor until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(executor);

		// Both permissions are granted and both providers enabled, so the location screens follow
		// their normal path; a test turns the providers off itself to cover the other path.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs every pending background task and main-thread message until none is left. */
	void flush() {
		do {
			// Idling the main looper runs onPreExecute, onPostExecute and posted messages, any of
			// which may queue new tasks. The loop repeats while runAll still finds work, and the
			// final idle handles whatever the last batch posted.
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls an endpoint of the server directly, as another user of the service would. */
	void call(String endpoint) throws Exception {
		InputStream in = new URL(GlobalVars.getIP() + endpoint).openStream();
		in.close();
	}

	Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Opens the helper screen with the user's last fix at the given place. */
	HelperActivity helperAt(double lat, double lng) {
		// The fix is set before the activity is built, so the screen finds it as the last known
		// location when it is created.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
		HelperActivity activity = Robolectric.buildActivity(HelperActivity.class).setup().get();
		flush();
		return activity;
	}

	/** The text of one view in one of a list's rows, as its adapter draws it. */
	String row(ListAdapter adapter, int position, int view) {
		// A null convertView makes the adapter build and bind a fresh row on every call.
		return ((TextView) adapter.getView(position, null, null).findViewById(view)).getText().toString();
	}

	String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	String toast() {
		// Only the latest toast is returned, so a test reads each toast right after the action
		// that shows it.
		return ShadowToast.getTextOfLatestToast();
	}
}
