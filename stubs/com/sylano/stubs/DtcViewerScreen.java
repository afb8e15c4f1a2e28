// Stand-in for the DTC viewer, another program (action com.sylano.apps.dtc.DTCMAIN): a plain screen that receives the wheel's DTC tile.
package com.sylano.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DtcViewerScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(standsInFor() + " (stand-in)");
		setContentView(text);
	}

	protected String standsInFor() {
		return "DTC viewer";
	}
}
