/*
 * A gauge that shows the value in a block, the unit beneath it and the name in the bottom padding
 * band. The value takes 80% of the content height with a 25 px floor and the unit takes 20% with a
 * 10 px floor, so a 100 px content height gives 80 and 20. onLayout stacks them from the top down
 * and refits the value text to its box before placing the unit under it.
 */
package com.sylano.util.gauges;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sylano.util.views.AutoTextView;

/**
 * Box style gauge, displays a value in a plain block colored rectangle
 */
public class BoxGauge extends FactorGaugeBase
{
  /**
   * Constructor
   */
  public BoxGauge(Context ctx)
  {
    this(ctx, null);
  }

  public BoxGauge(Context ctx, AttributeSet as)
  {
    super(ctx, as);
  }

  @Override
  public final Point getContentSize(int paddingX, int paddingY)
  {
    // Minimum content is 50 wide and 25 + 15 tall, with the padding added on top.
    return new Point(50 + paddingX, 25 + paddingY + 15);
  }

  @Override
  protected final void layoutChildren(int width, int height, int paddingX, int paddingY,
                                      int mode)
  {
    int heightDelta = (int) Math.max((height - paddingY) * 0.80f, 25);

    valueView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                      MeasureSpec.makeMeasureSpec(heightDelta, MeasureSpec.EXACTLY));

    unitView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                     MeasureSpec.makeMeasureSpec((int) Math.max((height - paddingY) * 0.20f,
                                                                10), MeasureSpec.EXACTLY));

    nameView.measure(MeasureSpec.makeMeasureSpec((width - paddingX), mode),
                     MeasureSpec.makeMeasureSpec(getPaddingBottom(), MeasureSpec.EXACTLY));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int contentHeight = bottom - top;
    int viewWidth = right - left;

    valueView.layout(getPaddingLeft(), getPaddingTop(),
                     viewWidth - getPaddingRight(), valueView.getMeasuredHeight());
    
    // Make sure the text will fit
    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                          AutoTextView.fitTextSizeForWidth(20.0f, "0.0", valueView.getWidth(),
                                              valueView.getHeight(), valueView.getPaint()));

    // The unit starts 1 px below the value's bottom and keeps its measured height.
    unitView.layout(getPaddingLeft(), valueView.getBottom() + 1, viewWidth
                                                                     - getPaddingRight(),
                    valueView.getBottom() + 1 + unitView.getMeasuredHeight());

    nameView.layout(getPaddingLeft(), contentHeight - getPaddingBottom(), viewWidth
                                                                              - getPaddingRight(),
                    contentHeight);
  }
}
