/*
 * Gallery adapter whose views are the mainmenu's own wheelButtons, each sized as a square one
 * sixth of the screen width. getCount and getView read the menu's list directly, so changes to it
 * show on the next layout. getItem records a wrapped index in the position field and returns 0
 * rather than an item. getItemId returns zero for every position once hideMarker has been called.
 */
package com.sylano.vivid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

public final class MenuGalleryAdapter extends BaseAdapter {
	private Context context;
	private final Gallery.LayoutParams itemParams;
	private final AbsListView.LayoutParams tileParams;
	int position = 0;
	int markerColor;
	public int wrapCount = 0;
	public final int hiddenColor = 0xFF11FF;
	final mainmenu menu;

	public void hideMarker() {
		markerColor = hiddenColor;
	}

	public MenuGalleryAdapter(mainmenu menu, Context context) {
		super();
		this.menu = menu;
		itemParams =
				new Gallery.LayoutParams(menu.displayMetrics.widthPixels/6, menu.displayMetrics.widthPixels/6);
		// This is the size applied in getView; e.g. a 720-pixel-wide screen gives 120 by 120
		// tiles.
		tileParams =
				new AbsListView.LayoutParams(menu.displayMetrics.widthPixels/6, menu.displayMetrics.widthPixels/6);
		this.context = context;
		// With four or fewer tiles wrapCount is zero or negative, and getItem folds every position
		// to zero when it is zero.
		this.wrapCount = (menu.wheelButtons.size() -4);
		this.markerColor = 0x11AA11;
	}

	@Override
	public final int getCount() {
		return (menu.wheelButtons!=null)?menu.wheelButtons.size():0;
	}

	@Override
	public final Object getItem(int position) {		
		int retval = 0;
		// E.g. wrapCount 3 and position 7 give 1. Java's % keeps the sign of position, so -2 gives
		// -2, which the next line shifts to 1.
		retval = (wrapCount != 0) ? position % wrapCount : 0;
		this.position = (retval<0)?retval + wrapCount: retval;
		return 0;
	}

	@Override
	public final long getItemId(int position) {
		// hideMarker sets markerColor to hiddenColor, after which every id is zero.
		if (markerColor == hiddenColor) return 0;
		else return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		((WheelButtons)menu.wheelButtons.get(position)).setLayoutParams(tileParams);
		// Returns the menu's own button for the position and ignores convertView, so each button
		// is the only view for its slot.
		return (View)menu.wheelButtons.get(position);
	}
}
