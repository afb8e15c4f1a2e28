/*
 * Handler tied to a sliding drawer. A message whose what code is 1000 is passed on to the drawer's
 * static access$200 helper, and every other message is ignored.
 */
package com.sylano.shiftpoints.views;

import android.os.Handler;
import android.os.Message;

final class DrawerHandler extends Handler {
	final MultiDirectionSlidingDrawer drawer;
	DrawerHandler(final MultiDirectionSlidingDrawer slidingDrawer)
	{
		super();
		drawer = slidingDrawer;
	}
	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case 1000:
			MultiDirectionSlidingDrawer.access$200(drawer);
			break;

		default:
			break;
		}
	}
}
