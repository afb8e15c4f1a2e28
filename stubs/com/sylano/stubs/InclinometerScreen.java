// Stand-in for the inclinometer app, another program (action com.sylano.inclinometer.INCLINOMETER): a plain screen, as the DTC viewer's, that receives the wheel's Inclinometer tile.
package com.sylano.stubs;

public class InclinometerScreen extends DtcViewerScreen {
	@Override
	protected String standsInFor() {
		return "Inclinometer";
	}
}
