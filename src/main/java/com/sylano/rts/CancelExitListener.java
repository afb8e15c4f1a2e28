/*
 * Dialog button handler that closes the ReturnToStock activity it was built with, whichever button
 * was pressed.
 */
package com.sylano.rts;

import android.content.DialogInterface;

final class CancelExitListener
	implements DialogInterface.OnClickListener
{

	CancelExitListener( ReturnToStock returntostock)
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
