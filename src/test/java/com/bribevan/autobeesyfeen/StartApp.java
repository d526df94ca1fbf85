package com.bribevan.autobeesyfeen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import busserver.BusServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: the server stand-in on a port of this machine (-Dport, 8080 unless
 * set), the app pointed at it through GlobalVars.setIP, and the launcher opened under Robolectric,
 * each of its buttons pressed in turn. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = BusServer.start(Integer.getInteger("port", 8080), "src/main/assets");
		GlobalVars.setIP("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("launcher open, app pointed at " + GlobalVars.getIP());
		for (int id : new int[] { R.id.bus_btn, R.id.stations_btn, R.id.help_btn, R.id.comments_btn }) {
			Button button = (Button) home.findViewById(id);
			button.performClick();
			System.out.println(button.getText() + " -> " + shadowOf(home).getNextStartedActivity().getComponent().getShortClassName());
		}
		server.stop(0);
	}
}
