/*
 * Measures wall-clock time in seconds between startTimer and a later stopTimer; until stopTimer
 * runs, getElapsedSeconds returns zero.
 */
package com.altavia.matpackjava;

public class  BMTimer
{
	long startTime=0L, endTime=0L;
	double elapsedSeconds=0.0;

	public void startTimer()
	{
		elapsedSeconds=0.0;
		startTime = System.currentTimeMillis();
		endTime = System.currentTimeMillis();
	};

	public void stopTimer()
	{
		endTime = System.currentTimeMillis();
		// Converts milliseconds to seconds, so a 1500 ms gap gives 1.5.
		elapsedSeconds=(endTime-startTime)/1000.0;
	};

	/** Returns the elapsed time in seconds.
	 **/
	public double getElapsedSeconds(){ return elapsedSeconds;};

}
