/*
 * Gauge base that styles the three text views and keeps a tick scale for the current PID.
 * setDaqPid builds the scale from the PID's active limit and then hands over to GaugeBase, whose
 * setDaqPid calls back into onPidChanged. That hook formats both ends of the scale to choose a
 * text size that fits either one. onDraw paints each text view at its laid-out position over a
 * colored block, since the views are not attached to any parent.
 */
package com.sylano.util.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.util.views.AutoTextView;
import com.sylano.vivid.ScaleTicks;

public abstract class FactorGaugeBase extends GaugeBase
{
  /**
   * Scale built from the active limit's low critical and low warning values; it is null when there
   * is no PID.
   */
  ScaleTicks range;

  /**
   * Constructor
   */
  public FactorGaugeBase(Context context)
  {
    this(context, null);
  }

  public FactorGaugeBase(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    valueView.setTypeface(font);
    valueView.setText("0.0");
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f);
    valueView.setGravity(Gravity.CENTER);
    valueView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                         ViewGroup.LayoutParams.WRAP_CONTENT));

    unitView.setTypeface(Typeface.SANS_SERIF);
    unitView.setTextColor(Color.WHITE);
    unitView.setGravity(Gravity.RIGHT | Gravity.TOP);
    unitView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));

    nameView.setTypeface(Typeface.SANS_SERIF);
    nameView.setTextColor(Color.WHITE);
    nameView.setGravity(Gravity.LEFT | Gravity.TOP);
    nameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));    
  }

  @Override
  protected final void onPidChanged(SCDAQPid oldPid, SCDAQPid newPid)
  {
    // Refits only when a different non-null PID arrives; a null PID keeps the previous text size.
    if(newPid != null && newPid != oldPid)
    {
      // Sizes are fitted for both ends of the scale, or -10 and 10 without a range, and the smaller
      // is used at 90% to leave a margin.
      float maxSize = AutoTextView.fitTextSizeForWidth(20, String.format(newPid.getFormat(), range != null ? range.firstTick : -10.0f),
                                                     valueView.getWidth(), valueView.getHeight(), valueView.getPaint());
      
      float minSize = AutoTextView.fitTextSizeForWidth(20, String.format(newPid.getFormat(), range != null ? range.lastTick : 10.0f),
                                                       valueView.getWidth(), valueView.getHeight(), valueView.getPaint());
      
      valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  Math.min(maxSize, minSize) * 0.90f);
    }
    
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    Paint p = new Paint();
    {
      p.setColor(Color.GREEN);
    }

    // Each text view is drawn by hand: translate to its position, fill its box, then draw the text
    // over it. Save and restore keep the translations from adding up.
    canvas.save();
    {
      canvas.translate(valueView.getLeft(), valueView.getTop());
      canvas.drawRect(new Rect(0, 0, valueView.getWidth(), valueView.getHeight()), p);
      valueView.draw(canvas);
    }
    canvas.restore();

    p.setColor(Color.RED);

    canvas.save();
    {
      canvas.translate(unitView.getLeft(), unitView.getTop());
      canvas.drawRect(new Rect(0, 0, unitView.getWidth(), unitView.getHeight()), p);
      unitView.draw(canvas);
    }
    canvas.restore();

    p.setColor(Color.BLUE);

    canvas.save();
    {
      canvas.translate(nameView.getLeft(), nameView.getTop());
      canvas.drawRect(new Rect(0, 0, nameView.getWidth(), nameView.getHeight()), p);
      nameView.draw(canvas);
    }
    canvas.restore();
  }

  @Override
  public void setDaqPid(SCDAQPid pid)
  {    
    if(pid != null)
    {
      SCDAQLimit limit = pid.getActiveLimit();
      // Must be set before super.setDaqPid, which calls onPidChanged, and that hook reads range to
      // fit the text.
      range = ScaleTicks.forRange(limit.getLowCritical(), limit.getLowWarning());
    }
    else
      range = null;
    
    super.setDaqPid(pid);
  }
}
