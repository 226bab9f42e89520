/*
 * Shows the after-call screen by inflating its layout; it keeps no state and handles no input.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.os.Bundle;

import com.torvovik.dialer.R;

public class AfterCall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aftercall);
	}
}
