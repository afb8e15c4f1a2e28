/*
 * Activity that renders a thumbnail for every face and logo combination, lists them in a gallery
 * and mirrors the highlighted one in a large preview. Choosing an item in the gallery updates the
 * preview and selectedIndex. Clicking an item opens a dialog that can launch GaugeCustomizer,
 * whose result replaces the shared faceAlpha and textColor. Tapping the preview or pressing back
 * returns the selection through selectFace. The thumbnails and items arrays are parallel and
 * indexed by logo + logoIds.length × face.
 */
package com.sylano.inclinometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.sylano.gaugesGG.GaugeRoundCenter;
import com.sylano.vivid.R;

/**
 * Displays set of selectable gauge faces in gallery.
 * 
 */
public class GaugePicker extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    /**
     * onActivityResult compares against this code to recognize the customizer's result.
     */
    private static int requestCode = 256;
	private final int selectionMode = 1;
	private LayoutInflater inflater;
	/**
	 * Holds one bitmap per item. These are recycled in selectFace and onDestroy.
	 */
	Bitmap[] thumbnails;
	FaceItem[] items;
	private GaugeRoundCenter preview;
	public int selectedIndex = 0;
    private ViewGroup container;
	private FaceItem currentItem;
	private int faceId = 0;
	private int logoId = 0;
	/**
	 * Stays false until onCreate has built items, so selectFace does nothing before then.
	 */
	boolean ready = false;
	private int faceAlpha = 255;
	private int textColor = 0xffffffff;
	private int style = 0;
	private int[] gaugesLayout;
	private int[] logoIds;
	/**
	 * logoIds points at one of these two arrays of resource ids, chosen by the LogoSet extra.
	 */
	private int[] standardLogos = new int[]{2130837567, 2130837572, 2130837637, 2130837547,
			2130837552, 2130837524};
	private int[] completeLogos = new int[]{2130837567, 2130837565, 2130837572, 2130837637,
			2130837547, 2130837548, 2130837552, 2130837553, 2130837524, 2130837525};
	/**
	 * With 5 faces, the standard set gives 30 combinations and the complete set 50.
	 */
	private int[] faceIds = new int[]{2130837516, 2130837514, 2130837593, 2130837615,
			2130837627};
	private String logoSet = null;
    
    private class PreviewClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			selectFace(selectedIndex);
		}
    	
    }
    
    private class DialogItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialogInt, int item) {
			// Every item except LETS_CANCEL opens the customizer.
			switch(item){
			case StaticValues.LETS_CUSTOMIZE:
			default:
				openCustomizer();
			break;
	    	case StaticValues.LETS_CANCEL:
				//return to the main activity without any selection
	    		dialogInt.dismiss();
			break;
			}
		}
	}
    
    /**
     * A gallery item.
     */
	final class FaceItem {
		
		public FaceItem(GaugePicker gaugePicker) {
		}
		public int alpha;
		public int faceId;
		public int textColor;
		public int logoId;
	}

    /**
     * The ready check keeps this from reading items before they are filled. The thumbnails are
     * recycled before finish because they are not shown again.
     */
    public final void selectFace(int index){
    	if(ready){
	    	faceId = items[index].faceId;
	    	logoId = items[index].logoId;
	    	Intent data = new Intent();
	    	//include the selected item number to identify the face via Extras
	    	data.putExtra("FaceNumber",index);
	    	//include the resource id for the new face selection
	    	data.putExtra("FaceID", faceId);
	    	data.putExtra("LogoID", logoId);
	    	//include the updated alpha and text color
	    	data.putExtra("FaceAlpha", faceAlpha);
	    	data.putExtra("TextColor", textColor);
            for(int i = 0;i<thumbnails.length;i++){
                if(thumbnails[i]!=null){
                    thumbnails[i].recycle();
                }
            }
	    	setResult(RESULT_OK, data);
	    	finish();
    	}
    }
    
    /**
     * Sends the highlighted item's face and logo with the shared alpha, color and style, so the
     * customizer opens showing the current choice.
     */
    public final void openCustomizer(){
    	//create data to send to subactivity
		Intent data = new Intent(this, GaugeCustomizer.class);
		//include the current selections to populate default layout
		data.putExtra("FaceCurrent", items[selectedIndex].faceId);
		data.putExtra("LogoCurrent", items[selectedIndex].logoId);
		data.putExtra("FaceAlpha", faceAlpha);
		data.putExtra("TextColor", textColor);
		data.putExtra("IsDemo", true);
    	data.putExtra("CurrentStyle", style);
		//Bring up the customizer subactivity
		startActivityForResult(data, requestCode);
    }
    
    @Override
    protected void onActivityResult(int resultRequest, int resultCode, Intent intent) {
    	super.onActivityResult(resultRequest, resultCode, intent);
    	// Missing extras keep the current values. refreshFace then rebuilds the preview face with
    	// them.
    	if(resultRequest==requestCode){
    		if(resultCode == RESULT_OK){
    			//returning from customizer - need to get options and set the preview
    			faceAlpha = intent.getIntExtra("FaceAlpha", faceAlpha);
    			textColor = intent.getIntExtra("TextColor", textColor);
    			preview.setOptions(faceAlpha,textColor, 0, 0);
    			preview.refreshFace();
    		}
    	}
    }
    
    

    /**
     * Back returns the highlighted face as a selection rather than cancelling.
     */
    @Override
    public void onBackPressed() {
    	//select the stored selected face by default
        selectFace(selectedIndex);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Int extras that are missing read as 0.
        Bundle strings = getIntent().getExtras();
        style = strings.getInt("CurrentStyle");
        gaugesLayout = strings.getIntArray("GaugesLayout");
        faceId = strings.getInt("FaceID");
        logoId = strings.getInt("LogoID");
        faceAlpha = strings.getInt("FaceAlpha");
        textColor = strings.getInt("TextColor");
        //use a predefined set of faces to show for preview
		logoSet = strings.getString("LogoSet");
		if(logoSet==null || logoSet.trim()==""){
			logoSet = "Standard";
		}
		// Only the exact value "Complete" picks the larger logo set; any other value uses the
		// standard set.
		if(logoSet.equals("Complete")){
			logoIds = completeLogos;
		}else{
			logoIds = standardLogos;
		}
		inflater = LayoutInflater.from(GaugePicker.this);
        setContentView(R.layout.selectgauge);
        Gallery gallery;
        if(strings!=null){
        	try{
        	preview.logoRotates = strings.getBoolean("logoRotate", false);
            }catch(Exception ex){
            	//no data, so skip this.
            }
        }
        // The preview is inflated without a parent and added to the container later.
        preview = (GaugeRoundCenter)inflater.inflate(R.layout.gauge, null) ;
        preview.setHandTarget(0.0f);
    	switch(style){
    		default:
    			//one thumbnail per face and logo combination
	        	thumbnails = new Bitmap[faceIds.length*logoIds.length];
	        	items = new FaceItem[faceIds.length*logoIds.length]; 
    	}
    	GaugeRoundCenter thumbnailGauge = null;
    	int innerCount = 0, outerCount = 0;
    	for(outerCount = 0;outerCount<faceIds.length;outerCount++){
    		for(innerCount = 0; innerCount < logoIds.length; innerCount++){
    	        currentItem = new FaceItem(this);
    	        currentItem.faceId = faceIds[outerCount];
    	        currentItem.alpha = faceAlpha;
    	        currentItem.textColor = textColor;
    	        currentItem.logoId = logoIds[innerCount];
    	        // With 6 logos, face 2 and logo 3 go to index 3 + 6 × 2 = 15.
    	        items[innerCount+(logoIds.length*outerCount)]= currentItem;
    	    	switch(style){
    	    		// Every style previews its faces on the round gauge.
    	    		case 0:
    	    		default:
    					thumbnailGauge = (GaugeRoundCenter)inflater.inflate(R.layout.gauge, null);
    					//override the digital typeface property with a preset
    					try{
    						thumbnailGauge.digitalTypeface = Typeface.createFromAsset(this.getAssets(),"fonts/lcd2mono.ttf");
    					}catch(Exception ex){
    						thumbnailGauge.digitalTypeface = Typeface.MONOSPACE;
    					}
    					break;
    	    	}
    	        thumbnailGauge.setOptions(currentItem.alpha, currentItem.textColor, currentItem.faceId, currentItem.logoId);
    	        thumbnailGauge.setHandTarget(0.0f);
    	        // The view is never attached, so it is laid out at 100x100 by hand so that
    	        // getWidth and getHeight are nonzero for the bitmap.
    	        thumbnailGauge.layout(0, 0, 100, 100);
    	        Bitmap temp = Bitmap.createBitmap(thumbnailGauge.getWidth(),thumbnailGauge.getHeight(),Bitmap.Config.ARGB_8888);
    	        Canvas buff = new Canvas(temp);
    	        thumbnailGauge.draw(buff);
    	        thumbnails[innerCount+(logoIds.length*outerCount)] = temp;
    	        //check the current item against the current face and logo ID to preserve a selection
    	        if(faceIds[outerCount] == faceId && logoIds[innerCount] == logoId){
    	        	selectedIndex = innerCount+(logoIds.length*outerCount);
    	        }
    		}
    	}
    	// Asks for collection after the many temporary thumbnail gauges.
    	System.gc();
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new GalleryAdapter(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    	switch(style){
    		case 0:
    			// Style 0 replaces the earlier preview with a freshly inflated one. Other styles
    			// keep it.
    			preview = (GaugeRoundCenter)inflater.inflate(R.layout.gauge, null);
    			preview.setHandTarget(0.0f);
    			break;
    		default:
    			break;
    	}
		try{
			preview.digitalTypeface = Typeface.createFromAsset(this.getAssets(),"fonts/lcd2mono.ttf");
		}catch(Exception ex){
			preview.digitalTypeface = Typeface.MONOSPACE;
		}
		container = (ViewGroup) findViewById(R.id.gauge);
		container.addView(preview, 0);
        // ready is set only after items and thumbnails are filled, and setSelection then leads to
        // onItemSelected, which loads the preview.
        ready = true;
        gallery.setSelection(selectedIndex);
        preview.setOnClickListener(new PreviewClickListener());
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch(id) {
            // Dialog id 1 is the one shown by onItemClick.
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.customize);
                builder.setItems(R.array.customize_record_items, new DialogItemListener());
                dialog = builder.create();
                break;
    	}
    	return dialog;
    }
    
    @Override
    public void onDestroy(){
    	//free resources for thumbnails
        for(int i = 0;i<thumbnails.length;i++){
            if(thumbnails[i]!=null){
                thumbnails[i].recycle();
            }
        }
        super.onDestroy();
        finish();
    }
    
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		showDialog(1);
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // The item's face and logo are combined with the shared alpha and color. The position is
        // stored so the preview tap, back and the customizer all use it.
        preview.setOptions(faceAlpha, textColor, items[position].faceId, items[position].logoId);
        preview.refreshFace();
        selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
}
