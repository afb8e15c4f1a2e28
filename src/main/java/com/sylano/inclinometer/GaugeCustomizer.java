/*
 * Activity opened for a result that lets the user tune face alpha with a seek bar and text color
 * with a color dialog, while a round gauge preview shows each change. Its starting values come
 * from the launching intent's extras. Tapping the preview or pressing back returns FaceAlpha and
 * TextColor through finishWithResult. The ready flag is set near the end of onCreate, so no result
 * is returned before the views are wired.
 */
package com.sylano.inclinometer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;

import com.sylano.apps.gauges.ColorPickListener;
import com.sylano.apps.gauges.GaugeDialog;
import com.sylano.gaugesGG.GaugeRoundCenter;
import com.sylano.vivid.R;

/**
 * Provides popup to override current gauge face settings.
 * 
 */
public class GaugeCustomizer extends Activity implements ColorPickListener{

    private ViewGroup container;
    private SeekBar seekBar;
    private Button button;
    public int faceIndex;
    private int savedFace = 0;
    private int savedLogo = 0;
    boolean ready = false;
	/**
	 * The seek bar's progress is stored directly as the face alpha.
	 */
	public int faceAlpha = 0;
	public int textColor = 0;
	private int style = 0;
	private LayoutInflater inflater;
	
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
    		// The slider also drives the hand target, so the preview needle moves with it.
    		preview.setHandTarget(progress);
			
			faceAlpha = progress;
			preview.setOptions(faceAlpha, textColor, 0,0);
			// refreshFace rebuilds the face bitmap so the new alpha shows.
			preview.refreshFace();
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
    }
    
    private class ButtonClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
        	
        	//Bring up dialog to choose color
        	GaugeDialog colorPickerDialog = new GaugeDialog(
        			GaugeCustomizer.this, GaugeCustomizer.this, textColor);
        	colorPickerDialog.show();
        	
        }
    }
    
    private class GaugeClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			finishWithResult();
		}
    	
    }
    
    public void finishWithResult(){
        if(ready){
        	Intent data = new Intent();
        	//include the updated alpha and text color
        	data.putExtra("FaceAlpha", faceAlpha);
        	data.putExtra("TextColor", textColor);
        	// These keys match the ones GaugePicker reads in onActivityResult.
        	setResult(RESULT_OK, data);
        	finish();
        }
    }

    //from ColorPickListener
	@Override
	public final void onColorPicked(int newColor) {
		textColor = newColor;
		preview.setTextColor(textColor);
	}
    
    public GaugeRoundCenter preview;
    
    @Override
    public void onBackPressed() {        
        int i = faceIndex;
        // Back returns the current values as a result instead of cancelling, so changes are kept.
        finishWithResult();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing int key reads as 0.
        Bundle strings = getIntent().getExtras();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int currentFaceId = strings.getInt("FaceCurrent");
        style = strings.getInt("CurrentStyle");
        int currentLogoId = strings.getInt("LogoCurrent");
        faceAlpha = strings.getInt("FaceAlpha");
        textColor = strings.getInt("TextColor");
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(getBaseContext());
        setContentView(R.layout.gauge_customizer);
    	// Every style previews on the round gauge.
    	switch(style){
    		case 0:
    		default:
				preview = (GaugeRoundCenter)inflater.inflate(R.layout.gauge, null) ;
				//override the digital typeface property with a preset
				try{
					// If the font asset cannot be loaded, the monospace system font is used.
					preview.digitalTypeface = Typeface.createFromAsset(this.getAssets(),"fonts/lcd2mono.ttf");
				}catch(Exception ex){
					preview.digitalTypeface = Typeface.MONOSPACE;
				}
				break;
    	}
		container = (ViewGroup) findViewById(R.id.gauge);
		container.addView(preview, 0);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		// The listener is attached first, so a changed starting progress is pushed to the preview
		// through onProgressChanged.
		seekBar.setProgress(faceAlpha);
        button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(new ButtonClickListener());
        ready = true;
        preview.setOnClickListener(new GaugeClickListener());
		preview.setOptions(faceAlpha, textColor, currentFaceId,currentLogoId);
		// The hand goes back to zero after setProgress may have moved it to the alpha value.
		preview.setHandTarget(0.0f);
    }

}
