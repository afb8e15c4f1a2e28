/*
 * Holds a raw `Queue`, visible within the package, and an int index read through `getIndex`.
 */
package com.sylano.gauges;

import java.util.Queue;

public final
class PidQueueHolder
{
	private int index;
	Queue queue;

	public final int getIndex()
	{
		return index;
	}
	////////////////////////////////////////////////////////////////////
}
