/*
 * Login screen that stores credentials in the default shared preferences and then opens
 * MainActivity. onCreate fills the fields from the saved values, shows the app version unless the
 * semiplatinum flag is set, and sets the auto-login box from the saved state. Ticking or unticking
 * the box writes the auto-login flag immediately. login first checks for a connected network and
 * that both fields are filled in. It then saves the username, password and auto-login flag,
 * finishes this screen and starts MainActivity. No credentials are checked against a server in
 * this class.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.dialer.R;

public class LoginActivity extends Activity {

	/**
	 * These keys are shared with ListCDR and IncomingCallActivity; changing a string here would
	 * leave values already saved under the old key unread.
	 */
	public static String PREF_USERNAME = "userName_preference";
	public static String PREF_PASSWORD = "userName_password";
	public static String PREF_PORT = "userName_port";
	public static String PREF_SEMIPLATINUM = "semiplatinum";
	public static String PREF_HOST = "user_host";
	public static String AUTO_LOGIN = "user_autologin";

	EditText username;
	EditText password;
	String user;
	String pass;
	String host;
	String port;
	private CheckBox auto_login = null;
	boolean autologin = false;
	TextView versionNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		versionNo = (TextView) findViewById(R.id.versioncode);

		auto_login = (CheckBox) findViewById(R.id.autologin);

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);

		autologin = sharedPreferences.getBoolean(AUTO_LOGIN, false);

		boolean opCodeBoolean=sharedPreferences.getBoolean(PREF_SEMIPLATINUM, false);
		
		// The version label is filled only when the semiplatinum flag is false, which is also the
		// default when the flag is unset; otherwise the layout's own text remains.
		if(opCodeBoolean==false){
		// Get the version info of the application
		try {
			// Looks up the version name of this app's own package, with no extra flags.
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionName = pinfo.versionName;

			versionNo.setText(versionName);

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		}

		// The empty-string defaults mean a first run shows blank fields.
		user = sharedPreferences.getString(PREF_USERNAME, "");
		pass = sharedPreferences.getString(PREF_PASSWORD, "");
		host = sharedPreferences.getString(PREF_HOST, "");
		port = sharedPreferences.getString(PREF_PORT, "");

		username.setText(user);
		password.setText(pass);

		if (user != "" && pass != "" || autologin == true) {
			auto_login.setChecked(true);
		} else {
			auto_login.setChecked(false);
		}

		// This listener saves the flag as soon as the box changes, independently of pressing
		// login; login then writes the flag again from the box's state.
		auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {

					SharedPreferences.Editor e = PreferenceManager
							.getDefaultSharedPreferences(LoginActivity.this)
							.edit();
					e.putBoolean(AUTO_LOGIN, true);
					e.commit();
					e.apply();

				} else {

					SharedPreferences.Editor e = PreferenceManager
							.getDefaultSharedPreferences(LoginActivity.this)
							.edit();
					e.putBoolean(AUTO_LOGIN, false);
					e.commit();
					e.apply();

				}

			}
		});

	}

	public void login(View v) {

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connection = connManager.getActiveNetworkInfo();

		// Without a connected active network, only a toast is shown and nothing is saved.
		if (connection != null && connection.isConnected()) {

			// If either field is empty, a dialog asks for credentials and its OK button only
			// dismisses it; nothing is saved.
			if (username.getText().toString().equals("")
					|| password.getText().toString().equals("")) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				alertDialogBuilder.setTitle("Info");

				alertDialogBuilder
						.setMessage("Please enter credentials !")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {

									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			} else {

				try {

					// The typed values replace the saved ones; host and port are not changed here.
					SharedPreferences.Editor e = PreferenceManager
							.getDefaultSharedPreferences(this).edit();
					e.putString(PREF_USERNAME, username.getText().toString());
					e.putString(PREF_PASSWORD, password.getText().toString());

					if (auto_login.isChecked()) {

						e.putBoolean(AUTO_LOGIN, true);

					} else {

						e.putBoolean(AUTO_LOGIN, false);

					}

					e.commit();
					e.apply();

					// This screen is finished before MainActivity starts, so pressing back from
					// MainActivity does not return to the login screen.
					Intent mainIntent = new Intent(this, MainActivity.class);
					finish();
					startActivity(mainIntent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} else {

			Toast.makeText(getApplicationContext(),
					"Please check your internet connection", Toast.LENGTH_SHORT)
					.show();

		}

	}
}
