/*
 * Dumps a file's contents for inspection: text lines go to the trace log, and binary bytes are
 * printed to standard output as signed decimal, binary and hex. A missing file is logged and hits
 * an assertion, and other I/O errors propagate to the caller.
 */
package sde.to.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

public class CFileIO
{
	final Logger logger = Logger.getLogger( CFileIO.class );

	public  CFileIO()
	{
	}

	// text file -----------------------------
	void textFileInput(String fpath) throws IOException
	{
		File file = new File( fpath );
		try( BufferedReader buff = new BufferedReader( new FileReader( file ) ) ){
			String oneline=null;
			while ( ( oneline = buff.readLine() )  != null )
			{
				logger.trace( oneline );
			}
		} catch (  FileNotFoundException e ){
			logger.error( e.getMessage() );
			// Without -ea the method returns normally after logging.
			assert( false );
		}
	}

	// binary file -----------------------------
	void binFileInput(String fpath) throws IOException
	{
		File file = new File( fpath );
		try( FileInputStream in = new FileInputStream( file ) ){
			int read;
			// compare the raw int so that a 0xFF byte is not taken for end of file
			while ( (read = in.read() ) !=  -1 )
			{
				// The byte cast makes 128 to 255 negative and the int conversions sign-extend, so
				// 0xFF prints as -1, thirty-two ones and ffffffff.
				byte ch = (byte) read;
				System.out.print( Integer.toString( ch )  +" ");
				System.out.print( Integer.toBinaryString( ch ) +" ");
				System.out.print( Integer.toHexString( ch ) +"\n");
			}
		} catch (  FileNotFoundException e ){
			logger.error( e.getMessage() );
			assert( false );
		}
	}

	public static void main( String[] arg )
	{
		CFileIO one = new CFileIO();

		String fpath = "/home/user1/public/fileIO/sources.list";
		try {
			one.binFileInput( fpath );
		} catch (  IOException  e ){
			e.printStackTrace();
		}
	}

}
