/*
 * Adapter that shows SCDAQPid items in rows of pidlist_item_layout, one row for each element of
 * the list given to the constructor. Each row's name view is filled from the PID's unit and its
 * description view from the PID's description. Placeholder text is used when either value is
 * missing or blank.
 */
package com.sylano.apps.gauges;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylano.apps.vivid.PidList;
import com.sylano.services.comm.SCDAQPid;
import com.sylano.vivid.R;

import java.util.List;

public final class PidListAdapter extends ArrayAdapter {

    final PidList   list;
    int             descriptionViewId = -1;
    int             itemLayoutId = -1;
    int             nameViewId = -1;
    
    
    /**
     * The superclass receives the row layout and the name view id. The -1 defaults on the fields
     * are replaced here, before any getView call.
     */
    public PidListAdapter(PidList pidList, Context context, List pidList2) {
        super(context, R.layout.pidlist_item_layout, R.id.PidListNameView, 
                    pidList2);
        
        this.list = pidList;
        
        descriptionViewId = R.id.PidListDescriptionView;
        nameViewId = R.id.PidListNameView;
        itemLayoutId = R.layout.pidlist_item_layout;
    }
    
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View                row;
        TextView            name;
        TextView            description;
        SCDAQPid            pid;
        String              unit;
        String              desc;
        
        // The superclass inflates or reuses the row and writes the item's toString into the name
        // view, and the lines below overwrite both text views. Every item must be an SCDAQPid, or
        // the cast after this throws.
        row = super.getView(position, convertView, parent);
        
        name = (TextView) row.findViewById(nameViewId);
        description = (TextView) row.findViewById(descriptionViewId);
        
        pid = (SCDAQPid) this.getItem(position);
        unit = pid.getUnit();
        desc = pid.getDescription();
        
        // A null, empty or blank unit such as "  " shows as "NO NAME". Descriptions fall back the
        // same way to "NO DESCRIPTION".
        if (unit == null || unit.trim().equals(""))
            unit = "NO NAME";
        
        if (desc == null || desc.trim().equals(""))
            desc = "NO DESCRIPTION";
        
        name.setText(unit);
        description.setText(desc);
        
        return row;
    }
}
