/*
 * Holds one sparse-matrix entry as a row index, column index and double value.
 */
package com.altavia.matpackjava;

// sparse triplet

public class DTriplet
{
	public double x;
	public int r,c;
	public DTriplet(int row, int col, double v)
	{
		x=v;
		r=row;
		c=col;
	}

}
