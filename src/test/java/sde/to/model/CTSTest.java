package sde.to.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sde.to.util.TestSupport;

public class CTSTest {

	private static CTS path(double... xy) {
		CTS rtn = new CTS();
		for (int i = 0; i < xy.length; i += 2)
			rtn.put(xy[i], xy[i + 1]);
		return rtn;
	}

	/** A path is stored, cut, searched, counted, summed and dumped */
	@Test
	public void timeSeries() throws Exception {
		CTS one = path(0, 1, 1, 3, 2, -1, 3, 2);
		assertEquals(3.0, one.get(1), 0);
		assertArrayEquals(new Object[] {1.0, 2.0}, one.getSubCTS(1, 2).getX());
		assertEquals(3.0, one.getMax(), 0);
		assertEquals(1.0, one.getMax(0), 0);
		assertEquals(2, one.measure(3, 2, 0));
		assertEquals(0.5, one.getFirstStoppingTime(2), 1e-12);
		assertEquals(3.0, one.getRound(1.4), 0);
		assertArrayEquals(new Object[] {1.75, 7.0 / 3}, one.getZeroSet(0).getX());
		assertEquals(0.25, path(0, 0, 1, 2).getLocalTime(0, 0.5), 1e-12);
		assertEquals(2, one.A(1));
		assertEquals(1, one.A(1.5, 1));
		assertEquals(5.0, one.total(), 0);
		assertEquals(3.5 / 3, one.mean(), 1e-12);
		assertEquals(Math.E, one.getExp().get(0), 1e-12);
		assertTrue(one.getHeaderString(20).startsWith("0.0"));
		assertTrue(one.getString(10, 2, true).startsWith("0         1.0       3.0       \n2"));
		assertTrue(one.getStringExp(10).startsWith("2.71828"));
		assertTrue(one.getStringLog(10).startsWith("0.0       1.09861"));
		String log = TestSupport.log(one::dump);
		assertTrue(log, log.contains("[1.0,3.0]") && log.contains("[3.0,2.0]"));
	}

	@Test
	public void firstStoppingTime() {
		// interpolated between the last point on the other side and the first past the level
		assertEquals(1.25, path(0, 0, 1, 0, 2, 4).getFirstStoppingTime(1), 1e-12);
		assertEquals(1.5, path(0, 4, 2, 0).getFirstStoppingTime(1), 1e-12);
		assertEquals(1.0, path(0, 0, 1, 1, 2, 0).getFirstStoppingTime(1), 0);
		assertEquals(Double.MAX_VALUE, path(0, 0, 1, 0.5).getFirstStoppingTime(1), 0);
	}

	@Test
	public void zeroSet() {
		// a crossing is interpolated, a point on the value counts once
		assertArrayEquals(new Object[] {0.5, 3.0},
				path(0, -1, 2, 3, 3, 0, 4, -2).getZeroSet(0).getX());
		assertArrayEquals(new Object[] {0.0}, path(0, 0, 1, 1).getZeroSet(0).getX());
	}

	@Test
	public void localTime() {
		// the time spent within value ± eps
		assertEquals(1.0, path(0, -1, 2, 1).getLocalTime(0, 0.5), 1e-12);
		assertEquals(1.0, path(0, 0, 1, 0).getLocalTime(0, 0.5), 1e-12);
		assertEquals(1 + 1.0 / 6, path(0, 2, 1, 0.2, 2, 0.2).getLocalTime(0, 0.5), 1e-12);
		assertEquals(0.0, path(0, 2, 1, 3).getLocalTime(0, 0.5), 0);
	}

	@Test
	public void measureAndMean() {
		// keys up to the time whose values lie in (alpha, epsilon]
		assertEquals(2, path(0, 0, 1, 1, 2, 2, 3, 1).measure(2, 2, 0));
		// trapezoids, divided by the time span
		assertEquals(2.0, path(0, 1, 2, 3).mean(), 0);
		assertEquals(0.0, path(0, 1).mean(), 0);
	}

	@Test
	public void maxOfNegativePath() {
		CTS one = path(0, -3, 1, -1, 2, -2);
		assertEquals(-1.0, one.getMax(), 0);
		assertEquals(-3.0, one.getMax(0), 0);
		assertEquals(-1.0, one.getMax(1.6), 0);
	}
}
