/*
 * Dialog button handler with an empty body; it keeps a tuning reference but never uses it.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {

    final sctuning tuning;

    NoOpClickListener(sctuning tuning) {
        this.tuning = tuning;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
