/*
 * Declares an Activity that adds no behaviour to Activity.
 */
package com.sylano.shiftpoints;

import android.app.Activity;

public class Settings extends Activity
{
}
