/*
 * Holds one complex value tagged with its row and column indexes.
 */
package com.altavia.matpackjava;

public class XTriplet {
	public DComplex x;
	public int r;
	public int c;



	public XTriplet(int row, int col, DComplex v) {
		x = new DComplex(v);
		r = row;
		c = col;

	}



}
