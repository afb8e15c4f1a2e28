/*
 * Shows low-battery warnings from battery broadcasts, but only while the charger is unplugged.
 */
package com.sylano.vivid;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver {

    final AVICommSvcBase activity;

    BatteryLevelReceiver(AVICommSvcBase activity) {
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        int percent = -1;
        // A missing plugged extra gives -1, which is not 0, so no warning is shown.
        int plugged = intent.getIntExtra("plugged", -1);
        int i = intent.getIntExtra("level", -1);
        int j = intent.getIntExtra("scale", -1);
        // Percent uses integer division, e.g. level 29, scale 100 gives 29; a missing level or a
        // scale of 0 leaves percent at -1, which counts as below 15.
        if (i >= 0 && j > 0)
        {
            percent = (i * 100) / j;
        }
        // Below 15% the Ok button closes the activity; if a dialog is already showing, nothing
        // happens and the 30% branch is not tried.
        if (percent < 15 && plugged == 0) {
            if (activity.secondaryDialog == null
                    || activity.secondaryDialog != null && !activity.secondaryDialog.isShowing()) {
                activity.secondaryDialog = new AlertDialog.Builder(
                        activity.selfRef).setTitle("Warning Power Low").setIcon(0x1080027).setMessage("Power has Dipped Below 15% Please Connect to a Power Source").setPositiveButton(
                        "Ok", new FinishActivityListener(this)).setCancelable(false).show();
            }
        } else if (percent < 30 && plugged == 0
                && (activity.secondaryDialog == null || activity.secondaryDialog != null
                && !activity.secondaryDialog.isShowing())) {
            activity.secondaryDialog = new AlertDialog.Builder(
                    activity.selfRef).setTitle("Warning Power Low").setIcon(0x1080027).setMessage("Power has Dipped Below 30% Please Connect to a Power Source").setPositiveButton(
                    "Ok", null).setCancelable(false).show();
        }
    }
}
