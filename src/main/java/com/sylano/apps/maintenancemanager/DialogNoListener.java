/*
 * Click handler for the new-vehicle dialog's "No" button; it does nothing, so the dialog just
 * closes and no vehicle data changes.
 */
package com.sylano.apps.maintenancemanager;

import android.content.DialogInterface;

final class DialogNoListener implements DialogInterface.OnClickListener {

    final MaintenanceManager activity;

    DialogNoListener( MaintenanceManager activity ) {
        this.activity = activity;
    }

    @Override
    public final void onClick( final DialogInterface dialog, final int whichButton )
    {
    }
}
