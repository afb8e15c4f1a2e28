/*
 * Ends the ReturnToStock activity once the user acknowledges the not-tuned alert; which button
 * fired is ignored.
 */
package com.sylano.rts;

import android.content.DialogInterface;

final class NotTunedExitListener
	implements DialogInterface.OnClickListener
{

	NotTunedExitListener(ReturnToStock returntostock)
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
