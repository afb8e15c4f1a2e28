/*
 * A gauge that adds a scale strip bitmap to the value, unit and name text set up by the base
 * classes. When vertical the strip is a quarter of the content width at the right; when horizontal
 * it is a quarter of the content height at the top. In both cases it reaches down to the top of
 * the value text. layoutChildren measures the texts and onLayout places them, then rebuilds the
 * bitmap because its size depends on where valueView ended up. onDraw paints the texts through the
 * base class and then draws the bitmap over them.
 */
package com.sylano.util.gauges;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sylano.util.views.AutoTextView;
import com.sylano.vivid.ScaleTicks;

public class BarGauge extends FactorGaugeBase
{
  private static final String                TAG             = BarGauge.class.getSimpleName();

  private static final Bitmap.Config         BITMAP_CONFIG   = Bitmap.Config.ARGB_8888;

  /**
   * Scale strip drawn once per rebuild and reused on every draw; it is null when there is no room
   * for it or when allocation failed.
   */
  private Bitmap                             bitmap;

  private RectF                              scratchRect     = new RectF();

  /**
   * Position of the bitmap in view coordinates; its size always equals the bitmap's, so drawing
   * does not scale it.
   */
  private RectF                              bitmapBounds    = new RectF();

  // 1 = vertical bar, anything else = horizontal bar
  private int                                orientation     = 1;
  // 0 = value and unit side by side, 1 = unit stacked below the value
  private int                                textLayout      = 0;

  /**
   * Constructor
   */
  public BarGauge(Context ctx)
  {
    this(ctx, null);
  }

  public BarGauge(Context ctx, AttributeSet as)
  {
    super(ctx, as);

    valueView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    valueView.setGravity(unitView.getGravity());
  }

  /**
   * Rebuilds the scale bitmap for the given view width.
   */
  private void rebuildBitmap(int sizeX)
  {
    // Example: a width of 200 with 10 px padding on each side gives w = 180, so a vertical strip
    // is 45 px wide and is offset to x = 135 + 10 = 145.
    int w = sizeX - (getPaddingLeft() + getPaddingRight());
    int h = valueView.getTop() - (getPaddingTop());

    // Returns early and keeps any previous bitmap when padding or the value text leaves no room,
    // for example before valueView has been laid out.
    if (w <= 0 || h <= 0) return;

    if (bitmap != null)
    {
      // Frees the old pixels before allocating a bitmap of the new size.
      bitmap.recycle();
      bitmap = null;
    }

    try
    {
      if (orientation == 1)
        bitmap = Bitmap.createBitmap((int) (w * 0.25f), h, BITMAP_CONFIG);
      else
        bitmap = Bitmap.createBitmap(w, (int) (h * 0.25f), BITMAP_CONFIG);
    }
    catch (OutOfMemoryError e)
    {
      try
      {
        if (bitmap != null)
        {
          bitmap.recycle();
        }
      }
      catch (Exception ex)
      {}

      System.gc();
    }

    if (bitmap != null)
    {
      bitmapBounds.left = 0;
      bitmapBounds.top = 0;
      bitmapBounds.right = bitmap.getWidth();
      bitmapBounds.bottom = bitmap.getHeight();

      Canvas c = new Canvas(bitmap);
      Paint p = new Paint();
      {
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(2.0f);
        p.setAntiAlias(true);
        p.setStrokeCap(Paint.Cap.BUTT);

        if (orientation == 1)
        {
          // Moves the bounds to the right quarter of the content area; the axis line runs down the
          // bitmap 5 px in from its left edge.
          bitmapBounds.offset((w * 0.75f) + getPaddingLeft(), getPaddingTop());

          c.drawLine(5, 5, 5, c.getHeight() - 5, p);
        }
        else
        {
          bitmapBounds.offset(getPaddingLeft(), getPaddingTop());

          // The horizontal axis runs along the bottom of the strip, 5 px in from each end.
          c.drawLine(5, c.getHeight() - 5, c.getWidth() - 5, c.getHeight() - 5, p);
        }

        if (range != null)
        {
          float r = range.rangeMax - range.rangeMin;

          /* TODO: Draw the ticks */
          int major = 0;
          int minor = 0;

          if (range.majorStep > 0)
            major = (int) ((r / range.majorStep));

          if (range.minorStep > 0)
            minor = (int) ((r / range.minorStep));

          float t = range.rangeMin;
          for (int idx = 0; idx < major; idx++)
          {
            String tick = ScaleTicks.formatValue(t, range.format);

            c.drawText(tick, 0, 0, p);
          }

        }
      }
    }
  }

  @Override
  public final Point getContentSize(int paddingX, int paddingY)
  {
    // Minimum content size, longer along the bar's direction, with the padding already added.
    if (orientation == 1)
      return new Point(50 + paddingX, 75 + paddingY);
    else
      return new Point(75 + paddingX, 50 + paddingY);
  }

  @Override
  protected final void layoutChildren(int width, int height, int paddingX, int paddingY,
                                      int mode)
  {
    // The value and unit rows take 20% of the content height but never less than 15 px; a height
    // of 120 with 20 px of padding gives 20.
    int heightDelta = (int) Math.max((height - paddingY) * 0.20f, 15);

    switch (textLayout)
    {
      case 0:
        // Side-by-side mode splits the width 75/25 between value and unit.
        valueView.measure(MeasureSpec.makeMeasureSpec((int) ((width - paddingX) * 0.75f),
                                                      mode),
                          MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));

        unitView.measure(MeasureSpec.makeMeasureSpec((int) ((width - paddingX) * 0.25f), mode),
                         MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));
        break;
      case 1:
        valueView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                          MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));
        
        unitView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                          MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));
        break;
    }
    
    // These measures run after the switch, so the measured sizes that onLayout reads come from
    // these full-width calls; the unit's height floor here is 10 px instead of 15.
    valueView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                      MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));

    unitView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                     MeasureSpec.makeMeasureSpec((int) Math.max((height - paddingY) * 0.20f,
                                                                10), MeasureSpec.EXACTLY));

    /* Set the name size to the padding at the bottom */
    nameView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                     MeasureSpec.makeMeasureSpec(getPaddingBottom(), MeasureSpec.EXACTLY));
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    Paint paint = new Paint();
    {
      paint.setStyle(Paint.Style.FILL);
    }

    if (bitmap != null)
    {
      // A null source rectangle draws the whole bitmap into bitmapBounds.
      canvas.drawBitmap(bitmap, null, bitmapBounds, paint);
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int contentWidth = right - left - (getPaddingLeft() + getPaddingRight());
    int contentHeight = bottom - top;
    int viewWidth = right - left;

    switch (textLayout)
    {
      case 0:
        // The value sits just above the bottom padding band and spans up to 75% of the content
        // width; the unit fills the rest of that row at the same height.
        valueView.layout(getPaddingLeft(),
                         contentHeight - getPaddingBottom()
                             - valueView.getMeasuredHeight(),
                         ((int) (contentWidth * 0.75f) + 0),
                         contentHeight - getPaddingBottom());

        unitView.layout(valueView.getRight() + 1, valueView.getTop(), viewWidth
                                                                          - getPaddingRight(),
                        valueView.getBottom());
        
        break;
      case 1:
        if (orientation == 1)
        {
          // Stacked mode puts the unit on the bottom row and the value directly above it with a 1
          // px gap. When vertical both span the full width; when horizontal both take only the
          // right quarter.
          unitView.layout(getPaddingLeft(),
                          contentHeight - getPaddingBottom() - unitView.getMeasuredHeight(),
                          viewWidth - getPaddingRight(),
                          contentHeight - getPaddingBottom());
   
          valueView.layout(unitView.getLeft(), unitView.getTop()
                                                   - valueView.getMeasuredHeight(),
                           unitView.getRight(),
                           unitView.getTop() - 1);
        }
        else
        {
          unitView.layout((int) (contentWidth * 0.75f) + getPaddingLeft(),
                          contentHeight - getPaddingBottom() - unitView.getMeasuredHeight(),
                          viewWidth - getPaddingRight(),
                          contentHeight - getPaddingBottom());

          valueView.layout(unitView.getLeft(), unitView.getTop()
                                                   - valueView.getMeasuredHeight(),
                           unitView.getRight(),
                           unitView.getTop() - 1);
        }        
        break;
    }
    
    // Make sure the text will fit
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                          AutoTextView.fitTextSizeForWidth(10.0f, "0.0", valueView.getWidth(),
                                              valueView.getHeight(), valueView.getPaint()));

    // The name fills the bottom padding band across the inner width.
    nameView.layout(getPaddingLeft(), contentHeight - getPaddingBottom(), viewWidth
                                                                              - getPaddingRight(),
                    contentHeight);

    // This has to come after the value view is placed, because the bitmap height is measured down
    // to valueView's top.
    rebuildBitmap(viewWidth);
  }

  @Override
  protected void onSizeChanged(int w, int h, int ow, int oh)
  {
    super.onSizeChanged(w, h, ow, oh);

    // Rebuilds only for a real, non-empty size change; onLayout rebuilds again once the text views
    // have their final positions.
    if (w != ow || h != oh)
    {
      if (w != 0 && h != 0)
      {
        rebuildBitmap(w);
      }
    }
  }

  /**
   * Set the orientation of the gauges children
   */
  public void setOrientation(int orientation)
  {
    if (orientation == this.orientation) return;

    switch (orientation)
    {
      // Any value other than 1 selects the horizontal bar; the early return compares the raw
      // argument, so setting 1 twice skips the relayout.
      default:
        this.orientation = 0;
      break;

      case 1:
        this.orientation = 1;
      break;
    }

    requestLayout();
  }
  
  public void setTextLayout(int orientation)
  {
    if (orientation == textLayout) return;
    
    switch (orientation)
    {
      // 0 keeps the side-by-side text and any other value selects the stacked layout.
      default:
        textLayout = 1;
      break;
      
      case 0:
        textLayout = 0;
      break;
    }
    
    requestLayout();
  }
}
