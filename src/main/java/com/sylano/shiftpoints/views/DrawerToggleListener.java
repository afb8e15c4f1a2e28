/*
 * Click listener that toggles a sliding drawer. Unless the drawer is locked, it animates the
 * drawer closed when expanded and open otherwise.
 */
package com.sylano.shiftpoints.views;

import android.view.View;

final class DrawerToggleListener implements View.OnClickListener {	
	final MultiDirectionSlidingDrawer drawer;
	DrawerToggleListener(MultiDirectionSlidingDrawer drawer) {
		super();
		this.drawer = drawer;
	}

	@Override
	public void onClick(final View v) {
		if (!drawer.locked) {
			if (drawer.expanded) {
				drawer.animateClose();
			} else {
				drawer.animateOpen();
			}
		}
	}

}
