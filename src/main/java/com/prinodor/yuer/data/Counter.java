/*
 * Count fixed at construction, 0 unless one is passed in.
 */
package com.prinodor.yuer.data;

public final class Counter
{
	private int count;

	public Counter()
	{
	}

	public Counter(int count)
	{
		this.count = count;
	}

	public final int getCount()
	{
		return this.count;
	}
}
