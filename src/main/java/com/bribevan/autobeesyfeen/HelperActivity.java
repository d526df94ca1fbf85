package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperActivity extends Activity implements LocationListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	Utility util;

	private List<String[]> list = new ArrayList<String[]>();
	GlobalVars global;

	String[] my_object = { "", "", "" };

	String[] stationItems;

	ArrayList<String> station_Array = new ArrayList<String>();
	ArrayList<StationClass> CloseClassList = new ArrayList<StationClass>();

	public static ProgressDialog dialog = null;

	Button go_btn, done_btn, to_spin, closest_sp;
	EditText bus_num;
	TextView bus_no_tv, to_station_tv, current_station;
	/**
	 * A single space means no bus number has been entered. Typed input has all whitespace removed,
	 * so it can never equal this value.
	 */
	String busNum = " ";

	ArrayList<String> station_names;
	ArrayList<StationClass> stationList;
	ArrayList<String> bus_numbers;
	ArrayList<BusClass> busList;

	/**
	 * "zero" marks a station ID that has not been chosen yet. done_btn refuses to submit while
	 * either ID still holds it.
	 */
	String station_to_id = "zero", station_from = "zero";
	static String station_to = "zero";
	String station_from_id = "zero";
	String rekbtBus;

	boolean google_error = false;

	double[] my_Distances;

	double user_lat;
	double user_lng;

	boolean locationEnabled;

	// Handle to SharedPreferences for this app
	SharedPreferences mPrefs;

	// Handle to a SharedPreferences editor
	SharedPreferences.Editor mEditor;

	// A request to connect to Location Services
	private LocationRequest mLocationRequest;

	// Stores the current instantiation of the location client in this object
	private LocationClient mLocationClient;

	/*
	 * Note if updates have been turned on. Starts out as "false".
	 */
	boolean mUpdatesRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper);

		util = new Utility(getApplicationContext());
		global = new GlobalVars(HelperActivity.this);

		current_station = (TextView) findViewById(R.id.current_tv);
		bus_no_tv = (TextView) findViewById(R.id.bus_tv);
		to_station_tv = (TextView) findViewById(R.id.to_tv);

		closest_sp = ((Button) findViewById(R.id.closest_station_sp));

		bus_num = (EditText) findViewById(R.id.bus_et);

		go_btn = (Button) findViewById(R.id.go_btn);
		done_btn = (Button) findViewById(R.id.done_btn);
		to_spin = (Button) findViewById(R.id.to_spin);

		// station_names stays null until a bus lookup succeeds, so the destination picker stays
		// disabled until then.
		to_spin.setEnabled(false);

		Typeface tf = Typeface.createFromAsset(getAssets(), "Fonts/SC_DUBAI.ttf");

		done_btn.setTypeface(tf);

		current_station.setTypeface(tf);
		bus_no_tv.setTypeface(tf);
		to_station_tv.setTypeface(tf);

		go_btn.setTypeface(tf);
		to_spin.setTypeface(tf);

		closest_sp.setTypeface(tf);

		list = util.ReadFile();

		busList = util.ReadBusesFile();
		my_Distances = new double[list.size()];

		// Create a new global location parameters object
		mLocationRequest = LocationRequest.create();

		/*
		 * Set the update interval
		 */
		mLocationRequest.setInterval(5000L);

		// Use high accuracy
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		// Set the interval ceiling to one second
		mLocationRequest.setFastestInterval(1000L);

		// Note that location updates are off until the user turns them on
		mUpdatesRequested = false;

		// Open Shared Preferences
		mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);

		// Get an editor
		mEditor = mPrefs.edit();

		// The activity itself serves as the connection, failure and location listener.
		mLocationClient = new LocationClient(this, this, this);

		closest_sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				stationItems = new String[station_Array.size()];
				stationItems = station_Array.toArray(stationItems);

				AlertDialog.Builder builder = new AlertDialog.Builder(HelperActivity.this);
				builder.setTitle("Stations");
				builder.setItems(stationItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// Use the selected station as the start station
						station_from = stationItems[item];

						closest_sp.setText(station_from);

						// The dialog index points into CloseClassList, which matches stationItems only
						// because the two lists are built in step.
						station_from_id = CloseClassList.get(item).getStationID();

					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

		go_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Hide Keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(go_btn.getWindowToken(), 0);

				// remove spaces
				busNum = bus_num.getText().toString().replaceAll("\\s+", "");

				// check if it is blank or empty
				if (!busNum.equals(" ") && !busNum.isEmpty()) {

					new GetBusStations().execute();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_bus_number), Toast.LENGTH_LONG).show();
				}

			}
		});

		to_spin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (station_names.size() > 0) {

					stationItems = new String[station_names.size()];
					stationItems = station_names.toArray(stationItems);

					AlertDialog.Builder builder = new AlertDialog.Builder(HelperActivity.this);
					builder.setTitle("Stations");

					builder.setItems(stationItems, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Use the selected station as the destination
							station_to = stationItems[item];

							// The chosen index is reused on stationList, which GetBusStations
							// fills in the same order as station_names.
							station_to_id = stationList.get(item).getStationID();
							to_spin.setText(station_to);
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		});

		done_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// check that the bus number and both stations are set
				if (busNum.equals(" ") || busNum.isEmpty() || station_to_id.equals("zero") || station_from_id.equals("zero")) {

					Toast.makeText(getApplicationContext(), getResources().getString(R.string.bus_number_general_error), Toast.LENGTH_LONG).show();

				} else {

					new InsertTrackingData().execute();
				}

			}
		});

	}

	void CheckForProviders() {

		// GPS and NETWORK
		LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Either provider is enough. locationEnabled decides which branch getLocation takes when
		// no last location exists.
		if (locMan.isProviderEnabled(LocationManager.GPS_PROVIDER) || locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

			locationEnabled = true;
			
		} else {
			locationEnabled = false;

			Toast.makeText(getApplicationContext(), "Enable location services for accurate data", Toast.LENGTH_SHORT).show();

		}

	}

	/*
	 * Called when the Activity is no longer visible at all. Stop updates and
	 * disconnect.
	 */
	@Override
	public void onStop() {
		// If the client is connected
		if (mLocationClient.isConnected()) {
			// removeLocationUpdates needs a connected client, so it is only called while
			// connected. disconnect follows in both cases.
			stopPeriodicUpdates();
		}

		// After disconnect() is called, the client is considered "dead".
		mLocationClient.disconnect();

		super.onStop();
	}

	/*
	 * Called when the Activity is going into the background. Parts of the UI
	 * may be visible, but the Activity is inactive.
	 */
	@Override
	public void onPause() {

		// Save the current setting for updates
		mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", mUpdatesRequested);
		mEditor.commit();

		super.onPause();

	}

	/*
	 * Called when the Activity is restarted, even before it becomes visible.
	 */
	@Override
	public void onStart() {

		super.onStart();

		/*
		 * Connect the client. Location is requested once the connection
		 * succeeds.
		 */
		mLocationClient.connect();

	}

	/*
	 * Called when the system detects that this Activity is now visible.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// check for providers
		CheckForProviders();

		// Before the client has connected, getLocation is skipped here. onConnected calls it once
		// the connect started in onStart succeeds.
		if (mLocationClient.isConnected()) {

			getLocation();
		}

		/*
		 * Get any previous setting for location updates Gets "false" if an
		 * error occurs
		 */
		if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
			// The stored flag is restored only when the key exists. Otherwise false is written, so
			// the next resume finds the key.
			mUpdatesRequested = mPrefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);

			// Otherwise, turn off location updates
		} else {
			mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);
			mEditor.commit();
		}

	}

	/**
	 * Fills station_Array and CloseClassList with up to three start stations, nearest first, that
	 * lie within 2 km of the user. Each row of list holds a name, a latitude, a longitude and an
	 * ID at indices 0 to 3. Both lists are cleared and rebuilt on every fix.
	 */
	void initialize() {

		// A coordinate of exactly 0 counts as no fix yet, so nothing is computed until a location
		// has been stored.
		if (user_lat != 0 && user_lng != 0) {

			station_Array.clear();
			CloseClassList.clear();

			for (int p = 0; p < list.size(); p++) {

				my_object = list.get(p);

				double latCurrent = Double.parseDouble(my_object[1]);
				double lngCurrent = Double.parseDouble(my_object[2]);

				my_Distances[p] = distFrom(user_lat, user_lng, latCurrent, lngCurrent);
			}

			// sort station indices by distance
			Map<Double, Integer> map = new TreeMap<Double, Integer>();

			// The TreeMap is keyed by distance, so indices come out in ascending distance order.
			// Stations at exactly the same distance share one key, and only the last index written
			// survives.
			for (int i = 0; i < my_Distances.length; i++) {
				map.put(my_Distances[i], i);
			}
			Collection<Integer> arrayIndizes = map.values();

			// With fewer than three distinct distances, every station is examined.
			if (arrayIndizes.size() > 0) {

				// keep the three closest stations within 2 km
				for (int i = 0; i < 3 && i < arrayIndizes.size(); i++) {
					int j = (Integer) arrayIndizes.toArray()[i];

					my_object = list.get(j);

					// Only the three nearest are examined, and each must also be within 2000 m. A
					// station at 2.5 km is dropped even if it ranks first, so the result holds
					// anywhere from 0 to 3 stations.
					double distance_in_m = my_Distances[j] * 1000;

					if (distance_in_m <= 2000) {

						Log.v("distance is ", my_Distances[j] + "index is " + j);
						Log.v("station name is ", ":" + my_object[0]);
						// station_Array and CloseClassList are appended together, so one index
						// refers to the same station in both. The start-station picker depends on
						// this.
						station_Array.add(my_object[0]);

						StationClass station = new StationClass();

						station.setStationName(my_object[0]);
						station.setStationlat(my_object[1]);
						station.setStationlng(my_object[2]);
						station.setStationID(my_object[3]);

						CloseClassList.add(station);
					}

				}
			}

			if (CloseClassList.size() > 0) {

				// store first station
				closest_sp.setText(CloseClassList.get(0).getStationName());
				// The nearest station is preselected as the start, so the user only opens the
				// picker to change it.
				station_from_id = CloseClassList.get(0).getStationID();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Choose what to do based on the request code
		switch (requestCode) {

		// If the request code matches the code sent in onConnectionFailed
		case 9000:

			switch (resultCode) {
			// If Google Play services resolved the problem
			case Activity.RESULT_OK:

				Log.d("LocationSample", getString(R.string.resolved));
				Log.v("connected ... ", "connected ... ");
				Log.v("resolved ... ", "resolved ... ");
				break;

			// If any other result was returned by Google Play services
			default:

				Log.d("LocationSample", getString(R.string.no_resolution));
				Log.v("disconnected ... ", "disconnected ... ");
				Log.v("no_resolution ... ", "no_resolution ... ");
				break;
			}

			// falls through: the request code is logged in every case
		default:
			Log.d("LocationSample", getString(R.string.unknown_activity_request_code, requestCode));
			break;
		}
	}

	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			// In debug mode, log the status
			Log.d("LocationSample", getString(R.string.play_services_available));

			// Continue
			return true;
			// Google Play services was not available for some reason
		} else {
			// Display an error dialog
			showErrorMessage(resultCode);

			return false;
		}
	}

	/**
	 * Uses the last known location right away if there is one. Otherwise it asks for periodic
	 * updates, and onLocationChanged cancels them after the first fix.
	 */
	public void getLocation() {

		if (servicesConnected()) {

			Location currentLocation = mLocationClient.getLastLocation();

			if (currentLocation != null) {

				user_lat = currentLocation.getLatitude();
				user_lng = currentLocation.getLongitude();

				initialize();

			} else if (currentLocation == null && locationEnabled) {

				if (!global.CheckInternetConnection()) {

					AlertDialog.Builder builder = new AlertDialog.Builder(HelperActivity.this);
					builder.setMessage("mafeesh net!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();

						}
					});

					AlertDialog alert = builder.create();

					alert.show();

				} else {

					// The progress dialog stays up until onLocationChanged dismisses it.
					dialog = ProgressDialog.show(HelperActivity.this, "", getResources().getString(R.string.loading), true);

					// Start periodic location updates
					startPeriodicUpdates();
				}

			}

			else if (currentLocation == null && !locationEnabled) {

				AlertDialog.Builder builder = new AlertDialog.Builder(HelperActivity.this);
				builder.setMessage("لم يتم تحديد مكانك برجاء فتح الانترنت او ال جي بي اس !").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

					}
				});

				AlertDialog alert = builder.create();

				alert.show();

			}

		}
	}

	private void showErrorMessage(int errorCode) {

		google_error = true;

		// Get the error dialog from Google Play services
		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0);

		// Sets google_error before the dialog is shown. Request code 0 is not handled by
		// onActivityResult.
		errorDialog.show();
	}

	/**
	 * Sends a request to start location updates
	 * 
	 * @param v
	 *            The view object associated with this method.
	 */
	public void startUpdates(View v) {
		mUpdatesRequested = true;

		if (servicesConnected()) {
			startPeriodicUpdates();
		}
	}

	/**
	 * Sends a request to remove location updates
	 * 
	 * @param v
	 *            The view object associated with this method.
	 */
	public void stopUpdates(View v) {
		mUpdatesRequested = false;

		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}

	// Define the callback method that receives location updates
	@Override
	public void onLocationChanged(Location location) {

		// dialog exists
		if (dialog != null && dialog.isShowing()) {

			dialog.dismiss();
		}

		// Report that the location was updated
		Log.v("location changed ..", "onLocationChanged");

		// Store the latitude and longitude received
		user_lat = location.getLatitude();
		user_lng = location.getLongitude();

		// Only one fix is needed to rank stations, so updates stop as soon as one arrives, even if
		// startUpdates had asked for them.
		stopPeriodicUpdates();

		initialize();

	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle bundle) {

		Log.v("connected", "connected...");

		// If already requested, start periodic updates
		if (mUpdatesRequested) {
			startPeriodicUpdates();
		}

		getLocation();
	}

	@Override
	public void onDisconnected() {
		// Display the connection status
		Log.v("disconnected", "disconnected...");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		Log.v("onConnectionFailed else ", ":: " + connectionResult.getErrorCode());

		if (connectionResult.hasResolution()) {

			try {

				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(this, 9000);

			} catch (IntentSender.SendIntentException e) {

				// Thrown if Google Play services canceled the original
				// PendingIntent

				showErrorMessage(connectionResult.getErrorCode());

				e.printStackTrace();
			}

		} else {

			/*
			 * If no resolution is available, display a dialog to the user with
			 * the error.
			 */

			showErrorMessage(connectionResult.getErrorCode());

		}
	}

	/**
	 * In response to a request to stop updates, send a request to Location
	 * Services
	 */
	private void stopPeriodicUpdates() {
		mLocationClient.removeLocationUpdates(this);

		Log.v("location_updates_stopped ..", "location_updates_stopped..");

	}

	/**
	 * In response to a request to start updates, send a request to Location
	 * Services
	 */
	private void startPeriodicUpdates() {

		mLocationClient.requestLocationUpdates(mLocationRequest, this);

		Log.v("location_requested ..", "location_requested..");

	}

	/**
	 * Great-circle distance by the spherical law of cosines, returned in kilometres. The arguments
	 * are in degrees. For example, two points one degree of arc apart give 1 × 60 × 1.1515 ×
	 * 1.609344 ≈ 111.2 km.
	 */
	public static double distFrom(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;

		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));

		// Converts the central angle back to degrees of arc, because the next step counts nautical
		// miles per arc minute.
		dist = rad2deg(Math.acos(dist));

		// Sixty arc minutes per degree gives nautical miles, and 1.1515 turns nautical miles into
		// statute miles.
		dist = dist * 60 * 1.1515;

		// Statute miles to kilometres. Callers multiply by 1000 to compare in metres.
		dist = dist * 1.609344;

		return (dist);

	}

	private static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private static double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}

	/**
	 * Looks up the stations served by busNum and fills the destination picker. The shared static
	 * dialog is shown in onPreExecute and dismissed on every branch of onPostExecute.
	 */
	class GetBusStations extends AsyncTask<Void, Void, ResponseClass> {

		private static final String TAG_BUS_ID = "ID";
		private static final String TAG_BUS_NUMBER = "Number";
		private static final String TAG_STATIONS = "Stations";
		private static final String TAG_STATION_ID = "ID";
		private static final String TAG_STATION_NAME = "Name";

		JSONObject jobj = null;

		String bus_id = " ";
		String bus_number = " ";
		String station_id = " ";
		String station_name = " ";

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);

			if (responseObject.getStatusCode() == 200) {

				try {

					jobj = new JSONObject(responseObject.getResponse());

					// Success requires the nested field result.result to equal "OK". Any other
					// value is reported as an unknown bus number.
					if (jobj.getJSONObject("result").get("result").equals("OK")) {

						JSONObject items = jobj.getJSONObject("Bus");

						bus_id = items.getString(TAG_BUS_ID);
						bus_number = items.getString(TAG_BUS_NUMBER);

						JSONArray StationsArray = items.getJSONArray(TAG_STATIONS);

						stationList = new ArrayList<StationClass>();
						station_names = new ArrayList<String>();

						for (int i = 0; i < StationsArray.length(); i++) {

							JSONObject stationObject = StationsArray.getJSONObject(i);

							// station_id and station_name are fields, not loop locals. A station
							// with a null ID or name takes the previous station's value, or " " if
							// it is the first station.
							if (!stationObject.isNull(TAG_STATION_ID)) {
								station_id = stationObject.getString(TAG_STATION_ID);
							}

							if (!stationObject.isNull(TAG_STATION_NAME)) {
								station_name = stationObject.getString(TAG_STATION_NAME);
							}

							station_names.add(station_name);

							StationClass station = new StationClass();
							station.setStationID(station_id);
							station.setStationName(station_name);

							stationList.add(station);
						}

						// The bus ID from the latest successful lookup is what InsertTrackingData
						// sends, not the typed number.
						rekbtBus = bus_id;

						if (station_names.size() > 0) {
							Log.v("station names", "station name size" + station_names.size() + "first" + station_names.get(0));
						}

						if (station_names.size() > 0) {

							// default destination is the last station
							to_spin.setEnabled(true);
							// The last station on the route becomes the default destination, with
							// its ID taken from the same index of stationList.
							to_spin.setText(station_names.get(station_names.size() - 1));
							station_to = to_spin.getText().toString();
							station_to_id = stationList.get(stationList.size() - 1).getStationID();
						}

						if (station_names.size() == 0) {

							Toast.makeText(getApplicationContext(), getResources().getString(R.string.empty_stations), Toast.LENGTH_LONG).show();

							to_spin.setEnabled(false);
							to_spin.setText("");
							station_to = "zero";
							station_to_id = "zero";
						}

					} else {

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.bus_number_error), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

			} else {

				dialog.dismiss();

				GlobalVars global = new GlobalVars(HelperActivity.this);

				if (global.CheckInternetConnection()) {

					// Internet Access
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();

				} else {
					// No Internet Access
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();

				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(HelperActivity.this, "", getResources().getString(R.string.loading), true);

		}

		@Override
		protected ResponseClass doInBackground(Void... files) {

			HttpResponse response;
			ResponseClass responseObject = new ResponseClass();
			String url = GlobalVars.getIP() + "getBusStations.php?busNumber=" + Uri.encode(busNum);

			Log.v("url", url);

			HttpGet httpRequest = new HttpGet(url);

			HttpClient httpclient = new DefaultHttpClient();

			try {

				response = httpclient.execute(httpRequest);

				String responseBody = null;

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					responseBody = EntityUtils.toString(entity);

					responseObject.setResponse(responseBody);
				} else {
					// With no entity, the body is replaced by a marker that is not JSON. Parsing
					// it would throw JSONException, which onPostExecute catches.
					responseObject.setResponse("response_error");
				}

				int statusCode = response.getStatusLine().getStatusCode();

				responseObject.setStatusCode(statusCode);

				Log.v("status code is ", "" + statusCode);
				Log.v("response is  ", "" + responseBody);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("ERROR  ", e.toString());
				responseObject.setResponse("response_error");
				// Status 0 marks a transport failure. No HTTP response uses this code, so
				// onPostExecute treats it like any other non-200 status.
				responseObject.setStatusCode(0);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ERROR  ", e.toString());
				responseObject.setResponse("response_error");
				responseObject.setStatusCode(0);
			}

			return responseObject;

		}

	}

	/**
	 * Sends the chosen bus ID together with the start and end station IDs. It only runs after
	 * done_btn has checked that none of them is unset.
	 */
	class InsertTrackingData extends AsyncTask<Void, Void, ResponseClass> {

		JSONObject jobj = null;

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);

			if (responseObject.getStatusCode() == 200) {

				try {

					jobj = new JSONObject(responseObject.getResponse());

					if (jobj.getJSONObject("result").get("result").equals("OK")) {

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.thanks_for_help), Toast.LENGTH_LONG).show();

					} else {

						Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_to_help), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

			} else {

				dialog.dismiss();

				GlobalVars global = new GlobalVars(HelperActivity.this);

				if (global.CheckInternetConnection()) {

					// Internet Access
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();

				} else {
					// No Internet Access
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();

				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(HelperActivity.this, "", getResources().getString(R.string.loading), true);

		}

		@Override
		protected ResponseClass doInBackground(Void... files) {

			HttpResponse response;
			ResponseClass responseObject = new ResponseClass();
			// Every parameter passes through Uri.encode, so station IDs containing reserved
			// characters stay inside their own parameter.
			String url = GlobalVars.getIP() + "rekebt.php?busID=" + Uri.encode(rekbtBus) + "&startId=" + Uri.encode(station_from_id) + "&endId=" + Uri.encode(station_to_id);

			Log.v("url", url);

			HttpGet httpRequest = new HttpGet(url);

			HttpClient httpclient = new DefaultHttpClient();

			try {

				response = httpclient.execute(httpRequest);

				String responseBody = null;

				HttpEntity entity = response.getEntity();

				if (entity != null) {
					responseBody = EntityUtils.toString(entity);

					responseObject.setResponse(responseBody);
				} else {
					responseObject.setResponse("response_error");
				}

				int statusCode = response.getStatusLine().getStatusCode();

				responseObject.setStatusCode(statusCode);

				Log.v("status code is ", "" + statusCode);
				Log.v("response is  ", "" + responseBody);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("ERROR  ", e.toString());
				responseObject.setResponse("response_error");
				responseObject.setStatusCode(0);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ERROR  ", e.toString());
				responseObject.setResponse("response_error");
				responseObject.setStatusCode(0);
			}

			return responseObject;

		}

	}
}
