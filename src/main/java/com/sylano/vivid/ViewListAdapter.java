/*
 * Feeds the prebuilt views in tuning.levelButtons to a list, one item per view, and sizes each
 * view as it is handed out.
 */
package com.sylano.vivid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class ViewListAdapter extends BaseAdapter {

    final sctuning tuning;

    public ViewListAdapter(sctuning tuning) {
        this.tuning = tuning;
    }

    public final int getCount() {
        return tuning.levelButtons.size();
    }

    /**
     * Items are read straight from levelButtons, so getItem returns null and getItemId returns 0
     * for every position.
     */
    public final Object getItem(int i) {
        return null;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        // convertView is ignored, and the stored view is returned for position i.
        View itemView = (View) tuning.levelButtons.get(i);
        // Width is 9/50 of the screen, and height is half of what is left after 170 px; a
        // 1080x1920 screen gives 194 by 875 px.
        itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(9
                * tuning.displayMetrics.widthPixels / 50, (tuning.displayMetrics.heightPixels - 170) / 2));
        return itemView;
    }
}
