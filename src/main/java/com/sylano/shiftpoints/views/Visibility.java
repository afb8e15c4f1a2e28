/*
 * Visibility levels, each carrying an alpha value. applyTo keeps a colour's RGB bits and replaces
 * its alpha; e.g. TRANSLUCENT turns 0xFF123456 into 0x55123456.
 */
package com.sylano.shiftpoints.views;

public enum Visibility {
    VISIBLE((int)0xff000000), INVISIBLE(0x000000), TRANSLUCENT(0x55000000);
    private static int colorMask = 0xFFFFFF;	
    public int color = 0xFF000000;
    Visibility(int alphaMask) {
	color = alphaMask;
    }
    public int applyTo(int color) {
	return (color & colorMask) | this.color;
    }

}
