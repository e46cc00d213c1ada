/*
 * Base for random generators. Every instance shares one static Mersenne Twister, created by the
 * first constructor call, so reseeding through any subclass changes the stream that every
 * generator sees.
 */
package sde.to.util;

import org.apache.commons.math3.random.MersenneTwister;
import org.apache.log4j.Logger;

public abstract class CRandomGenerator
{
	final Logger logger = Logger.getLogger(CRandomGenerator.class);
	private static MersenneTwister mT = null;

	//-------------------------------------------------------
	// Mersenne Twister method
	//-------------------------------------------------------
	protected CRandomGenerator()
	{
		// Built only once, with a null seed array; later constructions reuse it.
		if(mT==null) mT = new MersenneTwister(null);
	}
	protected void setSead( int seed )
	{
		mT.setSeed( seed );
	}
    protected double nextDouble()
    {
    	return mT.nextDouble();
    }
    protected boolean nextBoolean()
    {
    	return mT.nextBoolean();
    }
    protected double nextGaussian()
    {
    	return mT.nextGaussian();
    }

}
