/*
 * Tests for C3DView, the sphere path viewer, and for C3to2, the projection it draws through. The
 * view is built from view point P, direction E and radius 10, and execute() fills getBm3(), one 3D
 * point per row, and getBm2(), 2D x and y rows. The tests then turn the view by code or by mouse
 * drags on its chart window and check that the projected rows and the chart's series follow.
 * Windows are closed after each test so that panel() looks up frames only from the current test.
 */
package to.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Test;

import sde.to.util.TestSupport;
import to.model.C3to2;

public class C3DViewTest {

	/**
	 * View point handed to both C3DView and C3to2. Points that match it project to the screen
	 * origin.
	 */
	private static final RealVector P = new ArrayRealVector(new double[] {1, 1, 1});
	private static final RealVector E = new ArrayRealVector(new double[] {1, 0, 0});
	/**
	 * Number of path points every variant must produce.
	 */
	private static final int N = 10240;

	@After
	public void close() {
		// Without this, a frame left open by an earlier test with the same title could be picked
		// up by panel().
		TestSupport.closeWindows();
	}

	/** the view as main builds it */
	private static C3DView mainView() {
		C3DView one = new C3DView(P, E, 10.0);
		one.execute();
		return one;
	}

	/**
	 * Column i of bm2 must be the C3to2 image of row i of bm3. bm2 has two rows, x and y, of N
	 * columns each.
	 */
	private static void isProjection(C3DView one, C3to2 to2) {
		double[][] bm3 = one.getBm3(), bm2 = one.getBm2();
		for (int i = 0; i < bm3.length; i++) {
			RealVector v = new ArrayRealVector(bm3[i]);
			assertEquals(to2.getX(v), bm2[0][i], 1e-9);
			assertEquals(to2.getY(v), bm2[1][i], 1e-9);
		}
	}

	/** The path lies on the sphere of radius 10 and is drawn projected */
	@Test
	public void viewOfTheSphere() {
		C3DView one = mainView();
		assertEquals(N, one.getBm3().length);
		// Each point's Euclidean norm must equal the radius 10.
		for (double[] p : one.getBm3())
			assertEquals(10.0, Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]), 1e-9);
		isProjection(one, new C3to2(P, E));
	}

	@Test
	public void projection() {
		C3to2 to2 = new C3to2(P, E);
		RealVector x = new ArrayRealVector(new double[] {1, 0, 0});
		RealVector z = new ArrayRealVector(new double[] {0, 0, 1});
		// the view point falls on the origin, e on the screen's x axis
		assertArrayEquals(new double[] {0, 0}, new double[] {to2.getX(P), to2.getY(P)}, 1e-12);
		// x minus P is (0,-1,-1). Taking the part of E normal to P gives the unit vector
		// (2,-1,-1)/√6, and their dot product is 2/√6, the expected screen x.
		assertArrayEquals(new double[] {2 / Math.sqrt(6), 0}, new double[] {to2.getX(x), to2.getY(x)}, 1e-12);
		// z minus P is (-1,-1,0). Its dot with (0,1,-1)/√2 is -1/√2, so that vector is the screen
		// y direction these values imply.
		assertEquals(-1 / Math.sqrt(2), to2.getY(z), 1e-12);
		assertArrayEquals(z.toArray(), C3to2.outerProduct(x, new ArrayRealVector(new double[] {0, 1, 0})).toArray(), 0);
		// getDiffer3 maps the screen offset (0.3,-0.2) back to a 3D point that projects onto
		// exactly that offset.
		RealVector d = to2.getDiffer3(P, new ArrayRealVector(new double[] {0.3, -0.2, 0}));
		assertArrayEquals(new double[] {0.3, -0.2}, new double[] {to2.getX(d), to2.getY(d)}, 1e-12);
	}

	/** a turn about z by 100 * 0.02 / 2pi turns p and e, and the projection with them */
	@Test
	public void rotateTurnsTheProjection() {
		C3DView one = mainView();
		double[][] bm3 = one.getBm3();
		one.mkRotateMatrix(new double[] {0, 100}, C3DView.Axis.z);
		one.changeData();
		// The angle is 2/(2π), about 0.318 rad. P and E are turned about z with the signs of sin
		// as written here.
		double s = 100 * 0.02 / (2 * Math.PI), cos = Math.cos(s), sin = Math.sin(s);
		RealVector p = new ArrayRealVector(new double[] {cos + sin, -sin + cos, 1});
		RealVector e = new ArrayRealVector(new double[] {cos, -sin, 0});
		// changeData keeps the same 3D array and only recomputes the projection.
		assertSame(bm3, one.getBm3());
		isProjection(one, new C3to2(p, e));
	}

	private static ChartPanel panel(String title) throws Exception {
		// Polls up to 300 times, 100 ms apart, for a showing frame with this title. The frame must
		// also be laid out, meaning its data area is wider than 10 px.
		for (int i = 0; i < 300; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && Objects.equals(title, f.getTitle())) {
					ChartPanel p = (ChartPanel) ((JFrame) f).getContentPane();
					if (p.getScreenDataArea().getWidth() > 10)
						return p;
				}
			}
			Thread.sleep(100);
		}
		// fail throws, so the return is never reached.
		fail("no window " + title);
		return null;
	}

	/** presses on item 5 of the series, or at (3, 3) when series is null, and drags dy up */
	private static void drag(ChartPanel p, String series, int dy) throws Exception {
		// invokeAndWait runs the events on the event thread and waits, so the caller's assertions
		// see what the handlers did.
		SwingUtilities.invokeAndWait(() -> {
			int x = 3, y = 3;
			if (series != null) {
				XYPlot plot = p.getChart().getXYPlot();
				XYDataset data = plot.getDataset();
				Rectangle2D area = p.getScreenDataArea();
				int s = data.indexOf(series);
				// Item 5 of the series is converted from data coordinates to panel pixels inside
				// the screen data area.
				x = (int) Math.round(plot.getDomainAxis().valueToJava2D(data.getXValue(s, 5), area,
						plot.getDomainAxisEdge()));
				y = (int) Math.round(plot.getRangeAxis().valueToJava2D(data.getYValue(s, 5), area,
						plot.getRangeAxisEdge()));
			}
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					x, y, 1, false, MouseEvent.BUTTON1));
			// Java2D y grows downward, so a positive dy releases the button above the press point.
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, x, y - dy, 1, false,
					MouseEvent.BUTTON1));
		});
	}

	/** A drag on an axis turns the view and draws it again; back again, it is as before */
	@Test
	public void dragAnAxis() throws Exception {
		C3DView one = mainView();
		one.draw();
		ChartPanel p = panel("SPhere Model(xyz2016)");
		// The row is cloned so the baseline stays fixed even if the view updates its row in place.
		double[] before = one.getBm2()[0].clone();
		drag(p, null, 40);
		// A drag starting at (3, 3) must leave the projection exactly unchanged.
		assertArrayEquals(before, one.getBm2()[0], 0);

		drag(p, "x-軸", 40);
		double[] turned = one.getBm2()[0];
		assertFalse(before[0] == turned[0]);
		XYDataset data = p.getChart().getXYPlot().getDataset();
		assertEquals(5, data.getSeriesCount());
		// The chart's BM series must carry the newly turned projection, not the old one.
		assertEquals(turned[0], data.getXValue(data.indexOf("BM"), 0), 0);

		drag(p, "x-軸", -40);
		// Dragging back by the same distance undoes the turn up to rounding.
		assertArrayEquals(before, one.getBm2()[0], 1e-9);
	}

	@Test
	public void eachSphereVariant() throws Exception {
		for (C3DView.BMonSphere v : C3DView.BMonSphere.values()) {
			C3DView one = new C3DView(v);
			one.execute();
			assertEquals(v.name(), N, one.getBm3().length);
			assertEquals(v.name(), N, one.getBm2()[1].length);
		}
		// snapShot writes pngfname plus ".png". The old file is deleted first so the read below
		// proves a fresh write.
		C3DView.pngfname = "snap/shot/BM";
		new File("snap/shot/BM.png").delete();
		C3DView one = new C3DView(C3DView.BMonSphere.pole);
		one.execute();
		one.draw();
		one.snapShot();
		assertNotNull(ImageIO.read(new File("snap/shot/BM.png")));
		// turned from code, reDraw() draws the same series anew
		XYDataset data = panel("SPhere Model(pole)").getChart().getXYPlot().getDataset();
		int count = data.getSeriesCount();
		one.mkRotateMatrix(new double[] {0, 40}, C3DView.Axis.x);
		one.changeData();
		one.reDraw();
		// The same dataset object keeps its series count, so reDraw refills the series rather than
		// adding new ones.
		assertEquals(count, data.getSeriesCount());
		int bm = data.indexOf("BM");
		for (int i = 0; i < N; i++)
			assertEquals(one.getBm2()[1][i], data.getYValue(bm, i), 0);
	}

	/** The 3D view opens with each model from main's arguments */
	@Test
	public void mainOpensEachModel() throws Exception {
		// Each argument row is paired with the frame title it should open. The null title is
		// matched through Objects.equals.
		String[][] args = {{"h2"}, {"u12", "all"}, {"nc", "geo_base"}, {"plain"},
				{"tourus", "base", "true"}, {"sphere", "all", "true"}};
		String[] titles = {"Hyperbolic Model", "U12 Model", " Negative Curvature Surface Model",
				"Plain Model", null, "SPhere Model(xyz2016)"};
		for (int i = 0; i < args.length; i++) {
			C3DView.main(args[i]);
			assertNotNull(panel(titles[i]));
		}
	}

	/** Pole and xyz coordinates take the same noise, so the paths stay close */
	@Test
	public void comparison() throws Exception {
		Ctest one = new Ctest();
		one.exec();
		one.dataCmparision();
		assertEquals(N, one.comparion.size());
		// Over all N points, the largest gap between the pole and xyz paths stays below 0.1.
		assertTrue(one.comparion.getMax() < 0.1);
		TestSupport.png("PNG/comparison", one::draw);
	}

	/** g^{ab}I^f_a I^f_b is 1/(r^2 sin^2 theta) */
	@Test
	public void inverseMetric() throws Exception {
		// Local.main must print five lines. The first four are read after '=' and must be 1, 0, 0
		// and the bare number printed on the fifth line.
		String[] lines = TestSupport.out(() -> Local.main(new String[0])).split("\n");
		assertEquals(5, lines.length);
		double[] v = new double[4];
		for (int i = 0; i < 4; i++)
			v[i] = Double.parseDouble(lines[i].substring(lines[i].indexOf('=') + 1));
		assertArrayEquals(new double[] {1, 0, 0, Double.parseDouble(lines[4])}, v, 1e-12);
	}
}
