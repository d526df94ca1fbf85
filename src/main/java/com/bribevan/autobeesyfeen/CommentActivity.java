/*
 * Shows a list of comments held on a server and lets the user post a new one under the username
 * saved in shared preferences. A timer starts a fetch at once and then every 15 minutes, posting
 * it to the main thread. There, GetComments runs an HTTP GET in the background and fills the list
 * view in onPostExecute. Posting goes through InsertComment, which sends the username and text as
 * query parameters and, on success, starts GetComments again so the new comment appears. Both
 * tasks share the static progress dialog, and only a text change made while a username is saved
 * enables the post button.
 */
package com.bribevan.autobeesyfeen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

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

public class CommentActivity extends Activity implements
		android.view.View.OnClickListener {
	EditText newComment;
	JSONObject jObj;
	String response;
	Timer t;
	SharedPreferences prefs = null;
	String sharedUser;
	/**
	 * Static, so both tasks share one dialog: GetComments opens one only when none is showing,
	 * InsertComment always opens a new one, and the result handlers dismiss it.
	 */
	public static ProgressDialog dialog = null;
	ArrayList<CommentClass> commentList;
	ListView comments_listview;
	Button comment;
	/**
	 * Set to 1 when no username is saved and 0 otherwise, both here and in the text watcher.
	 */
	int flag_username_error;
	/**
	 * Set by onPause so that onResume knows the timer was cancelled and must be replaced.
	 */
	boolean paused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		initialize();

	}

	/**
	 * Runs only from onCreate, so the text watcher is set up once per activity instance. The timer
	 * set up here is replaced by a new one in onResume after each pause.
	 */
	void initialize() {
		// Cancelled in onPause and onStop, and a cancelled Timer accepts no new tasks.
		t = new Timer();
		prefs = getSharedPreferences("com.bribevan.autobeesyfeen", MODE_PRIVATE);
		newComment = (EditText) findViewById(R.id.newcomment);
		comment = (Button) findViewById(R.id.comment);
		comments_listview = (ListView) findViewById(R.id.list);
		comment.setOnClickListener(this);
		comment.setTypeface(Typeface.createFromAsset(getAssets(),
				"Fonts/SC_DUBAI.ttf"));
		final Handler handler = new Handler();

		final TimerTask doAsynchronousTask = new TimerTask() {

			@Override
			public void run() {

				// Timer tasks run on the timer's own thread, so the fetch is posted to this
				// Handler, which was created on the main thread where AsyncTask.execute and the
				// dialog in onPreExecute must run.
				handler.post(new Runnable() {
					@Override
					public void run() {

						try {
							getComments();
						} catch (Exception e) {
						}

					}
				});

			}

		};

		long delay = 0;

		long period = 900000; // every 15 min

		// With a delay of 0, the first fetch runs at once, so the list fills on start without a
		// separate call.
		t.schedule(doAsynchronousTask, delay,
				period);

		// Stays disabled until the text watcher sees a change made while a username is saved.
		comment.setEnabled(false);
		sharedUser = prefs.getString("username", "");
		// An empty string means no username has been saved yet, since "" is also the default
		// passed to getString.
		if (sharedUser.equals(""))
			flag_username_error = 1;
		else
			flag_username_error = 0;
		Log.v("username is", ("user is" + sharedUser));

		newComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Read again on every change so that a name saved in the dialog takes effect
				// without restarting the activity.
				sharedUser = prefs.getString("username", "");

				if (sharedUser.equals("")) {

					comment.setEnabled(false);
					newComment
							.setError("من فضلك ادخل اسم للمستخدم أولا");

					// Prompts for a username straight from typing, using the same dialog as the
					// settings menu item.
					IDDialogActivity cdd = new IDDialogActivity(
							CommentActivity.this);
					if (!cdd.isShowing())
						cdd.show();

					flag_username_error = 1;

				} else {

					comment.setEnabled(true);
					flag_username_error = 0;
					newComment.setError(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Every edit first disables the button. onTextChanged, which runs after this,
				// enables it again only when a username is saved.
				comment.setEnabled(false);

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_comment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item opens the username dialog. Other items go only to the base class.
		switch (item.getItemId()) {
		case R.id.menu_settings:
			IDDialogActivity cdd = new IDDialogActivity(this);
			cdd.show();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.comment:
			// Hides the soft keyboard before the post starts.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment.getWindowToken(), 0);

			insertComment();
			break;
		}
	}

	void insertComment() {

		// The button can be enabled with an empty field, for example after the last character is
		// deleted, so this check keeps a blank comment from being sent.
		if (newComment.length() > 0)
			new InsertComment().execute();
	}

	void getComments() {
		// Builds a new task on each call because an AsyncTask instance can run only once.
		new GetComments().execute();
	}

	/**
	 * Fetches all comments with a GET, then parses the JSON in onPostExecute and replaces the list
	 * adapter.
	 */
	class GetComments extends AsyncTask<Void, Void, ResponseClass> {

		private static final String TAG_ID = "ID";
		private static final String TAG_USER = "user_name";
		private static final String TAG_TIME = "time";
		private static final String TAG_COMMENT = "comment";
		JSONObject jobj = null;
		/**
		 * These fields are reset for each comment, so a null or missing field shows as " ".
		 */
		String comment_id = " ";
		String comment_text = " ";
		String comment_time = " ";
		String comment_user = " ";

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);

			// doInBackground uses status 0 for a network failure, so that case and any other
			// non-200 status take the error branch.
			if (responseObject.getStatusCode() == 200) {
				try {
					// convert the http response into JsonObject
					jobj = new JSONObject(responseObject.getResponse());
					// The reply must be an object whose "result" object holds "result": "OK" and
					// whose "Comments" array holds the entries. A missing key throws
					// JSONException, which is only logged.
					if (jobj.getJSONObject("result").get("result")
							.equals("OK")) {

						JSONArray CommentsArray = jobj
								.getJSONArray("Comments");

						// A new list is built on each fetch, so a refresh replaces the shown
						// comments instead of appending to them.
						commentList = new ArrayList<CommentClass>();

						for (int i = 0; i < CommentsArray.length(); i++) {
							JSONObject commentObject = CommentsArray
									.getJSONObject(i);
							comment_id = comment_text = comment_time = comment_user = " ";
							if (commentObject.isNull(TAG_ID) == false)
								comment_id = commentObject.getString(TAG_ID);
							if (commentObject.isNull(TAG_USER) == false)
								comment_user = commentObject
										.getString(TAG_USER);
							if (commentObject.isNull(TAG_TIME) == false)
								comment_time = commentObject.getString(TAG_TIME);
							if (commentObject.isNull(TAG_COMMENT) == false)
								comment_text = commentObject
										.getString(TAG_COMMENT);
							CommentClass c = new CommentClass(comment_user,
									comment_text, comment_time);
							commentList.add(c);
						}

						// A new adapter is set each time, which redraws the whole list from
						// commentList.
						comments_listview
								.setAdapter(new CommentAdapter(
										getApplicationContext(), commentList));
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.get_comment_error), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after the OK branch, the error branch and a JSON failure alike, so on a 200
				// the dialog always closes.
				dialog.dismiss();
			} else {
				dialog.dismiss();
				// The connection check picks the message: a server error when a network is
				// connected, no internet access otherwise.
				GlobalVars global = new GlobalVars(CommentActivity.this);
				if (global.CheckInternetConnection())
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.server_error), Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.no_internet_access), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is already showing, such as the one InsertComment opened, so
			// two dialogs do not stack.
			if (dialog == null || !dialog.isShowing()) {
				dialog = ProgressDialog.show(CommentActivity.this, "",
						getResources().getString(R.string.loading), true);
			}
		}

		@Override
		protected ResponseClass doInBackground(Void... params) {

			ResponseClass responseObject = new ResponseClass();

			// The base URL comes from GlobalVars, so setIP changes where both tasks send their
			// requests.
			String url = GlobalVars.getIP() + "getComments.php";

			Log.v("url", url);

			// Prepare the HTTP GET
			HttpGet httpRequest = new HttpGet(url);

			// This is getting the default HTTP client
			HttpClient httpclient = new DefaultHttpClient();
			// This is how we execute our Get message
			try {
				HttpResponse response = httpclient.execute(httpRequest);

				String responseBody = null;

				HttpEntity entity = response.getEntity();
				// A reply with no body is stored as "response_error". That text is not JSON, so
				// parsing it in onPostExecute throws.
				if (entity != null) {
					responseBody = EntityUtils.toString(entity);
					responseObject.setResponse(responseBody);
				} else
					responseObject.setResponse("response_error");

				// The status code is kept even when the body is missing, so a 200 with no body
				// still takes the parsing path.
				int statusCode = response.getStatusLine().getStatusCode();

				responseObject.setStatusCode(statusCode);
				Log.v("status code is ", "" + statusCode);
				Log.v("response is  ", "" + responseBody);

			}

			catch (ClientProtocolException e) {
				e.printStackTrace();
				Log.e("ERROR  ", e.toString());
				responseObject.setResponse("response_error");
				// 0 is not an HTTP status, so onPostExecute treats it as a failed request.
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
	 * Sends the typed comment with a GET and, on an OK reply, clears the field and reloads the
	 * list.
	 */
	class InsertComment extends AsyncTask<Void, Void, ResponseClass> {

		JSONObject jobj = null;

		@Override
		protected void onPostExecute(ResponseClass responseObject) {
			super.onPostExecute(responseObject);

			// Same reply shape and status handling as GetComments, with different messages.
			if (responseObject.getStatusCode() == 200) {
				try {
					// convert the http response into JsonObject
					jobj = new JSONObject(responseObject.getResponse());
					if (jobj.getJSONObject("result").get("result")
							.equals("OK")) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.comment_added), Toast.LENGTH_LONG).show();

						// the progress dialog is dismissed once the comments are reloaded
						getComments();

						// Clearing the field fires the text watcher, which disables the button and
						// enables it again when a username is saved.
						newComment.setText("");
					} else {
						// Failure paths dismiss the dialog here because no refresh follows to
						// close it.
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.comment_error), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}

			} else {
				dialog.dismiss();
				GlobalVars global = new GlobalVars(CommentActivity.this);
				if (global.CheckInternetConnection())
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.server_error), Toast.LENGTH_LONG)
							.show();
				else
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.no_internet_access), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Always opens a new dialog and stores it in the shared field, replacing any earlier
			// reference.
			dialog = ProgressDialog.show(CommentActivity.this, "",
					getResources().getString(R.string.loading), true);

		}

		@Override
		protected ResponseClass doInBackground(Void... params) {

			ResponseClass responseObject = new ResponseClass();

			// Uri.encode escapes both values so that spaces, '&' and Arabic letters survive as
			// query parameters. For example, "a b" is sent as a%20b.
			String url = GlobalVars.getIP() + "insertComment.php?username="
					+ Uri.encode(sharedUser) + "&comment="
					+ Uri.encode(newComment.getText().toString());

			Log.v("url", url);

			// Prepare the HTTP GET
			HttpGet httpRequest = new HttpGet(url);

			// This is getting the default HTTP client
			HttpClient httpclient = new DefaultHttpClient();
			// This is how we execute our Get message
			try {
				HttpResponse response = httpclient.execute(httpRequest);

				String responseBody = null;

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseBody = EntityUtils.toString(entity);
					responseObject.setResponse(responseBody);
				} else
					responseObject.setResponse("response_error");

				int statusCode = response.getStatusLine().getStatusCode();

				responseObject.setStatusCode(statusCode);
				Log.v("status code is ", "" + statusCode);
				Log.v("response is  ", "" + responseBody);

			}

			catch (ClientProtocolException e) {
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

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the periodic refresh while the activity is not visible.
		t.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		t.cancel();
		// onPause always runs before onStop, so this flag also covers a stop and a restart.
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot be scheduled again, so after a pause a new one takes up the
		// refresh, with its first fetch at once.
		if (paused) {
			paused = false;
			t = new Timer();
			t.schedule(new TimerTask() {
				@Override
				public void run() {
					// runOnUiThread does the same job here as the Handler does in initialize.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getComments();
						}
					});
				}
			}, 0, 900000);
		}
	}

}
