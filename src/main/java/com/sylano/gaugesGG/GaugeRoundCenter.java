/*
 * Draws a round dial gauge as an Android view. A face made of rim, textured face, tick scale with
 * labels, arc titles and an optional fixed logo is rendered once into a cached bitmap by
 * renderFace. Each onDraw then copies that cache and draws the numeric reading, the hand and a
 * rotating logo on top. All geometry lives in a unit square that both renderFace and onDraw map
 * onto the view by scaling with the smaller side. Scale settings come from XML attributes through
 * applyAttributes and setScaleRoundNewValues, alarm thresholds come from setPid, and readings
 * arrive through setHandTarget, which clamps them and requests a redraw.
 */
package com.sylano.gaugesGG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Process;
import android.util.AttributeSet;

import com.sylano.services.comm.SCDAQLimit;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

public class GaugeRoundCenter extends DAQGaugeBase {
	private static final String LOG_TAG = GaugeRoundCenter.class.getSimpleName();
	
	/**
	 * Paint for the numeric reading drawn by onDraw; it uses digitalTypeface, which falls back to
	 * monospace when the font asset cannot be loaded.
	 */
	protected Paint textPaint;
	public Typeface digitalTypeface;
	private Handler handler;
	private Bitmap faceBitmap;
	public Bitmap faceCache;
	/**
	 * valueFormat formats handTarget under the hub; scaleFormat formats tick labels and is
	 * replaced by setScaleRoundNewValues when the major step is 1 or less.
	 */
	public String valueFormat = "%5.2f", scaleFormat="%5.0f";
	//
	/**
	 * Text size of the titles; also widens the inner bounds
	 */
	private float bezelRatio = 0.08f;
	/**
	 * Bounds of the face
	 */
	protected RectF faceBounds, rimBounds;
	/**
	 * Circle that the upper and lower title arcs follow; initDrawables derives it from rimBounds
	 * and bezelRatio.
	 */
	private RectF innerBounds;
	/**
	 * Paints for face, titles, hand and logo
	 */
	protected Paint rimShaderPaint, rimGlowPaint, labelPaint;
	/**
	 * faceCachePaint copies the cached face each frame; logoPaint gets a fresh color filter in
	 * drawLogo while shading is enabled.
	 */
	private Paint faceCachePaint, handPaint, capPaint, logoPaint;
	private Bitmap logoBitmap;
	private Matrix logoMatrix;
	/**
	 * Converts logo bitmap pixels to unit-square size, so that the logo width equals
	 * logoScaleFactor of the face.
	 */
	private float logoScale;
	//
	protected int tickCount = 100;
	protected float majorStep = 10; // With majors every 10
	protected float valuePerTick = 2f; // Each tick worth 2 units
	/**
	 * Starts at 360/100 = 3.6 for the default 100 ticks; once attributes are read it is recomputed
	 * from scaleSweep and the derived tick count.
	 */
	protected float degreesPerTick = 360f / tickCount;
	protected float centerValue = 0f;
	protected float minValue = -30f; // Minimum scale value
	protected float maxValue = 110f;// Maximum scale value
	//
	public String upperText = ""; // Text on top
	public String lowerText = ""; // Text on bottom
	
	protected int precision = 1;
	//
	// Alarm limits
	protected int alarmLow = Integer.MAX_VALUE;
	/**
	 * Colors used for ticks and labels that fall inside the alarm thresholds held in alarmLow and
	 * alarmHigh.
	 */
	protected int alarmLabelColor = 0xeff90020;
	protected int alarmTickColor = 0xeff90020;
	/**
	 * With alarmLow at MAX_VALUE and alarmHigh at MIN_VALUE, the drawTicks test (alarmLow <= value
	 * || alarmHigh >= value) is false for every finite scale value, so no tick is alarm-colored
	 * until setPid or an attribute supplies a threshold.
	 */
	protected int alarmHigh = Integer.MIN_VALUE;
	//
	// Face design
	protected int outerRingColor = 0x9f004e0f;
	protected float outerRingWidth = .009f;
	protected int minorTickColor = 0x9f004e0f;
	protected float minorTickWidth = .005f;
	protected int majorTickColor = 0x9f004e0f;
	protected float majorTickWidth = .009f;
	protected int labelColor = 0x9f004e0f;
	protected float labelStrokeWidth = .005f;
	/**
	 * 0 draws each label rotated with its tick just inside the rim; any other value draws upright
	 * labels in a separate pass after the rotated ticks.
	 */
	protected int labelMode = 0;
	//
	private int textColor = 0x9f004e0f;
	private int secondaryTextColor = 0x9f004e0f;
	//
	private int logoId = 0;
	private float logoOffsetY = 0.5f;
	private float logoScaleFactor = .3f;
	/**
	 * Face texture resource used when no face attribute, setOptions or setFaceId supplies another
	 * one.
	 */
	private int faceId = 0x7f020059;
	/** Face alpha */
	private int faceAlpha = 0xff;
	protected int rimColor = 0x4f333633; // Rim outline color
	protected int rimGradientStart = Color.rgb(240, 245, 240);
	protected int rimGradientEnd = Color.rgb(48, 49, 48);
	//
	@Override
	public void setPid(SCDAQPid thePid) {
		// Uses the alternate limit only when override is enabled and it exists; otherwise it uses
		// the primary limit. Each threshold is taken from its first field that is not a MIN_VALUE
		// or MAX_VALUE sentinel: alarmLow from getMaxValue, then getNominal; alarmHigh from
		// getHighCritical, then getHighWarning. If no field qualifies, the previous threshold
		// stays.
		super.setPid(thePid);
		SCDAQLimit pidLimit=null;
		if(thePid.isOverrideEnabled()) {
			pidLimit = thePid.getAltLimit();
		}
		if((!thePid.isOverrideEnabled()) || (pidLimit==null)) {
			pidLimit = thePid.getLimit();
		}
		if(pidLimit.getMaxValue()!=Integer.MAX_VALUE && pidLimit.getMaxValue()!=Integer.MIN_VALUE) {
			alarmLow = pidLimit.getMaxValue();
		} else {
			if(pidLimit.getNominal()!=Integer.MAX_VALUE &&pidLimit.getNominal()!=Integer.MIN_VALUE) {
				alarmLow = pidLimit.getNominal();
			}
		}
		if(pidLimit.getHighCritical()!=Integer.MAX_VALUE && pidLimit.getHighCritical()!=Integer.MIN_VALUE) {
			alarmHigh = pidLimit.getHighCritical();
		} else {
			if(pidLimit.getHighWarning()!=Integer.MAX_VALUE) {
				alarmHigh = pidLimit.getHighWarning();
			}
		}
	}
	//
	// 
	private int handColor = 0xff392f2c;
	private int handStyle = 0;
	private int capColor = 0xff252726;
	/**
	 * handPosition is what drawHand and drawLogo show, and handTarget is the latest clamped
	 * reading. Both start at 0 because centerValue is still 0 when these fields are initialized.
	 */
	protected float handPosition = centerValue;
	protected float handTarget = centerValue;
	/**
	 * The velocity, acceleration and move time are only written to and read back from the
	 * saved-state bundle.
	 */
	private float handVelocity = 0.0f;
	private float handAcceleration = 0.0f;
	private long lastHandMoveTime = -1L;
	//
	protected Path upperTextPath, lowerTextPath;
	private Path handPath;
	/**
	 * Stays false until the first setHandTarget or a restored state, and drawHand draws nothing
	 * until then.
	 */
	private boolean handInitialized = false;
	/**
	 * Multiplies the square size chosen in onMeasure; setGaugeScaleSize and setHighlight change
	 * it.
	 */
	private float sizeRatio = 1f;
	/**
	 * Total angle in degrees covered from the minimum to the maximum scale value, split evenly
	 * among the ticks.
	 */
	protected float scaleSweep = 330f;
	//
	//
	private boolean shadowEnabled = true;
	public boolean logoRotates = false;
	/**
	 * Degrees added to the hand angle when the logo turns with the hand.
	 */
	private int logoRotationOffset = -90;
	private boolean handVisible = true;
	private int logoTint = 0xff493f3c;
	
	// Original colors saved while the gauge is highlighted
	private int savedRimColor = 0xdeadbeef;
	private int savedRimGradientStart = 0xdeadbeff;
	private int savedRimGradientEnd = 0xdeadbeff;
	private float savedSizeRatio = 1f;
	
	public GaugeRoundCenter(Context context) {
		super(context);
		// Without attributes, only initDrawables runs, so the default tickCount of 100,
		// degreesPerTick of 3.6 and centerValue of 0 remain in effect.
		applyAttributes(context, null);
	}
	
	public GaugeRoundCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}
	
	public GaugeRoundCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}
	
	/**
	 * Picks the size for one dimension: the spec size for AT_MOST and EXACTLY, and 350 pixels for
	 * UNSPECIFIED or an unknown mode.
	 */
	private static int sizeForSpec(int format, int size) {
	    switch (format) {
	        case MeasureSpec.UNSPECIFIED:
	            return 350;
	        case MeasureSpec.AT_MOST:
	        case MeasureSpec.EXACTLY:
	            return size;
	        default:
	            return 350;
	    }
	}
	
	public final float getMaxValue() {
	    return maxValue;
	}
	
	/**
	 * Compute angle equivalent from given value.
	 * 
	 * @param value
	 * @return angle measured in degrees from the center value of the scale
	 */
	protected final float valueToAngle(float value) {
	    // Angle 0 is straight up. With defaults from attributes (center 40, 2 units per tick,
	    // about 4.714 degrees per tick), 110 maps to (70/2)*4.714 = 165 degrees and -30 maps to
	    // -165 degrees.
	    return ((value - centerValue) / valuePerTick) * degreesPerTick;
	}
	
	/**
	 * Translate from scale tick offset to value using label info.
	 * 
	 * @param tickNumber
	 *            tick position measured clockwise from minimum scale value
	 * @return scale value associated with tick number
	 */
	protected final float tickToValue(int tickNumber) {
	    // Example: tick 5 with 2 units per tick and minimum -30 gives 5*2 - 30 = -20.
	    return tickNumber * valuePerTick + minValue;
	}
	
	protected final void applyAttributes(Context context, AttributeSet attrs) {
	    // The gauge only displays values, so it never takes input focus.
	    setFocusable(false);
	    //
	    // Handler for the thread that created us.
	    handler = new Handler();
	    // Raises the scheduling priority of the thread that is constructing the view.
	    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
	    //
	    // Read the attributes, or the defaults above will be used.
	    if (context != null && attrs != null) {
	        //
	        // Process all attributes for this scale
	        //
	        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GaugeRoundCenter);
	        // A precision of 0 is replaced by 1.
	        precision = a.getInt(6, precision);
	        if(precision==0) {
	        	precision = 1;
	        }
	        tickCount = a.getInt(0, tickCount);
	        majorStep = a.getFloat(1, majorStep);
	        valuePerTick = a.getFloat(2, valuePerTick);
	        centerValue = a.getFloat(3, centerValue);
	        minValue = a.getFloat(4, minValue);
	        maxValue = a.getFloat(5, maxValue);
	        outerRingColor = a.getInt(20, outerRingColor);
	        outerRingWidth = a.getFloat(21, outerRingWidth);
	        minorTickColor = a.getInt(22, minorTickColor);
	        majorTickColor = a.getInt(24, majorTickColor);
	        labelColor = a.getInt(26, labelColor);
	        minorTickWidth = a.getFloat(23, minorTickWidth);
	        majorTickWidth = a.getFloat(25, majorTickWidth);
	        alarmLow = a.getInt(34, alarmLow);
	        alarmTickColor = a.getInt(35, alarmTickColor);
	        alarmLabelColor = a.getInt(37, alarmLabelColor);
	        alarmHigh = a.getInt(36, alarmHigh);
	        labelMode = a.getInt(38, labelMode);
	        //
	        // Process all attributes for gauge face
	        textColor = a.getInt(9, textColor);
	        secondaryTextColor = a.getInt(11, secondaryTextColor);
	        sizeRatio = a.getFloat(12, sizeRatio);
	        scaleSweep = a.getFloat(13, scaleSweep);
	        //
			// Work out missing limit parameters
			//
			tickCount = (int)((maxValue-minValue)/valuePerTick);
			degreesPerTick = scaleSweep / tickCount;
			// set scale formatter and do some tick adjustments
			setScaleRoundNewValues(minValue, maxValue, valuePerTick, majorStep,(int) scaleSweep);
	        //
	        String s = a.getString(14);
	        if (s != null) {
	            // Resolves a resource name to an id, with com.sylano.vivid as the default package;
	            // the result is 0 when no resource matches.
	            logoId = getResources().getIdentifier(s, null, "com.sylano.vivid");
	        }
	        logoOffsetY = a.getFloat(29, logoOffsetY);
	        logoScaleFactor = a.getFloat(30, logoScaleFactor);
	        //
	        // Process all attributes for inner gauge face
	        //
	        s = a.getString(16);
	        if (s != null) {
	            faceId = getResources().getIdentifier(s, null, "com.sylano.vivid");
	        }
	        faceAlpha = a.getInt(27, faceAlpha);
	        logoTint = a.getInt(28, logoTint);
	        shadowEnabled = a.getBoolean(15, shadowEnabled);
	        logoRotates = a.getBoolean(17, logoRotates);
	        logoRotationOffset = a.getInt(18,logoRotationOffset);
	        handColor = a.getInt(31, handColor);
	        capColor = a.getInt(32, capColor);
	        handStyle = a.getInt(33,handStyle);
	        handVisible = a.getBoolean(19,handVisible);
			// When the logo does not rotate, the hand is forced visible, so some element always
			// tracks the reading.
			if(!(logoRotates) && !(handVisible)) {
				handVisible=true;
			}
			
	        //
	        String u = a.getString(8);
	        String l = a.getString(10);
	        //
	        if(u != null) {
	            upperText = u;
	        }
	        if(l != null) {
	            lowerText = l;
	        }
	    }
	    // Runs with or without attributes, so paints, paths and bitmaps always reflect the fields
	    // set above.
	    initDrawables();
	}

	protected void drawRim(Canvas canvas) {
		// Fills the whole face with a gradient running from near the top to the bottom, light to
		// dark with the default colors, and then outlines it in rimColor.
		Paint temp = new Paint();
	    temp.setFlags(Paint.ANTI_ALIAS_FLAG);
	    temp.setShader(new LinearGradient(0.4f, 0, 0.6f, 1.0f, rimGradientStart, rimGradientEnd, Shader.TileMode.CLAMP));	
	    final Paint rimCirclePaint = new Paint(); //  (Stroke)
	    rimCirclePaint.setAntiAlias(true);
	    rimCirclePaint.setStyle(Paint.Style.STROKE);
	    rimCirclePaint.setColor(rimColor);
	    rimCirclePaint.setStrokeWidth(0.005f);
	    canvas.drawOval(faceBounds,temp);
	    canvas.drawOval(faceBounds,rimCirclePaint);
	}
    /**
     * Render the face into the cache bitmap.
     * 
     * @param noticeCache flag reporting whether the old cache bitmap should be discarded first
     */
	public void renderFace(boolean noticeCache) {
	    // Discards the cache only when asked. resetFaceColors passes false and keeps the bitmap,
	    // while refreshFace and size changes pass true so that a bitmap of the new size is made.
	    if(noticeCache && (faceCache!=null)) {
	    	faceCache.recycle();
	    	faceCache=null;
	    }
		//
		// Retry a few times when the bitmap cannot be allocated.
	    int errs=3;
	    // Up to three tries. After an OutOfMemoryError it requests garbage collection and waits
	    // 500 ms; any other exception abandons the render.
	    while(errs-- > 0) {
			try {
			    if (faceCache == null) {
			    	// The cache has the view's full pixel size and is drawn by onDraw before any
			    	// scaling.
			    	faceCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			    }
			    // Clears to transparent, so the cache corners outside the round face stay
			    // see-through.
			    faceCache.eraseColor(0);
			    break;
			} catch(OutOfMemoryError outofmem) {
				System.gc();
				try { Thread.sleep(500); } catch (Exception exc) { }
			} catch(Exception puke) {
				//
				// Other thread has destroyed bitmap
				//
				return;
			} 
		}
	    //
	    // OK, we have a bitmap for our face render.
		//
	    final Canvas canvas = new Canvas(faceCache);
	    // Maps the unit square onto the smaller view side, so a 400x300 view draws the face 300
	    // pixels across.
	    float scale = Math.min(getWidth(), getHeight());
	    canvas.scale(scale, scale);
	    //
	    drawRim(canvas);
	    // The order sets the layering: rim gradient, textured face, ticks, titles, then the fixed
	    // logo on top.
	    drawFaceRings(canvas);
	    drawTicks(canvas);
	    drawTitles(canvas);
	    // Draw logo into cache bitmap
	    if(!logoRotates) { // Fixed logo belongs to the face
	    	// A rotating logo is instead drawn on every frame in onDraw, because it moves with the
	    	// hand.
	    	drawLogo(canvas);
	    }

	}

	/**
	 * Highlight gauge
	 * @param isSet
	 */
	public final void setHighlight(boolean isSet,float ratio) {
		// Originals are saved only when none are stored, so repeated calls always scale from the
		// original size: ratio 1.2 given twice still yields 1.2 times the saved size. The setters
		// only store values; the new colors reach the cache on the next renderFace, and the new
		// size on the next measure.
		if(isSet) {
			//
			// Save current settings
			if(savedRimColor == 0xdeadbeef) {
				// Saves the current colors and size so that the unset call can put them back.
				savedRimColor=rimColor;
				savedRimGradientStart = rimGradientStart;
				savedRimGradientEnd = rimGradientEnd;
				savedSizeRatio = sizeRatio;
			} 
			this.setRimColor(0x4fffff10);
			this.setrimCirclePaint0(0x4fffef00);
			this.setrimCirclePaint1(0x4fffff00);
			this.setGaugeScaleSize(savedSizeRatio*ratio);
		} else {
			// Restores only when a highlight saved values, and then resets the sentinel so a later
			// highlight saves afresh.
			if(savedRimColor != 0xdeadbeef){
				this.setRimColor(savedRimColor);
				this.setGaugeScaleSize(savedSizeRatio);
				this.setrimCirclePaint0(savedRimGradientStart);
				this.setrimCirclePaint1(savedRimGradientEnd);
			}
			// Reset to now not highlighted
			savedRimColor=0xdeadbeef;
		}
	}
	
	public final float getMinValue() {
		return minValue;
	}
	protected void drawFaceRings(Canvas canvas) {
		// Fills the inner rim circle with the face texture, outlines it with rimColor, and
		// overlays the dark edge glow.
		final Paint rimCirclePaintS = new Paint();
	    rimCirclePaintS.setAntiAlias(true);
	    rimCirclePaintS.setStyle(Paint.Style.STROKE);
	    rimCirclePaintS.setColor(rimColor);
	    rimCirclePaintS.setStrokeWidth(0.005f);
	    //
	    canvas.drawOval(rimBounds, rimShaderPaint);
		canvas.drawOval(rimBounds, rimCirclePaintS);
		canvas.drawOval(rimBounds, rimGlowPaint);
	}
    /** 
     * Redraw the face into the existing cache (e.g., when the face colors are changed).
     */
	public void resetFaceColors() {
	    // Redraws into the existing cache without recycling it, used after paint changes that keep
	    // the view size.
	    renderFace(false);
	}
	
	protected void drawTicks(Canvas canvas) {
	    //
	    // Default tick radius parameters.
	    //
	    float tickOuterRadius = 0.10f + rimBounds.top;
	    // Tick lines are drawn at the top of the face along x = 0.5 and reach their positions by
	    // canvas rotation. In mode 0, rimBounds.top is 0.02, so ticks start at y 0.12, minor ticks
	    // end at 0.105, major ticks end at 0.095 and labels sit at 0.08.
	    float tickInnerRadius = tickOuterRadius - 0.015f;
	    float labelInnerRadius = tickOuterRadius - 0.025f;
	    float inset = minValue;
	    inset = maxValue;
	    //
	    float insetDegrees = 0f;
	    float labelOffset = 0f;
	    //
	    // Parameters for label modes other than 0.
	    //
	    if (labelMode != 0) {
	        // Modes other than 0 move the ticks to the rim, from 0.04 inward to 0.065, or to 0.085
	        // for major ticks. labelOuterRadius then becomes 0.5 - (0.085 + 0.035) = 0.38 for the
	        // upright labels.
	        tickOuterRadius = 0.02f + rimBounds.top;
	        tickInnerRadius = tickOuterRadius + 0.025f;
	        labelInnerRadius = tickOuterRadius + 0.045f;
	        labelOffset = 0.035f;
	        insetDegrees = 0.02f;
	    } else { // computed above for mode 0.
	        labelOffset = -0.015f;
	        insetDegrees = 0.1f;
	    }
	    //
	    final float labelOuterRadius = 0.5f - (labelInnerRadius + labelOffset);
	    //
	    RectF ticksRect = new RectF();
	    // Both settings give a circle centered on 0.5: in mode 0 it spans 0.12 to 0.88, otherwise
	    // 0.04 to 0.96.
	    ticksRect.set(rimBounds.left + insetDegrees, tickOuterRadius,
	            rimBounds.right - insetDegrees, rimBounds.bottom
	                    - insetDegrees);
	    //
	    // Make common parameters for descriptions.
	    //
	    Paint tickPaint = new Paint();
	    // Text size 0.05 is in unit-square units, because the canvas is already scaled.
	    tickPaint.setStyle(Paint.Style.STROKE);
	    tickPaint.setAntiAlias(true);
	    tickPaint.setTextSize(0.05f);
	    tickPaint.setTypeface(Typeface.SANS_SERIF);
	    tickPaint.setTextAlign(Paint.Align.CENTER);
	    //
	    //
	    // Pre-rotate so that the first tick sits at the minimum value.
	    //
	    canvas.save(Canvas.MATRIX_SAVE_FLAG);
	    //
	    final float centerX = 0.5f;
	    final float centerY = 0.5f;
	    //
	    // Rotate to initial position.
	    //
	    final float degreesOfTick = valuePerTick;
	    // Turns back to the minimum value's angle: (40 - (-30)) / 2 * 4.714 gives -165 degrees,
	    // matching valueToAngle(-30).
	    float temp = ((centerValue - minValue) / (degreesOfTick)) * (degreesPerTick);
	    canvas.rotate((-(temp)), centerX, centerY);
	    //
	    // Draw the values.
	    //
	    if (tickCount > 0) {
	        final float degreePerTick = degreesPerTick;
	        // Draws tickCount + 1 ticks, so both ends of the range get a tick. It rotates by one
	        // tick step after each one.
	        for (int i = 0; i <= tickCount; i++) {
	            final float value = tickToValue(i);
	            //
	            // Major tick?
	            if (valuePerTick > 0 && i % (int) (majorStep / valuePerTick) == 0) {
	                // Reached when i is a multiple of (int)(majorStep/valuePerTick): with 10 and 2
	                // that is every 5th tick, at -30, -20 and so on.
	                if ((value >= minValue) && (value <= maxValue)) {
	                    //
	                    // Max or minimum?
	                    if ((alarmLow <= value) || (alarmHigh >= value)) {
	                        // Major ticks beyond either alarm threshold take the alarm tick color.
	                        tickPaint.setColor(alarmTickColor);
	                    } else {
	                        tickPaint.setColor(majorTickColor);
	                    }
	                    tickPaint.setStrokeWidth(majorTickWidth);
	                    canvas.drawLine(centerX,
	                            tickOuterRadius, centerX,
	                            labelInnerRadius, tickPaint);
	                    //
	                    // Labels drawn along the ticks in mode 0
	                    if (labelMode == 0) {
	                        String valueString = "";
	                        try {
	                            // If formatting fails, the label is drawn as an empty string.
	                            valueString = ScaleTicks.formatValue(value,scaleFormat);
	                        } catch (Exception e) {
	                        }
	                        //
	                        // Add major value label
	                        //
	                        if (alarmLabelColor == Integer.MAX_VALUE
	                                || ((alarmLow > value) && (alarmHigh < value))) {
	                            // Labels keep the normal color when alarmLabelColor is MAX_VALUE
	                            // or the value lies strictly between the thresholds; with the
	                            // sentinel defaults, every value qualifies.
	                            tickPaint.setColor(labelColor);
	                        } else {
	                            tickPaint.setColor(alarmLabelColor);
	                        }
	                        tickPaint.setStrokeWidth(labelStrokeWidth);
	                        canvas.drawText(valueString, centerX,
	                                (labelInnerRadius + labelOffset),
	                                tickPaint);
	                    }
	                }
	            } else {
	                if ((value >= minValue) && (value <= maxValue)) {
	                    //
	                    // Do we express limiting value with color?
	                    if ((alarmLow <= value) || (alarmHigh >= value)) {
	                        tickPaint.setColor(alarmTickColor);
	                    } else {
	                        tickPaint.setColor(minorTickColor);
	                    }
	                    tickPaint.setStrokeWidth(minorTickWidth);
	                    // Minor ticks on a half-major value are drawn as long as major ticks. With
	                    // a major step of 10 and 1 unit per tick, value -25 gives -25 % 5 == 0, so
	                    // its tick gets the long line.
	                    if (value % (majorStep * 0.5f) == 0) {
	                        canvas.drawLine(centerX,
	                                tickOuterRadius, centerX,
	                                labelInnerRadius, tickPaint);
	                    } else {
	                        canvas.drawLine(centerX,
	                                tickOuterRadius, centerX,
	                                tickInnerRadius, tickPaint);
	                    }
	                }
	            }
	            // Rotating after each tick keeps tick i at valueToAngle(tickToValue(i)) degrees.
	            canvas.rotate((degreePerTick), centerX, centerY);
	        }
	    }
	    //
	    // Draw outer circle.
	    //
	    tickPaint.setColor(outerRingColor);
	    tickPaint.setStrokeWidth(outerRingWidth);
	    canvas.drawOval(ticksRect, tickPaint);
	    //
	    canvas.restore();
	    //
	    //
	    // Label modes other than 0 draw upright labels separately
	    //
	    if (labelMode != 0) {
	        // Runs on the restored, unrotated canvas, so each label is placed by trigonometry and
	        // stays upright.
	        for (int i = 0; i <= tickCount; i++) {
	            final float value = tickToValue(i);
	            // The modulus uses the float ratio, so the major test matches the first loop
	            // whenever majorStep/valuePerTick is a whole number.
	            if (valuePerTick != 0 && i % (majorStep / valuePerTick) == 0) {
	                if ((value >= minValue) && (value <= maxValue)) {
	                    //
	                    // Compute interior position of tick.
	                    //
	                    final float angle = valueToAngle(value);
	                    // Angle 0 is up, so sine gives the x offset and cosine the upward offset.
	                    // For 110 at 165 degrees with radius 0.38: x = 0.5 + 0.098, y = 0.5 +
	                    // 0.367.
	                    final float xOuter = (float) (labelOuterRadius * Math.sin(Math.toRadians(angle)));
	                    final float yOuter = (float) (labelOuterRadius * Math.cos(Math.toRadians(angle)));
	                    //
	                    // Draw tick with label.
	                    //
	                    float mark = value;
	                    String valueLabel = "" + mark;
	                    valueLabel = ScaleTicks.formatValue(value,scaleFormat);
	                    //
	                    // Place solidly on tick lines
	                    if (alarmLabelColor == Integer.MAX_VALUE
	                            || ((alarmLow > value) && (alarmHigh < value))) {
	                        tickPaint.setColor(labelColor);
	                    } else {
	                        tickPaint.setColor(alarmLabelColor);
	                    }
	                    tickPaint.setStrokeWidth(labelStrokeWidth);
	                    // Adds 0.4/24, about 0.017, to the label's baseline y, lowering the label
	                    // relative to its computed point.
	                    canvas
	                            .drawText(valueLabel, centerX
	                                    + xOuter, centerY - yOuter 
	                                    + (0.4f) / 24f
	                            		, tickPaint);
	                }
	            }
	        }
	    }
	}
	//
	// Draw titles on face
	protected void drawTitles(Canvas canvas) {
		// Each non-null title follows its arc around innerBounds, upper over the top and lower
		// under the bottom, in labelPaint.
		if(upperText!=null && upperText!="") {
			float fudge=.02f;
			canvas.drawTextOnPath(upperText, upperTextPath, 0,.00f+fudge, labelPaint);
		}
		if(lowerText != null && lowerText!="") {
			float fudge=0f;
			canvas.drawTextOnPath(lowerText, lowerTextPath, 0, 0f+fudge, labelPaint);
		}		
			
	}
	protected final boolean isHandMoving() {
		// Differences up to 0.01 count as at rest, so tiny changes in the target do not trigger a
		// redraw.
		return (Math.abs(handPosition - handTarget) > 0.01f);
	}

	/**
	 * @return the faceId
	 */
	public final int getFaceId() {
		return faceId;
	}
	// Draw logo on this gauge
	protected void drawLogo(Canvas canvas) {
		// Without a decoded logo bitmap, nothing is drawn.
		if(logoBitmap == null) {
			return;
		}
		//		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The logo turns about the face center by the hand's angle plus the offset, -90 degrees by
		// default.
		if(logoRotates) {
	    	//
	    	// Turn the logo with the hand
			canvas.rotate(valueToAngle(handPosition) + logoRotationOffset, 0.5f, 0.5f);
	    }
		//
		canvas.translate(0.5f - ((logoBitmap.getWidth() * logoScale) / 2.0f), 
				logoOffsetY - ((logoBitmap.getHeight() * logoScale) / 2.0f));
	    //
		if(shadowEnabled) {
			//
			// Modulate colors with hand movement
			float shadeValue=0f;
			// Maps the hand onto -1..1, below or above the center. Example: position 75, center
			// 40, max 110 gives 35/70 = 0.5.
			if(handPosition<centerValue) 
				shadeValue=-(centerValue-handPosition)/((centerValue-minValue));
			else {
				shadeValue=(handPosition-centerValue)/((maxValue-centerValue));
			}
			// A negative shade adds up to 240 to blue, and a positive shade adds up to 240 to red:
			// 0.5 gives 120 << 16 = 0x780000.
			int shade=0;
			if(shadeValue < 0)
				 shade = (int) (((-shadeValue) * 240)) | 0x000000;
			else
				shade = (int) (((shadeValue) * 240)) << 16 | 0x000000;
			//
			LightingColorFilter theColorFilter = new LightingColorFilter(0xff338822, shade);
			// The filter multiplies logo colors by 0xff338822 and then adds the shade, so the tint
			// follows the reading.
			logoPaint.setColorFilter(theColorFilter);
		} 
		// logoMatrix scales the bitmap down to unit size, after the translate has centered it at x
		// 0.5 and y logoOffsetY.
		canvas.drawBitmap(logoBitmap, logoMatrix, logoPaint);
		//
	    canvas.restore();
	}

	/**
	 * @return the logoId
	 */
	public final int getLogoId() {
		return logoId;
	}

	/**
     * Draw the hand.
     * 
     * @param canvas
     */
	protected void drawHand(Canvas canvas) {
	    // The hand path points up, so rotating by the value's angle aligns it with that value's
	    // tick.
	    if (handInitialized && handVisible) {
	        final float handAngle = valueToAngle(handPosition);
	        // Style 0 draws the small cap after the hand, covering the pivot.
	        if(handStyle==0) { // hand style 0 .. has little circle in center
	        	canvas.save(Canvas.MATRIX_SAVE_FLAG);
	        	canvas.rotate((handAngle), 0.5f, 0.5f);
	        	canvas.drawPath(handPath, handPaint);
	        	canvas.restore();
	        	canvas.drawCircle(0.5f, 0.5f, 0.04f, capPaint);
	        } else if(handStyle==2) { // Just hand 
	        	canvas.save(Canvas.MATRIX_SAVE_FLAG);
	        	canvas.rotate((handAngle), 0.5f, 0.5f);
	        	canvas.drawPath(handPath, handPaint);
	        	canvas.restore();
	        } else { // other hand styles .. have larger circle in center
	        	// Styles other than 0 and 2 draw the larger cap first, so the hand lies over it.
	        	canvas.drawCircle(0.5f, 0.5f, 0.08f, capPaint);
	        	canvas.save(Canvas.MATRIX_SAVE_FLAG);
	        	canvas.rotate((handAngle), 0.5f, 0.5f);
	        	canvas.drawPath(handPath, handPaint);
	        	canvas.restore();
	        }
	    }
	}
	
	/**
	 * @return the faceAlpha
	 */
	public final int getFaceAlpha() {
		return faceAlpha;
	}

	protected void drawFaceCache(Canvas canvas) {
	    // Before renderFace succeeds, only the dynamic parts are drawn.
	    if (faceCache == null) {
	        // No cache for background
	    } else {
	        // Drawn at pixel scale; onDraw calls this before scaling the canvas.
	        if (canvas.getHeight() > 0 && canvas.getWidth() > 0) {
	        	canvas.drawBitmap(faceCache, 0.0f, 0.0f, faceCachePaint);
	        }
	    }
	}

	/**
	 * @return the labelColor
	 */
	public final int getTextColor() {
		// Returns labelColor, the color that setTextColor and setOptions set together with
		// textColor.
		return labelColor;
	}
	// Rebuild gauge face after resize or other change
	public final void refreshFace() {
		// Recycles and rebuilds the cache, then requests a redraw; use this after changes that the
		// cache must show.
		renderFace(true);
		invalidate();
	}
	
	public int getBaseOffset() {
		// This gauge uses no base offset.
		return 0;
	}
	
	private void initDrawables() {
		// The unit square in which all face geometry is defined.
		faceBounds = new RectF(0, 0, 1, 1);
		try {
		    // Falls back to monospace when the font asset is missing or cannot be read.
		    digitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/lcd2mono.ttf");
		} catch(Exception ex) {
			digitalTypeface = (Typeface.MONOSPACE);
		}
		textPaint = new Paint();
		textPaint.setTypeface(digitalTypeface);
		//
	    //
	    // Create paint for face.
		rimBounds = new RectF();
	    // Insets the face by 0.02 on each side, giving a circle from 0.02 to 0.98.
	    rimBounds.set(faceBounds.left + 0.02f,
	            faceBounds.top + 0.02f, faceBounds.right - 0.02f,
	            faceBounds.bottom - 0.02f);

	    //
	    // Acquire background bitmap resource and scale to fill gauge face.
	    if(faceBitmap != null)
	    	faceBitmap.recycle();
	    // Any previous face bitmap is recycled first, because a new one is decoded on every call.
	    faceBitmap = BitmapFactory.decodeResource(getContext()
	            .getResources(), faceId);
	    final Shader rimShader = new BitmapShader(faceBitmap,
	            Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
	    final Matrix matrix = new Matrix();
	    rimShaderPaint = new Paint();
	    rimShaderPaint.setFilterBitmap(true);
	    // Scales the texture so that one copy of the bitmap spans the unit square, with mirrored
	    // tiling beyond it.
	    matrix.setScale(1.0f / (float) faceBitmap
	            .getWidth(), 1.0f / (float) faceBitmap.getHeight());
	    rimShader.setLocalMatrix(matrix);
	    rimShaderPaint.setStyle(Paint.Style.FILL);
	    rimShaderPaint.setAlpha(faceAlpha);
	    rimShaderPaint.setShader(rimShader);
	    //
		this.rimGlowPaint = new Paint();
	    // Transparent inside 96% of the 0.48 radius, then darkening toward 99%, giving a shaded
	    // inner edge.
	    this.rimGlowPaint.setShader(new RadialGradient(0.5f, 0.5f,
	            this.rimBounds.width() * 0.5f, new int[] {
	                    0x00000000, 0x00000500, 0x50000500 },
	            new float[] { 0.96f, 0.96f, 0.99f },
	            Shader.TileMode.MIRROR));
	    this.rimGlowPaint.setStyle(Paint.Style.FILL);
	    //
	    //
		//  innerRim
		final float innerRimX = 0.16f * (bezelRatio * 2.0f + 1.0f);
	    // innerRimX is 0.16 * (0.08 * 2 + 1) = 0.1856, so the title circle spans about 0.206 to
	    // 0.794.
	    innerBounds = new RectF();
	    innerBounds.set(rimBounds.left + (innerRimX),
	            rimBounds.top + (innerRimX),
	            rimBounds.right - (innerRimX),
	            rimBounds.bottom - (innerRimX));

	    //
	    this.labelPaint = new Paint();
	    // Text size 0.08 equals bezelRatio; the later SANS_SERIF typeface replaces DEFAULT_BOLD.
	    this.labelPaint.setColor(textColor);
	    this.labelPaint.setAntiAlias(true);
	    this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
	    this.labelPaint.setTextAlign(Paint.Align.CENTER);
	    this.labelPaint.setTextSize(bezelRatio);
	    this.labelPaint.setTypeface(Typeface.SANS_SERIF);
	    this.labelPaint.setTextScaleX(.8f);
	    //
	    
	    // Save key texts as paths so we can draw text on them
	    upperTextPath = new Path();
	    // The upper arc runs clockwise from 9 o'clock over the top, and the lower arc runs
	    // counterclockwise from 9 o'clock under the bottom, so both titles read left to right.
	    upperTextPath.addArc(innerBounds, 180, 180);
	    lowerTextPath = new Path();
	    lowerTextPath.addArc(innerBounds, -180, -180);
	    

	    // The switch order does not matter: style 1 and style 2 have their own cases, and every
	    // other style, including 0, takes the default long pointer.
	    switch (handStyle) {
	    case 1: // Set up thin pointer with a circle at the pivot
	    	handPaint = new Paint();
	    	handPaint.setAntiAlias(true);
	    	handPaint.setColor(handColor);   // main hand color
	    	handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
	    	handPaint.setStyle(Paint.Style.FILL);
	    	//
	    	handPath = new Path();
	    	handPath.moveTo(0.5f, 0.5f);
	    	handPath.lineTo(0.49f, 0.497f);
	    	// Thin needle from the pivot to y 0.1, plus a small circle at the pivot.
	    	handPath.lineTo(0.497f, 0.099999994f);
	    	handPath.lineTo(0.503f, 0.099999994f);
	    	handPath.lineTo(0.51f, 0.497f);
	    	handPath.lineTo(0.5f, 0.5f);
	    	handPath.addCircle(0.5f, 0.5f, 0.025f, Path.Direction.CW);
	    	//
	    	capPaint = new Paint();
	    	capPaint.setAntiAlias(true);
	    	capPaint.setColor(capColor);
	    	capPaint.setStyle(Paint.Style.FILL);
	    	capPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
	    	break;
	    default: // Set up long pointer with a short tail
	    	handPaint = new Paint();
	    	handPaint.setAntiAlias(true);
	    	handPaint.setColor(handColor);   // main hand color
	    	handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
	    	handPaint.setStyle(Paint.Style.FILL);
	    	//
	    	handPath = new Path();
	    	// The tail reaches 0.09 below the pivot, and the tip reaches up to y 0.092.
	    	handPath.moveTo(0.5f, 0.59000003f);
	    	handPath.lineTo(0.49f, 0.587f);
	    	handPath.lineTo(0.492f, 0.099999994f);
	    	handPath.lineTo(0.5f, 0.09199999f);
	    	handPath.lineTo(0.508f, 0.099999994f);
	    	handPath.lineTo(0.51f, 0.587f);
	    	handPath.lineTo(0.5f, 0.59000003f);
	    	//
	    	capPaint = new Paint();
	    	capPaint.setAntiAlias(true);
	    	// This cap uses a fixed color instead of capColor.
	    	capPaint.setColor(0xff493f3c);
	    	capPaint.setStyle(Paint.Style.FILL);
	    	capPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
		    break;
	    case 2: // Set up short arrow pointer at the rim
	    	handPaint = new Paint();
	    	handPaint.setAntiAlias(true);
	    	handPaint.setColor(handColor);   // main hand color
	    	handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
	    	handPaint.setStyle(Paint.Style.FILL);
	    	//
	    	handPath = new Path();
	    	// A short arrow between y 0.1 and 0.2, near the rim, with no shape at the pivot.
	    	handPath.moveTo(0.5f, 0.1f);
	    	handPath.lineTo(0.47f, 0.177f);
	    	handPath.lineTo(0.5f, 0.2f);
	    	handPath.lineTo(0.53f, 0.177f);
	    	handPath.lineTo(0.5f, 0.1f);
	    	//
	    	capPaint = new Paint();
	    	capPaint.setAntiAlias(true);
	    	capPaint.setColor(capColor);
	    	capPaint.setStyle(Paint.Style.FILL);
	    	capPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
	    	break;
	    }
	    
	    //
	    //
	    this.faceCachePaint = new Paint();
	    // Any alpha in logoTint also affects how the cached face is blitted.
	    this.faceCachePaint.setColor(this.logoTint);
	    this.faceCachePaint.setStyle(Paint.Style.FILL);
	    faceCachePaint.setFilterBitmap(true);
	    //
	    logoPaint = new Paint();
	    logoPaint.setFilterBitmap(true);
	    if(logoBitmap != null)
	    	logoBitmap.recycle();
	    // The width-based scale is also applied to the height, so the logo keeps its aspect ratio.
	    if(logoId!=0) {
		    logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), logoId);
		    logoMatrix = new Matrix();
		    // The logo is scaled so its width equals logoScaleFactor of the face width. With
		    // logoId 0 no logo bitmap is created, so drawLogo skips the logo.
		    logoScale = (1.0f / logoBitmap.getWidth()) * logoScaleFactor;
		    logoMatrix.setScale(logoScale, logoScale);
	    }
	}
	
	//
	// onDraw.. where our gauges operate
	//
    @Override
    protected void onDraw(Canvas canvas) {
        // The cache is drawn at pixel scale; everything after the scale call uses unit
        // coordinates.
        final float scale = Math.min(getWidth(), getHeight());
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        //
        drawFaceCache(canvas);
        //
        canvas.scale(scale, scale);
        //
        // Snap the hand to its target
        //
        if(isHandMoving()) {
            // The hand jumps straight to the target, without easing.
            handPosition = handTarget;
        }
	    //
	    textPaint.setColor(0xFfFfFfFf);
	    textPaint.setTypeface(digitalTypeface);
	    textPaint.setTextSize(0.08f);
	    //
	    String txt;
	    try {
    		// Shows handTarget using valueFormat, or plain concatenation if formatting fails.
    		txt = String.format(valueFormat, handTarget);
    	} catch (Exception e) {
    		txt = "" + handTarget;
    	}
	    txt.trim();
	    //
	    final Paint.Align textAlignment=textPaint.getTextAlign();
	    textPaint.setTextAlign(Paint.Align.CENTER);
	    // The reading is centered horizontally at y 0.73, below the hub; the previous alignment is
	    // restored afterwards.
	    canvas.drawText(txt, faceBounds.centerX(), 0.73f, textPaint);
	    textPaint.setTextAlign(textAlignment);
	    //
	    drawHand(canvas);
	    // A rotating logo is drawn after the hand, so it appears above it.
	    if(logoRotates) {
		    drawLogo(canvas);
	    }
	    canvas.restore();
    }

    //
    // onMeasure keeps the gauge square.
    //
    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        //
        float height = 350;
        float width = 350;
        //
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //
        width = sizeForSpec(widthMode, widthSize);
        height = sizeForSpec(heightMode, heightSize);
        // Keeps the view square. Example: EXACTLY 600 by 400 with sizeRatio 0.8 gives min 400,
        // then 320 by 320.
        int min = (int) Math.min((width), (height));
        //
        min = (int) (min * sizeRatio);
        setMeasuredDimension(min, min);
        //
    }
    
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
	    // Expects the Bundle built by onSaveInstanceState, with the parent state stored under
	    // "superState".
	    Bundle bundle = (Bundle) state;
	    Parcelable superState = bundle.getParcelable("superState");
	    super.onRestoreInstanceState(superState);
	    //
	    handInitialized = bundle.getBoolean("handInitialized");
	    handPosition = bundle.getFloat("handPosition");
	    handTarget = bundle.getFloat("handTarget");
	    handVelocity = bundle.getFloat("handVelocity");
	    handAcceleration = bundle.getFloat("handAcceleration");
	    lastHandMoveTime = bundle.getLong("lastHandMoveTime");
	}
	
    /*
     * Keep track of the component states
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state and the hand fields so that onRestoreInstanceState can read them
        // back by the same keys.
        Parcelable superState = super.onSaveInstanceState();
        //
        final Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putBoolean("handInitialized", handInitialized);
        state.putFloat("handPosition", handPosition);
        state.putFloat("handTarget", handTarget);
        state.putFloat("handVelocity", handVelocity);
        state.putFloat("handAcceleration", handAcceleration);
        state.putLong("lastHandMoveTime", lastHandMoveTime);
        //
        return state;
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-renders only when both sides are nonzero and both changed; a change in width alone
        // keeps the old cache.
        if (w != 0 && h != 0 && w != oldw && h != oldh) {
            try {
                renderFace(true);
            } catch (Exception e) {
            	// Probably ok
            }
        }
    }
    //
    //
    /**
     * Set rim to specified color
     * 
     * @param theColor
     */
    public void setRimColor(int theColor) {
    	// Only stores the color; the cached rim changes on the next renderFace.
    	rimColor = theColor;
    }

    public void setScaleRoundNewValues(float lowValue, float highValue,
            float valuePerDegree, float theMajorTick, int minorTicks) {
        //
        // Update scale ticks used in display.
        //
        valuePerTick = valuePerDegree;
        // valuePerDegree becomes the value per tick, and minorTicks becomes the sweep in degrees.
        // centerValue is then reset to the range midpoint: (110 - (-30)) / 2 - 30 = 40.
        majorStep = theMajorTick;
        scaleSweep = minorTicks;
        //
        minValue = lowValue;
        maxValue = highValue;
        if (valuePerDegree != 0) {
            // Example: range 140 with 2 units per tick gives 70 ticks.
            tickCount = (int) ((maxValue - minValue) / valuePerDegree);
        } else { 
        // No step given, so fall back to a step of 20
        valuePerTick = (int) (20);
        // With no step, 20 units per tick are used, and the division is integer: a range of 140
        // gives 7 ticks.
        tickCount = (int)(maxValue-minValue) / 20;
        }
        // Example: 330 / 70 gives about 4.714 degrees per tick.
        degreesPerTick = (float)((minorTicks) / (float) tickCount);
        //
        float valueStep = (float) (maxValue - minValue) / (float) minorTicks;
        // precision follows the value covered per degree: 140/330 is about 0.42, giving 1, while
        // 3300/330 = 10 gives 1000. A step of 1000 or more leaves precision unchanged.
        if (valueStep<1) {
        	precision = 1;
        } else if (valueStep<10){
        	precision = 100;
        } else if (valueStep<100){
        	precision = 1000;
        } else if (valueStep<1000){
        	precision = 10000;
        }
        //
        valuePerDegree = degreesPerTick;
        theMajorTick = majorStep;
        //
        centerValue = ((maxValue - minValue) / 2.0f) + minValue;
        //
        // Set scale formatter
        if (majorStep <= 1) { scaleFormat = "%4.1f"; }
        // The later test wins, so a step of 0.5 gets "%3.2f". Steps above 1 keep the previous
        // format.
        if (majorStep <.9) { scaleFormat = "%3.2f"; }
    }
 
    public void setTextColor(int theColor) {
        // Applies one color to labels, ticks and titles, rebuilds labelPaint and redraws the
        // cache. outerRingColor is left unchanged.
        labelColor = theColor;
        secondaryTextColor = theColor;
        minorTickColor = theColor;
        majorTickColor = theColor;
        textColor = theColor;
        initDrawables();
        resetFaceColors();
        invalidate();
    }

    /**
     * Set the value the hand points to, clamped to the scale range.
     * 
     * @param target new hand target
     */
    @Override
    public void setHandTarget(float target) {
        // Clamps to the scale range: 150 on a -30..110 scale becomes 110.
        if (target < minValue) {
            target = minValue;
        } else if (target > maxValue) {
            target = maxValue;
        }
        handTarget = target;
        handInitialized = true;
        // Requests a redraw only when the target differs from the shown position by more than
        // 0.01.
        if (isHandMoving()) {
            invalidate();
        }
    }
    
    //
    // Vivid getter/setters
    //
    
    /**
     * Set face rim paint color
     * 
     * @param theColor
     */
    public void setrimCirclePaint0(int theColor) {
    	// Only stores the gradient color, which drawRim reads on the next renderFace.
    	rimGradientStart = theColor;
    }
    /**
     * Set face rim paint color
     * 
     * @param theColor
     */
    public void setrimCirclePaint1(int theColor) {
    	rimGradientEnd = theColor;
    	
    }

    public void setGaugeScaleSize(float ratio) {
    	// Takes effect when onMeasure next runs.
    	sizeRatio = ratio;
    }
    //
    // Set some options
	public void setOptions(int faceAlpha, int newColor, int faceId, int logoId) {
		// Also sets outerRingColor. Ids of 0 or below keep the current face and logo. No
		// renderFace follows, so the cached face shows the change only after the next render, for
		// example from refreshFace or a size change.
		this.faceAlpha  = faceAlpha;
		textColor = secondaryTextColor = minorTickColor = majorTickColor = 
			labelColor = newColor;
		outerRingColor = newColor;
		if(faceId>0 ) {
			this.faceId = faceId;
		}
		if(logoId>0 ) {
			this.logoId = logoId;
		}
		//
		// Update drawables
		initDrawables();
		invalidate();
	}
    
    /**
     *
     * @param newVal
     */
    public void setFaceAlpha(int newVal) {
        // Each of these setters rebuilds paints and bitmaps, redraws the cache in place and
        // requests a redraw.
        faceAlpha = newVal;
        initDrawables();
        resetFaceColors();
        invalidate();
    }
	/**
     *
     * @param newId
     */
    public void setFaceId(int newId) {
        faceId = newId;
        initDrawables();
        resetFaceColors();
        invalidate();
    }
 
    /**
     *
     * @param newId
     */
    public void setLogoId(int newId) {
        logoId = newId;
        initDrawables();
        resetFaceColors();
        invalidate();
    }
	//
	//
	public final void releaseBitmaps() {
		//
		try {
			BroadcastReceiver currentReceiver = receiver;
		} catch (Exception puke) { }
		//
		try {
            // Recycles each bitmap and clears its field, so drawFaceCache and drawLogo skip them
            // until renderFace or initDrawables creates new ones; exceptions are ignored.
            if (faceCache != null) {
                    faceCache.recycle();
                    faceCache = null;
            }
            if (faceBitmap != null) {
                    faceBitmap.recycle();
                    faceBitmap = null;
            } 
            if(logoBitmap != null) {
                    logoBitmap.recycle();
                    logoBitmap = null;
            }
    	} catch(Exception ex) {
    	}
	}
}
