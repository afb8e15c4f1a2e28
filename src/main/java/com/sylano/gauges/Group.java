package com.sylano.gauges;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sylano.vivid.DAQBase;

/**
 * Each group starts with five empty gauge slots, no saved position (-1, -1) and no drag in
 * progress.
 */
public abstract class Group extends ImageView{ //Super class for all gauge groups

	public GaugeBarDrawer[] gauges; //Each group has an array of gauge bar drawers to draw vertical bar gauges
	protected Context context; //Reference to the context
	public int dragIndex;
	public DAQBase daq;
	float positionX;
	float positionY;
	
	View.OnTouchListener touchListener;
	
	public Group(Context c, AttributeSet attr)
	{
		super(c, attr);
		positionX = -1;
		positionY = -1;
		gauges = new GaugeBarDrawer[5];
		context = null;
		dragIndex = -1; //-1 means the object is not being dragged
		touchListener = new GroupTouchListener(this); //Pass reference to the controller object
	}
	
	/**
	 * defStyle is not passed on, so this behaves like the two-argument constructor.
	 */
	public Group(Context c, AttributeSet attr, int defStyle)
	{
		super(c, attr);
		positionX = -1;
		positionY = -1;
		gauges = new GaugeBarDrawer[5];
		context = null;
		dragIndex = -1; //-1 means the object is not being dragged
		touchListener = new GroupTouchListener(this); //Pass reference to the controller object
	}
	
	/**
	 * Position is read and written under the object lock so x and y are always seen as a pair.
	 */
	final synchronized PointF getPosition()
	{
		return new PointF(positionX, positionY);
	}
	
	final synchronized void setPosition(float left, float top)
	{
		positionX = left;
		positionY = top;
	}
	
	@Override
	public void setId(int pId)
	{
		super.setId(pId);
	}
}
