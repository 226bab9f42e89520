/*
 * Runs the login screen for the SIP dialer. It starts the SipEngine service, copies stored audio
 * and credential settings into static fields, and records flags from the manifest metadata in
 * SharedPreferences. On submit it validates the form, saves the fields, shows a progress dialog
 * and asks SipEngine to fetch the opcode. The SipTransReceiver callbacks then finish the flow:
 * success saves the returned server addresses and opens MainActivity, while failure and timeout
 * dismiss the dialog and show a toast. The callbacks reach the screen through the static
 * thisStartActivity, opcodeVal, user and pass, so onCreate and submit must run before a reply
 * arrives.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovik.dialer.R;
import com.selsafen.db.CallLogHelper;
import com.selsafen.sip.SipEngine;

import java.util.Random;

import org.zoolu.sip.message.Message;
import org.zoolu.sip.transaction.TransactionClient;

public class StartActivity extends Activity implements SipTransReceiver {

	private static final String TAG = StartActivity.class.getSimpleName();
	SharedPreferences sharedPreferences = null;
	String host = null;
	boolean autologin = false;
	private CheckBox auto_login = null;
	ApplicationInfo ai;
	String op;
	String value = null;
	String brand = null;
	String regid = null;
	String app_url;
	PackageInfo pinfo;
	Button submit;
	EditText opCode;
	EditText displayName;
	EditText password;
	EditText username;
	 public static String PREF_SETTINGS = "settings";
	 public static String ALERT = "aleart";
	public static Context startActivity;
	public static StartActivity thisStartActivity;
	public static String storeupdate = "storeupdate";
	public static String user = null;
	public static String pass = null;
	public static String dispName = null;
	public static String opcodeVal = null;
	public static String PREF_USERNAME = "userName_preference";
	public static String PREF_PASSWORD = "userName_password";
	public static String PREF_HOST = "user_host";
	public static String PREF_PORT = "userName_port";
	public static String OUTBOUND_HOST = "outbound_host";
	public static String OUTBOUND_PORT = "outbound_port";
	public static String PREF_DISP_NAME = "display_name";
	public static String REGISTRATION_ID = "regid";
	public static String GCM_AND_URl = "gcm_and_url";
	public static String GCM_Version_Update = "gcmversionupdate";
	public static String OPCODE = "opcode";
	public static String PREF_BGCOLOR = "bgColor";
	public static String AUTO_LOGIN = "user_autologin";
	public static String FOOTER_TEXT = "footer_text";
	public static String HEADER_TEXT = "header_text";
	public static String SWITCH_TYPE = "switch_type";
	public static String PREF_VERSIONCODE = "version_code";
	/**
	 * Character pool for getRandomString: ten digits and 26 lowercase letters, 36 in all.
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
	private CheckBox showpassword = null;
	public static String BALANCEURL = "balance_url";
	public static String PREF_SEMIPLATINUM = "semiplatinum";
	public static String SERVICE_ID = "service_id";
	ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startactivity);
		// Allowing all operations on this thread lets blocking work such as network access run on
		// the UI thread without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The service Intent is kept in a static field of SettingsActivity so other code can refer
		// to the same Intent later.
		SettingsActivity.service = new Intent(this, SipEngine.class);
		startService(SettingsActivity.service);

		// These static references are what the transaction callbacks use to reach the live screen
		// and its progress dialog.
		startActivity = getApplicationContext();
		thisStartActivity = this;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(StartActivity.this);
		host = sharedPreferences.getString(PREF_HOST, null);

		opcodeVal = sharedPreferences.getString(OPCODE, null);
		regid = sharedPreferences.getString(REGISTRATION_ID, null);
		showpassword = (CheckBox) findViewById(R.id.showpassword);

		
		// Callers set these extras to request a login retry; either one schedules an automatic
		// submit at the end of onCreate.
		boolean change_In_Server = getIntent().getBooleanExtra("change_In_Server", false);
		boolean Request_Timeout = getIntent().getBooleanExtra("Request_Timeout", false);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		auto_login = (CheckBox) findViewById(R.id.autologin);
		submit = (Button) findViewById(R.id.opButton);
		opCode = (EditText) findViewById(R.id.opTxt);
		displayName = (EditText) findViewById(R.id.dispName);
		SettingsActivity.enable_mic_vol_boost = sharedPreferences.getBoolean(
		SettingsActivity.Enable_mic_Vol_Booster, false);
		
		SettingsActivity.enable_spk_vol_boost = sharedPreferences.getBoolean(
			SettingsActivity.Enable_spk_Vol_Booster, false);
		
		// Stored volume settings are mapped to a gain factor above 1.0
		SettingsActivity.volume_boost = Double.parseDouble(sharedPreferences.getString(
		SettingsActivity.MIC_VOLUME, "100")) / 1000 + 1;
		SettingsActivity.spk_volume_boost = Double.parseDouble(sharedPreferences.getString(
		SettingsActivity.SPK_VOLUME, "100")) / 1000 + 1;
		
		TextView version = (TextView) findViewById(R.id.version);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		autologin = preferences.getBoolean(AUTO_LOGIN, false);
		user = preferences.getString(PREF_USERNAME, "");
		pass = preferences.getString(PREF_PASSWORD, "");
		dispName = preferences.getString(PREF_DISP_NAME, "");
	   callLogHelper = new CallLogHelper(this);
		auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StartActivity.this).edit();
				if (isChecked) {
					editor.putBoolean(AUTO_LOGIN, true);
					editor.commit();
					editor.apply();

				} else {
					editor.putBoolean(AUTO_LOGIN, false);
					editor.commit();
					editor.apply();

				}
			}
		});

		// Switches the password field between two input-type flag sets; the unchecked state uses
		// the text class with the password variation, which masks the input.
		showpassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});

		try {
			ai = getApplicationContext().getPackageManager().getApplicationInfo(
			getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);

			// Each of these metadata keys must be present, because a missing one makes get()
			// return null and toString throw, and the catch below handles only
			// NameNotFoundException.
			String bgColor = ai.metaData.get("bgColor").toString();
			String semiplatinum = ai.metaData.get("platinum").toString().trim();
			brand = ai.metaData.getString("brand").toString();
			String setting= ai.metaData.get("settings").toString().trim();
			
			
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putString(SWITCH_TYPE, brand);
			// A "true" platinum flag fixes the opcode from the "op" metadata; value is then
			// non-null, so submit ignores the opcode field and it is hidden below.
			if (semiplatinum.equals("true")) {
				value = ai.metaData.get("op").toString();
				editor.putBoolean(PREF_SEMIPLATINUM, true);
				editor.commit();
				editor.apply();

			} else {
				editor.putBoolean(PREF_SEMIPLATINUM, false);
				editor.commit();
				editor.apply();

			}

			if (bgColor != null && !bgColor.equals("null")) {
				editor.putString(PREF_BGCOLOR, bgColor);

				editor.commit();
				editor.apply();
			} else{
				// Putting a null string removes the key, so readers of PREF_BGCOLOR get their
				// default value.
				editor.putString(PREF_BGCOLOR, null);

				editor.commit();
				editor.apply();
			}
			if(value!=null){
				opCode.setVisibility(View.GONE);
			}
			if (setting.equals("true")) {
				editor.putBoolean(PREF_SETTINGS, true);

				editor.commit();
				editor.apply();
			} else{
				editor.putBoolean(PREF_SETTINGS, false);

				editor.commit();
				editor.apply();
			}


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (sharedPreferences.getString(storeupdate, "1") == "1") {
			autologin = false;
		}
		// Auto login only for the original package name
		if (!ai.packageName.equals(this.getResources().getString(R.string.package_name))) {

			autologin = false;
		}
		// finish() does not stop this method, so the fields below are still filled before the
		// activity closes.
		if (autologin && opcodeVal != null) {
			StartActivity.this.finish();
			startActivity(new Intent(this, MainActivity.class));
		}

		if (opcodeVal != null) {
			opCode.setText(opcodeVal);
			displayName.setText(dispName);
			username.setText(user);
			password.setText(pass);
		}
		// Clicks submit after 700 ms, so the login repeats with the restored fields; onPause
		// removes this callback if the screen leaves before it fires.
		if (change_In_Server || Request_Timeout) {

			handler = new Handler();

			runnable = new Runnable() {
				@Override
				public void run() {
					submit.performClick();
				}
			};

			handler.postDelayed(runnable, 700);

		}
	}

	/**
	 * Checks happen in order: non-empty username and password, then an opcode, then a display
	 * name. The first failed check shows an info dialog and stops, and only a fully valid form is
	 * saved and sent.
	 */
	public void submit(View clickView) {

		// A metadata opcode in value takes precedence over anything typed in the opcode field.
		op = "";
		if (value != null) {
			op = value;
		} else {
			op = opCode.getText().toString();

		}
		if (!username.getText().toString().equals("") && !password.getText().toString().equals("")) {

			if (op.equals("")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Info");
				alertDialogBuilder.setMessage("Please enter opcode !").setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			} else {

				if (displayName.getText().toString().equals("")) {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder.setTitle("Info");
					alertDialogBuilder.setMessage("Please enter display Name !").setCancelable(false).setPositiveButton(
					"OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();

				} else {
					regid = sharedPreferences.getString(REGISTRATION_ID, null);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StartActivity.this).edit();
					if(SettingsActivity.LOG)
					Log.e("OPCODE", "+++++++++++++++++++++++>>  " + op);
					editor.putString(OPCODE, op);
					editor.putString(PREF_DISP_NAME, displayName.getText().toString());
					editor.putString(PREF_USERNAME, username.getText().toString());
					editor.putString(PREF_PASSWORD, password.getText().toString());
					if (auto_login.isChecked()) {
						editor.putBoolean(AUTO_LOGIN, true);
					} else {
						editor.putBoolean(AUTO_LOGIN, false);
					}
					// AUTO_LOGIN is written again here from the checkbox, matching what its
					// listener already saved.
					editor.commit();
					editor.apply();
					// The dialog stays visible until getOpCode fails locally or a transaction
					// callback dismisses it.
					pd = new ProgressDialog(this);
					pd.setMessage("Please wait loading...");
					pd.show();
					// These statics carry the submitted values to onTransSuccessResponse, which
					// writes them back to preferences.
					opcodeVal = op;
					user = username.getText().toString();
					pass = password.getText().toString();
					getOpCode(opcodeVal);
				}
			}
		} else {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Info");
			alertDialogBuilder.setMessage("Please enter credentials !").setCancelable(false).setPositiveButton("OK",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

	}

	/**
	 * Builds a string of the requested length, with each character drawn uniformly from the 36
	 * allowed characters; a length of 0 gives an empty string.
	 */
	private static String getRandomString(int sizeOfRandomString) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(sizeOfRandomString);
		for (int i = 0; i < sizeOfRandomString; ++i)
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
		return sb.toString();
	}

	/**
	 * Sends the fetch request only when the package name matches the package_name resource and a
	 * network is connected and available. Every other path dismisses the progress dialog and shows
	 * a toast.
	 */
	protected void getOpCode(String operator) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(thisStartActivity).edit();

		if (ai.packageName.equals(this.getResources().getString(R.string.package_name))) {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo connection = connManager.getActiveNetworkInfo();
			if (connection != null && connection.isConnected()) {

				if (connection.isAvailable()) {
					// The requested opcode is also stored in a SettingsActivity static so other
					// code can read it.
					SettingsActivity.fetch_opcode = operator;
					SipEngine.getInstance().fetchOpcode(operator);
				} else {
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "Please Check your Internet Connection",
					Toast.LENGTH_SHORT).show();
				}
			} else {
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "Please Check your Internet Connection", Toast.LENGTH_SHORT)
				.show();
			}

		} else {
			pd.dismiss();
			Toast.makeText(getApplicationContext(), "Copyright Infrigement !", Toast.LENGTH_SHORT).show();
			// On a package-name mismatch auto login is turned off, so the next launch shows the
			// form again.
			editor.putBoolean(AUTO_LOGIN, false);
			editor.commit();
			editor.apply();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void finishscreen() {

		StartActivity.this.finish();

	}

	@Override
	public void onDestroy() {
		// Closes the helper opened in onCreate, and dismisses the progress dialog if it is still
		// showing so it does not outlive the activity window.
		callLogHelper.close();
		if (pd != null)
			pd.dismiss();

		super.onDestroy();
	}
	Handler handler;
	Runnable runnable;
	CallLogHelper callLogHelper;

	@Override
	public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
	}

	@Override
	public void onTransSuccessResponse(TransactionClient tc, Message resp) {


		// A separate helper records the opcode and user pair and closes it right away, leaving the
		// activity's own helper untouched.
		CallLogHelper callLogHelper = new CallLogHelper(thisStartActivity);
		callLogHelper.insertOpcode(opcodeVal, user);
		callLogHelper.close();

		// The five response headers are read on the calling thread before the work is posted to
		// the UI thread.
		final String outboundIp = resp.getHeader("out").getValue();
		final String balanceURL = resp.getHeader("bal").getValue();
		final String serviceId = resp.getHeader("si").getValue();
		final String Header = resp.getHeader("hd").getValue();
		final String Footer = resp.getHeader("ft").getValue();

		thisStartActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(thisStartActivity).edit();
					// Values may come as "host:port"
					if (serviceId.indexOf(":") != -1) {
						try {
								editor.putString(StartActivity.PREF_PORT, serviceId.split(":")[1]);
								editor.putString(StartActivity.PREF_HOST, serviceId.split(":")[0]);
						} catch (Exception e) {

						}

					} else {
					 editor.putString(StartActivity.PREF_HOST, serviceId);
					}

					if (outboundIp.indexOf(":") != -1) {
						try {
							editor.putString(OUTBOUND_HOST, outboundIp.split(":")[0]);
							editor.putString(OUTBOUND_PORT, outboundIp.split(":")[1]);
						} catch (Exception e) {

						}

					} else {
						editor.putString(OUTBOUND_HOST, outboundIp);

					}

					// Marks that a server reply has been saved, as opposed to the "1" default that
					// onCreate reads.
					editor.putString(storeupdate, "2");
					editor.putString(FOOTER_TEXT, Footer);

					editor.putString(HEADER_TEXT, Header);

					editor.putString(BALANCEURL, balanceURL);

					editor.putString(OPCODE, opcodeVal);
					editor.putString(StartActivity.PREF_USERNAME, StartActivity.user);
					editor.putString(StartActivity.PREF_PASSWORD, StartActivity.pass);
					editor.commit();
					editor.apply();
					// On success the login screen closes and MainActivity opens with the saved
					// settings.
					if (serviceId != null) {
						thisStartActivity.finish();
						thisStartActivity.startActivity(new Intent(thisStartActivity, MainActivity.class));
					}
					// This already runs on the UI thread, so runOnUiThread executes the dismissal
					// immediately.
					if (thisStartActivity.pd != null)
						thisStartActivity.runOnUiThread(new Runnable() {
							public void run() {
								thisStartActivity.pd.dismiss();
							}
						});

				} catch (Exception e) {
					if (thisStartActivity.pd != null)
						thisStartActivity.runOnUiThread(new Runnable() {
							public void run() {
								thisStartActivity.pd.dismiss();
							}
						});
					Log.e("ERROR", e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A failure response only dismisses the progress dialog and reports an invalid opcode; nothing
	 * is written to preferences.
	 */
	@Override
	public void onTransFailureResponse(TransactionClient tc, Message resp) {

		thisStartActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (thisStartActivity.pd != null)
					thisStartActivity.runOnUiThread(new Runnable() {
						public void run() {
							thisStartActivity.pd.dismiss();
						}
					});
				// The application context is used for the toast, so it does not depend on the
				// activity window.
				Toast.makeText(startActivity, "Invalid opcode!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A timeout is handled like a failure apart from the message shown.
	 */
	@Override
	public void onTransTimeout(TransactionClient tc) {

		thisStartActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (thisStartActivity.pd != null)
					thisStartActivity.runOnUiThread(new Runnable() {
						public void run() {
							thisStartActivity.pd.dismiss();
						}
					});
				Toast.makeText(startActivity, "Connection Timeout!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Cancels a pending automatic submit so it cannot click the button after the screen is no
	 * longer in the foreground.
	 */
	@Override
	protected void onPause() {
		if(handler!=null)
			handler.removeCallbacks(runnable);
		super.onPause();
	}
	
}
