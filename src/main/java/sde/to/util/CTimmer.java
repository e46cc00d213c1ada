/*
 * Static stopwatch that adds up elapsed milliseconds across start/stop pairs in shared fields.
 * start must come before stop, stopstart closes one lap and opens the next, and reset clears only
 * the total.
 */
package sde.to.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

//--- Timmer ---------------------
public class CTimmer
{
	final static Logger logger = Logger.getLogger(CTimmer.class);

	static long 	start=0, stop=0, ctime=0;

	public static void start()
	{
		Calendar cal = new GregorianCalendar();
		start = cal.getTimeInMillis();
	}

	public static void stop()
	{
		Calendar cal = new GregorianCalendar();
		stop = cal.getTimeInMillis();
		// Adds to the running total, so the printed time grows with each lap until reset.
		ctime += stop-start;
	}

	public static void stopstart()
	{
		stop();
		start();
	}

	public static void reset()
	{
		ctime = 0;
	}

	// prints the accumulated time as hour:min:sec
	public static void print( String msg )
	throws CAssertion
	{
		double tim = ctime;
		tim /= 1000.;
		double min = tim/60;
		// Example: ctime 3725000 ms gives tim 3725 s and min 62.08, so ihour is 1, imin is 2, and
		// the seconds are 5.0 after cvDouble truncates to two decimals.
		int ihour = (int) min/60 ;
		int imin = (int) min %60 ;
		tim = tim%60;
		double r = CUtility.cvDouble(tim,1.,2);
		logger.trace( "<TIMER>[" + ihour +":" + imin + ":" + r + "]" + msg );
	}

	// ----- for test ---
	public static void main(String arg[])
	{
		long st = 1500;
		CTimmer.start();
		try {
			Thread.sleep(st);
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}
		CTimmer.stopstart();
		CTimmer.print(".."+st);
		try {
			Thread.sleep(st);
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}
		CTimmer.stopstart();
		CTimmer.print(".."+st);
		try {
			Thread.sleep(st);
		} catch ( InterruptedException e ) {
			e.printStackTrace();
		}
		CTimmer.stopstart();
		CTimmer.print(".."+st);
	}
}
