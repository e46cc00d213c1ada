/*
 * Exposes CRandomGenerator's boolean draw and its reseeding as nextBoolean and setSeed, passing
 * each call on unchanged.
 */
package sde.to.util;

import org.apache.log4j.Logger;

public class CUniformRG extends CRandomGenerator
{
	final Logger logger = Logger.getLogger( CUniformRG.class );

	public CUniformRG()
	{
	}

	public boolean nextBoolean()
	{
		return super.nextBoolean();
	}

	public void setSeed( int seed )
	{
		// Reseeds the generator shared by every CRandomGenerator.
		super.setSead( seed );
	}
}
