/*
 * Runs a SIP dialer screen. Keypad buttons edit the number field, and the call button logs the
 * number and hands it to the SipEngine call agent. The same activity then swaps to an in-call
 * layout with mute, speaker, Bluetooth, DTMF keypad and call timer controls. Call progress arrives
 * as integer status codes through mainReceiver, which shows the matching message text and then
 * ends the call, starts the timer or signs out. The incallScreen flag decides whether a key press
 * edits the number or is sent as DTMF. When a call ends, onCallEnd unregisters the receiver and
 * runs onCreate again to rebuild the dialer; sign-out and exit paths unregister, restore audio,
 * halt the engine and stop the service on worker threads.
 */
package com.selsafen.ui2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.db.CallLogHelper;
import com.selsafen.object.UserProfile;
import com.selsafen.sip.CallAgent;
import com.selsafen.sip.RegisterAgent;
import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.AudioControl;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.utils.HTTP_Post;
import com.selsafen.utils.ProximityServiceHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

public class MainActivity extends Activity {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Application context held statically. It is later passed to ProximityServiceHelper to start
	 * and stop its service.
	 */
	public static Context mContext;
	
	/**
	 * Points at whichever instance ran onCreate last, including the re-run that onCallEnd
	 * triggers.
	 */
	public static MainActivity mainActivity;
	
	EditText phoneNumber;
	
	ToneGenerator toneGenerator = null;
	
	TableRow beforeCall;
	
	TableRow aftercall;
	
	TextView statusMsg;
	
	/**
	 * Start of the number field's selection, captured when backspace is clicked and consumed by
	 * backPressed. displayKey also overwrites it with the caret position before inserting.
	 */
	int selectionCursorStart;
	
	/**
	 * End of the selection captured on backspace. When it differs from the start, backPressed
	 * deletes the whole range instead of one character.
	 */
	int selectionCursorEnd;
	
	int selectionCursorStart1;
	
	int selectionCursorEnd1;
	
	TableLayout dtmf_number_layout;

	/**
	 * Snapshot of the number field's text taken on a backspace click; backPressed edits this copy
	 * and writes the result back.
	 */
	String enteredNumbers;
	
	TextView balance;
	
	TextView footer;
	
	Button header;
	
	TextView header_txt;
	
	Chronometer callTimer;
	
	MainActivity activity=null;
	
	/**
	 * Volume stream in effect before any call. Each ending path sets it back after in-call codes
	 * switched the screen to STREAM_VOICE_CALL.
	 */
	int volumControlStream;
	
	public static boolean isConnected = false;
	
	public static int RESULT_ACCEPT = 1;
	
	public static int RESULT_REJECT = 2;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the results apart only by
	 * these values, so they must stay distinct.
	 */
	int REQ_CONTACT =1;
	
	int REQ_PHONE_BOOK =5;
	
	int REQ_CALLLOG =4;
	
	int REQ_INCOMING =2;
	
	int REQ_SETTINGS =3;
	
	boolean autologin =false;
	
	/**
	 * True while Bluetooth SCO audio was started by onBluetooth; onCallEnd checks it to stop SCO
	 * once the call is over.
	 */
	boolean bluetoothON = false;
	
	/**
	 * Set when status 2018 starts showExit, so repeated 2018 broadcasts do not start a second
	 * shutdown; showExit clears it.
	 */
	boolean change_in_server = false;
	
	/**
	 * Same one-shot guard as change_in_server, but for status 2019 and timeout().
	 */
	boolean request_out = false;
	
	/**
	 * Keys into the default SharedPreferences. Other classes read and write the same keys, so
	 * renaming one splits the stored value.
	 */
	public static String PREF_SEMIPLATINUM = "semiplatinum";
	
	public static String PREF_USERNAME = "userName_preference";
	
	public static String PREF_PASSWORD = "userName_password";
	
	public static String PREF_PORT = "userName_port";
	
	public static String SWITCH_TYPE = "switch_type";
	
	public static String PREF_HOST = "user_host";
	
	public static String AUTO_LOGIN ="user_autologin";
	
	public static String OPTIMIZATION ="optimization";
	
	public static String FOOTER_TEXT ="footer_text";
	
	public static String PREF_BGCOLOR ="bgColor";
	
	public static String BALANCEURL ="balance_url";
	
	public static String HEADER_TEXT ="header_text";
	
	public static String PREF_SETTINGS = "settings";
	
	public static String Mic_Volume_Boost = "mic_vol_boost";
	
	public static String OUTBOUND_HOST = "outbound_host";
	
	public static String OUTBOUND_PORT = "outbound_port";
	
	/**
	 * Cross-activity flag read in onResume: the value "2" makes the dialer switch to the
	 * attended-call view once, then it is set back to "1".
	 */
	public static String fromIncommingAct = "1";
	
	public static String OPCODE = "opcode";
	
	CallLogHelper callLogHelper;
	
	SharedPreferences sharedPreferences = null;
	
	Dialog dialog = null;
	ImageView imageView1 = null;
	
	boolean opCodeBoolean = false;
	
	String host;
	
	String port;
	
	String headerTxt = null;
	
	String balanceURL = null;
	
	ProgressDialog progress = null;
	
	AudioManager am = null;
	
	/**
	 * One intent reused by every sendCommand call; its extras are overwritten each time before it
	 * is broadcast.
	 */
	Intent sipEngineBReceive = new Intent(SettingsActivity.SIP_ENGINE_BRECEIVER);
	
	final CharSequence[] items = {"No Optimzation", "Optimization 1",
			  "Optimization 2"};

	Intent service =null;
	
	boolean settings = false;
	
	/**
	 * True from dialing until onCallEnd. While set, displayKey sends keys as DTMF and the options
	 * menu ignores selections.
	 */
	boolean incallScreen=false;
	
	String phNo=null;
	
	/**
	 * Tracks whether the in-call DTMF keypad is shown; showKeypadClick flips it on each press.
	 */
	boolean clicked = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Read before super.onCreate. onCallEnd restores this stream before it calls onCreate
    	// again, so the re-read gets the restored value rather than the in-call stream.
    	volumControlStream = getVolumeControlStream();
        super.onCreate(savedInstanceState);
        IntentFilter mainFilter = new IntentFilter(SettingsActivity.MAIN_ACTIVITY_BRECEIVER);
        // Android 13 and later require the exported flag for runtime receivers;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and older versions
        // take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(mainReceiver, mainFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(mainReceiver, mainFilter);
        }
        mainActivity=this;
        StartActivity.startActivity = getApplicationContext();
        setContentView(R.layout.activity_main); 
        
        balance = (TextView)findViewById(R.id.balance);
        
        callLogHelper = new CallLogHelper(this);
        
        // Relaxes the thread policy so blocking work on the UI thread, such as the engine init and
        // contact queries below, is not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        activity=this;
        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        String footerTxt = sharedPreferences.getString(MainActivity.FOOTER_TEXT, null);
        
        balanceURL = sharedPreferences.getString(MainActivity.BALANCEURL, null);
        
        autologin =sharedPreferences.getBoolean(MainActivity.AUTO_LOGIN, false);
        
        opCodeBoolean = sharedPreferences.getBoolean(MainActivity.PREF_SEMIPLATINUM, false);
        
        headerTxt =sharedPreferences.getString(MainActivity.HEADER_TEXT, null);

        settings = sharedPreferences.getBoolean(MainActivity.PREF_SETTINGS, false);
        
        footer =(TextView)findViewById(R.id.footer);
       
        View logo1= findViewById(R.id.logo1);
        
        // A stored literal "null" string counts as no footer, the same as a missing key.
        if(footerTxt !=null && !footerTxt.equals("null")){
        	Log.e("footer not null ", "footer"+footerTxt);
        	footer.setVisibility(View.VISIBLE);
        	footer.setText(footerTxt);
        }else{
        	 Log.e("footer null ", "footer"+footerTxt);
        	footer.setVisibility(View.GONE);
        }
    
        // Must run after sharedPreferences and headerTxt are loaded, because the action bar reads
        // its colour and header text from them.
        setupActionBar();
        
        // The null check keeps the existing generator when onCallEnd re-runs onCreate, so a second
        // one is not allocated per call.
        if (toneGenerator == null)
        	toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
        
        mContext = getApplicationContext();
        
        // Saves the device audio settings that the exit and sign-out paths later put back through
        // AudioControl.restoreAudioState.
        AudioControl.backupAudioState();
        
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
        Log.e("VOLUME", "------> "+getVolumeControlStream());
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    
   		beforeCall = (TableRow) findViewById(R.id.beforeDialRow);
		aftercall  = (TableRow) findViewById(R.id.afterDialRow);
		callTimer  = (Chronometer)findViewById(R.id.callTimer);
        
		LinearLayout zeroButton = (LinearLayout) findViewById(R.id.num_zero);
	    ImageButton lastButton  = (ImageButton) findViewById(R.id.backDelete);
	    phoneNumber             = (EditText) findViewById(R.id.dailedNumber);
	    // A number passed in by the launching intent prefills the field; when the extra is absent,
	    // setText(null) leaves the field empty.
	    phNo = getIntent().getStringExtra("PhoneNumber");		
		
	    phoneNumber.setText(phNo);
	    statusMsg = (TextView)findViewById(R.id.statusMsg);
	     // Engine start-up failures are swallowed here, so the dialer still shows and later engine
	     // calls face whatever state init left.
	     try{
	     
		     SipEngine.getInstance().init();
		   
	     }catch (Exception e){
	    	 
	     }
	    
	    // call delete
	    
	    lastButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				 // The cursor and text are captured before backPressed because it works on these
				 // fields and not on the live widget.
				 selectionCursorStart= phoneNumber.getSelectionStart();
			     selectionCursorEnd= phoneNumber.getSelectionEnd();
			     enteredNumbers= phoneNumber.getText().toString();
			     
				backPressed();
			}
		});
	    
	    // A long press on zero inserts "+" through displayKey, which plays no tone for that
	    // character.
	    zeroButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				displayKey("+");
				return true;
			}
		});
	    
	    // A long press on backspace empties the whole field.
	    lastButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				clearDisplay();
				return true;
			}
		});
	}
    
    
    /**
     * Builds a custom action bar: default title, home and logo are hidden, and a custom view from
     * actionbar_layout fills the whole bar.
     */
    private void setupActionBar() {
    	 ActionBar actionBar = getActionBar();
       	 actionBar.setDisplayHomeAsUpEnabled(false);
        	 actionBar.setDisplayShowHomeEnabled(false);
         actionBar.setDisplayShowTitleEnabled(false);
         actionBar.setDisplayUseLogoEnabled(false);
         actionBar.setDisplayShowCustomEnabled(true);
             
         // The colour is stored without the leading '#', so a stored value of 336699 becomes
         // #336699 for Color.parseColor. With no stored value, the bundled actionbar colour is
         // used.
         String bgColor = sharedPreferences.getString(PREF_BGCOLOR, null);
             
         if (bgColor != null) {
        	 actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#"+bgColor)));
         } else {
        	 actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.actionbar));
         }
             
         ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
        		 ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
             
         LayoutInflater inflater =  LayoutInflater.from(getApplicationContext());
         View customNav = inflater.inflate(R.layout.actionbar_layout, null);
         Button b = (Button)customNav.findViewById(R.id.logo1);
             
         // With no stored header text, the button keeps whatever text the layout gives it.
         if(headerTxt !=null){
             b.setText(headerTxt);
         }
             
         actionBar.setCustomView(customNav, layoutParams);
  }

   
    /**
     * Passing null only dismisses an open booster dialog, which onCallEnd does on hang-up. Any
     * real view builds and shows a new volume booster dialog and keeps it in the dialog field.
     */
    public void onSettingsPad(View view){
    	if(view==null){
    		if(dialog !=null){
    			dialog.dismiss();
    		}
    	}else{
    		    dialog = new Dialog(this);
    		    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		    View layout = inflater.inflate(R.layout.volume_booster_dialog, (ViewGroup) findViewById(R.id.vol_booster_layout));
    			dialog.setTitle("Volume Booster");
    			dialog.setContentView(layout);
    			
    			final CheckBox checkbox_MicBooster = (CheckBox) dialog.findViewById(R.id.checkbox_MicBooster);
    			final CheckBox checkbox_SpkBooster = (CheckBox) dialog.findViewById(R.id.checkbox_SpkBooster);
    			
    			SeekBar seek_mic_volume_boost =(SeekBar) dialog.findViewById(R.id.seek_volume);
    			SeekBar seek_spk_volume_boost =(SeekBar) dialog.findViewById(R.id.seek_spk_volume);
    			
    			// Slider positions are stored as strings with a default of "100" and are parsed
    			// back here; a stored value that is not an integer throws.
    			int set_mic_volume_Progress =Integer.parseInt(sharedPreferences.getString(SettingsActivity.MIC_VOLUME, "100"));
    			seek_mic_volume_boost.setProgress(set_mic_volume_Progress);
    			
    			int set_spk_volume_Progress =Integer.parseInt(sharedPreferences.getString(SettingsActivity.SPK_VOLUME, "100"));
    			seek_spk_volume_boost.setProgress(set_spk_volume_Progress);
    			
    			// A booster slider is enabled only when both the static SettingsActivity flag and
    			// its stored preference are true; otherwise both the checkbox and the slider start
    			// off.
    			if(SettingsActivity.enable_mic_vol_boost && sharedPreferences.getBoolean(SettingsActivity.Enable_mic_Vol_Booster, false)){
    				seek_mic_volume_boost.setEnabled(true);
    				checkbox_MicBooster.setChecked(true);
    			}else{
    				seek_mic_volume_boost.setEnabled(false);
    				checkbox_MicBooster.setChecked(false);
    			}
    			
    			if(SettingsActivity.enable_spk_vol_boost && sharedPreferences.getBoolean(SettingsActivity.Enable_spk_Vol_Booster, false)){
    				checkbox_SpkBooster.setChecked(true);
    				seek_spk_volume_boost.setEnabled(true);
    			}else{
    				checkbox_SpkBooster.setChecked(false);
    				seek_spk_volume_boost.setEnabled(false);
    			}
    			
    			// Each checkbox updates the static flag used at runtime, enables or disables its
    			// slider, and stores the choice so the next dialog opens in the same state.
    			checkbox_MicBooster.setOnClickListener(new OnClickListener() {
    				
    				// The editor and slider are captured once when the listener is built, and
    				// every later click reuses them.
    				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    				SeekBar seek_volume_boost =(SeekBar) dialog.findViewById(R.id.seek_volume);
    				
    				@Override
    				public void onClick(View v) {
    					if (checkbox_MicBooster.isChecked()) {
    						SettingsActivity.enable_mic_vol_boost = true;
    						seek_volume_boost.setEnabled(true);
    						edit.putBoolean(SettingsActivity.Enable_mic_Vol_Booster, true);
    					} else {
    						SettingsActivity.enable_mic_vol_boost = false;
    						seek_volume_boost.setEnabled(false);
    						edit.putBoolean(SettingsActivity.Enable_mic_Vol_Booster, false);
    					}
    					edit.commit();
    					edit.apply();
    				}
    			});
    			
    			checkbox_SpkBooster.setOnClickListener(new View.OnClickListener() {
    				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    				SeekBar seek_spk_volume_boost =(SeekBar) dialog.findViewById(R.id.seek_spk_volume);
    				
    				@Override
    				public void onClick(View v) {
    				
    					if (checkbox_SpkBooster.isChecked()) {
    						SettingsActivity.enable_spk_vol_boost = true;
    						seek_spk_volume_boost.setEnabled(true);
    						edit.putBoolean(SettingsActivity.Enable_spk_Vol_Booster, true);
    					} else {
    						SettingsActivity.enable_spk_vol_boost = false;
    						seek_spk_volume_boost.setEnabled(false);
    						edit.putBoolean(SettingsActivity.Enable_spk_Vol_Booster, false);
    					}
    					edit.commit();
    					edit.apply();
    				}
    			});
    			
    			// Moving the slider changes the live boost factor right away, but the position is
    			// stored only when the drag stops. The factor is 1 + progress/1000, so progress
    			// 100 gives 1.1 and 500 gives 1.5.
    			seek_mic_volume_boost.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
    				
    				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    				@Override
    				public void onStopTrackingTouch(SeekBar seekBar) {
    					SettingsActivity.volume_boost =1 +seekBar.getProgress()/1000.0;
    					edit.putString(SettingsActivity.MIC_VOLUME, String.valueOf(seekBar.getProgress()));
    					edit.commit();
    					edit.apply();
    					Log.e("mic volume progress", "===> " +String.valueOf((double)seekBar.getProgress()));
    				}
    				
    				@Override
    				public void onStartTrackingTouch(SeekBar seekBar) {

    				}
    				
    				@Override
    				public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
    					
    					SettingsActivity.volume_boost =1 +progresValue/1000.0;
    					
    				}
    				
    			});
    			// Speaker counterpart of the mic slider: the same 1 + progress/1000 formula,
    			// writing spk_volume_boost and the SPK_VOLUME key.
    			seek_spk_volume_boost.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
    				
    				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
    				@Override
    				public void onStopTrackingTouch(SeekBar seekBar) {
    					SettingsActivity.spk_volume_boost =1 +seekBar.getProgress()/1000.0;
    					edit.putString(SettingsActivity.SPK_VOLUME, String.valueOf(seekBar.getProgress()));
    					edit.commit();
    					edit.apply();
    					Log.e("spk volume progress", "===> " +String.valueOf((double)seekBar.getProgress()));
    				}
    				
    				@Override
    				public void onStartTrackingTouch(SeekBar seekBar) {

    				}
    				
    				@Override
    				public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
    					SettingsActivity.spk_volume_boost =1 +progresValue/1000.0;
    					
    				}
    				
    			});
    			dialog.show();
    	}
    }
    
    /**
     * Hides the soft keyboard using the window token of the view that currently holds focus in the
     * given activity.
     */
    public void hideSoftKeyboard(Activity activity) {
    	InputMethodManager inputMethodManager = (InputMethodManager)
    	activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	inputMethodManager.hideSoftInputFromWindow(
    			activity.getCurrentFocus().getWindowToken(), 0);
    
    	}
    /**
     * Fetches the account balance on a worker thread and shows it in the balance view. It also
     * refreshes the host, port and balanceURL fields, and onCallClick uses host when it writes
     * call-log rows.
     */
    public void getBalance(final Context ctx){
		Thread balThread = new Thread(new Runnable(){

			public void run() {
				UserProfile userprofile = SettingsActivity.getUserProfile(getApplicationContext());
				final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
				host = sharedPreferences.getString(MainActivity.PREF_HOST, "");
				port = sharedPreferences.getString(MainActivity.PREF_PORT, "");
				balanceURL = sharedPreferences.getString(MainActivity.BALANCEURL, "");
				// The request body is a small object literal with the operator code, the stored
				// username as pin, and the password. It is Base64-encoded and then URL-encoded so
				// characters such as '+', '/', '=' and newlines survive as a query value.
				String val = "{code:"+userprofile.getOpCode()+",pin:'"+sharedPreferences.getString(MainActivity.PREF_USERNAME, "")+"',password:'"+sharedPreferences.getString(MainActivity.PREF_PASSWORD, "")+"'}";
				try{
					// The encoded body is appended straight after the stored balance URL as
					// "key=…", so that URL must already end where a parameter can begin.
					final String s = HTTP_Post.postData(balanceURL +"key="+URLEncoder.encode(Base64.encodeToString(val.getBytes(), Base64.DEFAULT),"UTF-8"), null);
				// Views may only be touched on the UI thread, so the reply is posted there. The
				// server answer is Base64-decoded and shown with a "$" prefix.
				runOnUiThread(new Runnable(){
					public void run(){
						try {
							String currency="$";
							balance.setText(currency+new String(Base64.decode(s, Base64.DEFAULT)));
							
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				}catch(Exception e){
					Log.e("Error", e.toString());
				}
				
			}
			
		});
		
		balThread.start();
	}


	/**
	 * The first menu item, settings, is shown only when the stored PREF_SETTINGS flag is true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        
		getMenuInflater().inflate(R.menu.main, menu);
		
		if(settings)
			menu.getItem(0).setVisible(true);
		else
			menu.getItem(0).setVisible(false);
		
		return true;
	}
	
	/**
	 * Menu selections are ignored during a call; true is returned in every case, so the event is
	 * always reported as handled.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		if(!incallScreen){
		switch (item.getItemId()) {
	    	case R.id.action_settings:
	    			startActivity(new Intent(this, SettingsActivity.class));
	    		break;
	    	
	    	// Sign-out goes through a confirmation dialog in resetOpcode rather than acting at
	    	// once.
	    	case R.id.action_signout:
	    			resetOpcode();
	    		
	    		break;
	    
	    	default:
	    		break;
	    }
	}
		  return true;
	} 
	
	/**
	 * Restores the connection settings to their defaults: auto-login off, port 5060, outbound port
	 * 345, and empty server and outbound hosts.
	 */
	public void resetPreference(){
		
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		 
		edit.putBoolean(MainActivity.AUTO_LOGIN, false);
		edit.putString(MainActivity.PREF_PORT, "5060");
		edit.putString(MainActivity.PREF_HOST, "");
		edit.putString(MainActivity.OUTBOUND_HOST, "");
		edit.putString(MainActivity.OUTBOUND_PORT, "345");
		
		edit.commit();
		edit.apply();
		
	}
   
    /**
     * Handles every keypad digit button. Input stops once the field holds 40 characters, and the
     * button id picks the character.
     */
    public void numberOnClick(View view){
    	
    	if(phoneNumber.getText().toString().length()<40){
    
        // Fades the pressed key from opaque to clear over 100 ms, and the single reversed repeat
        // brings it back, giving a 200 ms flash.
        Animation mAnimation = new AlphaAnimation(1, 0); 
        mAnimation.setDuration(100); 
        mAnimation.setInterpolator(new LinearInterpolator()); 
        mAnimation.setBackgroundColor(Color.WHITE); 
        //repeate once 
        mAnimation.setRepeatCount(1); 
        mAnimation.setRepeatMode(Animation.REVERSE); 
       
        view.startAnimation(mAnimation); 
	    	 
	    switch (view.getId()) {
		    case R.id.num_one:
		    	displayKey("1");
		    	
		        break;
		    case R.id.num_two:
		    	displayKey("2");
		    
		        break;	    		
		    case R.id.num_three:
		    	displayKey("3");
		    	
		        break;
	        case R.id.num_four:
	        	displayKey("4");
	        	
	        	break;
	        case R.id.num_five:
	        	displayKey("5");
	        	
	            break;
	        case R.id.num_six:
	        	displayKey("6");
	        	
	            break;
	        case R.id.num_seven:
	        	displayKey("7");
	        	
	            break;
	        case R.id.num_eight:
	        	displayKey("8");
	        	
	            break;
	        case R.id.num_nine:
	        	displayKey("9");
	        	
	            break;
	        case R.id.num_star:
	        	displayKey("*");
	        	
	            break;
	        case R.id.num_zero:
	        	displayKey("0");
	        	
	            break;
	        case R.id.num_hash:
	        	displayKey("#");
	        	
	            break;
	        default:
	        	break;
	            
		    }
	    }
    }
    /**
     * Outside a call, plays the key's DTMF tone and inserts the character at the caret. During a
     * call, the character is appended to the in-call DTMF display and sent through the call agent,
     * but only while a call is active.
     */
    private void displayKey(String number){
    	if(!incallScreen){
        	String totalString = phoneNumber.getText().toString();
            selectionCursorStart = phoneNumber.getSelectionStart();
           
            if(number.equals("#")){
            	toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
            	
            }else if(number.equals("*")){
            	toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
            }else if(!number.equals("+")){
            	// ToneGenerator.TONE_DTMF_0 to TONE_DTMF_9 have the values 0 to 9, so the parsed
            	// digit is the tone constant itself; '#' and '*' use the P and S tones above.
            	toneGenerator.startTone(Integer.parseInt(number), 100);
            }
            
            
            // Splits the text at the caret and puts the key between the halves. For text "1234"
            // with the caret at 2, pressing 5 gives "12534" with the caret moved to 3.
            String firstHalf = totalString.substring(0, selectionCursorStart);
            String secondHalf = totalString.substring(selectionCursorStart, totalString.getBytes().length);
            totalString = firstHalf + number + secondHalf;
                  
            selectionCursorStart++;
           
            phoneNumber.setText(totalString);
            phoneNumber.setSelection(selectionCursorStart);
    	}else{
    		try {
				if (SipEngine.getInstance().getCallAgent().isActiveCall()) {
					TextView phone_no = (TextView) findViewById(R.id.dailedNumber_dtmf);
					phone_no.setText(phone_no.getText()+number);
					SipEngine.getInstance().getCallAgent().sendDTMF(number);
					Log.e("dtmf", "dtmf=="+number);
				}
			} catch (Exception e) {
				Log.e("dtmf", e.toString());
			}
    	}
    }
    
    /**
     * Applies one backspace to the snapshot in enteredNumbers and writes the result to the field.
     * With the caret at 0 and no selection, nothing is removed.
     */
    private String backPressed(){
    	String totalString = enteredNumbers;
        if (selectionCursorStart == 0 && selectionCursorEnd == 0) {
                Log.i("No Phone numbers found", enteredNumbers);
        } else if (selectionCursorStart == selectionCursorEnd && selectionCursorStart > 0) {
                        String firstHalf = enteredNumbers.substring(0,
                                        selectionCursorStart);
                        String secondHalf = enteredNumbers.substring(selectionCursorStart,
                                        enteredNumbers.getBytes().length);
                        int firstHalfLength = firstHalf.getBytes().length;
                        String splittedFirstHalf = firstHalf.substring(0,
                                        firstHalfLength - 1);
                        totalString = splittedFirstHalf + secondHalf;
                        selectionCursorStart--;
        } else if (selectionCursorStart != selectionCursorEnd) {
                String firstHalf = enteredNumbers.substring(0, selectionCursorStart);
                String secondHalf = enteredNumbers.substring(selectionCursorEnd,
                                enteredNumbers.getBytes().length);
                totalString = firstHalf + secondHalf;
        }
        phoneNumber.setText(totalString);
        phoneNumber.setSelection(selectionCursorStart);
        return totalString;
	}
	
	/**
	 * Opens the ListCDR screen; no result is expected back.
	 */
	public void onSettingsClick(View v) {
		
		Intent intent = new Intent(this, ListCDR.class);
		startActivity(intent);
		
	}
	public void onExistsClick(View v) {
		
		dialerExit();
		
	}

	/**
	 * Opens settings for a result; onActivityResult answers REQ_SETTINGS by re-registering with
	 * the SIP server.
	 */
	public void onSettingsMenuClick(MenuItem item){
		Intent settingIntend = new Intent(this, SettingsActivity.class);
		startActivityForResult(settingIntend, REQ_SETTINGS);
	}
	
	
	/**
	 * Signs out and returns to StartActivity. It unregisters and restores audio right away, then a
	 * worker thread waits 5 seconds before halting the engine, stopping the service and finishing.
	 */
	public void showMenu(){
	    	
    		SipEngine.getInstance().getRegisterAgent().unRegister();
    		
    		final ProgressDialog pd = new ProgressDialog(this);
    		pd.setMessage("Please wait Signing out...");
    		pd.show();
    		
    		AudioControl.restoreAudioState();
    		
    		Thread thread  = new Thread(){
    			
    			 public void run() {
    			 
    					 try {
    						 
    						 // A failure while clearing the notification is ignored so the
    						 // shutdown steps below still run.
    						 SipEngine.getInstance().clearNotify();
    						
    					 }catch(Exception e){}
    					 
					 try {
    						 
    						 sleep(5000);
    					     SipEngine.getInstance().halt();
    					     stopService(SettingsActivity.service);
			    			 pd.dismiss();
			    			 finish();
			    			 startActivity(new Intent(MainActivity.this, StartActivity.class));
    					 } catch (Exception e) {
							e.printStackTrace();
						}
					 
    			 }
    			
    		};
    		thread.start();
    		
		}

	/**
	 * Marks every stored contact as "offline" through the call-log helper; onExitClick calls it
	 * while exiting.
	 */
	public void changeContactStatus(){
		
		Log.e("Unregister all", "Offline all contacts");
		callLogHelper.offlineContact("offline");
		
	}
	
	/**
	 * Unregisters and exits the whole app: the outer thread unregisters and restores audio, and an
	 * inner thread clears the notification, waits 2 seconds, halts the engine, stops the service,
	 * finishes and kills the process.
	 */
	public void dialerExit(){
	    	
    		final ProgressDialog pd = new ProgressDialog(this);
    		pd.setMessage("Please Wait Signing out...");
    		pd.show();
    		
    		Thread thread  = new Thread(){
    			
    			public void run() {
    			 
    					 try {
    						 
				    		 SipEngine.getInstance().getRegisterAgent().unRegister();
					    	 
					    	 setVolumeControlStream(volumControlStream);
					    	 AudioControl.restoreAudioState();
							
							Thread thread  = new Thread(){
				    			
					    			 public void run() {
					    			 
					    					 try {
					    						 
								    				SipEngine.getInstance().clearNotify();
					    						
					    					 }catch(Exception e){}
					    					 
											 try {
					    						 
					    						 sleep(2000);
					    						 
					    					     SipEngine.getInstance().halt();
					    					     stopService(SettingsActivity.service);
							    				
							    				 pd.dismiss();
					    					
							    				 finish();
							    				 // Killing the process ends every thread and static
							    				 // state, so the next launch starts from a cold
							    				 // start.
							    				 android.os.Process.killProcess(android.os.Process.myPid());	
							    				 
					    					 } catch (Exception e) {
													e.printStackTrace();
												}
											 
					    			 }
					    		
					    		};
					    		thread.start();
					    		
							} catch (Exception e) {
								e.printStackTrace();
							}
    					 
    			 }
    		    
    		};
    		thread.start();
    		
		}
	
	/**
	 * After the user confirms, clears the connection settings, marks registration false, halts the
	 * engine and stops the service, then replaces this screen with StartActivity.
	 */
	public void resetOpcode(){
		
		 new AlertDialog.Builder(this)
        .setTitle("Reset Username/Password")
        .setMessage("Do you want to Reset?")
        .setNegativeButton(android.R.string.no, null)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	resetPreference();
		    	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
		    	
		    	edit.putBoolean(MainActivity.AUTO_LOGIN, false);
				edit.commit();
				edit.apply();
				RegisterAgent.registrationStatus = false;
				SipEngine.getInstance().halt();
		    	stopService(SettingsActivity.service);
				finish();
				startActivity(new Intent(MainActivity.this, StartActivity.class));
		    }
		}).create().show();
		 
	}
	
	 /**
	  * Confirms with the user, then unregisters and restores audio on the UI thread. A worker
	  * thread marks contacts offline, waits 2 seconds, halts the engine, stops the service and
	  * kills the process.
	  */
	 public void onExitClick(){
			
		 new AlertDialog.Builder(this)
         .setTitle("Exit")
         .setMessage("Do you want to Exit ?")
         .setNegativeButton(android.R.string.no, null)
         .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
 		    @Override
 		    public void onClick(DialogInterface dialog, int which) {
 		    	
 		    	SipEngine.getInstance().getRegisterAgent().unRegister();
 	    		
 	    		final ProgressDialog pd = new ProgressDialog(MainActivity.this);
 	    		pd.setMessage("Please wait Signing out...");
 	    		pd.show();
		    	 
		    	 setVolumeControlStream(volumControlStream);
		    	 AudioControl.restoreAudioState();
				
				Thread thread  = new Thread(){
	    			
		    			 public void run() {
		    			 
		    					 try {
		    						 
		    						 SipEngine.getInstance().clearNotify();
		    						 changeContactStatus();
		    					 }catch(Exception e){}
		    					 
								 try {
		    						 
		    						 sleep(2000);
		    						 
		    						 SipEngine.getInstance().halt();
							    	 stopService(SettingsActivity.service);
		    							
		    						 pd.dismiss();
		    						 finish();
		    						 android.os.Process.killProcess(android.os.Process.myPid());
		    						 
		    					 } catch (Exception e) {
										e.printStackTrace();
									}
								 
		    			 }
		    		
		    		};
		    		thread.start();
				 
			}
		}).create().show();
	 }
	 
	 
	 private void clearDisplay() {
		 phoneNumber.setText("");
	 }
	 
	
		/**
		 * Starts an outgoing call unless the status line shows the message text for code 403, 1001
		 * or 2018, in which case the press does nothing. An empty number field only triggers
		 * redial, which fills the field without dialing.
		 */
		public void onCallClick(View View) {
		
		if(statusMsg.getText().toString().equals( SettingsActivity.getMsg(403)) || statusMsg.getText().toString().equals(SettingsActivity.getMsg(1001))  || statusMsg.getText().toString().equals(SettingsActivity.getMsg(2018))){
				
			}else{
				speakerON=false;
				muteON=false;
				String numberStr = phoneNumber.getText().toString();
			    if("".equals(numberStr)){
			    	redial();
			    }else if(!"".equals(numberStr)){
					
					incallScreen=true;
					String name = null;
					if(!numberStr.equals("false") || numberStr.length()>0){
				    	
				    	  // The contact name is looked up before spaces are stripped, so it uses
				    	  // the number as typed; the call log and the call itself get the stripped
				    	  // form.
				    	  name = getContactName(getApplicationContext(),numberStr);
				    	 	numberStr =numberStr.replaceAll("\\s","");
				    	 	Log.e("conatct na ===>", name);
				    	 	try{
			    	    		int noOfTimes; 
			    	    		
								// checkContact returns -1 for a number not yet logged, which
								// inserts a row with count "1". Otherwise the row is deleted and
								// re-inserted with the count raised by one, so a number called 3
								// times is stored with 4.
								noOfTimes = callLogHelper.checkContact(numberStr,"1",host);
								Log.e("No of Times Called:", String.valueOf(noOfTimes));
								if(noOfTimes==-1){
									callLogHelper.insertContact(numberStr,"1","1",name,host,"00.00");
								}else{
									
									noOfTimes++;
								
									callLogHelper.deleteContact(numberStr);
									
									callLogHelper.insertContact(numberStr,"1",String.valueOf(noOfTimes),name,host,"00.00");
								}
				    	 	}catch(Exception e){
			    	    		Log.e("Error",e.toString());
			    	    		e.printStackTrace();
				    	 	}
				    }

					// A number with no matching contact is labelled with the app name on the
					// in-call screen.
					if(name.equals("Unknown"))
				    	name=getResources().getString(R.string.app_name);
					// Swapping the content view replaces every view, so statusMsg, the DTMF layout
					// and callTimer are looked up again from the in-call layout before use.
					setContentView(R.layout.activity_aftercall);
					ImageView callerImg = (ImageView) findViewById(R.id.caller_imageview);
					callerImg.setImageBitmap(openDisplayPhoto(numberStr));
					
				    statusMsg = (TextView)findViewById(R.id.statusMsg);
				    dtmf_number_layout = (TableLayout)findViewById(R.id.dtmf_Num_layout);
				    final TextView ph = (TextView) findViewById(R.id.phno);
					
					// The number is shown under the name, centred, at 0.6 of the text size and in
					// white; the spans cover the whole number string.
					Spannable numberSpan = new SpannableString(numberStr);
					numberSpan.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, numberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					numberSpan.setSpan(new RelativeSizeSpan(0.6f), 0, numberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					numberSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, numberSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					ph.setText(TextUtils.concat(name, "\n", numberSpan));
				    callTimer = (Chronometer)findViewById(R.id.callTimer);
				    
				   // The call is placed only after the in-call layout is ready, so status
				   // broadcasts that follow find its views.
				   SipEngine.getInstance().getCallAgent().call(numberStr);
					
				}
			}
		}
		
		/**
		 * Puts the number from the first row of the stored call log into the number field. The
		 * loop breaks after one row, so only that first row is read, and no call is placed.
		 */
		public void redial(){
			
			Cursor c = callLogHelper.getfirst_Contact();
			
			if (c != null) {
				Log.e("contact name", c.toString());
				
				if (c.moveToFirst()) {
					
					try {
						do {
							
							String c_id = c.getString(c.getColumnIndex("contact_id"));
							
							phoneNumber.setText(c_id);
							
							Log.e("contact name", c.getString(c.getColumnIndex("contact_id")));
							
							break;
							
						}while(c.moveToNext());
						
					}catch(Exception e){
						e.printStackTrace();
						
					}
				}
				c.close();
			}
			
		}

	    /**
	     * Looks up the display name for a number through the contacts PhoneLookup filter and takes
	     * the first match. It returns "Unknown" when the query has no match, and null only when
	     * the query itself returns no cursor.
	     */
	    public static String getContactName(final Context context, final String phoneNumber)
	    {

	    	String contactName = null;
	        
	    	ContentResolver cr = context.getContentResolver();

	        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	                Uri.encode(phoneNumber));
	        Cursor cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

	        if (cursor != null) {
	            if (cursor.moveToFirst()) {	
	    	
	            	contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	                
	            }
	          
	            if (cursor != null && !cursor.isClosed()) {
	                cursor.close();
	            }
	         if(contactName==null){   
	    		contactName="Unknown";
	         }
	            Log.e("Contact name is ^^^^^^^^^^^^^^^^^^^^^", contactName);
	        }
	       
	        return contactName;
	    }
	    
		/**
		 * Hides the dial button and shows the hang-up button; the view argument is not used, so
		 * callers pass null.
		 */
		public void onCallStatus(View v) {
			ImageButton cd = (ImageButton) findViewById(R.id.phone_dial);
			ImageButton cs = (ImageButton) findViewById(R.id.phone_end);
			
			cd.setVisibility(View.GONE);
			cs.setVisibility(View.VISIBLE);
		}
	
		/**
		 * Toggles the in-call DTMF keypad. Showing it slides the keypad up from its own height to
		 * its place over 500 ms; hiding it starts the reverse slide and marks it invisible.
		 */
		public void showKeypadClick(View view){
			ImageButton show_keypad=(ImageButton)findViewById(R.id.show_dtmf);
			
			if (!clicked) {
				dtmf_number_layout.setVisibility(View.VISIBLE);
			    
				TranslateAnimation translation = new TranslateAnimation(0, 0,dtmf_number_layout.getHeight(), 0);
				translation.setDuration(500);
				dtmf_number_layout.startAnimation(translation);
				clicked = true;
				show_keypad.setImageResource(R.drawable.keypadiconon);
			} else {
				TranslateAnimation translation = new TranslateAnimation(0, 0,
						0, dtmf_number_layout.getHeight());
				translation.setDuration(500);
				dtmf_number_layout.startAnimation(translation);

				dtmf_number_layout.setVisibility(View.INVISIBLE); 
				clicked = false;
				show_keypad.setImageResource(R.drawable.keypadicon);
			}
			
		}
		
		/**
		 * Tears down the in-call state and rebuilds the dialer. It is called both from the hang-up
		 * button and from mainReceiver for the call-ending status codes.
		 */
		public void onCallEnd(View v) {
			
			onSettingsPad(null);
			
			incallScreen=false;
			// The next call starts unmuted, as its fresh mute button shows
			muteON=false;
			// Paired with muteON being false, this is the same pairing that onCallmute uses for
			// the unmuted state.
			RtpPlayer.isMute=true;
	    	
	    	ProximityServiceHelper.stopService(mContext);	
			setVolumeControlStream(volumControlStream);
		
		// Hangup runs on its own thread so the layout swap below does not wait on the SIP
		// exchange, and a failure there is only printed.
		new Thread(new Runnable(){
				public void run(){
	    		
					try{
						SipEngine.getInstance().getCallAgent().hangup();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}).start();
		
			setContentView(R.layout.activity_main);
			
			// Refreshes the balance after each call; it also reloads host and port from
			// preferences.
			getBalance(this);
			
			// Bluetooth SCO is stopped only if onBluetooth started it during this call.
			if(bluetoothON){
				bluetoothON = false;
	 			am.setBluetoothScoOn(bluetoothON);
	 			am.stopBluetoothSco();
			}
			
			// Re-run the dialer setup on the fresh layout, which registers the receiver again
			unregisterReceiver(mainReceiver);
			Bundle b = new Bundle();
			onCreate(b);
			
		}
		
		/**
		 * Shows msg in an OK dialog. With status true, pressing OK also turns auto-login off,
		 * marks registration false and returns to StartActivity; with false it only closes the
		 * dialog.
		 */
		public void showExpired(String msg, final boolean status) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(msg);
		    builder.setCancelable(true);
			builder.setPositiveButton("OK",
				    new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				            dialog.dismiss();
				            if(status){
				            	SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
				    			
				    			edit.putBoolean(MainActivity.AUTO_LOGIN, false);
				    			edit.commit();
				    			edit.apply();
				    			RegisterAgent.registrationStatus = false;
				    			finish();
		            			startActivity(new Intent(MainActivity.this, StartActivity.class));
		            			
				            }
				        }
				    });
		    
		    AlertDialog alert = builder.create();
		    alert.show();
		}
		
		/**
		 * Puts the mute and speaker buttons back to their off images without changing muteON or
		 * speakerON.
		 */
		public void resetIcons(){
			
			ImageButton call_mute = (ImageButton) findViewById(R.id.call_mute);
			call_mute.setImageResource(R.drawable.mutee);
			
			ImageButton call_loud = (ImageButton) findViewById(R.id.call_loud);
			call_loud.setImageResource(R.drawable.speaker);
		}
		
		/**
		 * Broadcasts a command and its type to the SIP engine receiver through the shared
		 * sipEngineBReceive intent.
		 */
		public void sendCommand(int type,String command){
			sipEngineBReceive.putExtra("command", command);
			sipEngineBReceive.putExtra("type", type);
			sendBroadcast(sipEngineBReceive);
		}
		
		/**
		 * Handles status 2018 with no active call. After a 2-second wait shown in a progress
		 * dialog, it restores audio, halts the engine, stops the service, clears change_in_server
		 * and starts StartActivity with the change_In_Server extra set.
		 */
		public void showExit(){
			
			final ProgressDialog pd = new ProgressDialog(this);
    		pd.setMessage("Connecting server ! Please wait... ");
    		pd.show();
			Thread thread  = new Thread(){
    			
    			public void run() {
    			 
    					 try {
    						 
    						 sleep(2000);
    						 
    						 setVolumeControlStream(volumControlStream);
    						 AudioControl.restoreAudioState();
    					     SipEngine.getInstance().halt();
    					     stopService(SettingsActivity.service);
		    				
		    				 pd.dismiss();
    					     change_in_server = false;
		    				 finish();
		    				 startActivity(new Intent(MainActivity.this, StartActivity.class).putExtra("change_In_Server", true));
		    				 
    					 } catch (Exception e) {
								e.printStackTrace();
							}
    					 
    			 }
    		    
    		};
    		thread.start();
		}
		
		/**
		 * Handles status 2019 in the same way as showExit, but clears request_out and passes the
		 * Request_Timeout extra to StartActivity.
		 */
		public void timeout(){
			
			final ProgressDialog pd = new ProgressDialog(this);
    		pd.setMessage(" Request timeout ! Please wait... ");
    		pd.show();
			Thread thread  = new Thread(){
    			
    			public void run() {
    			 
    					 try {
    						 
    						 sleep(2000);
    						 
    						 setVolumeControlStream(volumControlStream);
    						 AudioControl.restoreAudioState();
    					     SipEngine.getInstance().halt();
    					     stopService(SettingsActivity.service);
		    				
		    				 pd.dismiss();
    					     request_out = false;
		    				 finish();
		    				 startActivity(new Intent(MainActivity.this, StartActivity.class).putExtra("Request_Timeout", true));
		    				 
    					 } catch (Exception e) {
								e.printStackTrace();
							}
    					 
    			 }
    		    
    		};
    		thread.start();
		}
		
		/**
		 * Shows a status message, ignoring null and the literal "null". During an active call a
		 * "Connected" message turns the text green and "Registered" is not shown; outside a call
		 * every message is shown in white.
		 */
		private void setStatusMsg(String message){
			if(message !=null && !message.equals("null")){
				
			if((SipEngine.getInstance().getCallAgent().isActiveCall())){
				
				if(message=="Connected"){
					statusMsg.setTextColor(Color.parseColor("green"));
					statusMsg.setText(message);
				}
				if(message!="Registered"){
				statusMsg.setText(message);
				}
				
			}else if(!(SipEngine.getInstance().getCallAgent().isActiveCall())){
				statusMsg.setText(message);
				statusMsg.setTextColor(Color.parseColor("white"));
			}
		   }
		}
		
		
		public void setVolumnMode(){
		}
	    
	    /**
	     * Sends a broadcast with a fixed custom action and no extras; receiver case 2011 calls it
	     * together with starting the proximity service.
	     */
	    private void wakeUp(){

	    	Intent intent = new Intent();
	        intent.setAction("com.tutorialspoint.CUSTOM_INTENT");
	        sendBroadcast(intent); 
	        
	    }

	    /**
	     * Opens the system contact picker filtered to phone entries; the chosen number arrives in
	     * onActivityResult under REQ_CONTACT.
	     */
	    public void onContactClick(View v) {
    
	    	Intent intent  =  new Intent(Intent.ACTION_PICK,android.provider.ContactsContract.Contacts.CONTENT_URI);    
   	    	intent.setType(Phone.CONTENT_TYPE); 
	    	startActivityForResult(intent, REQ_CONTACT);
	    	 
		}
		
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	
	    	Log.e("onActivityResult",data+"");
	    	Log.e("onActivityResult",requestCode+"  "+resultCode);
	    	
	    	// The call log and phone book screens return the chosen number in the "result" extra,
	    	// and it replaces the field's text.
	    	if(requestCode== REQ_CALLLOG && resultCode == RESULT_OK){
	    		String result=data.getStringExtra("result");	
	    		phoneNumber.setText(result);
	    	}
	    	
	    	if(requestCode== REQ_PHONE_BOOK && resultCode == RESULT_OK){
	    		String result=data.getStringExtra("result");	
	    		phoneNumber.setText(result);
	    	}
	    	
	    	// For a picked contact, the field is cleared, and the number of the matching phone row
	    	// is read only if the contact has a phone number.
	    	if(requestCode == REQ_CONTACT && data != null) {
	    		
	    		if(resultCode == RESULT_OK) {
					
					clearDisplay();
				
	    			Uri uri = data.getData();
		    		
		    		Cursor c =  getContentResolver().query(uri, null,null,null,null);
	    		
		    		if (c != null) {
	    		
		    			if (c.moveToFirst()) {
		    				
		    				String contactId = c.getString(c.getColumnIndex(Contacts._ID));
	    				
		    				if(c.getString(c.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
		    			
		    					// Phone rows are matched by Phone._ID against the _ID of the
		    					// picked row. If several rows match, the last one wins.
		    					Cursor phones = getContentResolver().query(Phone.CONTENT_URI,null,Phone._ID +" = ?", new String[] {contactId},null);
		    							   
		    					while (phones.moveToNext()){
                              
		    						// Every character that is not a letter or digit is stripped,
		    						// so "+1 (555) 123" becomes "1555123".
		    						String number = phones.getString(phones.getColumnIndex(Phone.NUMBER)).replaceAll("[^a-zA-Z0-9]+","");
		    						phoneNumber.setText(number);
		    					}
		    					phones.close();
	    		
		    	       }
				}
		    			c.close();
		    	}
				
	    		}
	    	}if(requestCode==REQ_INCOMING  && RESULT_OK==resultCode){
	    		
	    			SipEngine.getInstance().getCallAgent().acceptIncoming();
	    			clearDisplay();
	    			onCallStatus(null);
	    		
	    	}else if(requestCode==REQ_INCOMING && resultCode==RESULT_CANCELED){
	    		
	    		SipEngine.getInstance().getCallAgent().rejectIncoming();
	    		
	    	}
	    	
	    	else if(requestCode==REQ_SETTINGS){
		    		
	    			SipEngine.getInstance().getRegisterAgent().unRegister();
	    			SipEngine.getInstance().init();
		    		
	    	}
		
	    }

	    /**
	     * Each press flips muteON, writes RtpPlayer.isMute as the inverse of the new muteON, and
	     * swaps the icon to match.
	     */
	    public void onCallmute(View v) {
    	
	    	ImageButton call_mute = (ImageButton) findViewById(R.id.call_mute);
	    	if(!muteON) {
	    		
	    		RtpPlayer.isMute=false;
	    		muteON = true;
	    		call_mute.setImageResource(R.drawable.muted);

	    	}else {
	    		RtpPlayer.isMute=true;
	    		muteON = false;
	    		call_mute.setImageResource(R.drawable.mutee);
	    		}
    	
	    }
	    
	    public void onCallHold(View v) {
		
	    }
	    
	    /**
	     * Toggles Bluetooth SCO routing and its icon. An exception from the audio manager is
	     * swallowed, leaving the flag and icon unchanged.
	     */
	    public void onBluetooth(View v) {
	    
	    	ImageButton call_bluetooth = (ImageButton) findViewById(R.id.call_bluetooth);
	        Log.e("bluetooth adapter ", "=====> "+am.isBluetoothA2dpOn() +"bluetooth adapter===++ => "+am.isBluetoothScoOn());
	     
	    	  try{
	    	        if(!bluetoothON) {
	    	      	  am.setBluetoothScoOn(true);
	    	      	  am.startBluetoothSco();
	    	      	  bluetoothON = true;
	    	      	  call_bluetooth.setImageResource(R.drawable.ic_bluetooth_on);
	    	      	  
	    	        }else {
	    	      	  am.setBluetoothScoOn(false);
	    	      	  am.stopBluetoothSco();
	    	        	bluetoothON = false;
	    	        	
	    	        	call_bluetooth.setImageResource(R.drawable.ic_bluetooth);
	    	        }
	    	        
	    	  }catch(Exception e){}
	    
	    }
	
	    
	    /**
	     * Toggles the speakerphone. The ADJUST_SAME call changes no volume; with FLAG_SHOW_UI it
	     * only brings up the system volume panel.
	     */
	    public void onCallLoud(View v) {
    	
	    	ImageButton call_loud = (ImageButton) findViewById(R.id.call_loud);
	    	am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
	    	          AudioManager.FLAG_SHOW_UI);
	    	if(!speakerON) {
	    		speakerON = true;
	    		am.setSpeakerphoneOn(true);
	    		call_loud.setImageResource(R.drawable.speakerloud);
	   
	    	}else {
	    		speakerON = false;
	    		am.setSpeakerphoneOn(false);
	    		call_loud.setImageResource(R.drawable.speaker);
	    		
	    		}
	    
	    }
	    
	    public void onCallConf(View v) {
    	
	    	}
	
	    /**
	     * Opens the call history screen; the selected number comes back under REQ_CALLLOG.
	     */
	    public void onCallHistoryClick(View v) {
		
	    	Intent intent = new Intent(this, ListCallLogs.class);
	    	startActivityForResult(intent, REQ_CALLLOG);
	    	
		}
	    
	    /**
	     * Flags for speaker and mute state; onCallClick resets both to false before each new call.
	     */
	    boolean speakerON = false;
		boolean muteON = false;
	
	    /**
	     * Back is ignored during an active call; otherwise it asks whether to exit.
	     */
	    @Override
	    public void onBackPressed()
	    {       	
	    	if(!SipEngine.getInstance().getCallAgent().isActiveCall()){
	    		
	    		onExitClick();
	    	}
	    	
	    }
	    
	    
	    /**
	     * Resets the visible timer text to "0:00" on the UI thread without stopping the
	     * chronometer.
	     */
	    public void reInitilizeTimer(){
	    	
	    	runOnUiThread(new Runnable(){
				public void run(){
					
					try{
						
						Log.e("call time ", "-------------> "+callTimer.getText().toString());
					 	callTimer.setText("0:00");
						
					}catch(Exception e){
			    		e.printStackTrace();
			    	}
				} 
		   });
	   }
	    
	    /**
	     * Sets the timer base to the current elapsed time, so the display counts up from zero. It
	     * is posted to the UI thread so callers on any thread can use it.
	     */
	    public void startTimer() {
	    	
	    	runOnUiThread(new Runnable(){
				public void run(){
					try{
						
						callTimer.setBase(SystemClock.elapsedRealtime());
						callTimer.start();
					}catch(Exception e){
			    		e.printStackTrace();
			    	}
				} 
		   });
	    	
	    }
	    
	    /**
	     * If the incoming-call screen is open, this stops ringing and closes it; any failure is
	     * ignored.
	     */
	    private void incomingCallCancelled() {
	    	
	    	try{
	    	
		    	if(IncomingCallActivity.incomingCallActivity != null) {
		    		SettingsActivity.getAudioControl().stopRinging();
		    		IncomingCallActivity.incomingCallActivity.finish();
		    	}
	    	
	    	}catch (Exception e) {
	    	}
	    
	    }
	    
	    /**
	     * Switches the dialer rows to the in-call state for an incoming call answered elsewhere,
	     * fills the field with the caller's number, shows the hang-up button and starts the timer.
	     */
	    private void changeCallAttend() {
			
			setStatusMsg("connected");
			beforeCall.setVisibility(View.GONE);
			aftercall.setVisibility(View.VISIBLE);
			clearDisplay();
			
			phoneNumber.setText(CallAgent.incomming_Call_No);
			onCallStatus(null);
			startTimer();
		}
	    
	   /**
	    * Receives engine status codes in the "status" extra, where -1 means the extra is missing.
	    * Each code's message text is shown first, and then the switch acts on the code.
	    */
	   private final BroadcastReceiver mainReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e("status", "server-------------> "+intent.getIntExtra("status", -1));
				if(intent.getIntExtra("status", -1) != -1) {
					
					setStatusMsg(SettingsActivity.getMsg(intent.getIntExtra("status", -1)));
					switch(intent.getIntExtra("status",-1)) {

					// Codes 2003, 2004 and 2007 end the call the same way; 2005 also closes a
					// ringing incoming screen before ending.
					case 2003:
						onCallEnd(null);
						break;
						
					case 2004:
						onCallEnd(null);
						break;
						
					case 2005:
						incomingCallCancelled();
						onCallEnd(null);
						break;
						
					case 2007:
						onCallEnd(null);
						break;
					
					// Codes 2008 and 2009 move the volume keys to the voice call stream, and 2008
					// also starts the call timer.
					case 2008:
						setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						startTimer();
						break;
						
					case 2009:
						setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						break;
					
					case 2011:
						ProximityServiceHelper.startService(mContext);
						wakeUp();
						break;
						
					case 2013:
						reInitilizeTimer();
						break;
						
					case 2016:
						showExpired("Please Contact Administrator", true);
						break;
						
					case 2017:
						showExpired("Call Limit Exceed!", false);
						break;
						
					// The one-shot guard lets only the first 2018 broadcast with no active call
					// turn auto-login off and start showExit.
					case 2018:	
						if(!SipEngine.getInstance().getCallAgent().isActiveCall()&& !change_in_server){
							change_in_server = true;
							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
							edit.putBoolean(MainActivity.AUTO_LOGIN, false);
							edit.commit();
							edit.apply();
							RegisterAgent.registrationStatus = false;
							showExit();
						}
						break;
						
					// Same one-shot pattern for 2019, guarded by request_out and leading to
					// timeout().
					case 2019:	
						
						if(!SipEngine.getInstance().getCallAgent().isActiveCall() && !request_out){
							request_out = true;
							SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
							edit.putBoolean(MainActivity.AUTO_LOGIN, false);
							edit.commit();
							edit.apply();
							RegisterAgent.registrationStatus = false;
							timeout();
						}
						break;
						
					default:
						break;
					}
				}
			}
	    
	   }; 
	   
	   @Override
	   protected void onDestroy(){
		   
		   // The try guards against the receiver already being unregistered, which makes
		   // unregisterReceiver throw.
		   try{
			   unregisterReceiver(mainReceiver);
		   }catch(Exception e){}
		   toneGenerator.release();
		   super.onDestroy();
	   }
	    
	 /**
	  * Refreshes the balance each time the screen resumes. The static flag is then reset to "1",
	  * so the attended-call switch runs once per hand-off from the incoming-call screen.
	  */
	 @Override
	 protected void onResume(){
		 getBalance(this);
		 if(fromIncommingAct.equals("2")){
			changeCallAttend();
		 }
		 fromIncommingAct = "1";
		 super.onResume();
	 }

	  /**
	   * Returns the contact photo for a number through PhoneLookup. It falls back to the bundled
	   * unknown image when there is no match, when the photo URI is null or empty, or when loading
	   * the bitmap fails.
	   */
	  public  Bitmap openDisplayPhoto(String ph_no) {
	      ContentResolver cr = getContentResolver();
	      
	      Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,	Uri.encode(ph_no));
	      	      
	      Cursor cursor = cr.query(uri, new String[] {ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
	      
	      if (cursor.moveToFirst()) {
	    	  
	    	  String contactImage = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
	    	  cursor.close();
	    	  
	    	  if(contactImage != null){
		          try {
		        	  if(!contactImage.equals(""))
		        		  return MediaStore.Images.Media.getBitmap(cr, Uri.parse(contactImage));
		        	  else
		        	  			return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
		          }
		          catch (FileNotFoundException e) {
		        	  return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
		          }
		          catch (IOException e) {
		        	  return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
		          }
		          catch (Exception e) {
		        	  return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
		          }
	    	  }else {
	    		  	return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
	    	  }
	      }
	      else {
	    	  cursor.close();
	    	  return BitmapFactory.decodeResource(getResources(), R.drawable.unknown);
	      }
	  }
	   
}
