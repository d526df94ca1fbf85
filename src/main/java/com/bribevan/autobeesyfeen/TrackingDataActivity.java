/*
 * Reads the chosen bus IDs and the start station ID from the starting intent and asks the server's
 * getTrackingData.php for their boardings. Each boarding is shown as one "number - station - time"
 * line. GetTrackingData sends the request off the main thread and packs the status and body into a
 * ResponseClass. On the main thread it then parses the JSON and fills tracking_list, or shows a
 * toast saying why it could not. The static dialog field holds the progress dialog, which stays up
 * for the whole request.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

/**
 * Lists, newest first, where riders last boarded the buses chosen in BusActivity before the
 * user's start station, and when.
 */
public class TrackingDataActivity extends Activity {
	ListView tracking_list;
	ArrayList<String> busNoIds;
	String startStationID;

	public static ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracking);

		tracking_list = (ListView) findViewById(R.id.tracking_list);
		// busNoIds must be non-null, because doInBackground joins it without a check.
		busNoIds = getIntent().getStringArrayListExtra("busNoIds");
		startStationID = getIntent().getStringExtra("startStationID");

		// The task starts as soon as the list view and the extras are in place, since it reads all
		// three.
		new GetTrackingData().execute();
	}

	/**
	 * Expects JSON shaped like {"result":{"result":"OK"},"Tracking":[{"Number","Station","time"}...]}.
	 */
	class GetTrackingData extends AsyncTask<Void, Void, ResponseClass> {

		JSONObject jobj = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is assigned to the static field here and dismissed first thing in
			// onPostExecute.
			dialog = ProgressDialog.show(TrackingDataActivity.this, "", getResources().getString(R.string.loading), true);
		}

		@Override
		protected ResponseClass doInBackground(Void... params) {
			ResponseClass responseObject = new ResponseClass();
			// The IDs are joined with commas and encoded as one parameter; IDs 1 and 5 become
			// busIds=1%2C5.
			String url = GlobalVars.getIP() + "getTrackingData.php?busIds=" + Uri.encode(TextUtils.join(",", busNoIds))
					+ "&stationId=" + Uri.encode(startStationID);
			Log.v("url", url);
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				// A reply with no body still records its status code, with a marker string stored
				// as the body.
				if (entity != null)
					responseObject.setResponse(EntityUtils.toString(entity));
				else
					responseObject.setResponse("response_error");
				responseObject.setStatusCode(response.getStatusLine().getStatusCode());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				responseObject.setResponse("response_error");
				// Status 0 marks an exchange that failed before a reply arrived; onPostExecute
				// handles it like any other non-200 code.
				responseObject.setStatusCode(0);
			} catch (IOException e) {
				e.printStackTrace();
				responseObject.setResponse("response_error");
				responseObject.setStatusCode(0);
			}
			return responseObject;
		}

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);
			dialog.dismiss();
			if (responseObject.getStatusCode() == 200) {
				try {
					jobj = new JSONObject(responseObject.getResponse());
					// The nested result.result value must equal "OK" before the Tracking array is
					// read; any other value shows server_error.
					if (jobj.getJSONObject("result").get("result").equals("OK")) {
						JSONArray trackingArray = jobj.getJSONArray("Tracking");
						ArrayList<String> rows = new ArrayList<String>();
						for (int i = 0; i < trackingArray.length(); i++) {
							JSONObject row = trackingArray.getJSONObject(i);
							rows.add(row.getString("Number") + " - " + row.getString("Station") + " - " + row.getString("time"));
						}
						// The adapter is set even when there are no rows, so an earlier list is
						// replaced, and the toast below then says no boardings were found.
						tracking_list.setAdapter(new ArrayAdapter<String>(TrackingDataActivity.this,
								android.R.layout.simple_list_item_1, rows));
						if (rows.isEmpty())
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_tracking_data), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// For a non-200 status, a connectivity check decides between a server error
				// message and a no-internet message.
				GlobalVars global = new GlobalVars(TrackingDataActivity.this);
				if (global.CheckInternetConnection())
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
			}
		}
	}
}
