/*
 * Ends the ReturnToStock activity once the VIN mismatch alert is acknowledged, whichever button
 * fired.
 */
package com.sylano.rts;

import android.content.DialogInterface;

final class VinMismatchExitListener
	implements DialogInterface.OnClickListener
{

	VinMismatchExitListener(ReturnToStock returntostock)
	{
		super();
		activity = returntostock;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}

	final ReturnToStock activity;
}
