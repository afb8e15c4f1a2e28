/*
 * Screen that ties a legend list, a throttle-to-mph editor and a graph to one ShiftSchedule.
 * setShiftSchedule hands the schedule to the legend, shows its first group and builds one button
 * per group. showGroup lets the optional ShiftLimiter apply limits, then derives axis labels and
 * ranges from the group's points. It dims every shift, passes them to the graph and selects the
 * first legend row. selectShift keeps one shift highlighted and pushes it to the throttle view,
 * the limiter and the graph.
 */
package com.sylano.shiftpoints.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.sylano.shiftpoints.R;
import com.sylano.shiftpoints.ShiftPointsMainActivity;
import com.sylano.shiftpoints.objects.Shift;
import com.sylano.shiftpoints.objects.ShiftGroup;
import com.sylano.shiftpoints.objects.ShiftSchedule;
import com.sylano.shiftpoints.objects.ThrottleToMph;
import com.sylano.utillities.ShiftLimiter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In the XML constructor this view registers itself as the legend's item listener and as the
 * graph's invert and point-change listener.
 */
public class GraphScreenView extends RelativeLayout implements AdapterView.OnItemClickListener
																				, ResultCallback, ThrottleChangeListener
{
	////////////////////////////////////////////////////////////////////////////////////
	// Class Members
	////////////////////////////////////////////////////////////////////////////////////
	
	ViewGroup root;
	
	private LayoutInflater inflater;
	
	private  Context context;
	
	GraphLegendListView legendList;
    
    TextView titleText;
    
    ThrottleToMphView throttleView;
    
    GraphView graph;
    
    LinearLayout buttonContainer;
    
    TextView modeText;
    
    SlidingDrawer drawer;
    
    /**
     * Preference file name used for the inverted flag; it stays null until setPrefsFile receives a
     * non-blank value.
     */
    String prefsFile = null;
    
    /**
     * The single highlighted shift, or null when nothing is selected; only selectShift assigns it.
     */
    Shift selectedShift = null;
    
    ShiftSchedule schedule;
    
    /**
     * Optional; when null, shift limits are never applied and showGroup uses the points' limits as
     * they stand.
     */
    ShiftLimiter ruler = null;

    Button prevButton;
    
    Button nextButton;
    
    View.OnClickListener stepClickListener = new GraphDirectionClickListener(this);
    
    View.OnClickListener entryClickListener = new SelectionClickListener(this);
    
    /**
     * The last group shown that is not a child group; showing a child group leaves it unchanged.
     */
    ShiftGroup currentGroup = null;
    
    ////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////////
	
	public GraphScreenView(Context context, AttributeSet iSet)
	{
		super(context, iSet);
		
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		this.context = context;
		
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout's children to this view, which the
        // findViewById calls below rely on.
        this.root = (ViewGroup)this.inflater.inflate(R.layout.graphscreen, this);

        this.throttleView = (ThrottleToMphView)findViewById(R.id.throttlemphview);
        
        this.legendList = (GraphLegendListView)findViewById(R.id.graphscreen_legendlist);
        
        this.legendList.setOnItemClickListener(this);
        
        this.legendList.setOnGroupClickListener(new TagClickListener(this));
        
        this.titleText = (TextView)findViewById(R.id.graphtitle);
        
        this.graph = (GraphView)findViewById(R.id.graph);
        
        this.titleText.setText(this.graph.toString());
        
        this.buttonContainer = (LinearLayout)findViewById(R.id.buttonscroll);
        
        if(this.schedule != null)
        {
        	ArrayList shiftsLocal = new ArrayList(this.schedule.getShifts());
        	
        	this.graph.setLines(shiftsLocal);
        }
        
        this.graph.setOnInvertListener(this);

        this.graph.setOnPointChangeListener(this);
        
        this.drawer = (SlidingDrawer)findViewById(R.id.drawer);
        
        this.modeText = (TextView)findViewById(R.id.mode);
        
        if((this.schedule != null) && (this.schedule.getShifts().size() > 0))
        {
        	this.legendList.setShiftSchedule(schedule);
        	
	        selectFirstShift();
        }
        
        prevButton = (Button)findViewById(R.id.graph_up);
        nextButton = (Button)findViewById(R.id.graph_down);
        
        this.prevButton.setOnClickListener(this.stepClickListener);
        this.nextButton.setOnClickListener(this.stepClickListener);
	}
	
	public GraphScreenView(Context context, ShiftSchedule schedule, ShiftLimiter ruler)
	{
		// The ruler is stored before setShiftSchedule, so the first showGroup it triggers already
		// applies limits.
		this(context, null);
		this.ruler = ruler;
		
		setShiftSchedule(schedule);
	}
	
	////////////////////////////////////////////////////////////////////////////////////
	// Class Methods
	////////////////////////////////////////////////////////////////////////////////////
	
	private void selectShift(Shift shift)
    {
		// The previous shift returns to the translucent look that every other shift in the group
		// has after showGroup.
		if(this.selectedShift != null)
    	{
    		this.selectedShift.setSelected(false);
    		this.selectedShift.setVisibility(com.sylano.shiftpoints.views.Visibility.TRANSLUCENT);
    	}
		
		this.selectedShift = shift;
    	
    	if(this.selectedShift != null)
    	{
    		this.selectedShift.setSelected(true);
    		this.selectedShift.setVisibility(com.sylano.shiftpoints.views.Visibility.VISIBLE);
    	}
    	
    	// Null is passed on as well, clearing the throttle view when nothing is selected.
    	this.throttleView.setShift(this.selectedShift);
    	
    	// Limits for the selected gear and name are reapplied on each selection; a failure is only
    	// printed, so the graph still updates.
    	if((this.selectedShift != null) && (this.ruler != null))
    	{
    		try
    		{
    			this.ruler.applyShiftLimits(this.selectedShift.getGear(), this.selectedShift.getName(), this.schedule);
    		}
    		
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	this.graph.setSelectedSeries(this.selectedShift);
    }
	
	private void selectFirstShift()
	{
		// Position 1 is used because the legend's header TextView occupies position 0.
		selectShift((Shift)this.legendList.getItemAtPosition(1));
	}

	public final void refresh()
    {
    	if(this.graph != null)
    	{    		
    		this.graph.swapAxes();
    	}
    }
	
    public final void showGroup(ShiftGroup group)
    {
    	float maxThrottle = Float.MIN_VALUE;
    	
    	if(group.isChild == false)
    	{
    		this.currentGroup = group;
    	}
    	
    	// Clears the selection first, so the old shift is dimmed and the throttle view and graph
    	// drop it before the lines are replaced.
    	selectShift((Shift)null);
    	
    	// The first axis plots the end data (getMinimum) and the second the start data.
    	this.graph.setAxisStrings(true, group.getAxisLabel(false), group.getAxisDataName(false), false);
    	this.graph.setAxisStrings(false, group.getAxisLabel(true), group.getAxisDataName(true), true);
    	this.titleText.setText(this.graph.toString());
    	
    	if(group != null)
    	{    		
    		if(this.legendList != null)
    		{
    			this.legendList.setShiftGroup(group);
    		}
    		
    		if(this.graph != null)
    		{
    			float startScale;
    			
    			float endScale;
    			
    			// On an MPH axis, the X range spans every point's min and max limits, after the ruler
    			// (when set) has applied them.
    			if(group.getAxisLabel(false).contains("MPH") == true)
    			{
    				this.throttleView.setPercentPercent();
    				this.throttleView.setValueMPH();
    				
    				// Both extremes start inverted so the first point replaces them.
    				// Float.MIN_VALUE is the smallest positive float, so endScale takes any max
    				// limit above it.
    				endScale = Float.MIN_VALUE;
    				
    				startScale = Float.MAX_VALUE;
    				
	    			for(Shift shift : (List<Shift>)group.getShifts())
	    			{
	    				if(this.ruler != null)
	    				{
	    					try
	    					{
		    					this.ruler.applyShiftLimits(shift.getGear(), shift.getName(), this.schedule);
	    					}
	    					
	    					catch(Exception ex)
	    					{
	    						ex.printStackTrace();
	    					}
	    				}
	    				
	    				for(ThrottleToMph t : (List<ThrottleToMph>)shift.getThrottles())
	    				{
	    					if(t.getMinLimit() < startScale)
	    					{
	    						startScale = t.getMinLimit();
	    					}
	    					
	    					if(t.getMaxLimit() > endScale)
	    					{
	    						endScale = t.getMaxLimit();
	    					}
	    				}
	    			}
	    			
	    			// MPH groups always get a fixed 0 to 100 range on the second axis.
	    			maxThrottle = 100.0F;
    			}
    			else
    			{
    				this.throttleView.setValuePercent();
    				
    				// Tracks the largest throttle percent, while maxThrottle tracks the largest
    				// max limit, both across the group's shifts.
    				float maxPercent = Float.MIN_VALUE;
    				
	    			for(Shift shift : (List<Shift>)group.getShifts())
	    			{
	    				if(this.ruler != null)
	    				{
	    					try
	    					{
		    					this.ruler.applyShiftLimits(shift.getGear(), shift.getName(), this.schedule);
	    					}
	    					
	    					catch(Exception ex)
	    					{
	    						ex.printStackTrace();
	    					}
	    					
	    					for(ThrottleToMph t : (List<ThrottleToMph>)shift.getThrottles())
		    				{
		    					if(t.getPercent() > maxPercent)
		    					{
		    						maxPercent = t.getPercent();
		    					}
		    					
		    					if(t.getMaxLimit() > maxThrottle)
		    					{
		    						maxThrottle = t.getMaxLimit();
		    					}
		    				}
	    				}
	    				
	    				for(ThrottleToMph t : (List<ThrottleToMph>)shift.getThrottles())
	    				{
	    					if(t.getPercent() > maxPercent)
	    					{
	    						maxPercent = t.getPercent();
	    					}
	    					
	    					if(t.getMaxLimit() > maxThrottle)
	    					{
	    						maxThrottle = t.getMaxLimit();
	    					}
	    				}
	    			}
	    			
	    			// Falls back to the largest percent when it is at least the largest limit or
	    			// is at most 10. For example, limit 8 with percent 6 gives 6, while limit 150
	    			// with percent 80 keeps 150.
	    			if(!(maxThrottle > maxPercent) || (maxPercent - 0.0F) <= 10.0F)
	    			{
	    				maxThrottle = maxPercent;
	    			}
	    			
	    			// A range of 10 or less puts the throttle view in gear mode, otherwise RPM
	    			// mode; the first axis spans 0 to 100 either way. Continuing the example, 6
	    			// selects gear mode and 150 selects RPM mode.
	    			if((maxThrottle - 0.0F) <= 10.0F)
	    			{
	    				this.throttleView.setPercentGear();
	    				startScale = 0.0F;
	    				endScale = 100.0F;
	    			}
	    			else
	    			{
	    				this.throttleView.setPercentRPM();
	    				startScale = 0.0F;
	    				endScale = 100.0F;
	    			}
    			}
    			
    			// The true axis gets the start-to-end range, and the false axis runs from 0 up to
    			// maxThrottle.
    			this.graph.setAxisMinMax(true, startScale, endScale, false);
    			this.graph.setAxisMinMax(false, 0.0F, maxThrottle, false);
    			
    			// All lines start translucent; selectFirstShift below makes the first one visible.
    			for(Shift shift : (List<Shift>)group.getShifts())
    			{
    				shift.setVisibility(com.sylano.shiftpoints.views.Visibility.TRANSLUCENT);
    			}
    			
    			// The graph receives its own ArrayList, so later changes to the group's list do
    			// not alter the graph's list of lines.
    			ArrayList shiftsLocal = new ArrayList(group.getShifts());
    			
    			this.graph.setLines(shiftsLocal);
    		}
    		
	    	selectFirstShift();
    	}
    }
	
	@Override
	public final void onThrottleChanged(Adjustable value)
	{
		// post queues the update on the view's UI thread, so the caller of this callback need not
		// be on that thread.
		this.throttleView.post(new MphUpdateThread(this, value));
	}
    
    @SuppressWarnings("unchecked")
	public final void showGroupByKey(String key)
    {
    	if(this.schedule != null)
    	{
    		ShiftGroup group = null;
    		
    		// Suffix length to strip: "_UP" gives 3 and "_DOWN" gives 5. "ABC_DOWN" looks up group
    		// "ABC" and shows its downGroup, and a key with neither suffix is looked up trimmed.
    		int tipLength = key.trim().endsWith("_UP") == true ? 3 : key.trim().endsWith("_DOWN") == true ? 5 : 0;
    		
    		String keyLocal = key.trim();
    		
    		switch(tipLength)
    		{
    		case 3:
    			group = ((ShiftGroup)this.schedule.groups.get(keyLocal.substring(0, keyLocal.length() - 3))).upGroup;
    			break;
    		case 5:
    			group = ((ShiftGroup)this.schedule.groups.get(keyLocal.substring(0, keyLocal.length() - 5))).downGroup;
    			break;
    			default:
    			group = (ShiftGroup)this.schedule.groups.get(keyLocal.trim());
    			break;
    		}
    		
    		this.showGroup(group);
    	}
    }
    
	@Override
	public final void onResult(boolean inverted, String result)
	{
		this.titleText.setText(result);
		
		// The inverted flag is saved under the key "inverted" on each result, so the choice
		// persists in the preference file.
		ShiftPointsMainActivity.savePreference(this.context, this.prefsFile, "inverted"
				, new Boolean(inverted));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		selectShift((Shift)parent.getItemAtPosition(position));
	}
	
	public void setApplicationType(String applicationType)
	{
		// Only schedule types containing "Trans" get the step buttons and the trans mode label;
		// GONE also removes the buttons from the layout.
		if((applicationType != null) && applicationType.contains("Trans") == true)
    	{
    		this.nextButton.setVisibility(View.VISIBLE);
    		
    		this.prevButton.setVisibility(View.VISIBLE);
    		
    		this.modeText.setText(this.context.getResources().getString(R.string.trans_mode));
    	}
    	else
    	{
    		this.nextButton.setVisibility(View.GONE);
    		
    		this.prevButton.setVisibility(View.GONE);
    		
    		this.modeText.setText(this.context.getResources().getString(R.string.torque_mode));
    	}
	}
	
	public void setPrefsFile(String value)
	{
		// Null or blank values are ignored, keeping the earlier file name.
		if((value != null) && value.trim().equals("") == false)
		{
			this.prefsFile = value;
		}
	}
	
	public void setRuler(ShiftLimiter ruler)
	{
		// Takes effect on the next selection or showGroup; limits are not reapplied here.
		this.ruler = ruler;
	}
	
	@SuppressWarnings("unchecked")
	public void setShiftSchedule(ShiftSchedule schedule)
	{
		// A null schedule, or the one already shown, does nothing, so the buttons are not rebuilt.
		if((schedule != null) && (schedule != this.schedule))
		{
			this.schedule = schedule;
			
			if((this.schedule != null) && (this.schedule.getShifts().size() > 0))
        	{
        		this.legendList.setShiftSchedule(this.schedule);
        		
        		// Shows the first group in map iteration order, the same one the legend list has
        		// just shown.
        		this.showGroupByKey((String)((Map.Entry<String, ShiftGroup>)this.schedule.groups.entrySet().iterator().next()).getKey());
        	}
			
			// Old group buttons are removed first, so switching schedules does not stack buttons.
			this.buttonContainer.removeAllViews();
			
			// One LayoutParams object is shared by all buttons; weight 1 makes them split the
			// row's free width equally, with 10-pixel margins.
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			layParams.setMargins(10, 10, 10, 10);
			
			layParams.weight = 1.0F;
			
			Map.Entry<String, ShiftGroup> map;
			
			Button button;
			
	        if(this.schedule != null)
	        {
	        	Iterator<Map.Entry<String, ShiftGroup>> iterator = this.schedule.groups.entrySet().iterator();
		        
		        while(iterator.hasNext() == true)
		        {
		        	map = (Map.Entry<String, ShiftGroup>)iterator.next();
		        	
		     		button = new Button(this.context);
		     		
		     		button.setLayoutParams(layParams);
		     		
		     		button.setText(map.getKey());
		     		
		     		// Each button carries its ShiftGroup as its tag, and every button shares
		     		// entryClickListener.
		     		button.setTag(map.getValue());

		     		button.setTextSize(22.0F);
		     		
		     		button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		     		
		     		button.setOnClickListener(this.entryClickListener);
		     		
		     		button.setFocusable(true);
		     		
		     		this.buttonContainer.addView(button);
		     	}
	        }
		}
	}
}
