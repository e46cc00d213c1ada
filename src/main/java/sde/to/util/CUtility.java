/*
 * Static helpers for numeric experiments: converting boxed arrays, reading two-column or bracketed
 * text files into CTS series, sampling a function on a grid, truncating decimals, and rendering
 * series as line or scatter charts. The CTS-based draw methods copy x/y values into per-series
 * double arrays through Otod and hand them to TOChartLine. Each draw method writes under PNGPATH,
 * named by title plus the current date and hour, and creates that directory if it is missing.
 * fread and getGrData return CTS objects that the draw methods consume.
 */
package sde.to.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.linear.RealVector;
import org.apache.log4j.Logger;

import sde.to.model.CTS;

import tai.utility.TOChartLine;
import tai.utility.TOChartPlot;

public class CUtility
{
	final static Logger logger = Logger.getLogger(CUtility.class);

	/**
	 * Relative to the working directory; prefixed to every draw file name, but not to drawPlot's.
	 */
	static String PNGPATH="./PNG/";

	public static void ptRealVector(RealVector v)
	{
		int i=0;
		for(; i<v.getDimension(); i++)System.out.println("v["+i+"]="+v.getEntry(i));
	}

	/**
	 * Each element must be a Double; another type throws ClassCastException, and a null throws
	 * NullPointerException on unboxing.
	 */
	public static double[] Otod(Object[] D1)
	{
		double rtn[] = new double[D1.length];
		for(int i=0; i<D1.length; i++) rtn[i] = (Double)D1[i];
		return rtn;
	}

	public static int[] Otoi(Object[] I1)
	{
		int rtn[] = new int[I1.length];
		for(int i=0; i<I1.length; i++) rtn[i] = (Integer)I1[i];
		return rtn;
	}

	public static double[] itod(int[] I1)
	{
		double rtn[] = new double[I1.length];
		for(int i=0; i<I1.length; i++) rtn[i] = I1[i];
		return rtn;
	}

	public static String getToDay()
	{
		Calendar cal = new GregorianCalendar();
		// Hour is 0-23 and unpadded, so charts with the same title in the same hour get the same
		// name.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-H");
		return  fmt.format( cal.getTime() );
	}

	/**
	 * Counts rows whose column idx is at least threshold; every row must have idx+1 entries.
	 */
	public static int getPositiveNum( double v[][], int idx, double threshold )
	{
		int rtn = 0;
		for( int i = 0; i < v.length; i++ ) if( v[i][ idx ] >= threshold ) rtn++;
		return rtn;
	}

	/**
	 * Lines whose first two fields parse as doubles become key/value pairs. A line with a leading
	 * space splits into an empty first field, so it is skipped.
	 */
	public static CTS fread(String fpath) throws IOException
	{
		CTS res = new CTS();
		File file = new File( fpath );
		try ( BufferedReader buff = new BufferedReader( new FileReader( file ) ) )
		{
			String oneline=null;
			double key=0.,val=0.;

			while ( ( oneline = buff.readLine() )  != null )
			{
				String[] wards = null;

				// Fields split on commas and spaces, so "1, 2" is two fields; a line with only one
				// field throws ArrayIndexOutOfBoundsException, which is not caught.
				wards = oneline.split( "[, ]+" );

				try{
					key=Double.parseDouble(wards[0].trim());
					val=Double.parseDouble(wards[1].trim());
					res.put(key,val);
				}catch(NumberFormatException e){
					// A line that does not parse, such as a header, is skipped.
					logger.debug(e);
				}
			}
		return res;
		}catch (  FileNotFoundException e ){
			logger.error( e.getMessage() );
			assert( false );
		}
		// A missing file is logged, and without -ea the empty CTS is returned.
		return res;
	}

	/**
	 * Splits each line on '[', ']' and '=' and takes the fourth and sixth tokens as key and value.
	 * A line with fewer than six tokens throws ArrayIndexOutOfBoundsException, which propagates.
	 */
	public static CTS fread2(String fpath) throws IOException
	{
		CTS res = new CTS();
		File file = new File( fpath );
		double area = 0.;
		try ( BufferedReader buff = new BufferedReader( new FileReader( file ) ) )
		{
			String oneline=null;
			double keyb=0., key=0.,val=0.;

			while ( ( oneline = buff.readLine() )  != null )
			{
				String[] wards = null;

				wards = oneline.split( "[\\[\\]=]" );


				for(int i=0; i<wards.length; i++)
				{
					logger.debug(wards[i]);
				}

				try{
					wards[0].trim();
					wards[1].trim();
					wards[2].trim();
					key=Double.parseDouble(wards[3].trim());
					wards[4].trim();
					val=Double.parseDouble(wards[5].trim());
					res.put(key,val);
					// Step integral using each value over the gap back to the previous parsed key,
					// starting from 0: keys 1,2 with values 3,4 give 1*3+1*4 = 7.
					area += (key-keyb)*val;
					keyb = key;
				}catch(NumberFormatException e){
					// A line that does not parse is skipped.
					logger.debug(e);
				}
			}
		}catch (  FileNotFoundException e ){
			logger.error( e.getMessage() );
			assert( false );
		}

		// The area is only logged; the caller receives just the series.
		logger.debug("area["+area+"]");
		return res;
	}

	public static void draw( CTS res, String title )
	{
		TOChartLine  line = new TOChartLine();
		int series_count = 1; // ... one series
		double value_x[][] = new double[series_count][];
		value_x[0] = new double[res.size()];
		System.arraycopy( Otod(res.getX()), 0, value_x[0], 0, res.size() );
		double value_y[][] = new double[series_count][];
		value_y[0] = new double[res.size()];
		System.arraycopy( Otod(res.getY()), 0, value_y[0], 0, res.size() );
		int item_count = res.size(); // ... max items in series
		String message[] = { "BM" };

		line.setDataset(value_x, value_y, series_count, item_count, message);
		int  memori_interval = 0;
		File one =  new File(PNGPATH);
		if(!one.exists())one.mkdirs();
		// The name is the title followed by the date-hour stamp, with no separator or extension
		// added here.
		String pngfname =  PNGPATH + title + getToDay();
		boolean isVisible = true;
		boolean isLegend = true;
		line.workChart( title, memori_interval, pngfname, isVisible, isLegend );
	}

	public static void draw( double value_x[][], double value_y[][],
			String message[], String title )
	{
		TOChartLine  line = new TOChartLine();

		assert( value_x.length == value_y.length );
		int series_count = value_x.length;
		// Item count comes from the first series; the asserts require every x and y series to
		// match it, and they are checked only under -ea.
		int item_count = value_x[0].length;
		for( int i=0; i<series_count; i++)
		{
			assert( item_count == value_x[i].length );
			assert( item_count == value_y[i].length );
		}

		line.setDataset(value_x, value_y, series_count, item_count, message);
		int  memori_interval = 0;
		File one =  new File(PNGPATH);
		if(!one.exists())one.mkdirs();
		String pngfname =  PNGPATH + title + getToDay();
		boolean isVisible = true;
		boolean isLegend = true;
		line.workChart( title, memori_interval, pngfname, isVisible, isLegend );
	}

	public static void draw( double value_Axisx[][], double value_Axisy[][],
			String message[], double _x[], double _y[], String m, String title )
	{
		TOChartLine  line = new TOChartLine();

		assert( value_Axisx.length == value_Axisy.length );
		int series_count = value_Axisx.length;
		int item_count = value_Axisx[0].length;
		for( int i=0; i<series_count; i++)
		{
			assert( item_count == value_Axisx[i].length );
			assert( item_count == value_Axisy[i].length );
		}

		// This overload passes the arrays, messages and the extra _x, _y and m to setDataset, with
		// no series or item counts.
		line.setDataset(value_Axisx, value_Axisy, message, _x, _y, m );
		int  memori_interval = 0;
		File one =  new File(PNGPATH);
		if(!one.exists())one.mkdirs();
		String pngfname =  PNGPATH + title + getToDay();
		boolean isVisible = true;
		boolean isLegend = true;
		line.workChart( title, memori_interval, pngfname, isVisible, isLegend );
	}

	public static void draw( CTS res[], String message[], String title )
	{
		TOChartLine  line = new TOChartLine();

		int series_count = res.length;
		// Every series must match the first series' size; a mismatch prints the index and both
		// sizes and fails the assertion under -ea.
		int item_count = res[0].size(); // ... max items in series

		double value_x[][] = new double[series_count][];
		double value_y[][] = new double[series_count][];
		for( int i=0; i<series_count; i++)
		{
			value_x[i] = new double[res[i].size()];
			System.arraycopy( Otod(res[i].getX()), 0, value_x[i], 0, res[i].size() );
			value_y[i] = new double[res[i].size()];
			System.arraycopy( Otod(res[i].getY()), 0, value_y[i], 0, res[i].size() );
			if( item_count != res[i].size() )
			{
				System.out.println(i);
				System.out.println(i+","+item_count+","+res[i].size());
				assert( false );
			}
		}

		line.setDataset( value_x, value_y, series_count, item_count, message );
		int  memori_interval = 0;
		File one =  new File(PNGPATH);
		if(!one.exists())one.mkdirs();
		String pngfname =  PNGPATH + title + getToDay();
		boolean isVisible = true;
		// Legend is off only in this multi-series variant.
		boolean isLegend = false;
		line.workChart( title, memori_interval, pngfname, isVisible, isLegend );
	}


	public static void draw( CTS res, CTS res1, String title, String mes1, String mes2 )
	{
		TOChartLine  line = new TOChartLine();
		int series_count = 2; // ... exist two series
		double value_x[][] = new double[series_count][];
		value_x[0] = new double[res.size()];
		value_x[1] = new double[res1.size()];
		System.arraycopy( Otod(res.getX()), 0, value_x[0], 0, res.size() );
		System.arraycopy( Otod(res1.getX()), 0, value_x[1], 0, res1.size() );
		double value_y[][] = new double[series_count][];
		value_y[0] = new double[res.size()];
		value_y[1] = new double[res1.size()];
		System.arraycopy( Otod(res.getY()), 0, value_y[0], 0, res.size() );
		System.arraycopy( Otod(res1.getY()), 0, value_y[1], 0, res1.size() );
		// item_count is taken from the first series only, even when res1 has a different size.
		int item_count = res.size(); // ... max items in series
		String message[] = new String[2];
		message[0] = mes1; message[1] = mes2;

		line.setDataset(value_x, value_y, series_count, item_count, message);
		int  memori_interval = 0;
		File one =  new File(PNGPATH);
		if(!one.exists())one.mkdirs();
		String pngfname =  PNGPATH + title + getToDay();
		boolean isVisible = true;
		boolean isLegend = true;
		line.workChart( title, memori_interval, pngfname, isVisible, isLegend );
	}

	public static void drawPlot( CTS res, String title, String x_title, String y_title )
	{
		TOChartPlot  plot = new TOChartPlot();
		int series_count = 1; // ... one series
		double value_x[][] = new double[series_count][];
		value_x[0] = new double[res.size()];
		System.arraycopy( Otod(res.getX()), 0, value_x[0], 0, res.size() );
		double value_y[][] = new double[series_count][];
		value_y[0] = new double[res.size()];
		System.arraycopy( Otod(res.getY()), 0, value_y[0], 0, res.size() );
		int item_count = res.size(); // ... max items in series

		plot.setDataset(value_x, value_y, series_count, item_count);
		// Not placed under PNGPATH, and no directory is created.
		String pngfname =  title + getToDay();
		plot.workChart( title, x_title, y_title, pngfname );
	}



	//---------------------------------------------------------
	// sample y=f(x) at n points on [lowwer, upper)
	//---------------------------------------------------------
	public static CTS getGrData( double lowwer, double upper,
			UnivariateFunction integrand, int n,
			boolean isIntegrate, boolean isDataPrint)
	{
		// Checked only under -ea; with lowwer >= upper and positive n, dt is zero or negative.
		assert( lowwer < upper );

		double area = 0., dt, x, y;
		CTS res = new CTS();

		// Left-endpoint grid: lowwer 0, upper 1 and n 4 give dt 0.25 and x = 0, 0.25, 0.5, 0.75,
		// so upper itself is never sampled. With n 0 the loop is skipped and an empty CTS is
		// returned.
		dt = (upper-lowwer)/n;
		for(int i=0; i<n; i++)
		{
			x = dt*i+lowwer;
			y = integrand.value( x );
			// Left Riemann sum of the function, which is logged but not returned.
			if(isIntegrate) area += dt*y;
			res.put( x, y );
			if(isDataPrint) logger.debug(x+","+y);

		}
		if(isIntegrate)	logger.debug("area["+area+"]");

		return res;
	}


	/**
	 * Returns n spaces; zero or negative n returns an empty string.
	 */
	public static String getSp( int n)
	{
		String rtn="";
		while(n-->0) rtn = rtn+" ";
		return rtn;
	}


	public static double cvDouble( double v, double scale, int ika )
	throws CAssertion
	{
		double drtn;
		// Rejects input only when scale is non-positive and ika is negative together; either one
		// alone passes.
		if( scale <= 0. && ika < 0 )
		{
			String msg = "scale["+scale+"] <= 0 && ika["+ika+"] <= 0" ;
			throw new CAssertion(msg);
		}
		drtn = v*scale;
		double c = 1.;
		while(ika-->0)c *= 10;
		drtn *= c;
		// The cast truncates toward zero, so v 3.14159, scale 1 and ika 2 give 314.159, then 314,
		// then 3.14, and -3.147 gives -3.14.
		double rtn  = ((int)(drtn));
		rtn /= c;
		return rtn;
	}

	public static void main( String arg[] ) throws NumberFormatException, IOException
	{
		// The same CTS fills all three slots, so their sizes match and the size check in draw
		// passes.
		CTS res[] = new CTS[3];
		CTS one = new CTS();
		res[0]=one; res[1]=one; res[2]=one;
		one.put(0., 1.);
		one.put(1., 1.);
		String messages[] = { "x", "y", "z" };
		String title ="test";
		draw( res, messages, title );
	}
}
