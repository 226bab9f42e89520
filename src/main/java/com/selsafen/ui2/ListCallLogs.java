/*
 * Lists the locally stored call log for the current host and hands a chosen number back to the
 * activity that opened this screen. onCreate reads every row from CallLogHelper into CallLogPojo
 * entries, formatting each stored timestamp into a time and a date. It then inflates a header with
 * a clear button above a list bound to CallLogAdapter. Tapping a row sets RESULT_OK with the
 * number in the "result" extra and finishes, so only a caller that started this screen for a
 * result receives it. Clear empties the in-memory list and calls the helper's deleteContacts. The
 * helper is created in onCreate and closed in onDestroy.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvovik.dialer.R;
import com.selsafen.db.CallLogHelper;
import com.selsafen.ui2.adapter.CallLogAdapter;
import com.selsafen.ui2.pojo.CallLogPojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListCallLogs extends Activity {

	String TAG = "****************";
	SharedPreferences sharedPreferences = null;
	private String contact_id;
	private int optionFlag;
	private final String name = null;
	ListView lv;

	public static String PREF_HOST = "user_host";
	public static String HEADER_TEXT = "header_text";

	CallLogHelper callLogHelper;

	protected ArrayAdapter<String> dataAdapter = null;
	private final ArrayList<String> personList = new ArrayList<String>();
	private final ArrayList<Integer> callType = new ArrayList<Integer>();

	private final ArrayList<CallLogPojo> logList = new ArrayList<CallLogPojo>();
	/**
	 * Holds the item last tapped; the loading loop uses its own local variable instead.
	 */
	CallLogPojo pojo = null;

	Button clear = null;
	String headerTxt = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		lv = (ListView) findViewById(R.id.list_view);
		Button b = (Button) findViewById(R.id.logo1);

		callLogHelper = new CallLogHelper(this);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		headerTxt = sharedPreferences.getString(HEADER_TEXT, null);

		// The host selects which log rows are read and is passed to the query unchanged, even when
		// it is empty.
		String host = sharedPreferences.getString(PREF_HOST, "");

		if (SettingsActivity.LOG)
			Log.e("HOST", host);

		if (headerTxt != null) {
			b.setText(headerTxt);
		}

		Cursor c = null;

		try {

			/*
			 * Fetch call log from Local Db
			 */
			c = callLogHelper.getCallLogList(host);

			// A null cursor or an empty result leaves logList empty, so the list shows only the
			// header.
			if (c != null) {

				if (c.moveToFirst()) {
					do {

						// Each row has its own try block: a row that fails to read is skipped with
						// its trace printed, and the remaining rows still load.
						try {

							CallLogPojo pojo = new CallLogPojo();

							String c_id = c.getString(c
									.getColumnIndex("contact_id"));

							pojo.setContactNo(c_id);
							pojo.setContactType(""
									+ c.getInt(c.getColumnIndex("flag")));
							pojo.setNoOfTimes(""
									+ c.getInt(c.getColumnIndex("noOfTimes")));
							pojo.setContactName(c.getString(c
									.getColumnIndex("contactName")));

							pojo.setTotalTime(c.getString(c
									.getColumnIndex("totalMin")));

							// The formatters use the default locale and time zone; for example, a
							// time value of 0 in UTC gives "12:00 AM" and "Jan 01, 1970". Both
							// formatters are created again for every row.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"hh:mm a");

							SimpleDateFormat sddf = new SimpleDateFormat(
									"MMM dd, yyyy");

							// The "time" column is read as milliseconds since the epoch, which is
							// the unit the Date constructor expects.
							Date resultdate = new Date(c.getLong(c
									.getColumnIndex("time")));

							String time = sdf.format(resultdate);

							String date = sddf.format(resultdate);

							pojo.setTime(time);
							pojo.setDate(date);

							Log.e("Log=====>", c.getString(c
									.getColumnIndex("totalMin")));

							logList.add(pojo);

						} catch (Exception e) {

							e.printStackTrace();

						}

					} while (c.moveToNext());
				}
			}

		} catch (SQLiteException se) {
			Log.e(getClass().getSimpleName(),
					"Could not create or Open the database");
			se.printStackTrace();
		} finally {
			// The cursor is closed in finally, whether or not reading failed.
			if (c != null)
				c.close();
		}

		// The header holding the clear button is added to the outer layout, so it sits outside the
		// list's scrolling rows.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View view = inflater.inflate(R.layout.calllog_header, null);

		LinearLayout calllogLayout = (LinearLayout) findViewById(R.id.listLayout);
		calllogLayout.addView(view);

		// The adapter is final so that the clear listener can notify the same adapter that is
		// bound to the list.
		final CallLogAdapter adapter = new CallLogAdapter(ListCallLogs.this,
				logList);

		clear = (Button) view.findViewById(R.id.clear);

		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both the in-memory list and the stored rows are cleared before the adapter is
				// notified, so the view empties at once.
				logList.clear();
				callLogHelper.deleteContacts();
				adapter.notifyDataSetChanged();

			}
		});

		lv.setAdapter(adapter);

		lv.setCacheColorHint(Color.rgb(36, 33, 32));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,
					long id) {

				// The tapped item is cast to CallLogPojo, and its number is returned in the
				// "result" extra.
				pojo = (CallLogPojo) lv.getItemAtPosition(pos);
				
				String no = pojo.getContactNo();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result", no);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

	}

	@Override
	public void onDestroy() {
		// Closes the helper created in onCreate before the activity is torn down.
		callLogHelper.close();
		super.onDestroy();
	}

}
