/*
 * Tests the static random-number state in CGlobal and the CNormalRG generator. Covered are
 * seeding, traces, fair booleans, the printed settings, normal moments, and the switch that makes
 * draws zero. All state is static, so methods run in name order and the irreversible switch runs
 * last.
 */
package to.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sde.to.util.CAssertion;
import sde.to.util.CNormalRG;
import sde.to.util.TestSupport;

/**
 * In name order: setReturnStaticZero cannot be undone, so its test runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CGlobalTest {

	/**
	 * Reseeding and reinitialising on every call makes each call restart the sequence for its
	 * seed. init(1.0, 100) gives dt 0.01, as the print test confirms.
	 */
	private static double[] draw(int seed, int n) {
		CGlobal.setSeed(seed);
		CGlobal.init(1.0, 100);
		CGlobal.initNormalRGwithDeltaT();
		double[] rtn = new double[n];
		for (int i = 0; i < n; i++)
			rtn[i] = CGlobal.normalRGNextWithDeltaT();
		return rtn;
	}

	@Test
	public void a_randomNumbers() throws Exception {
		// While tracing is on, each draw is recorded, so five draws leave five entries.
		CGlobal.setIsRTrace(true);
		double[] one = draw(7, 5);
		assertEquals(5, CGlobal.rTrace.size());
		assertEquals(one[4], CGlobal.rTrace.get(4), 0);
		CGlobal.setIsRTrace(false);

		CGlobal.initUniformRG();
		int n = 0;
		for (int i = 0; i < 1000; i++)
			if (CGlobal.nextBoolean())
				n++;
		// The standard deviation is √(1000·0.25), about 15.8, so ±60 allows about 3.8 of them.
		assertEquals(500, n, 60);

		String log = TestSupport.log(CGlobal::print);
		assertTrue(log, log.contains("T[1.0] N[100] dt[0.01]"));
	}

	@Test
	public void b_sameSeedSamePath() {
		assertArrayEquals(draw(3, 10), draw(3, 10), 0);
		assertFalse(Arrays.equals(draw(3, 10), draw(4, 10)));
	}

	@Test
	public void c_normalHasMeanAndVariance() {
		double[] x = draw(1, 20000);
		// The mean square must be near dt = 0.01. The standard error here is 0.01·√(2/20000) =
		// 0.0001, so 0.0005 is five of them.
		assertEquals(0.01, Arrays.stream(x).map(v -> v * v).average().getAsDouble(), 0.0005);

		CNormalRG rg = new CNormalRG(1.0, 4.0);
		double sum = 0, sum2 = 0;
		for (int i = 0; i < 20000; i++) {
			double v = rg.next();
			sum += v;
			sum2 += v * v;
		}
		assertEquals(1.0, sum / 20000, 0.05);
		// The variance is E[v²] minus the squared mean 1, and must be about 4.
		assertEquals(4.0, sum2 / 20000 - 1.0, 0.2);
		try {
			// Zero arguments must raise CAssertion.
			new CNormalRG(0.0, 0.0);
			fail();
		} catch (CAssertion e) {
		}
	}

	@Test
	public void z_staticZero() {
		CGlobal.setReturnStaticZero();
		// After the switch, every draw is zero.
		assertArrayEquals(new double[3], draw(1, 3), 0);
	}
}
