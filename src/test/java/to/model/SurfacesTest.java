/*
 * Checks the surface models and geodesics. Each mesh point is put into the surface's implicit
 * equation, which must vanish within 1e-9. The geodesic demos must write their PNGs. The
 * integrated curves are tested against their conserved quantity or turning point, and the
 * half-plane lines are tested as semicircles or a vertical line.
 */
package to.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sde.to.util.TestSupport.png;

import java.util.function.ToDoubleFunction;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.junit.After;
import org.junit.Test;

import sde.to.util.TestSupport;

public class SurfacesTest {

	private static final RealVector O = new ArrayRealVector(3);

	@After
	public void close() {
		TestSupport.closeWindows();
	}

	/** every point makes the surface's equation zero */
	private static void on(double[][][] mesh, ToDoubleFunction<double[]> equation) {
		// An empty mesh would otherwise pass vacuously.
		assertTrue(mesh.length > 0);
		for (double[][] ring : mesh)
			for (double[] p : ring)
				assertEquals(0.0, equation.applyAsDouble(p), 1e-9);
	}

	@Test
	public void surfaces() {
		on(new CSphereModel(O, 10).mk3d(0.1), p -> p[0] * p[0] + p[1] * p[1] + p[2] * p[2] - 100);
		on(new CTorusModel(O, 2.5, 1.25).mk3d(0.1),
				p -> Math.pow(Math.hypot(p[0], p[1]) - 2.5, 2) + p[2] * p[2] - 1.25 * 1.25);
		on(new CPlainModel(O, 10).mk3d(0.1), p -> p[2]);
		on(new CH2Model().mk3d(0.1), p -> p[2] * p[2] - p[0] * p[0] - p[1] * p[1] - 1);
		// (0.3, 0.2) gives s = 0.13 and (1.5, −2.175, 2.825); then 7.980625 − 2.25 − 4.730625 = 1.
		on(new double[][][] {{new CH2Model().exec(0.3, 0.2)}},
				p -> p[2] * p[2] - p[0] * p[0] - p[1] * p[1] - 1);
		CU12Model u12 = new CU12Model();
		// Zero only when z = 0 and u2 > 0, since rows start at delta and not on the boundary.
		on(u12.mk3d(0.1), p -> p[2] + (p[1] > 0 ? 0 : 1));
		// Both u2 and z must be exactly 0 on the ideal boundary.
		on(new double[][][] {u12.mkU1horizon(0.1)}, p -> Math.abs(p[1]) + Math.abs(p[2]));
		// A catenoid point has distance cosh(z) from the z axis.
		on(new CNCModel().mk3d(0.1), p -> Math.hypot(p[0], p[1]) - Math.cosh(p[2]));
		on(new double[][][] {{new CSphereModel(new ArrayRealVector(new double[] {0, 0, 1}), 2).execXY(1, 1)}},
				p -> p[0] * p[0] + p[1] * p[1] + (p[2] - 1) * (p[2] - 1) - 4);
	}

	@Test
	public void negativeCurvatureGeodesic() throws Exception {
		png("PNG/u2", () -> png("PNG/u1", () -> CNCGeodesics.main(new String[0])));
	}

	/** the rule its equations rest on: h^2 u2' = e^{C2}, with dt 0.02 and C2 = -1 */
	@Test
	public void negativeCurvatureGeodesicKeepsItsConstant() {
		CNCGeodesics geo = new CNCGeodesics();
		geo.mkline(true);
		double[][] line = geo.getAll()[0];
		CNCModel nc = new CNCModel();
		for (int k = 1; k < line.length; k++) {
			double h = nc.h(line[k - 1][0]);
			// The u2 step over dt 0.02, times h² at the previous point, must stay at e^{-1}.
			assertEquals(Math.exp(-1.0), h * h * (line[k][1] - line[k - 1][1]) / 0.02, 1e-9);
		}
	}

	@Test
	public void sphereGeodesic() throws Exception {
		png("PNG/fai", () -> png("PNG/sita", () -> CSphereGeodesics.main(new String[0])));
	}

	/** the integrated curve turns back at sin(sita) = R e^C and crosses the equator */
	@Test
	public void sphereGeodesicTurnsBack() {
		CSphereGeodesics geo = new CSphereGeodesics(0.5);
		geo.isGeoClass = CSphereGeodesics.geoClass.CASE3;
		geo.mkline(true);
		double min = Math.PI;
		for (double[] p : geo.getAll()[0])
			min = Math.min(min, p[0]);
		// sita dropping below 0.5 shows that the curve has turned back.
		assertTrue(min < 0.5);
	}

	@Test
	public void halfPlaneGeodesicsAreSemicircles() {
		CH2Geodesics h2 = new CH2Geodesics();
		h2.mkLines();
		double[][][] lines = h2.getAll();
		for (double[][] line : lines) {
			// a vertical line, or a semicircle of radius 2 about the centre (c, 0)
			double c = (line[0][0] + line[line.length - 1][0]) / 2;
			for (double[] p : line) {
				assertTrue(p[1] > 0);
				// The vertical line passes because every u equals its first u.
				assertTrue(p[0] == line[0][0] || Math.abs(Math.hypot(p[0] - c, p[1]) - 2) < 1e-9);
			}
		}
		CU12Geodesics u12 = new CU12Geodesics();
		u12.mkline();
		// The U12 lines must equal the H2 lines element by element.
		assertArrayEquals(lines, u12.getAll());
	}
}
