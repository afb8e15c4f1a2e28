/*
 * Ok button of the Unresolved Links dialog; it does nothing beyond the dialog closing.
 */
package com.sylano.vivid;

import android.content.DialogInterface;

final class UnresolvedLinksOkListener implements android.content.DialogInterface.OnClickListener {

    final ShowSelectedOptionsClickListener owner;
    UnresolvedLinksOkListener(ShowSelectedOptionsClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
