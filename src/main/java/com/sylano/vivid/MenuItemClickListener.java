/*
 * On a tile tap, unless the menu awaits an acknowledgement, marks a launch as under way and sets
 * progressDismissed. The flag depends on whether the tile's intent targets this app's package. The
 * intent is then handed to a LaunchTask to start.
 */
package com.sylano.vivid;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final mainmenu menu;

	MenuItemClickListener(mainmenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {

		WheelButtons clicked = (WheelButtons) view;
		if (clicked != null) {
			if (!menu.acknowledgePending) {
				menu.launchingActivity = true;
				Intent pendingResult = clicked.getIntent();

				String intClass = null;
				// An action-only intent has no component, so getComponent returns null and the
				// call throws. intClass stays null and the else branch runs.
				try {
					intClass = pendingResult.getComponent().getPackageName();
				} catch (Exception e) {
					pendingResult.filterEquals(new Intent("android.media.action.VIDEO_CAMERA"));
				}
				// Targets in this package keep progressDismissed false; any other target,
				// including action-only intents, sets it true.
				if (intClass != null && intClass.contains("com.sylano.vivid")) {
					intClass = pendingResult.getComponent().getClassName();
					menu.progressDismissed = false;
				} 
				else {
					menu.progressDismissed = true;
				}
				try {
					// Stored on the menu because LaunchTask reads the intent from the menu it is
					// executed with.
					menu.pendingIntent = clicked.getIntent();
					new LaunchTask(menu, (byte) 0).execute(menu);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
