// Stand-in for the inclinometer app, another program (action com.sylano.inclinometer.INCLINOMETER): a plain screen that receives the wheel's Inclinometer tile.
package com.sylano.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class InclinometerScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Inclinometer (stand-in)");
		setContentView(text);
	}
}
