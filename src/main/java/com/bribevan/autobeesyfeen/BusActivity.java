/*
 * Lets the user type a bus number, fetch that bus's stations from the server, pick a start and end
 * station, then check extra buses suggested for that pair before opening the tracking screen. Two
 * AsyncTask inner classes run the HTTP GETs off the UI thread and write their results back into
 * this activity's fields in onPostExecute. GetBusStations fills the station lists and
 * selected_busObject, and GetSuggestedBuses fills busList and bus_numbers, which back the
 * multiple-choice list. The buttons fix the order of calls: go_btn runs the station lookup, which
 * enables the station buttons; picking a station runs the suggestion lookup; ok_btn gathers the
 * searched bus plus the checked suggestions and starts TrackingDataActivity.
 */
package com.bribevan.autobeesyfeen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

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

@SuppressLint("NewApi")
public class BusActivity extends Activity implements View.OnClickListener{
	/**
	 * Multiple-choice list of suggested bus numbers; its adapter is replaced on every station
	 * lookup and every suggestion lookup.
	 */
	ListView suggestions;

	/**
	 * Kept parallel to busList: index i of the adapter's strings is the bus at index i of busList.
	 */
	ArrayList<String> bus_numbers;
	ArrayList<BusClass> busList;
	ArrayList<String> station_names;
	/**
	 * Filled in the same loop as station_names, so a dialog item index picks both the name and the
	 * matching station ID.
	 */
	ArrayList<StationClass> stationList;
	/**
	 * The bus that was searched for, built from the station lookup reply; ok_btn refuses to
	 * continue while it is null.
	 */
	BusClass selected_busObject;

	EditText bus_num;
	TextView enterBus_tv,from_tv,to_tv,suggested_tv;
	String[] stationItems ;
	

	Button from_spin,to_spin,go_btn,ok_btn,select_all,clear_all;
	
	/**
	 * Static and shared by both tasks: each onPreExecute stores its progress dialog here and the
	 * matching onPostExecute dismisses it.
	 */
	public static ProgressDialog dialog = null;

	JSONArray stations = null;
	JSONArray buses = null;
	
	
	/**
	 * "zero" marks a station that has not been chosen; these four fields are reset to it before
	 * each station reply is parsed.
	 */
	String station_from = "zero";
	String station_to = "zero";
	String station_from_id = "zero";
	String station_to_id = "zero";
	 /**
	  * Holds the searched bus number with all whitespace removed; it is also used to drop that
	  * same bus from the suggestions.
	  */
	 String busNum = " ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			

		setContentView(R.layout.bus_activity);
		
		initialize();

	}
	
	void initialize(){
		 enterBus_tv  = (TextView) findViewById(R.id.bus_location_tv);
		  from_tv  = (TextView) findViewById(R.id.from_tv);
		  to_tv  = (TextView) findViewById(R.id.to_tv);

		  suggested_tv  = (TextView) findViewById(R.id.suggested_tv);
		
		  // Each call loads the font from assets again; the same face is applied to every label
		  // and button.
		  enterBus_tv.setTypeface(Typeface.createFromAsset(getAssets(),  
	                "Fonts/SC_DUBAI.ttf"));
		  from_tv.setTypeface(Typeface.createFromAsset(getAssets(),  
	                "Fonts/SC_DUBAI.ttf"));
		  to_tv.setTypeface(Typeface.createFromAsset(getAssets(),  
	                "Fonts/SC_DUBAI.ttf"));
		  suggested_tv.setTypeface(Typeface.createFromAsset(getAssets(),  
	                "Fonts/SC_DUBAI.ttf"));

		
		
		bus_num = (EditText) findViewById(R.id.bus_no_et);
		from_spin = (Button) findViewById(R.id.from_spin);
		to_spin = (Button) findViewById(R.id.to_spin);
		go_btn = (Button) findViewById(R.id.go_btn);
		ok_btn = (Button) findViewById(R.id.ok_btn);
		suggestions = (ListView) findViewById(R.id.suggested);
		select_all = (Button) findViewById(R.id.select_all);
		clear_all = (Button) findViewById(R.id.clear_all);
		
		select_all.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));
		clear_all.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));
		go_btn.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));
		ok_btn.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));

		from_spin.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));

		to_spin.setTypeface(Typeface.createFromAsset(getAssets(),  
                "Fonts/SC_DUBAI.ttf"));

		from_spin.setOnClickListener(this);
		to_spin.setOnClickListener(this);
		go_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		select_all.setOnClickListener(this);
		clear_all.setOnClickListener(this);


		// The station buttons stay disabled until a station lookup returns at least one station.
		from_spin.setEnabled(false);
		to_spin.setEnabled(false);
		
		suggestions.setClickable(true);
		// Multiple choice lets ok_btn read several checked rows at once.
		suggestions.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		suggestions.setOnTouchListener(new View.OnTouchListener() {
		    // Setting on Touch Listener for handling the touch inside ScrollView
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Disallow the touch request for parent scroll on touch of child view
		        v.getParent().requestDisallowInterceptTouchEvent(true);
		        // Returning false leaves the touch unconsumed, so the list still scrolls and
		        // toggles rows itself.
		        return false;
		    }
		});
	}
	/**
	 * A new task object is needed on every call, because an AsyncTask instance can be executed
	 * only once.
	 */
	void getSuggestedBuses(){
		GetSuggestedBuses getSuggested = new GetSuggestedBuses();
		getSuggested.execute();
	}
	 /**
	  * Gives the list a fixed height equal to all of its rows so it does not scroll inside a
	  * parent that scrolls; with no adapter it leaves the list untouched.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            // pre-condition
	            return;
	        }

	        int totalHeight = 0;
	        // The list's current width is passed with UNSPECIFIED mode, so each row is measured
	        // without a width limit.
	        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	        View view = null;
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	            // The previous row view is passed back as the convert view, so the adapter may
	            // reuse one view to measure every row.
	            view = listAdapter.getView(i, view, listView);
	            if (i == 0)
	                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	            
	            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	            totalHeight += view.getMeasuredHeight();
	        }
	        
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Adds one divider between each pair of rows, e.g. 3 rows of 48 px with 2 px dividers
	        // give 144 + 2*2 = 148 px.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	        listView.requestLayout();
	    }
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.go_btn:
			// Hides the keyboard first so the progress dialog and the results are not covered.
			InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow( go_btn.getWindowToken(), 0);
			
			 // Removes every whitespace character, so "12 A" becomes "12A" and input of only
			 // spaces becomes empty and is rejected below.
			 busNum = bus_num.getText().toString().replaceAll("\\s+", "");
			if(busNum.equals(" ") || busNum.isEmpty()){
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.empty_bus_number),Toast.LENGTH_LONG).show();
			}else{
			
			GetBusStations getStations = new GetBusStations();
			getStations.execute();
			}
		break;
		case R.id.to_spin:
			// Copies the current station names into an array because the dialog takes an array;
			// the anonymous listener reads this field when an item is tapped.
			stationItems = new String[station_names.size()] ;
			stationItems = station_names.toArray (stationItems); 
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(BusActivity.this);
		    builder2.setTitle("Stations");
		    builder2.setItems(stationItems, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		            station_to = stationItems[item];
		            // The dialog item index is also used in stationList, which works because both
		            // lists were filled in the same order.
		            station_to_id = stationList.get(item).getStationID();
		            to_spin.setText(station_to);
		            // Each new end station starts a fresh suggestion lookup using both current
		            // station IDs.
		            getSuggestedBuses();
		        }
		    });

		    AlertDialog alert2 = builder2.create();
		    
		    alert2.show();
		break;
		case R.id.from_spin:
			stationItems = new String[station_names.size()] ;
			stationItems = station_names.toArray (stationItems); 

			AlertDialog.Builder builder = new AlertDialog.Builder(BusActivity.this);
		    builder.setTitle(getResources().getString(R.string.stations));
		    builder.setItems(stationItems, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		            station_from = stationItems[item];
		            from_spin.setText(station_from);
		            // Each new start station starts a fresh suggestion lookup using both current
		            // station IDs.
		            station_from_id = stationList.get(item).getStationID();
		            
		            getSuggestedBuses();
		        }
		    });

		    AlertDialog alert = builder.create();
		    
		    alert.show();
		break;
		case R.id.clear_all:
			// Unchecks every row of the current adapter; with no adapter yet it does nothing.
			if(suggestions.getAdapter()!= null)
			for(int i=0;i<suggestions.getAdapter().getCount();i++)
			suggestions.setItemChecked(i, false);
		break;
		case R.id.select_all:
			if(suggestions.getAdapter()!= null)
			for(int i=0;i<suggestions.getAdapter().getCount();i++)
			suggestions.setItemChecked(i, true);
		break;
		case R.id.ok_btn:
			// Continuing needs a non-empty bus number and a bus object from a successful station
			// lookup.
			if((!busNum.equals(" ")) && (!busNum.isEmpty()) && selected_busObject !=null ){
			// Each checked ID is used below as an index into busList, relying on it matching the
			// row's position in the adapter built from bus_numbers.
			long[] checked_items = suggestions.getCheckItemIds();
			ArrayList<BusClass> suggested_buses = new ArrayList<BusClass>();
			// The searched bus always goes first, so the tracking screen receives it at index 0
			// ahead of the checked suggestions.
			suggested_buses.add(selected_busObject);
			Log.v("checked length","Length is "+checked_items.length);
			
			for(int i=0;i<checked_items.length;i++){
				suggested_buses.add(busList.get((int) checked_items[i]));
				
			}
			
			

			Intent intent = new Intent(getApplicationContext(),TrackingDataActivity.class);
			// Two lists parallel to suggested_buses, holding the bus numbers and bus IDs in the
			// same order.
			ArrayList<String> selectedBuses = new ArrayList<String>();
			ArrayList<String> selectedBusesId = new ArrayList<String>();
			
			if(suggested_buses.size() > 0){
			selectedBuses.add(suggested_buses.get(0).getBusNumber());
			selectedBusesId.add(suggested_buses.get(0).getBusID());

			}
			
			for(int i =1;i<suggested_buses.size();i++){
			selectedBuses.add(suggested_buses.get(i).getBusNumber());
			selectedBusesId.add(suggested_buses.get(i).getBusID());
			}
			
			// ArrayList is Serializable and BusClass implements Serializable, so the list can go
			// into the intent as one extra.
			intent.putExtra("busList", suggested_buses);
			intent.putExtra("busNoNames", selectedBuses);
			intent.putExtra("busNoIds", selectedBusesId);
			intent.putExtra("startStationID", station_from_id);
			intent.putExtra("endStationID", station_to_id);
			
			startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.bus_number_general_error), Toast.LENGTH_SHORT).show();
				
			}
		break;
		}
		
	}
	
	/**
	 * Looks up the stations of the bus typed into bus_num and resets the selection, spinners and
	 * suggestions before filling them from the reply.
	 */
	class GetBusStations extends AsyncTask<Void, Void, ResponseClass>{
		
		
		JSONObject jobj = null;
		
		private static final String TAG_STATIONS = "Stations";
		private static final String TAG_STATION_ID = "ID";
		private static final String TAG_STATION_NAME = "Name";
		
		private static final String TAG_BUS_NUMBER = "Number";
		private static final String TAG_BUS_ID = "ID";

		/**
		 * Task fields rather than loop locals: a station missing an ID or Name keeps the value
		 * from the previous station, or " " for the first one.
		 */
		String bus_id = " ";
		String bus_number = " ";
		String station_id = " ";
		String station_name = " ";
		
		
		
		@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();
	    // Not cancelable, so the user waits until onPostExecute dismisses it.
	    dialog = ProgressDialog.show(BusActivity.this, "",getResources().getString(R.string.loading), true);
			}
		@Override
		protected ResponseClass doInBackground(Void... files) {
			ResponseClass responseObject = new ResponseClass();
			// Uri.encode percent-encodes the bus number so spaces or symbols cannot break the
			// query string.
			String url = GlobalVars.getIP() + "getBusStations.php?busNumber="+Uri.encode(busNum);
			Log.v("url",url);
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(httpRequest);
				String responseBody = null;
				HttpEntity entity = response.getEntity();
				// A reply without a body is stored as the text "response_error", while its status
				// code is still recorded below.
				if (entity != null) {
					responseBody = EntityUtils.toString(entity);
					responseObject.setResponse(responseBody);
				}else{
					responseObject.setResponse("response_error");
				}

				// Any HTTP status is stored; onPostExecute treats everything but 200 as a failure.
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

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);
			// Only a 200 reply is parsed; any other status, including 0 from an exception, only
			// shows an error toast.
			if (responseObject.getStatusCode() == 200) {
				try {
					// Selection, spinners and suggestions are reset before parsing, so a reply
					// that is not OK leaves no stations or bus from the previous lookup selectable.
					selected_busObject = null;
					station_from = "zero";
					station_to = "zero";
					station_from_id = "zero";
					station_to_id = "zero";
					bus_numbers = new ArrayList<String>();
					busList = new ArrayList<BusClass>();

					from_spin.setEnabled(false);
					to_spin.setEnabled(false);
					from_spin.setText(getResources().getString(R.string.choose_station));
					to_spin.setText(getResources().getString(R.string.choose_station));

					
					
						  	// The empty list is bound to the view at once, so suggestions from an
						  	// earlier bus disappear before parsing.
						  	ArrayAdapter<String> adapter = 
				                    new ArrayAdapter<String>(
				                            BusActivity.this, 
				                            android.R.layout.simple_list_item_multiple_choice,
				                            bus_numbers);
						  	suggestions.setAdapter(adapter);
							jobj = new JSONObject(responseObject.getResponse());
							// A reply whose result is not "OK" leaves everything in the reset
							// state and shows an error toast.
							if(jobj.getJSONObject("result").get("result").equals("OK")){
					            JSONObject items = jobj.getJSONObject("Bus");
					            bus_id = items.getString(TAG_BUS_ID);
					            bus_number = items.getString(TAG_BUS_NUMBER);
					      
		
					            JSONArray StationsArray = items.getJSONArray(TAG_STATIONS);
					            stationList = new ArrayList<StationClass>();
					            station_names = new ArrayList<String>();

					            for (int i = 0; i < StationsArray.length(); i++) {

					            	
					            	JSONObject stationObject = StationsArray.getJSONObject(i);
					            	
					            
					           
					            	// A missing or null ID keeps the earlier value, so two
					            	// stations can share an ID.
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
					            // Whitespace is stripped from the number so it compares equal to
					            // busNum when suggestions are filtered.
					            selected_busObject = new BusClass(bus_number.replaceAll("\\s+", ""), bus_id);
					          
					          
					            Log.v("station names","station name size" + station_names.size()+ "first" + (station_names.isEmpty() ? "" : station_names.get(0)));
					          // Defaults to the first station as start and the last as end, e.g.
					          // stations [A, B, C] give A and C; no suggestion lookup runs until a
					          // station is picked in a dialog.
					          if(station_names.size()>0){
						          from_spin.setEnabled(true);
									to_spin.setEnabled(true);
									from_spin.setText(station_names.get(0));
									 station_from = station_names.get(0);
									 station_from_id = stationList.get(0).getStationID();
									 to_spin.setText(station_names.get(station_names.size()-1));
									 station_to = to_spin.getText().toString();
									 station_to_id = stationList.get(stationList.size()-1).getStationID();
								

					          }
					            // An empty station list keeps the buttons disabled and the
					            // selection at "zero".
					            if(station_names.size() ==0){
									Toast.makeText(getApplicationContext(),"No stations related to this bus", Toast.LENGTH_LONG).show();
									from_spin.setEnabled(false);
									to_spin.setEnabled(false);
									from_spin.setText("");
									station_from = "zero";

									to_spin.setText("");
									station_to = "zero";

								
					            }
							}
							else{
							
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.bus_number_error), Toast.LENGTH_SHORT).show();
							}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after parsing or after a JSONException, so the dialog is dismissed in
				// both cases.
				dialog.dismiss();
			} else {
				dialog.dismiss();

				// Uses the device's connection state to choose between a server error and a
				// no-internet message.
				GlobalVars global = new GlobalVars(BusActivity.this);
				if (global.CheckInternetConnection()) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.server_error), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG)
							.show();
				}

			}
		}

	}
	/**
	 * Fetches buses that serve the chosen start and end stations and rebuilds the checkable list
	 * from them.
	 */
	class GetSuggestedBuses extends AsyncTask<Void, Void, ResponseClass>
	{
		
		
		JSONObject jobj = null;
		
		private static final String TAG_BUS_NUMBER = "Number";
		private static final String TAG_BUS_ID = "ID";
		
		/**
		 * Task fields rather than loop locals: an entry missing an ID or Number reuses the
		 * previous entry's value.
		 */
		String bus_id = " ";
		String bus_number = " ";
		
		
		
		@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();
		    dialog = ProgressDialog.show(BusActivity.this, "",getResources().getString(R.string.loading), true);
			}
		@Override
		protected ResponseClass doInBackground(Void... files) {
			ResponseClass responseObject = new ResponseClass();
			// Both station IDs are percent-encoded into the query; they may still be "zero" if a
			// station was never chosen.
			String url = GlobalVars.getIP() + "getSuggestedBues.php?"
					+"from="+Uri.encode(station_from_id)+"&to="+Uri.encode(station_to_id);
			Log.v("url",url);
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(httpRequest);
				String responseBody = null;
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseBody = EntityUtils.toString(entity);
					responseObject.setResponse(responseBody);
				}else{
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

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);
			if (responseObject.getStatusCode() == 200) {
				try {
				
					jobj = new JSONObject(responseObject.getResponse());
					
					// On a reply whose result is not "OK" nothing is replaced, so the list keeps
					// its previous suggestions.
					if(jobj.getJSONObject("result").get("result").equals("OK")){
		
					            JSONArray SuggestedArray = jobj.getJSONArray("Suggested");
					          // New lists are built for each reply, so nothing from an earlier
					          // station pair remains.
					          bus_numbers = new ArrayList<String>();
					          busList = new ArrayList<BusClass>();

					            for (int i = 0; i < SuggestedArray.length(); i++) {
					            	JSONObject suggestObject = SuggestedArray.getJSONObject(i);
					            	
					            	if (!suggestObject.isNull(TAG_BUS_ID)) {
					            		bus_id = suggestObject.getString(TAG_BUS_ID);
					                }
					               
					                if (!suggestObject.isNull(TAG_BUS_NUMBER)) {
					                	bus_number = suggestObject.getString(TAG_BUS_NUMBER);
					                }
					                BusClass busObject = new BusClass(bus_number,bus_id);

					              //Add busses with different numbers from the searching number only
					                if(!busObject.getBusNumber().equals(busNum)){
							                // busList and bus_numbers are appended together,
							                // keeping their indices aligned for the adapter and
							                // for ok_btn.
							                busList.add(busObject);
							                bus_numbers.add(busObject.getBusNumber());
					                }
					            
					          
					            	}   
					          
					              ArrayAdapter<String> adapter =
					                    new ArrayAdapter<String>(
					                            BusActivity.this, 
					                            android.R.layout.simple_list_item_multiple_choice,
					                            bus_numbers);
					            suggestions.setAdapter(adapter);
					            // Called after setAdapter, because the height is computed from the
					            // adapter's rows.
					            setListViewHeightBasedOnChildren(suggestions);

							}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after parsing or after a JSONException, so the dialog is dismissed in
				// both cases.
				dialog.dismiss();
			} else {
				dialog.dismiss();

				GlobalVars global = new GlobalVars(BusActivity.this);
				if (global.CheckInternetConnection()) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.server_error), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG)
							.show();
				}

			}
		}

	}
}
