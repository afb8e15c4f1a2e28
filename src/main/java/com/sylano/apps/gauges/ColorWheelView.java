/*
 * Draws a fixed 340 by 340 pixel colour picker made of a sweep-gradient ring, a centre disc
 * showing the current colour and two rounded buttons in the top corners. A touch that starts
 * outside the disc and the buttons sets the disc to the ring colour at that angle. getColor
 * computes this from the same stops the gradient uses. A press that starts on the disc and is
 * released inside it reports the disc colour to the ColorPickListener, and releasing on a corner
 * button reports that button's own colour. The dragging and highlighted flags carry a disc press
 * from down to up and drive the outline drawn in onDraw.
 */
package com.sylano.apps.gauges;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
    private Paint ringPaint;
    private ColorPickListener listener;
    private RectF rightButton;
    private RectF leftButton;
    private Paint leftButtonPaint;
    private Paint rightButtonPaint;
    private Paint centerPaint;
    /**
     * True while a press that began inside the centre disc is held. It is set on ACTION_DOWN and
     * cleared on ACTION_UP or on any release over a corner button.
     */
    private boolean dragging;
    /**
     * Tracks whether the finger of a disc press is still inside the disc, and chooses full or half
     * alpha for the outline drawn around it.
     */
    private boolean highlighted;
    /**
     * Gradient stops for the ring. The first and last entries are equal, so the sweep closes
     * without a seam at angle 0, and getColor walks the same array.
     */
    private final int[] colors;
    
    
    
    ColorWheelView(Context context, ColorPickListener listener, int selectedColor) {
        super(context);
        
        this.listener = listener;
        
        colors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
        
        // With null positions the stops are spread evenly around the origin, which onDraw moves to
        // the view's centre.
        Shader s = new SweepGradient(0, 0, colors, null);
        
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        ringPaint.setShader(s);
        
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 42 px, and onDraw subtracts this from 170 to get a ring radius of 128. The
        // band therefore spans 107 to 149 px from the centre, outside the 72 px disc.
        ringPaint.setStrokeWidth(42);

        leftButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftButtonPaint.setColor(0xFF000000);
        leftButtonPaint.setStrokeWidth(1);
        
        rightButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightButtonPaint.setColor(0xFFFFFFFF);
        rightButtonPaint.setStrokeWidth(1);
        
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(selectedColor);
        centerPaint.setStrokeWidth(5);
        
        // These rectangles use centre-relative coordinates, like the translated canvas and the x
        // and y computed in onTouchEvent. Each is 60 by 50 px and sits at a top corner.
        leftButton = new RectF(-170, -170, -110, -120);
        rightButton = new RectF(110, -170, 170, -120);
    }

    
    /**
     * Linearly interpolates one 0 to 255 channel. For example, t = 0.5 between 255 and 0 gives 255
     * + round(-127.5) = 255 - 127 = 128.
     */
    private static int lerp(int color1, int color2, float t) {
        int alpha = Math.round(t*(color2-color1));
        return color1 + alpha;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        float r = 170 - ringPaint.getStrokeWidth();

        // Moves the origin to the view's centre so the ring, disc and buttons can all be drawn
        // around (0, 0).
        canvas.translate(170, 170);
        
        RectF ovalR = new RectF (-r, -r, r, r);
        canvas.drawOval(ovalR, ringPaint);
        canvas.drawCircle(0, 0, 72, centerPaint);
        
        // While a disc press is held, draws a 5 px outline at radius 77 in the disc colour.
        // setAlpha changes that colour, so the colour is saved first and restored afterwards,
        // along with the fill style.
        if (dragging) {
            int current = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);
            
            if (highlighted) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            
            canvas.drawCircle(0, 0, 72 + centerPaint.getStrokeWidth(), centerPaint);

            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(current);
        }
        
        canvas.drawRoundRect(leftButton, 10, 10, leftButtonPaint);
        canvas.drawRoundRect(rightButton, 10, 10, rightButtonPaint);
    }
    
    @Override
    protected void onMeasure(int width, int height) {
        // Ignores the measure specs and always asks for 340 by 340, the size that every coordinate
        // here assumes.
        setMeasuredDimension(170*2, 170*2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shifts the touch to centre-relative coordinates so it can be tested against the disc
        // radius and the button rectangles.
        float x = event.getX() - 170;
        float y = event.getY() - 170;
        boolean inCircle = Math.sqrt(x*x + y*y) <= 72F;
        
        // Down and move events on a button are consumed without any change. Only the release picks
        // the button's colour, after which the code below clears any disc press.
        if (leftButton.contains(x, y)) {
            if (event.getAction() != MotionEvent.ACTION_UP)
                return true;
            listener.onColorPicked(0xFF000000);
        } else if (rightButton.contains(x, y)) {
            if (event.getAction() != MotionEvent.ACTION_UP)
                return true;
            listener.onColorPicked(0xFFFFFFFF);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event outside the disc falls through to the move case and picks a
                    // ring colour at once.
                    dragging = inCircle;
                    if (dragging) {
                        highlighted = true;
                        invalidate();
                        return true;
                    }
                    
                    // touched outside the centre: pick a colour from the ring
                case MotionEvent.ACTION_MOVE:
                    // During a disc press, movement only toggles the highlight as the finger
                    // leaves or re-enters the disc, and no colour is picked.
                    if (dragging) {
                        if (highlighted != inCircle) {
                            highlighted = inCircle;
                            invalidate();
                        }
                        return true;
                    }
                    
                    // Gives the touch angle as a fraction of a full turn. Because y grows
                    // downwards it runs clockwise from the positive x axis, matching the sweep.
                    // For example, (0, 128) gives 0.25, and a negative result such as -0.25 is
                    // wrapped to 0.75.
                    float angle = (float) Math.atan2(y, x)
                                  / 6.283185F;
                    if (angle < 0)
                        angle += 1;

                    centerPaint.setColor(getColor(colors, angle));
                    
                    invalidate();
                    
                    return true;
                    
                case MotionEvent.ACTION_UP:
                    // The disc colour is reported only if the finger is still in the disc on
                    // release, so sliding off the disc cancels the pick.
                    if (dragging) {
                        
                        if (inCircle) {
                            listener.onColorPicked(centerPaint.getColor());
                        }
                        
                        dragging = false;
                        
                        invalidate();
                        return true;
                    }
                    return true;
                    
                default:
                    return true;
            }
        }     
        
        dragging = false;

        invalidate();
        return true;
    }

    /**
     * Maps a fraction of a turn to a colour between neighbouring stops. With 7 stops, 0.25 scales
     * to 1.5, so ix = 1 and each channel is taken halfway from colors[1] to colors[2]. The clamps
     * keep ix + 1 in range, because any angle below 1 scales to below 6.
     */
    static int getColor(int[] colors, float angle) {
        int a, r, g, b;
        
        if (angle <= 0) {
            return colors[0];
        } else if (angle >= 1) {
            return colors[colors.length-1];
        }
                    
        angle *= colors.length-1;
        
        int ix = (int) angle;
        angle -= ix;
            
        a = lerp(Color.alpha(colors[ix]), Color.alpha(colors[ix+1]), angle);
        r = lerp(Color.red(colors[ix]), Color.red(colors[ix+1]), angle);
        g = lerp(Color.green(colors[ix]), Color.green(colors[ix+1]), angle);
        b = lerp(Color.blue(colors[ix]), Color.blue(colors[ix+1]), angle);
            
        return Color.argb(a, r, g, b); 
    }
}
