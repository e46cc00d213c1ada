/*
 * Runs the main methods of three small programs and checks their output: the timer's logged lap
 * times, the byte dump of a three-byte file on System.out, and the assertion message logged before
 * CAssertion is thrown.
 */
package sde.to.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The time adds up over the three sleeps */
	@Test
	public void stopwatch() throws Exception {
		String log = TestSupport.log(() -> CTimmer.main(new String[0]));
		// Captures the seconds field of each timer line.
		Matcher m = Pattern.compile("<TIMER>\\[0:0:([0-9.]+)\\]").matcher(log);
		// The laps are cumulative, and each may be 0.3 s off to allow for sleep jitter.
		for (double seconds : new double[] {1.5, 3.0, 4.5}) {
			assertTrue(log, m.find());
			assertEquals(seconds, Double.parseDouble(m.group(1)), 0.3);
		}
	}

	/** On a file of its own: a 0xFF byte is not taken for the end */
	@Test
	public void byteDump() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), new byte[] {'A', (byte) 0xFF, 0});
		String out = TestSupport.out(() -> new CFileIO().binFileInput(f.getPath()));
		// Each byte is printed as a signed int in decimal, binary and hex, so 0xFF sign-extends to
		// -1 and the 0 after it is still read.
		assertEquals("65 1000001 41\n-1 11111111111111111111111111111111 ffffffff\n0 0 0\n", out);
	}

	@Test
	public void assertion() throws Exception {
		String log = TestSupport.log(() -> {
			try {
				CAssertion.main(new String[0]);
				fail();
			} catch (CAssertion e) {
			}
		});
		assertTrue(log, log.contains("CAssertion[siken]"));
	}
}
