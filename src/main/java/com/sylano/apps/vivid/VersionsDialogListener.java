/*
 * Ok button handler for the versions dialog; it does nothing itself, and the dialog's default
 * button handling closes it.
 */
package com.sylano.apps.vivid;

import android.content.DialogInterface;

final class VersionsDialogListener implements DialogInterface.OnClickListener {
		final VersionsClickListener versionsListener;
		VersionsDialogListener(VersionsClickListener versionsListener) {
			this.versionsListener = versionsListener;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int i) {
		}
	}
