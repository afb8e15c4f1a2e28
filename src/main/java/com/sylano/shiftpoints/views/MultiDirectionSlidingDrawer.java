package com.sylano.shiftpoints.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * Sliding drawer with the lock and open flags that DrawerToggleListener reads; nothing creates
 * one, the screen uses android.widget.SlidingDrawer.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {
	/**
	 * Plain flags. SlidingDrawer's own lock and open state are separate and are not kept in step
	 * here.
	 */
	boolean locked;
	boolean expanded;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * One animation step, asked for by DrawerHandler; SlidingDrawer runs its own animation, so
	 * there is nothing left to do here.
	 */
	static void access$200(MultiDirectionSlidingDrawer drawer) {
	}
}
