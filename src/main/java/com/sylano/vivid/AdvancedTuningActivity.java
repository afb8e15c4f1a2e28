/*
 * Activity that only inflates a fixed layout on creation and adds no behavior of its own on
 * resume.
 */
package com.sylano.vivid;

import android.app.Activity;
import android.os.Bundle;

public class AdvancedTuningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903071);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
