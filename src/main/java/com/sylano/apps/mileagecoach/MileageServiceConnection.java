/*
 * Links the coach to the maintenance service. On connect it wraps the binder through the stub's
 * asInterface and stores the result in the coach's maintenanceService field; on disconnect it
 * hands control to the coach's onServiceLost.
 */
package com.sylano.apps.mileagecoach;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sylano.util.DebugLog;
import com.sylano.apps.maintenancemanager.IMMServiceStub;

final class MileageServiceConnection implements ServiceConnection {

  final MileageCoach coach;

  MileageServiceConnection(MileageCoach coach) {
    this.coach = coach;
  }

  public void onServiceConnected(ComponentName arg0, IBinder arg1) {
    String message = "MM onServiceConnected: " + arg0.getClassName();
    DebugLog.trace();
    coach.maintenanceService = IMMServiceStub.asInterface(arg1);
  }

  public void onServiceDisconnected(ComponentName arg0) {
    coach.onServiceLost();
  }
}
