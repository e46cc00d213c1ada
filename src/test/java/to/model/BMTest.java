/*
 * Runs the Brownian motion programs. The plain and sphere demos must write their PNGs. Sphere
 * paths must stay on their sphere and must reach the lower hemisphere. The hyperbolic, half-plane
 * and negative-curvature paths are checked for length, start, last key and quadratic variation.
 */
package to.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sde.to.util.TestSupport.png;

import java.util.function.DoubleBinaryOperator;

import org.junit.After;
import org.junit.Test;

import sde.to.model.CTS;
import sde.to.util.TestSupport;
import to.test.CGlobal;

public class BMTest {

	/**
	 * 2^10 × 10, the step count CBMonH2 sets for T = 10.
	 */
	private static final int N = 10240;

	@After
	public void close() {
		TestSupport.closeWindows();
	}

	@Test
	public void plain() throws Exception {
		png("PNG/BM on Plain", () -> CBMonPlain.main(new String[0]));
	}

	@Test
	public void sphere() throws Exception {
		png("PNG/BM on Sphere", () -> CBMonSphere.main(new String[0]));
		png("PNG/BM on Sphere", () -> CBMonSphere2016.main(new String[0]));
	}

	/** Turned by rotations, the path stays on the sphere */
	@Test
	public void sphereDirect() {
		CBMonSphereDirect sp = new CBMonSphereDirect(10);
		sp.exec(Math.PI / 4, Math.PI / 4);
		assertEquals(N, sp.getXCTS().size());
		for (Object key : sp.getXCTS().getX()) {
			double t = (Double) key;
			double x = sp.getXCTS().get(t), y = sp.getYCTS().get(t), z = sp.getZCTS().get(t);
			// Every stored point must lie at radius 10, within 1e-6.
			assertEquals(10.0, Math.sqrt(x * x + y * y + z * z), 1e-6);
		}
	}

	@Test
	public void sphereXYModel() throws Exception {
		// The outer png also requires the PNG/z image to be written by the same run.
		png("PNG/z", () -> png("PNG/BM on Sphere(XY-model)", () -> CBMonSphereXYModel.main(new String[0])));
	}

	/** on the unit sphere the xy paths cross the equator and go on along the lower hemisphere */
	@Test
	public void xyPathsCrossTheEquator() {
		CBMonSphere2016 bm = new CBMonSphere2016(1);
		bm.exec_xy(0.6, 0);
		int lower = 0;
		for (Object t : bm.getXCTS().getX()) {
			double x = bm.getXCTS().get((Double) t), y = bm.getYCTS().get((Double) t), z = bm.getZCTS().get((Double) t);
			assertEquals(1.0, x * x + y * y + z * z, 1e-9);
			lower += z < 0 ? 1 : 0;
		}
		assertTrue(lower > 100);

		CBMonSphereXYModel xy = new CBMonSphereXYModel(1);
		xy.exec(0.6, 0);
		Object[] z = xy.getZCTS().getY();
		lower = 0;
		// Counts consecutive samples that are both below the equator, so a single dip does not
		// count.
		for (int i = 1; i < z.length; i++)
			if ((Double) z[i - 1] < 0 && (Double) z[i] < 0)
				lower++;
		assertTrue(lower > 100);
	}

	/** N points keyed by dt, starting where exec was told; sum (du1/sigma)^2 is the time T = 10 */
	private static void checkPath(CTS u1, CTS u2, double u10, double u20, DoubleBinaryOperator sigma) {
		assertEquals(N, u1.size());
		assertEquals(N, u2.size());
		assertArrayEquals(new double[] {u10, u20}, new double[] {u1.get(0), u2.get(0)}, 0);
		// Each step is stored under dt·n before it advances, so the last of N keys is dt·(N−1).
		assertEquals(CGlobal.dt * (N - 1), (Double) u1.getX()[N - 1], 0);
		Object[] a = u1.getY(), b = u2.getY();
		double qv = 0;
		for (int i = 1; i < N; i++) {
			// Dividing an increment by sigma at the point it left recovers dB1, and the sum of N−1
			// squared increments approximates T = 10 within 1.
			double d = ((Double) a[i] - (Double) a[i - 1]) / sigma.applyAsDouble((Double) a[i - 1], (Double) b[i - 1]);
			qv += d * d;
		}
		assertEquals(10.0, qv, 1.0);
	}

	@Test
	public void hyperbolicAndNegativeCurvaturePaths() {
		// The constructor reseeds with 1, so each model's path is reproducible.
		CBMonH2 h2 = new CBMonH2();
		h2.exec(0.1, 1.01);
		checkPath(h2.getUCTS(), h2.getVCTS(), 0.1, 1.01, (u, v) -> v);
		double[] p = h2.f(0.0, 1.0);
		// (u, v) = (0, 1) gives s = 1 and (0/1, 0/2, 2/2) = (0, 0, 1), the vertex.
		assertArrayEquals(new double[] {0, 0, 1}, p, 1e-12);

		CBMonU12 u12 = new CBMonU12();
		u12.exec(2.0, 1.01);
		checkPath(u12.getU1CTS(), u12.getU2CTS(), 2.0, 1.01, (u, v) -> v);
		assertTrue(u12.getU2CTS().getMax() > 0);
		assertArrayEquals(new double[] {2.0, 1.01, 0}, u12.f(2.0, 1.01), 0);

		CBMonNC nc = new CBMonNC();
		nc.exec(0.1, 1.01);
		// For CBMonNC sigma is 1/cosh(u1), so the increments are rescaled by that.
		checkPath(nc.getU1CTS(), nc.getU2CTS(), 0.1, 1.01, (u1, u2) -> 1 / Math.cosh(u1));
		assertArrayEquals(new CNCModel().exec(0.1, 1.01), nc.f(0.1, 1.01), 0);
	}
}
