/*
 * Normal-distribution sampler built on the base class's shared Mersenne Twister; it scales a
 * standard normal draw by the standard deviation and shifts it by the mean.
 */
package sde.to.util;

import org.apache.log4j.Logger;

public class CNormalRG extends CRandomGenerator
{
	final Logger logger = Logger.getLogger( CNormalRG.class );

	private double myu, siguma2;

	public CNormalRG(double myu, double siguma2)
	throws CAssertion
	{
		if( siguma2 <= 0. ) throw new CAssertion("CNormalRG: siguma2<= 0.");
		this.myu=myu;
		this.siguma2 = siguma2;
	}

	public CNormalRG()
	{
		myu=0.;
		this.siguma2 = 1.;
	}

	public double next()
	{
		 double siguma = Math.sqrt( siguma2 );
		 // Example: myu 2, siguma2 4 and a draw of 0.5 give 0.5*2+2 = 3.
		 return nextGaussian()*siguma+myu;
	}

	/**
	 * Uses the arguments instead of the fields and does not check them; a negative variance makes
	 * sqrt return NaN.
	 */
	public double next( double myu, double siguma2 )
	{
		 double siguma = Math.sqrt( siguma2 );
		 return nextGaussian()*siguma+myu;
	}

	public void setSeed( int seed )
	{
		super.setSead( seed );
	}
}
