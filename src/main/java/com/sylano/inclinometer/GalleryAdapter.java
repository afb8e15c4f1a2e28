/*
 * Feeds the picker's gallery by position: the count comes from the thumbnail array, each view is a
 * new 100 by 100 image of the thumbnail at that position, and items are read from the picker's
 * items array at the same index.
 */
package com.sylano.inclinometer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows the picker's face thumbnails in its gallery.
 */
final class GalleryAdapter extends BaseAdapter {

	final GaugePicker picker;

	GalleryAdapter(GaugePicker picker) {
		this.picker = picker;
	}

	@Override
	public int getCount() {
		return picker.thumbnails.length;
	}

	@Override
	public Object getItem(int position) {
		// Assumes items is at least as long as thumbnails, since getCount is taken from
		// thumbnails.
		return picker.items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = new ImageView(picker);
		image.setImageBitmap(picker.thumbnails[position]);
		image.setLayoutParams(new Gallery.LayoutParams(100, 100));
		return image;
	}
}
