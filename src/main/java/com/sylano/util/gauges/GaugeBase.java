/*
 * Base view for gauges that owns name, unit and value text views and the PID whose limits bound
 * the shown value. onMeasure asks the subclass for its minimum content size, settles the view size
 * and then has the subclass measure the text views; subclasses place them in onLayout. setDaqPid
 * stores the PID, resets the value to zero, updates the name and unit text and then calls
 * onPidChanged with the old and new PID.
 */
package com.sylano.util.gauges;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.util.views.AutoTextView;
import com.sylano.vivid.R;

/**
 * Abstract base implementation of all gauges that provides a value label and
 * unit indicator.
 */
public abstract class GaugeBase extends View
{
  /**
   * Loaded once for all instances under the class lock; it falls back to the monospace typeface if
   * the asset cannot be read.
   */
  protected static Typeface font        = null;

  /**
   * Null until setDaqPid is called; while it is null, setValue shows zero.
   */
  protected SCDAQPid        pid         = null;
  protected float           currentValue = 0;

  protected RectF           contentRect = new RectF();

  protected AutoTextView    nameView;
  protected AutoTextView    unitView;
  protected TextView        valueView;

  protected Context         context;

  public GaugeBase(Context context)
  {
    this(context, null);
  }

  public GaugeBase(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.context = context;

    nameView = new AutoTextView(this.context);
    valueView = new TextView(this.context);
    unitView = new AutoTextView(this.context);

    synchronized (GaugeBase.class)
    {
      if (font == null)
      {
        try
        {
          // Setup assets.
          font = Typeface.createFromAsset(getContext().getAssets(), "fonts/lcd2mono.ttf");
        }
        catch (Exception e)
        {
          // If for some reason the font asset can't be loaded use the default.
          font = Typeface.MONOSPACE;
        }
      }
    }

    setValue(0);
  }

  /**
   * NaN maps to 0 and both infinities map to max; for example, clamp(-infinity, 0, 10) returns 10.
   */
  private static float clamp(float value, float min, float max)
  {
    return Float.isNaN(value) ? 0 : Float.isInfinite(value) ? max : value < min ? min : value > max ? max : value;
  }

  public abstract Point getContentSize(int paddingX, int paddingY);

  protected abstract void layoutChildren(int width, int height, int paddingX, int paddingY,
                                         int mode);
  
  protected abstract void onPidChanged(SCDAQPid oldPid, SCDAQPid newPid);

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int remoteX = MeasureSpec.getSize(widthMeasureSpec);
    int modeX = MeasureSpec.getMode(widthMeasureSpec);

    int remoteY = MeasureSpec.getSize(heightMeasureSpec);
    int modeY = MeasureSpec.getMode(heightMeasureSpec);

    int paddingX = getPaddingLeft() + getPaddingRight();
    int paddingY = getPaddingBottom() + getPaddingTop();

    Point local = getContentSize(paddingX, paddingY);

    int combinedX = local.x;
    int combinedY = local.y;

    // For AT_MOST and EXACTLY the content size acts as the lower bound, so the result is the
    // larger of the two sizes: offered 40 with content 75 gives 75, and offered 200 gives 200.
    // UNSPECIFIED adds paddingX to the content size, so 70 with 20 px of padding gives 90.
    switch (modeX)
    {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        combinedX = (int) clamp(remoteX, combinedX, remoteX);
      break;
      case MeasureSpec.UNSPECIFIED:
        combinedX += paddingX;
      break;
    }

    switch (modeY)
    {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        combinedY = (int) clamp(remoteY, combinedY, remoteY);
      break;
      case MeasureSpec.UNSPECIFIED:
        combinedY += paddingY;
      break;
    }

    setMeasuredDimension(combinedX, combinedY);

    // The width mode is passed on so that subclasses measure the text widths with the same mode.
    layoutChildren(combinedX, combinedY, paddingX, paddingY, modeX);
  }

  @Override
  protected void onSizeChanged(int sizeX, int sizeY, int oldX, int oldY)
  {
    contentRect.left = getPaddingLeft();
    contentRect.right = sizeX - getPaddingRight();
    contentRect.bottom = sizeY - getPaddingBottom();
    contentRect.top = getPaddingTop();
  }

  public void setDaqPid(SCDAQPid pid)
  {
    SCDAQPid oldPid = this.pid;
    
    this.pid = pid;

    // Runs after the new PID is stored, so the zero is clamped with the new PID's limits.
    setValue(0);

    try
    {
      // A null PID throws here, and the handler then shows the no-PID string in both the name and
      // the unit.
      nameView.setText(this.pid.getUnit());
      unitView.setText(this.pid.getUnitText());
    }
    catch (NullPointerException npe)
    {
      nameView.setText(context.getResources()
                              .getString(R.string.no_pid));
      unitView.setText(nameView.getText());
    }
    
    onPidChanged(oldPid, this.pid);
  }

  /**
   * Set the new value of the gauge
   */
  public void setValue(float value)
  {
    if (pid != null)
    {
      SCDAQLimit limit = pid.getActiveLimit();

      // Clamps the value between the active limit's low critical and low warning values and
      // formats it with the PID's format string; without a PID, currentValue is left unchanged.
      currentValue = clamp(value, limit.getLowCritical(), limit.getLowWarning());
      valueView.setText(String.format(pid.getFormat(), currentValue));
    }
    else
    {
      valueView.setText(String.format("%1.1f", 0.0f));
    }
  }
}
