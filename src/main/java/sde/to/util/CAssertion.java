/*
 * Unchecked exception that logs its message at error level when it is built; the double
 * constructor logs the number as its message.
 */
package sde.to.util;

import org.apache.log4j.Logger;

public class CAssertion extends RuntimeException
{
	final private static Logger logger = Logger.getLogger(CAssertion.class);

	public CAssertion( String msg )
	{
		super( msg );
		if( msg.trim().length() != 0 )logger.error( "CAssertion["+msg+"]" );
		// Under -ea this throws AssertionError from the constructor, so the exception is never
		// handed back.
		assert( false );
	}
	public CAssertion( double x )
	{
		super( ""+x );
		logger.error( "CAssertion["+x+"]" );
		assert( false );
	}

	//--- test main ----------------------------------------------------
	public static void main( String arg[] ) throws CAssertion
	{
		CAssertion one = new CAssertion( "siken" );
		throw one;
	}

}
