/*
 * Turns a long press on a gauge in the group into launching a PID list activity. A down event
 * stores its point in the group. An up event, or moving more than 25 px on either axis, resets it
 * to (-1,-1), meaning no press is pending. A move event more than 500 ms after the down time,
 * still in range, finds the gauge whose bounds hold the start point. It records that gauge in
 * `group.dragIndex` and starts the activity for a result with the supported PIDs. Any exception is
 * swallowed and the event reported unhandled.
 */
package com.sylano.gauges;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
final
 class GroupTouchListener implements View.OnTouchListener
{
	final Group group;
	
	GroupTouchListener(Group group)
	{
		this.group = group;
	}
	
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		boolean actionHandled = false;
		try 
		{
			switch( event.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					// remember where the touch started
					group.setPosition(event.getX(), event.getY());
					actionHandled = true;
					break;
				case MotionEvent.ACTION_UP:
					group.setPosition(-1, -1);
					actionHandled = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// cancel lock if finger moves too much
					PointF center = group.getPosition();
					// The press is only checked on move events, so a long press triggers on the
					// first move event past 500 ms.
					if( center.x != -1 )
						if( center.y != -1 )
						{
							float x = event.getX();
							float y = event.getY();
							if( x > center.x+25 || x < center.x-25 || 
							    y > center.y+25 || y < center.y-25   )
								group.setPosition(-1, -1);
							else // otherwise check if held long enough to trigger submenu
								if( event.getEventTime()-event.getDownTime() > 500 )
								{
									// Cleared first so later move events of the same gesture do
									// not launch the activity again.
									group.setPosition(-1,-1);
									// check which gauge was touched
									for( int t = 0; t < group.gauges.length; t++ )
										if( group.gauges[t].containsPoint(center.x, center.y) )
										{
											group.dragIndex = t;
											Intent   test = new Intent("com.sylano.services.avi.action.PID_LIST");
											group.daq.setLaunchingActivity(true);
											test.putExtra("LAUNCHED_FROM_WHEEL", true);
											// `group.daq.pids` is cast to `ArrayList`, so it must
											// be one; a `ClassCastException` here is swallowed by
											// the catch.
											test.putParcelableArrayListExtra( "SupportedPids",
										  (ArrayList) group.daq.pids );
											// request code of the PID picker
											group.daq.startActivityForResult(test, 52959624);
											// Leaves the gauge loop only, so the first gauge
											// containing the point wins.
											break;
										}
								}
						}
					actionHandled = true;
					break;
				
			}
		}
		catch (Exception e) 
		{ 
		}   
		return actionHandled;
	}
}
