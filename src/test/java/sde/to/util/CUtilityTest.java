/*
 * Checks CUtility's helpers. The drawing calls are run through TestSupport.png, which requires a
 * readable dated PNG for each one. Readers are given small files in a temporary folder, including
 * a malformed line and a missing file. Sampling and conversion helpers get fixed inputs with
 * worked results, and cvDouble's truncation and its rejection of a negative digit count are
 * checked.
 */
package sde.to.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static sde.to.util.TestSupport.png;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sde.to.model.CTS;

public class CUtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() {
		TestSupport.closeWindows();
	}

	@Test
	public void chartDemo() throws Exception {
		// The demo must write its own dated PNG under PNG/test.
		png("PNG/test", () -> CUtility.main(new String[0]));
	}

	/** The five forms of draw, and drawPlot in the working folder */
	@Test
	public void charts() throws Exception {
		CTS one = new CTS();
		one.put(0, 1);
		one.put(1, -1);
		one.put(2, 0.5);
		double[][] x = {{0, 1, 2}, {0, 1, 2}}, y = {{0, 1, 0}, {1, 0, 1}};
		String[] m = {"a", "b"};
		png("PNG/draw1", () -> CUtility.draw(one, "draw1"));
		png("PNG/draw2", () -> CUtility.draw(x, y, m, "draw2"));
		png("PNG/draw3", () -> CUtility.draw(x, y, m, new double[] {0, 2}, new double[] {0, 0}, "c", "draw3"));
		png("PNG/draw4", () -> CUtility.draw(new CTS[] {one, one}, m, "draw4"));
		png("PNG/draw5", () -> CUtility.draw(one, one.getExp(), "draw5", "a", "b"));
		png("plot", () -> CUtility.drawPlot(one, "plot", "t", "v"));
	}

	@Test
	public void readSeries() throws Exception {
		File f = tmp.newFile();
		// The comma, comma-with-space and space forms are all read, while "3,x" is dropped.
		Files.write(f.toPath(), "0,1\n1, 3\n2 4\n3,x\n".getBytes());
		CTS one = CUtility.fread(f.getPath());
		// a line that does not parse is skipped
		assertArrayEquals(new Object[] {0.0, 1.0, 2.0}, one.getX());
		assertArrayEquals(new Object[] {1.0, 3.0, 4.0}, one.getY());

		File g = tmp.newFile();
		Files.write(g.toPath(), "t[0]=1=v=3\nt[1]=2=v=4\n".getBytes());
		// The second field of each line is the key, so t=2 maps to 4; the logged area for these
		// two points is 7.0.
		String log = TestSupport.log(() -> assertEquals(4.0, CUtility.fread2(g.getPath()).get(2), 0));
		assertTrue(log, log.contains("area[7.0]"));

		// A missing file yields an empty series rather than an exception.
		assertEquals(0, CUtility.fread(tmp.getRoot() + "/none").size());
	}

	@Test
	public void sampleFunction() throws Exception {
		// Four samples on [0, 1) exclude the end point, so the keys are 0, 0.25, 0.5 and 0.75, and
		// 0.75 squared is 0.5625.
		CTS one = CUtility.getGrData(0, 1, t -> t * t, 4, true, false);
		assertArrayEquals(new double[] {0, 0.25, 0.5, 0.75}, CUtility.Otod(one.getX()), 0);
		assertEquals(0.5625, one.get(0.75), 0);
		assertArrayEquals(new int[] {1, 2}, CUtility.Otoi(new Object[] {1, 2}));
		assertArrayEquals(new double[] {1, 2}, CUtility.itod(new int[] {1, 2}), 0);
		assertEquals("   ", CUtility.getSp(3));
		// Column 1 holds 1, 0.5 and 2, and the expected count of 2 takes 1 and 2 but leaves 0.5
		// out.
		assertEquals(2, CUtility.getPositiveNum(new double[][] {{0, 1}, {0, 0.5}, {0, 2}}, 1, 1.0));
		assertTrue(CUtility.getToDay().matches("\\d{4}-\\d\\d-\\d\\d-\\d{1,2}"));
		String out = TestSupport.out(() -> CUtility.ptRealVector(new ArrayRealVector(new double[] {1, 2})));
		assertEquals("v[0]=1.0\nv[1]=2.0\n", out);
	}

	@Test
	public void cvDoubleTruncates() {
		// Digits past the second decimal are cut, not rounded, since rounding would give 12.35,
		// and the same holds for the negative value.
		assertEquals(12.34, CUtility.cvDouble(12.3456, 1, 2), 1e-12);
		assertEquals(-12.34, CUtility.cvDouble(-12.3456, 1, 2), 1e-12);
		// The second argument scales the value first: 12.3456 × 10 = 123.456, cut to no decimals
		// gives 123.
		assertEquals(123.0, CUtility.cvDouble(12.3456, 10, 0), 0);
		try {
			CUtility.cvDouble(1, 0, -1);
			fail();
		} catch (CAssertion e) {
		}
	}
}
