/*
 * Runs the app's sign-in flow end to end under Robolectric and prints the visible text of each
 * screen it reaches. The test prepares the host side, builds StartActivity, fills its four fields
 * and clicks its button. It then idles the main looper until an activity start is recorded, builds
 * MainActivity from that intent, and idles again until the status line reads Ready. Each wait
 * gives up after 500 rounds of 20 ms, about 10 s, without failing the test.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.sip.SipEngine;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SettingsActivity;
import com.selsafen.ui2.StartActivity;

import contacts.ContactsProvider;
import softswitch.Softswitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the host's part (the stand-in softswitch on 127.0.0.1, the contacts
 * stand-in, the phone's ringtone, the services the app starts), launches StartActivity and
 * prints what it shows, then signs in and prints the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Softswitch softswitch = new Softswitch(0, 8080, "4711", "1001:secret:12.50");
		// SipEngine.fetchOpcode splits this host:port string at the colon, so it must hold both
		// parts and be set before StartActivity sends its request.
		SettingsActivity.OPCODE_FETCH_IP = "127.0.0.1:" + softswitch.getSipPort();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		// Registers a 30000 ms entry for the default ringtone URI, so a MediaPlayer opened on that
		// source can be prepared under Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Robolectric records a started service but does not run it, so the service intent
		// recorded during StartActivity's setup is taken and the service created from it here; its
		// onCreate sets SipEngine.getInstance().
		Robolectric.buildService(SipEngine.class, shadowOf(app).getNextStartedService()).create();
		show(start);
		((EditText) start.findViewById(R.id.opTxt)).setText("4711");
		((EditText) start.findViewById(R.id.dispName)).setText("Alice");
		((EditText) start.findViewById(R.id.username)).setText("1001");
		((EditText) start.findViewById(R.id.password)).setText("secret");
		// The loop below idles the main looper so posted work runs, then checks for a recorded
		// activity start, every 20 ms for at most 500 rounds.
		start.findViewById(R.id.opButton).performClick();
		Intent main = null;
		for (int i = 0; i < 500 && main == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			main = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		// The recorded intent is replayed by hand because Robolectric does not launch started
		// activities itself.
		MainActivity dialPad = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		TextView status = (TextView) dialPad.findViewById(R.id.statusMsg);
		// Same bounded poll, now on the status text, which reads Ready once registration has been
		// reported.
		for (int i = 0; i < 500 && !status.getText().toString().equals("Ready"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		show(dialPad);
		// The engine's register agent, call watcher and provider are halted first, then the
		// softswitch.
		SipEngine.getInstance().halt();
		softswitch.halt();
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		show(activity.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	private static void show(View view) {
		// EditText extends TextView, so input fields print too; an empty one prints its hint in
		// brackets, for example "[null]" when it has no hint.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			// Recurses into every child of a group; hidden TextViews and views that are neither
			// text nor groups print nothing.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i));
		}
	}
}
