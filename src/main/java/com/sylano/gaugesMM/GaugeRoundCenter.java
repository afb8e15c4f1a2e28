package com.sylano.gaugesMM;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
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

import com.sylano.vivid.R;
import com.sylano.vivid.ScaleTicks;

/**
 * A Round speedometer gauge.
 */
public class GaugeRoundCenter extends DAQGaugeBase {

	private final static String TAG = GaugeRoundCenter.class.getSimpleName();

	// RELATIVE BEZEL SIZE, ALSO USED AS THE TITLE TEXT SIZE
	private float bezelRatio = 0.08f;
	
	private Paint handPaint = new Paint();
	private Paint centerPaint = new Paint();
	private Path handPath;
	private Paint bitmapPaint = new Paint();
	private RectF rimBounds;
	private Handler handler;

	public Typeface digitalTypeface;
	
	/** Fill for the inner circle */
	public Paint rimPaint;

	/** Radial gloss over the inner circle */
	protected Paint glossPaint;

	/** Paint for the titles drawn along the arcs */
	protected Paint labelPaint;

	/** Paths the top and bottom titles are drawn along */
	protected Path topArcPath;
	protected Path bottomArcPath;

	/** Paint for the value digits */
	protected Paint textPaint;

	protected RectF outerBounds;
	protected RectF innerBounds;

	private Bitmap scratchBitmap;

	
	/** Cached bitmap holding the static parts of the face. */
	public Bitmap faceBitmap;

	/** The titles drawn along the top and bottom arcs */
	public String topText = "";
	public String bottomText = ""; 

	/** Two formats for the values. The labelFormat is used for the values shown 
	 * at the major divisions. */
	public String valueFormat = "%5.2f";
	public String labelFormat = "%5.0f";
	
	/** Resource id read from the attributes */
	public int backgroundResId = 0;
	
	/** Number of scale steps, the value interval between major ticks and
	 * the value of each step */
	protected int scaleSteps = 100;
	protected float majorTickInterval = 10f;
	protected float valueStep = 2f;
	
	// CALCULATED DEGREES FOR EVERY SCALE STEP
	protected float degreesPerStep = 360f / scaleSteps;
	
	/** Value at the center of the scale and the ends of the range */
    protected float centerValue = 0f;
	protected float minValue = -30f;
	protected float maxValue = 110f;
    
    /** Divisor chosen from the range covered by each degree */
	protected int valueDivisor = 1;

    /** Values at or above warnMin, or at or below warnMax, are drawn
     *  in the warning colors. */
	protected int warnMin = Integer.MAX_VALUE;
	protected int warnLabelColor = 0xEFF90020;
    protected int warnTickColor = 0xEFF90020;
	protected int warnMax = Integer.MIN_VALUE;
	
	/** Colors for outer ring, scale lines and labels */
	protected int rimOutlineColor = 0x9F004E0F;
	protected float rimOutlineWidth = 0.009f;
	protected int minorTickColor = 0x9F004E0F;
	protected float minorTickWidth = 0.005f;
	protected int majorTickColor = 0x9F004E0F;
	protected float majorTickWidth = 0.009f;
	protected int labelColor = 0x9F004E0F;
	protected float labelStrokeWidth = 0.005f;
	protected int labelStyle = 0;

    /** Color of the titles */
	private int textColor = 0x9F004E0F;
	private int defaultTextColor = 0x9F004E0F;

    /** Logo resource id */
	private int logoResId = 0x7F020044;
	
	private float logoOffsetX = 0.5f;
	private float logoOffsetY = 0.3f;
    
    /** Face resource id */
	private int faceResId = 0x7F020059;

    /** Face alpha */
	private int faceAlpha = 0xFF;
	
	/** Rim outline color */ 
	protected int rimColor = 0x4F333633;
	

   	/** Gradient colors of the face background */
	protected int faceGradientStart = Color.rgb(0xF0, 0xF5, 0xF0);
	protected int faceGradientEnd = Color.rgb(0x30, 0x31, 0x30);
	
	/** Hand state */
	private boolean handInitialized = false;
	protected float handPosition = centerValue;
	protected float handTarget = centerValue;
	private float handVelocity = 0f;
	private float handAcceleration = 0f;
	private long lastHandMoveTime = -1L;

	/** Fraction of the measured size used by the gauge */
	private float gaugeScaleSize = 0.9f;
	
	// TOTAL DEGREES COVERED BY THE SCALE
	protected float scaleDivisions = 330f;
	
	// SCALE LABELS FLAG FROM THE ATTRIBUTES
	private boolean showLabels = true;
	
	/** showBackground and rimStartAngle are read from the attributes */
	public boolean showBackground = false;
	private int rimStartAngle = -90;

	/** A handStyle of 0 draws the needle with a small hub, 1 a large hub
	 * under the needle and 2 only a triangular pointer. */
	private int handColor = 0xFF392F2C;
	private int handStyle = 0;
	private int centerColor = 0xFF252726;
	
	/** Draw the hand; always true when showBackground is false. */
	private boolean showHand = true;
	
	/** Title flag, style and extra text */
	public boolean showTitles = true;
	public int titleStyle = 0;
	public String extraText = "";
	
	/** Color of the paint used to draw the face bitmap */
	protected int tintColor = 0xFF493F3C;

	final char[] valueChars = new char[100];
	final StringBuilder valueBuilder = new StringBuilder(100); 
	Paint tickPaint = new Paint();
	
	/** 0xDEADBEEF marks that no colors are saved */
    private int savedRimColor = 0xDEADBEEF;
    private int savedFaceGradientStart = 0xDEADBEFF;
    private int savedFaceGradientEnd = 0xDEADBEFF;
    private float savedGaugeScaleSize = 1.0f;
    
	public GaugeRoundCenter(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public GaugeRoundCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public GaugeRoundCenter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * @param measureSpecMode
	 * @param measureSpecSize
	 */
	private static int resolveGaugeSize(int measureSpecMode, int measureSpecSize) {
		switch (measureSpecMode) {

		/*
		 * Size was specified explicitly, or is the upper limit.
		 */
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			return measureSpecSize;

			/* Unspecified size */
		case MeasureSpec.UNSPECIFIED:
		default:
			return 350;
		}
	}

	/**
	 * Allocate the face bitmap with ARGB_8888 depth.
	 * 
	 * @param rebuild
	 *            True if the existing bitmap is recycled before allocating
	 *            another
	 */
	private void allocateFaceBitmap(boolean rebuild) {

		// Recycling before allocating frees the old pixels before a bitmap of a new size is
		// created.
		if (rebuild && this.faceBitmap != null) {
			this.faceBitmap.recycle();
			this.faceBitmap = null;
			System.gc();
		}

		/* ONLY if faceBitmap is now null, need to make a new one */
		if (this.faceBitmap == null) {

			// Check to ensure we don't exhaust all memory
			int tries = 0;
			int w = this.getWidth();
			int h = this.getHeight();

			// Allocation is attempted at most 10 times. After an OutOfMemoryError it sleeps 500 ms
			// between tries. If every try fails, faceBitmap stays null, and redrawFace then skips
			// drawing.
			while (tries < 10) {
				try {
					if (this.faceBitmap == null) {
						this.faceBitmap = Bitmap.createBitmap(w, h,
								Bitmap.Config.ARGB_8888);
					}
					// A reused bitmap is cleared to transparent so the face can be redrawn over
					// it.
					this.faceBitmap.eraseColor(Color.TRANSPARENT);
					break;

				} catch (Exception e) {
					System.gc();
					tries++;
					continue;

				} catch (OutOfMemoryError e) {
					System.gc();
					// Wait briefly before trying again
					try {
						Thread.sleep(500);
					} catch (Exception ignore) {
					}
					tries++;
					continue;
				}
			}
		}
	}

	/**
	 * Draw all the static pieces of the meter into the face bitmap, so
	 * that only the needle and the digits are drawn on every update.
	 */
	private void redrawFace(boolean erase) {

		allocateFaceBitmap(erase);
		if (this.faceBitmap == null) {
			return;
		}

		// WE WANT TO DRAW ON THE FACE CANVAS
		Canvas canvas = new Canvas(this.faceBitmap); // THIS IS faceBitmap

		// The face is drawn in unit coordinates, 0 to 1, scaled to the shorter side, so a
		// non-square view draws the face in its top-left square.
		float scale = (float) Math.min(this.getWidth(), this.getHeight());
		canvas.scale(scale, scale);

		/*
		 * Draw the face background and get it on the canvas. This gives the
		 * image something to render on.
		 */
		drawFaceBackground(canvas);
		
		/* Draw the rim ring */
		drawRim(canvas);
		
		drawScaleMarks(canvas);

		/* Draw the titles along the arcs */
		drawTitles(canvas);
	}

	protected final float valueToAngle(float value) {
		return (float) ((value - centerValue) / valueStep * degreesPerStep);
	}

	protected final float indexToValue(int index) {
		return (float) index * valueStep + minValue;
	}

	
	protected void initPaints() {
		this.outerBounds = new RectF(0f, 0f, 1f, 1f);

		try {
			this.digitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/lcd2mono.ttf");
		} catch (Exception e) {
			this.digitalTypeface = Typeface.MONOSPACE;
		}
		Paint textP = this.textPaint = new Paint();
		textP.setTypeface(digitalTypeface);

		this.innerBounds = new RectF();
		float inOffset = 0.02f;
		this.innerBounds.set(outerBounds.left + inOffset,
				outerBounds.top + inOffset, outerBounds.right - inOffset,
				outerBounds.bottom - inOffset);

		/* The gloss paint. */
		this.glossPaint = new Paint();
		// The gloss is fully clear up to 96 % of the inner radius, then darkens toward 99 %,
		// shading only the edge of the circle.
		this.glossPaint.setShader(new RadialGradient(
				0.5f, 0.5f,
				innerBounds.width() / 2f,
				new int[] { 0x00000000, 0x00000500, 0x50000500 },
				new float[] { 0.96f, 0.96f, 0.99f },
				Shader.TileMode.MIRROR));
		this.glossPaint.setStyle(Paint.Style.FILL);

		/* The fill paint for the inner circle, unless one was given. */
		if (this.rimPaint == null) {
			this.rimPaint = new Paint();
			this.rimPaint.setAntiAlias(true);
			this.rimPaint.setStyle(Paint.Style.FILL);
			this.rimPaint.setColor(Color.TRANSPARENT);
		}

		// Inset of the arcs the titles follow
		float outOffset = 0.16f * (1f + bezelRatio * 2f);
        
        this.rimBounds = new RectF();
		this.rimBounds.set(innerBounds.left + outOffset, innerBounds.top
				+ outOffset, innerBounds.right - outOffset, innerBounds.bottom
				- outOffset);

		/* Create paints for the titles */
		this.labelPaint = new Paint();
		this.labelPaint.setColor(textColor);
		this.labelPaint.setAntiAlias(true);
		this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.labelPaint.setTextAlign(Paint.Align.CENTER);
        this.labelPaint.setTextSize(bezelRatio);
        this.labelPaint.setTypeface(Typeface.SANS_SERIF);
        this.labelPaint.setTextScaleX(0.8f);

        /* Paths to draw the titles along */
        this.topArcPath = new Path();
		this.topArcPath.addArc(this.rimBounds, 180f, 180f);
		this.bottomArcPath = new Path();
		// The bottom arc is added with a negative sweep, so its text runs left to right along the
		// underside.
		this.bottomArcPath.addArc(this.rimBounds, -180f, -180f);

		if (handStyle == 1) {
			handPaint.setAntiAlias(true);
			handPaint.setColor(handColor);
			handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
			handPaint.setStyle(Paint.Style.FILL);
			handPath = new Path();
			handPath.moveTo(0.5f, 0.50f);
			handPath.lineTo(0.49f, 0.497f);
			handPath.lineTo(0.497f, 0.10f);
			handPath.lineTo(0.503f, 0.10f);
			handPath.lineTo(0.510f, 0.497f);
			handPath.lineTo(0.5f, 0.5f);
			handPath.addCircle(0.5f, 0.500f, 0.025f, Path.Direction.CW);

			centerPaint = new Paint();
			centerPaint.setAntiAlias(true);
			centerPaint.setColor(centerColor);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
		}
		// Style 1 falls into this else branch as well, so its path and paints are rebuilt here as
		// the style 0 needle.
		if (handStyle == 2) {
			handPaint.setAntiAlias(true);
			handPaint.setColor(handColor);
			handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
			handPaint.setStyle(Paint.Style.FILL);
			handPath = new Path();
			handPath.moveTo(0.5f, 0.10f);
			handPath.lineTo(0.47f, 0.177f);
			handPath.lineTo(0.5f, 0.20f);
			handPath.lineTo(0.53f, 0.177f);
			handPath.lineTo(0.5f, 0.10f);
			centerPaint.setAntiAlias(true);
			centerPaint.setColor(centerColor);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
			
		} else {
			handPaint = new Paint();
			handPaint.setAntiAlias(true);
			handPaint.setColor(handColor);
			handPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
			handPaint.setStyle(Paint.Style.FILL);
			handPath = new Path();
			handPath.moveTo(0.5f, 0.59f);

			handPath.lineTo(0.49f, 0.587f);
			handPath.lineTo(0.492f, 0.10f);
			handPath.lineTo(0.5f, 0.092f); 
			handPath.lineTo(0.508f, 0.10f);
			handPath.lineTo(0.51f, 0.587f);
			handPath.lineTo(0.5f, 0.59f);

			centerPaint = new Paint();
			centerPaint.setAntiAlias(true);
			centerPaint.setColor(0xFF493F3C);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
		}

        bitmapPaint.setColor(tintColor);
        bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setFilterBitmap(true);

	}

	protected final void readAttributes(Context context, AttributeSet attrs) {
		setFocusable(false);
		handler = new Handler();
		
		// Raise the priority of this thread for drawing
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);

		// Without attributes only the paints are built, and all fields keep their defaults. The
		// scale derivation in setScaleRoundNewValues is not run in this case.
		if (context == null || attrs == null) {
			initPaints();
			return;
		}

		final TypedArray t = context.obtainStyledAttributes(attrs,
				R.styleable.GaugeRoundCenter);

		// A divisor of 0 from the attributes is replaced by 1 here, but setScaleRoundNewValues
		// below recomputes the divisor from the range.
		this.valueDivisor = t.getInt(6, this.valueDivisor);
		// A divisor of 0 is replaced by 1
		if (this.valueDivisor == 0)
			this.valueDivisor = 1;
		
		this.scaleSteps = t.getInt(0, this.scaleSteps);
		this.majorTickInterval = t.getFloat(1, this.majorTickInterval);
		
		this.valueStep = t.getFloat(2, this.valueStep);
		this.centerValue = t.getFloat(3, this.centerValue); 
		this.minValue = t.getFloat(4, this.minValue);
		this.maxValue = t.getFloat(5, this.maxValue);
        
        this.rimOutlineColor = t.getInt(20, this.rimOutlineColor);
        this.rimOutlineWidth = t.getFloat(21, this.rimOutlineWidth);
        this.minorTickColor = t.getInt(22, this.minorTickColor);
		this.majorTickColor = t.getInt(24, this.majorTickColor);
        this.labelColor = t.getInt(26, this.labelColor);
        this.minorTickWidth = t.getFloat(23, this.minorTickWidth);
		this.majorTickWidth = t.getFloat(25, this.majorTickWidth);
        this.warnMin = t.getInt(34, this.warnMin);
        this.warnTickColor = t.getInt(35, this.warnTickColor);
		this.warnLabelColor = t.getInt(37, this.warnLabelColor);
		this.warnMax = t.getInt(36, this.warnMax);
		this.labelStyle = t.getInt(38, this.labelStyle);

		this.textColor   = t.getInt(9, this.textColor);
		this.defaultTextColor = t.getInt(11, this.defaultTextColor);

		this.gaugeScaleSize = t.getFloat(12, this.gaugeScaleSize);
		this.scaleDivisions = t.getFloat(13, this.scaleDivisions);

		// The step count is derived from the range and step, replacing the scale steps attribute
		// read above. setScaleRoundNewValues then derives it again.
		this.scaleSteps = (int) ((this.maxValue - this.minValue) / this.valueStep) ;
        this.degreesPerStep = this.scaleDivisions / this.scaleSteps;
		setScaleRoundNewValues(this.minValue, this.maxValue, this.valueStep, this.majorTickInterval, (int) this.scaleDivisions);
		
		String logoName = t.getString(14);
		if (logoName != null)
			this.logoResId = getResources().getIdentifier(logoName, null, "com.sylano.apps.mileagecoach");
		
		this.logoOffsetX = t.getFloat(29, this.logoOffsetX);
		this.logoOffsetY = t.getFloat(30, this.logoOffsetY);
		
		String faceName = t.getString(16);
		if (faceName != null)
			this.faceResId = getResources().getIdentifier(faceName, null, "com.sylano.apps.mileagecoach");
		this.faceAlpha = t.getInt(27, this.faceAlpha);
				
		this.tintColor = t.getInt(28, this.tintColor);
		
		this.showLabels = t.getBoolean(15, this.showLabels);
		this.showBackground = t.getBoolean(17, this.showBackground);
		this.rimStartAngle = t.getInt(18, this.rimStartAngle);
		this.handColor = t.getInt(31, this.handColor);
		this.centerColor = t.getInt(32, this.centerColor);
		this.handStyle = t.getInt(33, this.handStyle);
		
		this.showHand = t.getBoolean(19, this.showHand);
		// The hand is forced on whenever there is no background, so at least one of them is always
		// shown.
		if (!showBackground && !showHand) {
			showHand = true;
		}
		
		String top= t.getString(8);
		String bot= t.getString(10);
		if (top != null )
			this.topText = top;
		if (bot != null )
			this.bottomText = bot;

		String backRes = t.getString(39);
		if (backRes != null)
			this.backgroundResId = getResources().getIdentifier(backRes, null, "com.sylano.vivid");

		this.initPaints();
		
	} // end readAttributes
    

    /** Override in subclass to draw the face background. Here it is an oval
     *  with a gradient fill and an outline in the rim color. */
    protected void drawFaceBackground(Canvas canvas) {
        Paint c = new Paint();
        c.setFlags(Paint.ANTI_ALIAS_FLAG);
        c.setShader(new LinearGradient(
            0.4f,0f, 0.6f,1f,
            faceGradientStart, faceGradientEnd,  Shader.TileMode.CLAMP));

        /* Outline of the face */
        Paint paintCircle= new Paint ();
        paintCircle.setAntiAlias(true);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setColor(rimColor);
        paintCircle.setStrokeWidth(0.005f);
       
            canvas.drawOval(outerBounds, c);
            canvas.drawOval(outerBounds, paintCircle); //draw with a Paint.STROKE
        
    }

	/** Switch the alarm colors on, saving the normal colors and scaling the
	 * gauge, or restore the saved colors and size. */
	public final void setAlarmState(boolean v, float scale) {

		if (v) {

            // The normal colors and size are saved only once, on the first switch into alarm.
            // Repeated alarm calls scale from that first saved size rather than compounding the
            // scale.
            if (this.savedRimColor == 0xDEADBEEF) {
                this.savedRimColor = this.rimColor;
                this.savedFaceGradientStart = this.faceGradientStart;
                this.savedFaceGradientEnd = this.faceGradientEnd;
                this.savedGaugeScaleSize = this.gaugeScaleSize;
            }
			this.setRimColor(0x4FFFFF10);
			this.setrimCirclePaint0(0x4FFFEF00);
			this.setrimCirclePaint1(0x4FFFFF00);
			this.setGaugeScaleSize(savedGaugeScaleSize * scale);

		} else {
			if (this.savedRimColor != 0xDEADBEEF) {
	            this.setRimColor(this.savedRimColor);
	            this.setGaugeScaleSize(savedGaugeScaleSize);
				this.setrimCirclePaint0(this.savedFaceGradientStart);
				this.setrimCirclePaint1(this.savedFaceGradientEnd);
			}
			// Resetting the marker lets the next alarm save fresh colors.
			this.savedRimColor = 0xDEADBEEF;
        }
	}

	protected final void resetFace() {
		// reuse the existing face bitmap, clearing it
		allocateFaceBitmap(false);
	}
	
	protected void drawRim (Canvas canvas) {
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(rimColor);
        tickPaint.setStrokeWidth(0.005f);
		
		canvas.drawOval(innerBounds, rimPaint);
        canvas.drawOval(innerBounds, tickPaint); //draw with a Paint.STROKE
		canvas.drawOval(innerBounds, glossPaint);
	}

	/** Redraw the face bitmap without reallocating it. */
	public void refreshFace() {
        redrawFace(false);
	}
	
	protected void drawScaleMarks(Canvas canvas) {
		float toptop = innerBounds.top + 0.1f;
        float bigScale = toptop - 0.015f;
		float longScale = toptop - 0.025f;
		float textLift;
		float inmargin;
		if (labelStyle != 0) {
			toptop = innerBounds.top + 0.02f;
			bigScale = toptop + 0.025f;
			longScale = toptop + 0.045f;
			textLift = 0.035f;
			inmargin = 0.02f;
		} else {
			textLift = -0.015f;
			inmargin = 0.1f;
		}
		
		/** The rectangle that will be used to draw the inner scale */
		RectF iri = new RectF();
		iri.set(innerBounds.left + inmargin,
				toptop,
				innerBounds.right - inmargin,
				innerBounds.bottom - inmargin);
		
		Paint scalePaint = new Paint();
		scalePaint.setStyle(Paint.Style.STROKE);
		scalePaint.setAntiAlias(true);
		scalePaint.setTextSize(0.05f);
        scalePaint.setTypeface(Typeface.SANS_SERIF);
        scalePaint.setTextAlign(Paint.Align.CENTER);
		
		/* Rotate to the position of the first step. */
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
				
		// Rotation that brings the needle-up position to minValue. For example center 40, min -30,
		// step 2 and 4.71 degrees per step gives -35 steps, or about -165 degrees, half of the 330
		// degree sweep.
		float startDegree = degreesPerStep * -((this.centerValue - this.minValue) / valueStep);
		canvas.rotate(startDegree, 0.5f, 0.5f);

		if (scaleSteps > 0) {
			for (int i = 0; i <= scaleSteps; i++) {
				float value = indexToValue(i);

				// Major ticks fall on every majorTickInterval / valueStep index. An interval of 10
				// with step 2 gives every 5th step. The ratio is cast to int, so a ratio below 1
				// truncates to 0, and the modulo then throws ArithmeticException.
				if (valueStep > 0.0f && i % (int) (majorTickInterval / valueStep) == 0) {
					if (value >= minValue && value <= maxValue ) {
						/** If the value is in one of the warning
						 *  ranges the scale marks and labels use
						 *  the warning colors. */
						if (warnMin <= value || warnMax >= value) {
							scalePaint.setColor(warnTickColor);
						} else {
							scalePaint.setColor(majorTickColor);
						}
						
						scalePaint.setStrokeWidth(majorTickWidth);
						canvas.drawLine(
							0.5f,
							toptop,
							0.5f,
							longScale,
							scalePaint);
						
						/* Labels are drawn here only for labelStyle 0 */ 
						if (labelStyle == 0) {
							String stepLabel = "";
							try {
								stepLabel = ScaleTicks.formatValue(value, labelFormat);
							} catch (Exception e) {
							}
							// warnLabelColor is compared with Integer.MAX_VALUE as a marker that
							// leaves every label in the normal color.
							if (warnLabelColor == Integer.MAX_VALUE) {
								scalePaint.setColor(labelColor);
							} else if (warnMin <= value || warnMax >= value) {
								scalePaint.setColor(warnLabelColor);
							} else {
								scalePaint.setColor(labelColor);
							}
							scalePaint.setStrokeWidth(labelStrokeWidth);
							canvas.drawText(stepLabel, 0.5f, longScale
								+ textLift , scalePaint);
						}
					}
				} else if (value >= minValue && value <= maxValue ) {
					if (warnMin <= value || warnMax >= value) {
						scalePaint.setColor(warnTickColor);
					} else {
						scalePaint.setColor(minorTickColor);
					}
					scalePaint.setStrokeWidth(minorTickWidth);

					// Half way ticks are drawn long
					if ( (value%(majorTickInterval*0.5f)) == 0) {
						canvas.drawLine(
							0.5f,
							toptop,
							0.5f,
							longScale,
							scalePaint);
					} else {
						canvas.drawLine(
							0.5f,
							toptop,
							0.5f,
							bigScale,
							scalePaint);
					}
				}

				// Rotation accumulates once per step on the saved canvas, so each tick is drawn at
				// the top center at (0.5, toptop) and restore() undoes the whole sweep.
				canvas.rotate(degreesPerStep, 0.5f, 0.5f);
			}
		}
		
		scalePaint.setColor(rimOutlineColor);
		scalePaint.setStrokeWidth(rimOutlineWidth);
		canvas.drawOval(iri, scalePaint); //"oval"
		canvas.restore();

		if (labelStyle != 0) {				
			for (int i = 0; i <= scaleSteps; i++) {
				float value = indexToValue(i);
				if (valueStep != 0) {
	
					// Float modulo here, unlike the int cast in the first loop, so labels are
					// placed only where the index is an exact multiple of the ratio.
					if ((i % (majorTickInterval/valueStep)) == 0) {
						if (value >= minValue && value <= maxValue ) {
	
							float angle = valueToAngle(value);
							// Labels are placed by trigonometry instead of canvas rotation so the
							// text stays upright. The cosine term is applied to y and the sine
							// term to x, which measures the angle clockwise from the top.
							float posX = (float) (Math.cos(Math.toRadians(angle))
									* (0.5 - (longScale + textLift)));
							float posY = (float) (Math.sin(Math.toRadians(angle))
									* (0.5 - (longScale + textLift)));
							
							String valstr = ScaleTicks.formatValue(value, labelFormat);
	
							if (warnLabelColor == Integer.MAX_VALUE) {  
								scalePaint.setColor(labelColor);
							} else if (warnMin <= value || warnMax >= value) {
								scalePaint.setColor(warnLabelColor);
							} else {
								scalePaint.setColor(labelColor);
							}
	
							scalePaint.setStrokeWidth(labelStrokeWidth);				
							canvas.drawText(valstr, 0.5f+posY, 
									0.5f-posX+0.016666668f, 
									scalePaint);
						}
					}
				}
			} 
		}
	}

	/** Draw the titles along the top and bottom arcs. */
	protected void drawTitles(Canvas canvas) {
		// Uses reference comparison with the literal, so only the shared empty constant, such as
		// the field default, skips drawing.
		if (topText != null && topText != "") {
			canvas.drawTextOnPath(topText, topArcPath, 0f, 0.02f, labelPaint);
		}
		if (bottomText != null && bottomText != "") {
			canvas.drawTextOnPath(bottomText, bottomArcPath, 0f, 0f, labelPaint);
		}
	}

	protected final boolean isHandMoving() {
		return (Math.abs(handPosition - handTarget) > 0.01f);
	}
	
	/**
	 * Get the current hand position.
	 * 
	 * @return the current hand position
	 */
	public final float getHandPosition() {
		return this.handPosition;
	}
	
	
	/** Draw the hand rotated to the current hand position */ 
	protected final void drawHand(Canvas canvas) {

        if (this.handInitialized && showHand) {
        
        	float handAngle = valueToAngle(handPosition);
        
		// Only styles 0 and 2 are matched. Every other style draws the large hub first, with the
		// needle on top.
		if (handStyle == 0) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.rotate(handAngle, 0.5f, 0.5f);
			canvas.drawPath(handPath, handPaint);
			canvas.restore();

			canvas.drawCircle(0.5f, 0.5f, 0.04f, centerPaint); //the center

		} else if (handStyle == 2) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.rotate(handAngle, 0.5f, 0.5f);
			canvas.drawPath(handPath, handPaint);
			canvas.restore();
		} else {
			canvas.drawCircle(0.5f, 0.5f, 0.08f, centerPaint);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.rotate(handAngle, 0.5f, 0.5f);
			canvas.drawPath(handPath, handPaint);
			canvas.restore();
		}
        }
	}
	
	/** Recycle the face and scratch bitmaps. */
	public final void recycleBitmaps() {

		try {
			if (faceBitmap != null) {
				faceBitmap.recycle();
				faceBitmap = null;
			}
		} catch (Exception e) {
		}
		
		try {
			if (scratchBitmap != null) {
				scratchBitmap.recycle();
				scratchBitmap = null;
			}
		} catch (Exception e) {
		}
		
	}
	
	/** Draw the cached face bitmap, if there is one. */
	protected final void drawFaceBitmap(Canvas chck) {
	  if (faceBitmap != null) {
			chck.drawBitmap(faceBitmap, 0, 0, bitmapPaint);
		}
	} // drawFaceBitmap


	@Override
	protected void onDraw(Canvas chck) {
			
		final float width = Math.min(getWidth(), getHeight());
        // drawFaceBitmap runs before the scale because the bitmap is already sized in pixels.
        chck.save(Canvas.MATRIX_SAVE_FLAG);
				
		drawFaceBitmap(chck);
		
		/* Scale to unit coordinates */
		chck.scale(width, width);

		// The hand jumps straight to the target. The velocity and acceleration fields are only
		// saved and restored, never used here.
		if (isHandMoving()) {
			handPosition = handTarget;
		}

		/* Draw the target value as digits */
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(digitalTypeface);
		textPaint.setTextSize(0.08f);
		Paint.Align oldAlign = textPaint.getTextAlign();
		textPaint.setTextAlign(Paint.Align.CENTER);
		valueBuilder.setLength(0);
		// Appends the raw float through the StringBuilder rather than valueFormat. The
		// preallocated buffers let each frame reuse the same storage.
		valueBuilder.append(handTarget);
		valueBuilder.getChars(0, valueBuilder.length(), valueChars, 0);
		chck.drawText(valueChars, 0, valueBuilder.length(), outerBounds.centerX(), 0.73f, textPaint);
		textPaint.setTextAlign(oldAlign);

		drawHand(chck);
			
    chck.restore();
    
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int chosenWidth = resolveGaugeSize(widthMode, widthSize);
		final int chosenHeight = resolveGaugeSize(heightMode, heightSize);
		
		
		// The view is kept square, using the smaller side. With an unspecified mode the size falls
		// back to 350 px, then is multiplied by gaugeScaleSize. For example 350 * 0.9 gives 315.
		final int chosenDimension = Math.min(chosenWidth, chosenHeight);

		/** Multiply the size by the gaugeScaleSize which will 
		 * make it a percentage > or < 100 */
		int chosenDeaultScaled = (int) (chosenDimension * gaugeScaleSize);

		setMeasuredDimension(chosenDeaultScaled, chosenDeaultScaled);
	}
        
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState, which always returns a Bundle.
		Bundle extra = (Bundle) state;
		super.onRestoreInstanceState(extra.getParcelable("superState"));
		this.handInitialized = extra.getBoolean("handInitialized");
		this.handPosition = extra.getFloat("handPosition");
		this.handTarget = extra.getFloat("handTarget");
		this.handVelocity = extra.getFloat("handVelocity");
		this.handAcceleration = extra.getFloat("handAcceleration");
		this.lastHandMoveTime = extra.getLong("lastHandMoveTime");
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle extra = new Bundle();
		extra.putParcelable("superState", superState);
		extra.putBoolean("handInitialized", this.handInitialized);
		extra.putFloat("handPosition", this.handPosition);
		extra.putFloat("handTarget", this.handTarget);
		extra.putFloat("handVelocity", this.handVelocity);
		extra.putFloat("handAcceleration", this.handAcceleration);
		extra.putLong("lastHandMoveTime", this.lastHandMoveTime);
		return (extra);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		if (w == 0 || h == 0) {
			return;
		}

		/** Redraw the face for the new size */
		if (w != 0 && h != 0 && w != oldw && h != oldh) {
			try {
				this.redrawFace(true);
			} catch (Exception e) {
			}
		}
	}

	public void setFaceAlpha(int alpha) {
		this.faceAlpha = alpha;

		// Rebuild the paints and the face
		this.initPaints();
		this.refreshFace();
		this.invalidate();
	}

	public void setFaceId(int id) {
		this.faceResId = id;
		this.initPaints();
		this.refreshFace();
		this.invalidate();
	}

	public void setGaugeScaleSize(float scale) {
		this.gaugeScaleSize = scale;
	}

	@Override
	public void setHandTarget(float value) {
        // The target is clamped to [minValue, maxValue], and invalidate is called only when it
        // differs from the position by more than 0.01.
        if (value < this.minValue) {
			value = this.minValue;
		}else if (value > this.maxValue) {
			value =	this.maxValue;
		}

		this.handTarget = value;
		this.handInitialized = true;
		if (isHandMoving())
			invalidate();
	}

	public void setLogoId(int id) {
		this.logoResId = id;
		this.initPaints();
		this.refreshFace();
		this.invalidate();
	}
	
	/** Sets the face alpha, one color for the ticks, labels, titles and
	 * outline, and the face and logo resources when they are positive. */ 
	public void setOptions(int alpha, int blackAndWhiteColor,
			int faceId, int  logoId) {
		this.faceAlpha = alpha;
		this.majorTickColor = blackAndWhiteColor;
		this.defaultTextColor = blackAndWhiteColor;
		this.minorTickColor = blackAndWhiteColor;
		this.labelColor = blackAndWhiteColor;
		this.textColor =  blackAndWhiteColor;
		this.rimOutlineColor = blackAndWhiteColor;
		if (faceId > 0) {
			this.faceResId = faceId;
		}
		if (logoId > 0 ) {
			this.logoResId = logoId;
		}
		this.initPaints();
		this.refreshFace();
		this.invalidate();
	}
    
    /** Sets the rim outline color. */
    public void setRimColor(int newColor)
    {
        this.rimColor = newColor;
    }

    /** Set the scale range, the step, the major tick interval and the total
     * degrees, and derive the number of steps, the degrees per step, the
     * divisor, the center value and the label format. */
    public void setScaleRoundNewValues(float minV, float maxV, float stepV,
    		float intervalV, int degreeLength) {
    	
		valueStep = stepV;
		majorTickInterval = intervalV;
		scaleDivisions = degreeLength;
    	minValue = minV;
		maxValue = maxV;
    	
    	// A step of zero is replaced by 20
    	if (stepV != 0f)
	    	scaleSteps = (int) (((maxValue - minValue) / stepV)) ;
    	else {
			valueStep = 20f;
			// The cast binds before the division, so the range is truncated to an int first. For
			// example 145.5 becomes 145, then 145 / 20 gives 7 steps.
			scaleSteps = (int) (maxValue - minValue) / 20;
		}
    	
		// Degrees between adjacent steps. For example a range of -30 to 110 with step 2 gives 70
		// steps, and 330 degrees / 70 is about 4.71 degrees per step. When scaleSteps is 0, the
		// float division yields Infinity or NaN rather than throwing.
		degreesPerStep = (float)degreeLength / scaleSteps;
		
		// Value range covered by each degree picks the divisor. For example 140 / 330 is about
		// 0.42, which is below 1, so the divisor is 1. At 1000 or more no branch matches, and the
		// previous divisor is kept.
		float valueR = (this.maxValue - this.minValue) / degreeLength;
		if (valueR < 1) {
			this.valueDivisor = 1;
		} else if (valueR < 10) {
			this.valueDivisor = 100;
		} else if (valueR < 100) {
			this.valueDivisor = 1000;
		} else if (valueR < 1000) {
			this.valueDivisor = 10000;
		}
		
		// The center value is always recomputed as the middle of the range, so a center value read
		// from the attributes is overwritten when this method runs from readAttributes.
		centerValue = minValue + (maxValue - minValue)/2;

		/* If the interval is less than one there were not enough 
		 * labels so decimal points are added to the label value */
		if (this.majorTickInterval <= 1) {
			this.labelFormat = "%4.1f";
		}
		if (this.majorTickInterval < 0.9) {
			this.labelFormat = "%3.2f";
		}
    }
       
	public void setTextColor(int color) {
		this.majorTickColor = color;
		this.defaultTextColor = color;
		this.minorTickColor = color;
		this.labelColor = color;
		this.textColor =  color;
		this.initPaints();
        refreshFace();
        invalidate();
	}

    /**
     * The gradient colors only take effect when the face is redrawn. This setter alone does not
     * redraw it.
     */
    public void setrimCirclePaint0(int color)
    {
        this.faceGradientStart = color;
    }

    public void setrimCirclePaint1(int color)
    {
        this.faceGradientEnd = color;
    }

}
