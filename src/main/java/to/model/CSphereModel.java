/*
 * Maps spherical angles, with sita measured from the +z axis and fai around it, to points on a
 * sphere of radius R centred at o, and builds point arrays for drawing it. exec and getX/getY/getZ
 * give single points. getSphere samples one horizontal circle at height h, and mk3d stacks such
 * circles upward from the bottom pole as a wireframe. execXY lifts an xy offset onto the upper
 * hemisphere.
 */
package to.model;

import org.apache.commons.math3.linear.RealVector;

/**
 * Model class on R^3.
 * 
 */
public class CSphereModel {

	private RealVector o; // center of model.

	private double R; // radius

	/**
	 * Return the radius.
	 * 
	 */
	public double getR() {
		return R;
	}

	/**
	 * Holds fai fixed and steps the polar angle from 0 in n equal parts, so the result is a
	 * meridian arc that starts at the top pole and stops one step short of sita; for example, sita
	 * = π and n = 4 give angles 0, π/4, π/2 and 3π/4.
	 */
	public double[][] getLatCircle(double sita, double fai, int n) {
		double[][] rtn;

		rtn = new double[n][];
		double ds = sita / n;
		for (int i = 0; i < n; i++) {
			rtn[i] = new double[3];
			rtn[i][0] = R * Math.sin(ds * i) * Math.cos(fai) + o.getEntry(0);
			rtn[i][1] = R * Math.sin(ds * i) * Math.sin(fai) + o.getEntry(1);
			rtn[i][2] = R * Math.cos(ds * i) + o.getEntry(2);
		}
		return rtn;
	}

	public double[][] getHalfLine(double sita, double fai, double r) {
		double[][] rtn;

		rtn = new double[2][3]; // x0 = o. and x1 = (x,y,z)
		rtn[0][0] = o.getEntry(0);
		rtn[0][1] = o.getEntry(1);
		rtn[0][2] = o.getEntry(2);

		double x = r * Math.sin(sita) * Math.cos(fai) + o.getEntry(0);
		double y = r * Math.sin(sita) * Math.sin(fai) + o.getEntry(1);
		double z = r * Math.cos(sita) + o.getEntry(2);

		rtn[1][0] = x;
		rtn[1][1] = y;
		rtn[1][2] = z;

		return rtn;
	}

	public double getX(double sita, double fai) {
		return R * Math.sin(sita) * Math.cos(fai) + o.getEntry(0);
	}

	public double getY(double sita, double fai) {
		return R * Math.sin(sita) * Math.sin(fai) + o.getEntry(1);
	}

	public double getZ(double sita, double fai) {
		return R * Math.cos(sita) + o.getEntry(2);
	}

	public double getZFromXY(double x, double y) {
		assert (R * R - x * x - y * y >= 0);

		return Math.sqrt(R * R - x * x - y * y);
	}

	/**
	 * Create the parallel circle on the h-level plane.
	 * r = sqrt(R^2-h^2)
	 */
	public double[][] getSphere(double h) {
		double[][] rtn;

		// p : h-level plane. r : radius
		double r = Math.sqrt(R * R - h * h);

		// count of points
		int n = ((int) (2 * Math.PI * r + 1)) * 10;

		double ds = 2 * Math.PI / n;

		rtn = new double[n][];

		for (int i = 0; i < n; i++) {
			rtn[i] = new double[3];
			rtn[i][0] = r * Math.cos(ds * i) + o.getEntry(0);
			rtn[i][1] = r * Math.sin(ds * i) + o.getEntry(1);

			// ! h is not equal to r !
			rtn[i][2] = h + o.getEntry(2);
		}
		return rtn;
	}

	public double[] exec(double sita, double fai) {
		assert (0 < sita);
		assert (0 < fai);

		double[] rtn;

		rtn = new double[3];
		double x = R * Math.sin(sita) * Math.cos(fai) + o.getEntry(0);
		double y = R * Math.sin(sita) * Math.sin(fai) + o.getEntry(1);
		double z = R * Math.cos(sita) + o.getEntry(2);

		rtn[0] = x;
		rtn[1] = y;
		rtn[2] = z;

		return rtn;
	}

	public double[] execXY(double x, double y) {
		assert (x * x + y * y <= R * R);

		double[] rtn;

		rtn = new double[3];
		double xn = x + o.getEntry(0);
		double yn = y + o.getEntry(1);
		double zn = Math.sqrt(R * R - x * x - y * y) + o.getEntry(2);

		rtn[0] = xn;
		rtn[1] = yn;
		rtn[2] = zn;

		return rtn;
	}

	public double[][][] mk3d(double delta) {
		double[][][] base3;

		// Heights start at -R and rise by delta but never reach +R; for example, R = 1 and delta =
		// 0.3 give N = 6 circles at -1, -0.7, -0.4, -0.1, 0.2 and 0.5. The first circle has radius
		// 0, so all of its points sit on the bottom pole.
		int N = 2 * ((int) (R / delta)); // count of base arrays.

		// fix parallel circles.
		base3 = new double[N][][];

		for (int i = 0; i < N; i++) {
			double h = -R + delta * i;
			base3[i] = getSphere(h);
		}
		return base3;
	}

	public CSphereModel(RealVector o, double R) {
		this.R = R;

		this.o = o;

	}
}
