/*
 * Shows up to five stations nearest the user's position in a list and opens a map app for a tapped
 * one. Station rows are read once in onCreate, and the Play services location client is connected
 * in onStart. onConnected then attaches the adapter and asks for a position. A known last location
 * goes straight to initialize; otherwise periodic updates run until onLocationChanged delivers one
 * fix and stops them. initialize measures each station's distance, sorts the stations by it, and
 * appends new nearest ones to CloseClassList, which backs the adapter.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ListClosestStations extends Activity implements
LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	/**
	 * Static, so one progress dialog is shared across instances; getLocation shows it while
	 * waiting for the first update, and onLocationChanged dismisses it if it is still showing.
	 */
	public static ProgressDialog dialog = null;

	/**
	 * Each row is {name, latitude, longitude, ID}, with coordinates as decimal strings.
	 */
	private List<String[]> list = new ArrayList<String[]>();
	/**
	 * Names already added to CloseClassList; initialize checks it so that a repeated call does not
	 * add the same station twice, and nothing here clears it.
	 */
	ArrayList<String> station_list = new ArrayList<String>();// list of station
																//names
	// Define an object that holds accuracy and frequency parameters
	private LocationRequest mLocationRequest;
	Location lastLocation;
	private LocationClient mLocationClient;
	/**
	 * Zero until a fix arrives; initialize does nothing while either coordinate is exactly zero.
	 */
	double user_lat, user_lng;
	String current_lat, current_lng;
	String current_station;
	int position;

	// station information
	String[] my_object = { "", "", "" };

	ArrayList<StationClass> stations = new ArrayList<StationClass>();
	String distanceText;
	/**
	 * Backing list of both the adapter and the item-click lookup, so a list position indexes it
	 * directly; initialize only appends to it.
	 */
	ArrayList<StationClass> CloseClassList = new ArrayList<StationClass>();
	/**
	 * Parallel to list: entry i is the distance in kilometres to station row i, sized once in
	 * onCreate from the rows read there.
	 */
	double[] my_Distances;
	// station listview
	ListView lv;
	CustomAdapter adapter;
	// location vars
	boolean mUpdatesRequested;
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;
	GlobalVars global;
	/**
	 * Set by showErrorMessage; once true, onResume finishes the activity instead of fetching a
	 * location.
	 */
	boolean google_error = false;
	// boolean to check provider enabled or not
	boolean locationEnabled;

	// status of google play service
	int status;

	Utility util;
	DecimalFormat formatter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlist);
		util = new Utility(getApplicationContext());
		global = new GlobalVars(getApplicationContext());
		list = util.ReadFile();
		my_Distances = new double[list.size()];
		lv = (ListView) findViewById(android.R.id.list);

		// Asks for a fix every 5 s at high accuracy, accepting one as often as every 1 s; only
		// startPeriodicUpdates uses this request.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(5000);
		mLocationRequest
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(1000);
		mUpdatesRequested = false;
		// The flag saved under this key in onPause is read back in onResume.
		mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", MODE_PRIVATE);
		mEditor = mPrefs.edit();
		// The activity serves as both callback listener and failure listener, so connection
		// results arrive in onConnected and onConnectionFailed.
		mLocationClient = new LocationClient(this, this, this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into CloseClassList because the adapter set in
				// onConnected shows that same list.
				StationClass station = CloseClassList.get(position);
				double latCurrent = Double.parseDouble(station.getStationlat());
				double lngCurrent = Double.parseDouble(station.getStationlng());
				Log.v("lat current ", " lat is " + latCurrent+"lng is "+lngCurrent);
				Log.v("name is ", ""+station.getStationName());
				// uri is in the form : "geo:0,0?q=latitude,longitude"
				String uri = String.format(Locale.ENGLISH,
						 "geo:0,0?q=%f,%f",
								latCurrent, lngCurrent);
				// Locale.ENGLISH keeps a dot as the decimal separator in the %f values so the geo
				// URI parses; %f writes six decimals, e.g. 30.05 becomes 30.050000.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
				startActivity(intent);
			} 

		});

	}// onCreate

	/**
	 * Sets locationEnabled, which getLocation uses to choose between requesting updates and
	 * sending the user to location settings. It is true when either the GPS provider or the
	 * network provider is on.
	 */
	void CheckForProviders() {
		// check if location is no enabled
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !manager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationEnabled = false;
			Toast.makeText(getApplicationContext(),
					"Enable location services for accurate data",
					Toast.LENGTH_SHORT).show();
		} else
			locationEnabled = true;

	}// CheckForProviders
	
	/**
	 * Updates are removed only while the client is connected, and then the client is disconnected;
	 * onStart reconnects it.
	 */
	@Override
	public void onStop() {
		
		// stop updating
		if (mLocationClient.isConnected()){
			stopPeriodicUpdates();
			}
		mLocationClient.disconnect();
		super.onStop();
		
	}

	/**
	 * Persists mUpdatesRequested so that onResume can restore it when the activity comes back.
	 */
	@Override
	public void onPause() {
		
		// save updatesRequested variable
		mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
				mUpdatesRequested);
		mEditor.commit();
		super.onPause();

	}
	@Override
	public void onStart() {
		super.onStart();
		// Connection is asynchronous; onConnected or onConnectionFailed runs later.
		mLocationClient.connect();

	}

	/**
	 * Finishes the activity once a Play services error has been shown. Otherwise it refreshes
	 * locationEnabled before getLocation and restores the saved updates flag, writing false the
	 * first time the key is absent.
	 */
	@Override
	public void onResume() {

		super.onResume();
		// check error
		if (!google_error) {

			// check for providers
			CheckForProviders();
			
			//update the user location
			if (mLocationClient.isConnected())
				getLocation();
			// read previous status of updatesRequested
			if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED"))
				mUpdatesRequested = mPrefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
						false);
			// set updatesRequested to false
			else {
				mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
						false);
				mEditor.commit();
			}
		}

		else {

			finish();

		}
	}

	/**
	 * Ends with notifyDataSetChanged, so the adapter must already exist; onConnected creates it
	 * just before its own getLocation call. The distance from the user is stored for every station
	 * row, and the rows are then ranked through a TreeMap keyed by distance, which iterates its
	 * keys in ascending order. Two rows at exactly the same distance keep a single entry, the
	 * later index, because put replaces. The first five indices are taken, and any whose name is
	 * already in station_list is skipped, so a repeated call can add fewer than five.
	 */
	void initialize() {

		// check if we have user location
		if (user_lat != 0 && user_lng != 0) {

			// calculate the distances between user loaction and stations loc
			for (int i = 0; i < list.size(); i++) {
				my_object = list.get(i);
				// station
				double latCurrent = Double.parseDouble(my_object[1]);
				double lngCurrent = Double.parseDouble(my_object[2]);
				my_Distances[i] = distFrom(user_lat, user_lng, latCurrent,
						lngCurrent);

			}
			//end of distances loop
			
			
			//sort the distances from low to high
			Map<Double, Integer> sortedMap = new TreeMap<Double, Integer>();
			for (int i = 0; i < my_Distances.length; i++)
	            sortedMap.put(my_Distances[i], i);
			// values() follows key order, so l lists station indices nearest first.
			Collection<Integer> l = sortedMap.values();
			for(int i=0;i<5 && i<l.size();i++){
			int j =(Integer) l.toArray()[i];
				my_object = list.get(j);
				Log.v("distance is ", my_Distances[j]+"index is "+j);
				if(!station_list.contains(my_object[0])){
				station_list.add(my_object[0]);
				StationClass newObj = new StationClass();
				newObj.setStationName(my_object[0]);
				newObj.setStationlat(my_object[1]);
				newObj.setStationlng(my_object[2]);
				//after sorting the distances I chose the top 5 distances
				if(my_Distances[j]<1)
					newObj.setStationDis((int)(my_Distances[j]*1000)+" متر ");
				else{
				 // Distances under 1 km were written above as whole metres, truncated, e.g. 0.4567
				 // km gives 456. From 1 km up, at most two decimals are kept, e.g. 3.14159 gives
				 // 3.14 and 2.5 gives 2.5.
				 formatter = new DecimalFormat("0.##");
					distanceText = formatter.format(my_Distances[j]);
					newObj.setStationDis(distanceText+" كيلومتر");
				}

				// Appending here changes the list the adapter shows.
				CloseClassList.add(newObj);
				   }
			}// for 
			//after filling the list with up to 5 stations
			//update the adapter
			adapter.notifyDataSetChanged();
		}// if
		
} //initialize 
	
	/**
	 * Request code 9000 is the one onConnectionFailed passes to startResolutionForResult; both
	 * outcomes are only logged.
	 */
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case 9000:

				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.d(
								"LocationSample",
								getString(R.string.resolved)
								);
						Log.v("connected ... ","connected ... ");
						Log.v("resolved ... ","resolved ... ");
						break;
					default:
						Log.d(
								"LocationSample",
								getString(R.string.no_resolution)
								);
						Log.v("disconnected ... ","disconnected ... ");
						Log.v("no_resolution ... ","no_resolution ... ");
						break;
				}
				break;
			default:
				break;
		}
		// log the request code
		Log.d(
				"LocationSample",
				getString(
						R.string.unknown_activity_request_code,
						requestCode)
						);
	}

	/**
	 * Returns true only when Play services reports SUCCESS; any other code goes to
	 * showErrorMessage, which also sets google_error.
	 */
	private boolean servicesConnected() {
		boolean mServicesConnected = false;
		// Check that Google Play services is available
		int resultCode =
				GooglePlayServicesUtil.
				isGooglePlayServicesAvailable(this);
		/*
		 * If Google Play services is available
		 */
		if (ConnectionResult.SUCCESS == resultCode) {
			// In debug mode, log the status
			Log.d("LocationSample", getString(R.string.play_services_available));
			mServicesConnected = true;
		}
		// Google Play services was not available for some reason
		else {
			// Display an error dialog
			showErrorMessage(resultCode);

		}
		return mServicesConnected;
	}

	/**
	 * Uses the client's last known location when there is one, and builds the list at once. With
	 * none and a provider enabled, a network connection is needed: without one, a dialog finishes
	 * the activity on OK; with one, a loading dialog is shown and periodic updates start, ending
	 * in onLocationChanged. With no provider enabled, a dialog sends the user to location
	 * settings.
	 */
	public void getLocation() {
		if (servicesConnected()) {

			// Get the current location
			Location currentLocation = mLocationClient.getLastLocation();

			// If a last known location is available
			if (currentLocation != null) {
				user_lat = currentLocation.getLatitude();
				user_lng = currentLocation.getLongitude();
				initialize();
				

			}
			//no last location, request location updates
			else if (currentLocation == null && locationEnabled) {
				// check if internet is enabled or not
				if (!global.CheckInternetConnection()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("mafeesh net!")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int id) {
											finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();


				} else {
					dialog = ProgressDialog.show(this, "", getResources()
							.getString(R.string.loading), true);
					startPeriodicUpdates();
				}
			//if we don't have Provider Enabled
			} else if (currentLocation == null && !locationEnabled) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("لم يتم تحديد مكانك برجاء فتح الانترنت او ال جي بي اس !")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										startActivity(new Intent (android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

	}

	/**
	 * Request code 0 is used for the dialog; google_error makes the next onResume finish the
	 * activity.
	 */
	private void showErrorMessage(int statusCode) {
		google_error = true;
		status = statusCode;

		// Show the error dialog from Google Play services
		GooglePlayServicesUtil.getErrorDialog(statusCode, this, 0).show();

	}

	/**
	 * onClick method of the Start Updates button
	 */
	public void startUpdates(View v) {
		// The flag is persisted in onPause and checked in onConnected, which restarts updates when
		// it is set.
		mUpdatesRequested = true;

		if (servicesConnected()) {
			startPeriodicUpdates();
		}
	}

	/**
	 * onClick method of the Stop Updates button
	 */
	public void stopUpdates(View v) {
		mUpdatesRequested = false;

		if (servicesConnected()) {
			stopPeriodicUpdates();
		}
	}

	// location callbacks ConnectionCallbacks interface
	@Override
	public void onConnected(Bundle bundle) {

		Log.v("connected", "connected...");

		if (mUpdatesRequested) {
			startPeriodicUpdates();
		}
		
		//set the listview here
		adapter =new CustomAdapter(this,CloseClassList);
		lv.setAdapter(adapter);
		getLocation();

	}

	@Override
	public void onDisconnected() {

		Log.v("disconnected", "disconnected...");

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.v("onConnectionFailed else ",":: "+connectionResult.getErrorCode());
		// A resolvable failure launches the Play services resolution with request code 9000,
		// handled in onActivityResult. If launching throws, or there is no resolution, the error
		// dialog is shown instead.
		if (connectionResult.hasResolution()) {
		    try {
		        connectionResult.startResolutionForResult(this, 9000);
		    } catch (IntentSender.SendIntentException e) {
		    	showErrorMessage(connectionResult.getErrorCode());
				e.printStackTrace();}
		    } else {
		    	showErrorMessage(connectionResult.getErrorCode());
			}
	}

	// location callbacks LocationListener interface
	@Override
	public void onLocationChanged(Location location) {

		// One fix is enough: updates stop right after it and the list is rebuilt.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();

		}
		Log.v("location changed ..", "onLocationChanged");
		user_lat = location.getLatitude();
		user_lng = location.getLongitude();
		stopPeriodicUpdates();
		initialize();
	}

	private void startPeriodicUpdates() {
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
		
		Log.v("location_requested ..", "location_requested..");
	}


	private void stopPeriodicUpdates() {
		mLocationClient.removeLocationUpdates(this);
		Log.v("location_updates_stopped ..", "location_updates_stopped..");
	}

	/**
	 * Great-circle distance in kilometres by the spherical law of cosines. The central angle in
	 * degrees is multiplied by 60 nautical miles per degree, then by 1.1515 to get statute miles,
	 * then by 1.609344 to get kilometres. For two points one degree of latitude apart on the same
	 * meridian, theta is 0 and the angle is 1 degree, giving about 111.19 km.
	 */
	public static double distFrom(double lat1, double lon1, double lat2,
			double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = rad2deg(Math.acos(dist));
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344;
		return dist;
	}
	
	private static double deg2rad(double deg){ 
		  return (deg * Math.PI / 180.0); 
		}
	
	private static double rad2deg(double rad){
	   return (rad * 180.0 / Math.PI); 
	}
}
