/*
 * Long-press handler that clears the number pad display when the backspace button is held.
 */
package com.sylano.utillities;

import android.view.View;

final class NumberPadLongClickListener implements View.OnLongClickListener {

	final NumberPadView view;
	
    NumberPadLongClickListener(NumberPadView view){
    	this.view = view;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        boolean released = true;
        // Only backspace consumes the press; other views return false.
        if (v == view.backspaceButton)
            view.display.setText("");
        else
            released = false;
        return released;
    }
}
