/*
 * Full-screen incoming-call prompt that starts ringing as soon as it is created, even over the
 * lock screen, and then waits for the user to accept or reject. Accepting records the caller in
 * the local call log, keyed by number, direction "2" and the stored host. It then stops ringing,
 * tells the SIP call agent to answer and brings MainActivity to the front. Rejecting stops
 * ringing, tells the agent to refuse and closes the screen. Both paths write a code into the
 * static MainActivity.fromIncommingAct: "2" for accepted, "3" for rejected.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torvovik.dialer.R;
import com.selsafen.db.CallLogHelper;
import com.selsafen.sip.CallAgent;
import com.selsafen.sip.SipEngine;

public class IncomingCallActivity extends Activity {
	
	/**
	 * Set to the most recently created instance in onCreate and never cleared in this class.
	 */
	public static IncomingCallActivity incomingCallActivity;
	
	public static String PREF_HOST = "user_host";
	
	CallLogHelper callLogHelper;
	
	SharedPreferences sharedPreferences = null;
	
	String host=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		incomingCallActivity=this;
		setContentView(R.layout.activity_incoming_call);
		
		// These flags let the prompt appear above the keyguard, dismiss it and wake the screen, so
		// a call that arrives on a locked device is visible.
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		// Ringing starts here and is stopped only in the accept and reject handlers below.
		SettingsActivity.getAudioControl().startRinging();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// An empty host is stored as it is and still becomes part of the call-log key.
		host = sharedPreferences.getString(PREF_HOST, "");
		
		callLogHelper=new CallLogHelper(this);

	}
	
	public void onAcceptClick(View v) {
		
		// The caller's number is read from a static field on CallAgent rather than from the
		// launching intent.
		String number=CallAgent.incomming_Call_No;
		Log.e("Incoming number is:", number);
		
		// The name is resolved before logging so that a new row carries the display name, or
		// "Unknown" when no contact matches.
		String name=getContactName(getApplicationContext(), number);
		
		// Upsert step: a count of -1 from checkContact means there is no row for this number,
		// direction and host, so a row starting at "1" is inserted; otherwise the existing row is
		// updated. Duration is written as "0:0" in both cases. Any exception is only printed, so
		// the call is still answered if logging fails.
		try {
			
			/*
			 * Check numbers in db
			 * */
			int noOfTimes=callLogHelper.checkContact(number, "2", host);
			
			Log.e("No of Times Called:", ""+noOfTimes);
			
			/* 
			 * noOfTimes value 
			 * '-1' indicates  entry is not there in db
			 * other than '-1' contains count of times call came 
			 * */
			
			if(noOfTimes==-1){
				
				// flag status '2' mean incomming 
				callLogHelper.insertContact(number, "2", "1", name, host, "0:0");	
				
			}else{
				
				// The incremented count is passed as a string; a stored count of 4 becomes "5".
				callLogHelper.updateContact(number, "2", ""+(noOfTimes+1), host, "0:0");
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SettingsActivity.getAudioControl().stopRinging();
		SipEngine.getInstance().getCallAgent().acceptIncoming();
		// if user accepts call from incomming activity then set "2"
		MainActivity.fromIncommingAct="2";
		// CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and delivers this
		// intent to it. Any activities above it, including this prompt, are closed.
		Intent intent = new Intent(IncomingCallActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

	}
	
	/**
	 * Queries PhoneLookup for the contact whose number matches. Returns the display name of the
	 * first match, "Unknown" when nothing matches, or null when the provider returns no cursor.
	 */
	public static String getContactName(Context context, String phoneNumber) {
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
		Log.e("Contact name is ^^^^^^^^^^^^^^^^^^^^^", contactName);
		return contactName;
	}

	/**
	 * The back key is ignored while the call prompt is shown.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Sets "3", stops ringing, rejects through the SIP agent and closes the screen. Unlike
	 * accepting, rejecting writes nothing to the call log. The second stopRinging call repeats the
	 * first.
	 */
	public void onRejectClick(View v) {
		
		//If User Rejects call from incoming activity then set "3"
		MainActivity.fromIncommingAct="3";
		SettingsActivity.getAudioControl().stopRinging();
		SipEngine.getInstance().getCallAgent().rejectIncoming();
		
		SettingsActivity.getAudioControl().stopRinging();
		
		finish();

	}

}
