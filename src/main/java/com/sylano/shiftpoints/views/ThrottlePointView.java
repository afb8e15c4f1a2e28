/*
 * Shows a shift's throttle points as table rows drawn on a SurfaceView by a GraphRenderThread, and
 * opens a speed dialog when a row is long-pressed. The view and the thread share the points list
 * of TableRow objects, which is locked while a changed value is written into a row. Surface
 * callbacks drive the thread: creation starts it, replacing a used one; size changes pass the new
 * size to it; destruction stops and joins it. Touches are handled only while a shift is set.
 */
package com.sylano.shiftpoints.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ThrottleListener;
import com.sylano.shiftpoints.objects.ThrottleToMph;
import com.sylano.vivid.R;

import java.util.ArrayList;

public class ThrottlePointView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, ThrottleListener {
	@SuppressWarnings("unused")
	static final String TAG = ThrottlePointView.class.getSimpleName();

	Paint textPaint;
	Paint primaryPaint;
	Paint secondaryPaint;
	GraphRenderThread renderThread;
	Shift shift;
	PointF touchDown;
	float touchSlop;
	float longPressTime;
	Bitmap bitmap;
	boolean showBorder;
	ThrottleListener changeListener;
	/**
	 * TableRow list shared with the render thread and locked while a cell is rewritten; up to two
	 * leading rows come before the throttle rows.
	 */
	ArrayList points = new ArrayList(8);
	/**
	 * Throttle index of the row picked for editing, set before the dialog opens; it starts at -1.
	 */
	int editIndex = -1;

	private Context context;

	public ThrottlePointView(Context context) {
		this(context, null);
	}

	public ThrottlePointView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		textPaint = new Paint();

		if (attrs != null) {
			TypedArray tr = context.obtainStyledAttributes(attrs,
					R.styleable.ThrottleView);
			// Attribute indexes 0 and 1 decide whether the primary and secondary paints exist, and
			// each paint that exists adds one leading row in onThrottleChanged; with no
			// attributes, both paints stay null and showBorder stays false.
			boolean useTextSize = tr.getBoolean(0, true);
			primaryPaint = useTextSize ? new Paint() : null;
			useTextSize = tr.getBoolean(1, true);
			secondaryPaint = useTextSize ? new Paint() : null;
			showBorder = tr.getBoolean(2, true);
		}

		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		if (primaryPaint != null) {
			primaryPaint.setStyle(Style.FILL);
			primaryPaint.setColor(Color.WHITE);
			primaryPaint.setTextAlign(Paint.Align.CENTER);
			primaryPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		}

		if (secondaryPaint != null) {
			secondaryPaint.setStyle(Style.FILL);
			secondaryPaint.setColor(Color.WHITE);
			secondaryPaint.setTextAlign(Paint.Align.CENTER);
			secondaryPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		}

		// The thread gets the shared points list and all the paints, but it is started only once
		// the surface exists.
		renderThread = new GraphRenderThread(this, holder, this.context, primaryPaint, secondaryPaint, textPaint, showBorder, points, bitmap);

		setOnTouchListener(this);
	}

	private void showEditDialog(MotionEvent me) {
		final EditText edittext = new EditText(context);
		TableRow row = null;
		int count = points.size();
		int i = 0;
		// i is kept after the loop as the hit row's index into points.
		for (; i < count; i++) {
			TableRow r = (TableRow) points.get(i);
			int x = (int) me.getX();
			int y = (int) me.getY();
			// hit test against the row's bounds
			if (r.visible && x >= r.left && x <= r.left + r.width && y >= r.top && y <= r.top + r.height) {
				row = (TableRow) points.get(i);
				break;
			}
		}
		if (row == null) {
			return;
		}
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edittext.setFocusable(true);
		// The editor starts with the row's second cell when the row has one.
		edittext.setText(row.columnCount > 1 ? row.cells[1] : null);
		// Each leading row the render thread reports is subtracted; for example, with both
		// present, points index 3 is throttle 1, while a tap on a leading row goes negative and
		// opens nothing.
		editIndex = renderThread.hasFirstRow ? i - 1 : i;
		editIndex = renderThread.hasSecondRow ? editIndex - 1 : editIndex;
		if (editIndex < 0) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("Set Miles Per Hour")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setView(edittext)
				.setPositiveButton("Ok", new ThrottlePointEditListener(this, edittext))
				.setNegativeButton("Cancel", new ThrottlePointCancelListener(this)).show();
	}

	@Override
	public final void onThrottleChanged(ThrottleToMph mph) {
		synchronized (points) {
			int i = shift.getThrottles().indexOf(mph);
			// Throttle i sits at points index i plus one for each existing paint; for example,
			// with both paints, throttle 0 is row 2. Values not in the shift are skipped.
			int offset = primaryPaint!= null ? 1 : 0;
			offset = secondaryPaint != null ? offset + 1 : offset;
			if (i >= 0) {
				TableRow tr = (TableRow) points.get(i + offset);
				tr.setCellText(String.format("%3.2f", mph.getMph()));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (shift != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Consuming ACTION_DOWN keeps the rest of the gesture coming to this listener.
				touchDown = new PointF(event.getX(), event.getY());
				result = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// A press that leaves the slop around touchDown is dropped; one that stays
				// within it for longPressTime opens the edit dialog once.
				if (touchDown != null
						&& (Math.abs(event.getX() - touchDown.x) > touchSlop
						|| Math.abs(event.getY() - touchDown.y) > touchSlop)) {
					touchDown = null;
				}
				if (touchDown != null && event.getEventTime() - event.getDownTime() > longPressTime) {
					touchDown = null;
					showEditDialog(event);
				}
				result = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				touchDown = null;				
				result = true;
				break;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		renderThread.layoutRows(w, h);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Thread.start may be called only once per thread, so a used thread is replaced by a new
		// one.
		if (renderThread.getState() != Thread.State.NEW) {
			renderThread = new GraphRenderThread(this, holder, this.context, primaryPaint, secondaryPaint, textPaint, showBorder, points, bitmap);
		}
		renderThread.setRunning(true);
		renderThread.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		renderThread.setRunning(false);
		// join is retried after each interrupt, so the thread has fully stopped before the surface
		// is gone.
		while (retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException ex) {
			}
		}
	}

}
