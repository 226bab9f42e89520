/*
 * Shows the subscriber's most recent call records fetched from a server. On create it reads the
 * stored host and header text, then getCDR shows a progress dialog that cannot be cancelled. Only
 * when the stored switch type matches one literal does getCDR post the stored credentials to a
 * JSON endpoint on port 8080 of the host, from a background thread. Each returned record becomes a
 * CDRListPojo carrying a device contact name; these are collected in the static CDRList, which a
 * CDRAdapter then binds on the UI thread. Any other switch type, and any failure during the
 * request or parsing, ends in the "No Record Found" alert, whose OK button closes the screen.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.ui2.adapter.CDRAdapter;
import com.selsafen.ui2.pojo.CDRListPojo;
import com.selsafen.utils.HTTP_Post;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListCDR extends Activity {

	/**
	 * These are the same key strings LoginActivity uses to store the credentials and host, so both
	 * screens read the same values.
	 */
	public static String PREF_USERNAME = "userName_preference";
	public static String PREF_PASSWORD = "userName_password";
	public static String PREF_PORT = "userName_port";
	public static String PREF_HOST = "user_host";
	public static String SWITCH_TYPE = "switch_type";
	public static String HEADER_TEXT = "header_text";

	ListView lv;

	String TAG = "****************";
	ProgressDialog pd = null;
	String headerTxt = null;
	String host = null;
	ImageButton clear = null;
	ImageButton clear_logo = null;
	TextView list_heading = null;

	/**
	 * Static, so the list outlives any single instance; each fetch clears it before adding new
	 * records.
	 */
	static ArrayList<CDRListPojo> CDRList = new ArrayList<CDRListPojo>();

	SharedPreferences sharedPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		lv = (ListView) findViewById(R.id.list_view);
		Button b = (Button) findViewById(R.id.logo1);

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// An empty string is the default when no host has been saved.
		host = sharedPreferences.getString(PREF_HOST, "");

		headerTxt = sharedPreferences.getString(HEADER_TEXT, null);

		if (headerTxt != null) {
			b.setText(headerTxt);
		}

		getCDR();

	}

	// Get Contact name from Device
	public static String getContactName(Context context, String phoneNumber) {
		// Returns the first matching contact's display name, "Unknown" when no contact matches, or
		// null when the query yields no cursor.
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = cr.query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		String contactName = null;
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(cursor
					.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (contactName == null) {
			contactName = "Unknown";
		}
		Log.e("Contact name:", contactName);
		return contactName;
	}

	/*
	 * Method to fetch CDR Record
	 */
	public void getCDR() {

		// The dialog cannot be cancelled by the user, so it stays up until the success path or
		// displayAlert cancels it.
		pd = new ProgressDialog(this);
		pd.setMessage(null);
		pd.setCancelable(false);
		pd.show();

		// For any other switch type, including an unset one that defaults to "", the alert is
		// shown at once and no request is made.
		if (sharedPreferences.getString(SWITCH_TYPE, "").equals("nexgeold")) {
			// Background Thread
			new Thread(new Runnable() {
				@Override
				public void run() {

					// The list is cleared on the worker thread before the request, so a failed
					// fetch leaves it empty.
					CDRList.clear();

					Log.e("User name is:",
							sharedPreferences.getString(PREF_USERNAME, ""));

					String host = sharedPreferences.getString(PREF_HOST, "");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							2);
					// Request form fields: the action name, the stored username sent as both
					// subscriberId and userId, the stored password, and a limit of 10 calls.
					nameValuePairs.add(new BasicNameValuePair("actionId",
							"retrieveLastCallsWithPassword"));
					nameValuePairs.add(new BasicNameValuePair("subscriberId",
							sharedPreferences.getString(PREF_USERNAME, "")));
					nameValuePairs.add(new BasicNameValuePair("password",
							sharedPreferences.getString(PREF_PASSWORD, "")));
					nameValuePairs.add(new BasicNameValuePair("userId",
							sharedPreferences.getString(ListCDR.PREF_USERNAME,
									"")));
					nameValuePairs.add(new BasicNameValuePair("noOfCalls", "10"));

					try {

						// The URL uses plain HTTP on the fixed port 8080 of the stored host.
						String url = "http://" + host + ":8080"
								+ "/softphoneRequestJson.jsp";

						String responseText = HTTP_Post.postData(url,
								nameValuePairs);

						// The response must be an object holding a "records" array; a missing key
						// or a body that is not JSON throws JSONException, which the catch below
						// turns into the alert.
						JSONObject rootObj = new JSONObject(responseText);

						JSONArray jArray = rootObj.getJSONArray("records");

						// An empty array produces an empty list rather than the alert.
						for (int i = 0; i < jArray.length(); i++) {

							CDRListPojo CDRpojo = new CDRListPojo();

							JSONObject json_data = jArray.getJSONObject(i);

							// Each record must contain originaldestinationalias, callduration and
							// callamount. getString throws if one is missing, which abandons the
							// whole list and shows the alert.
							CDRpojo.setNumber(json_data
									.getString("originaldestinationalias"));

							CDRpojo.setDuration(json_data
									.getString("callduration"));

							CDRpojo.setAmount(json_data
									.getString("callamount"));

							// Get Contact name from Device
							String name = getContactName(
									getApplicationContext(), json_data
											.getString("originaldestinationalias"));

							// The name comes from one contacts-provider query per record, run on
							// this worker thread.
							CDRpojo.setName(name);

							CDRList.add(CDRpojo);

						}

						pd.cancel();

						// Views may only be changed on the UI thread, so the divider and adapter
						// are set through runOnUiThread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								lv.setDivider(new ColorDrawable(
										getApplicationContext().getResources()
												.getColor(R.color.barLightColor)));

								lv.setDividerHeight(1);

								CDRAdapter Cdradapter = new CDRAdapter(ListCDR.this,
										CDRList);
								lv.setAdapter(Cdradapter);

								lv.setCacheColorHint(Color.rgb(36, 33, 32));

							}
						});

					} catch (Exception e) {

						Log.e("Error", e.toString());
						displayAlert();
					}

				}
			}).start();

		} else {

			displayAlert();

		}
	}

	/**
	 * Posts the alert to the UI thread, so it can be called from the worker thread. The progress
	 * dialog is cancelled on whichever thread called this method. Pressing OK finishes the
	 * activity.
	 */
	public void displayAlert() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder ad = new AlertDialog.Builder(
						ListCDR.this);

				ad.setTitle("Info");

				ad.setMessage("No Record Found !");

				ad.setCancelable(false);

				ad.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								finish();
							}
						});

				AlertDialog alert = ad.create();
				alert.show();

			}
		});
		pd.cancel();
	}

}
