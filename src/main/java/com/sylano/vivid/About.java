/*
 * Shows an about screen with installed companion app versions, vehicle status, device details and
 * device databases under four collapsible headers, plus a short main version line. onCreate binds
 * the five text views and sets reconnectPending, which onSessionReady reads later.
 * handleStatusResponse calls start2 on the service. handleDeviceInfo runs once device info has
 * arrived and builds every text block from the base class's vehicle and device info. Each header
 * gets an ExpandToggleListener holding its title, body text and view, so the bodies are fixed when
 * device info is handled.
 */
package com.sylano.vivid;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.sylano.services.xml.SCDatabase;
import com.sylano.services.xml.SCDeviceInfo;
import com.sylano.services.xml.SCVehicleInfo;

import java.util.Iterator;

public class About extends AVICommSvcBase {

	TextView appVersionsView = null;
	TextView deviceStatusView = null;
	TextView deviceInfoView = null;
	TextView databasesView = null;
	TextView versionView = null;

	// Function To append the application versions
	private String appendPackageVersion(String pkgString, String pkgName,
			String packageName) {
		// Looks up packageName with flags 0. When the package isn't installed the exception is
		// printed and pkgString comes back unchanged, so that app is left out of the list. A
		// newline goes before each entry except the first, e.g. "" becomes "A: 1.0", then "A:
		// 1.0\nB: 2.3".
		PackageInfo pInfo = null;

		try {
			pInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pInfo != null) {
			if (pkgString.length() > 0)
				pkgString += "\n";
			pkgString += pkgName + pInfo.versionName;
		}
		return pkgString;
	}

	/**
	 * If a reconnect is pending, the sync thread's timeout is checked first. After a 1.5 second
	 * wait the service is stopped unless the progress dialog was already dismissed.
	 */
	@Override
	protected final void onSessionReady() {
		try {
			if (reconnectPending) {
				syncThread.checkTimeout();
			}
			Thread.sleep(1500);
			if (!progressDismissed) {
				commService.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lets the base class process the status reply, then calls start2 on the service; a
	 * RemoteException is only printed.
	 */
	@Override
	protected final void handleStatusResponse(Message msg) {
		super.handleStatusResponse(msg);
		try {
			commService.start2();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read later by onSessionReady to decide whether to check the sync timer.
		reconnectPending = true;
		
		setContentView(2130903040);

		appVersionsView = (TextView) findViewById(2131099666);
		deviceStatusView = (TextView) findViewById(2131099667);
		deviceInfoView = (TextView) findViewById(2131099668);
		databasesView = (TextView) findViewById(2131099669);
		versionView = (TextView) findViewById(2131099670);
	}

	@Override
	protected final void handleDeviceInfo(Message msg) {
		super.handleDeviceInfo(msg);
		String pkgString;
		dismissConnectingDialog();
		// Both info objects must be non-null here, since their getters are called without checks.
		SCVehicleInfo dVinfo = getSecondaryVehicleInfo();
		getVehicleInfo();
		SCDeviceInfo cInfo = getDeviceInfo();

		pkgString = appendPackageVersion("", "DTCSpy: ", "com.sylano.apps.dtc");
		pkgString = appendPackageVersion(pkgString, "Gauges: ", "com.sylano.apps");
		pkgString = appendPackageVersion(pkgString, "Inclinometer: ", "com.sylano.inclinometer");
		pkgString = appendPackageVersion(pkgString, "Maintenance Minder: ", "com.sylano.apps.maintenancemanager");
		pkgString = appendPackageVersion(pkgString, "Mileage Mentor: ", "com.sylano.apps.mileagecoach");
		pkgString = appendPackageVersion(pkgString, "Return to Stock: ", "com.sylano.rts");
		pkgString = appendPackageVersion(pkgString, "Data Monitor: ", "com.sylano.apps.staticgauges");
		pkgString = appendPackageVersion(pkgString, "Vivid Main: ", "com.sylano.vivid");
		pkgString = appendPackageVersion(pkgString, "Linq Service: ", "com.sylano.services.avi");

		String deviceStatus = "\nOEM      :"
				+ dVinfo.getOem()
				+ "\nBody :"
				+ dVinfo.getBody()
				+ "\nVIN     :"
				+ dVinfo.getVin()
				+ "\nVersion: "
				+ dVinfo.getVersion()
				+ "\nEngine :"
				+ dVinfo.getEngine()
				+ "\nStatus  :"
				+ dVinfo.getStatus()
				+ "\nStatus Enum: " + Integer.toString(dVinfo.getModelYear());
		String deviceInfo = "\nProduct Number:\t"
				+ cInfo.getHardwareRevision() + "\nSN:\t"
				+ cInfo.getSerial() + "\nVersion :\t"
				+ cInfo.getVersion() + "\nFirmware:\t"
				+ cInfo.getFirmwareVersion();
		
		String apps = pkgString;
		String databases = "\n";
		// Each database is written on its own line, in the order the map's values iterator yields
		// them.
		Iterator<SCDatabase> databaseIter = cInfo.getDatabases().values().iterator();
		while (databaseIter.hasNext()) {
			databases += databaseIter.next().toString() + "\n";
		}

		// Headers start out showing only their titles; each listener is handed the title, the body
		// text and its own view.
		appVersionsView.setText("+Application Versions");
		deviceInfoView.setText("+Device Information");
		deviceStatusView.setText("+Device Status");
		databasesView.setText("+Databases");
		appVersionsView.setOnClickListener(new ExpandToggleListener(About.this,
				"Application Versions", apps, appVersionsView));
		deviceInfoView.setOnClickListener(new ExpandToggleListener(About.this,
				"Device Information", deviceInfo, deviceInfoView));
		deviceStatusView.setOnClickListener(new ExpandToggleListener(About.this,
				"Device Status", deviceStatus, deviceStatusView));
		databasesView.setOnClickListener(new ExpandToggleListener(About.this,
				"Device Databases", databases, databasesView));

		// Reuses appendPackageVersion with an empty label, so pkgString is just this app's
		// versionName, or empty when the lookup fails.
		pkgString = appendPackageVersion("", "", "com.sylano.vivid");

		if (pkgString != null && pkgString.length() > 0) {
			// split takes a regex, so the dot is escaped. Only the part before the first dot is
			// shown, e.g. "3.1.4" gives "Version: 3". With no version text the view keeps its
			// layout text.
			String[] verStrings = pkgString.split("\\.");
			if (verStrings.length > 0) {
				versionView.setText("Version: " + verStrings[0]);
			}
		}
	}
}
