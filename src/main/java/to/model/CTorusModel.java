package to.model;

import org.apache.commons.math3.linear.RealVector;

/**
 * Model class on R^3 (bottom is x-y plane)
 * 
 * 
 */
public class CTorusModel {

	private RealVector o; // center of model.

	// radius 1 is x-y plane circle radius.
	// radius 2 is cutting wave form's radius.
	private double R1, R2;

	/**
	 * Create inner circle on the surface of torus.
	 * 
	 */
	public double[][] getInnerCircle(double sita, int n) {
		double[][] rtn;

		rtn = new double[n][];

		double ds = (2 * Math.PI) / n;
		double fai = 0;
		for (int i = 0; i < n; i++) {
			rtn[i] = new double[3];
			rtn[i][0] = (Math.cos(sita)) * (R2 * Math.cos(fai) + R1)
					+ o.getEntry(0);
			rtn[i][1] = (Math.sin(sita)) * (R2 * Math.cos(fai) + R1)
					+ o.getEntry(1);
			rtn[i][2] = (R2 * Math.sin(fai)) + o.getEntry(2);
			fai += ds;
		}
		return rtn;
	}

	/**
	 * Create outer circle on the surface of torus.
	 * 
	 */
	public double[][] getOuterCircle(double fai, int n) {
		double[][] rtn;

		rtn = new double[n][];

		double ds = (2 * Math.PI) / n;
		double sita = 0;
		for (int i = 0; i < n; i++) {
			rtn[i] = new double[3];
			rtn[i][0] = (Math.cos(sita)) * (R2 * Math.cos(fai) + R1)
					+ o.getEntry(0);
			rtn[i][1] = (Math.sin(sita)) * (R2 * Math.cos(fai) + R1)
					+ o.getEntry(1);
			rtn[i][2] = (R2 * Math.sin(fai)) + o.getEntry(2);
			sita += ds;
		}
		return rtn;
	}

	/**
	 * Create the circle of center R1 on x-y plane.
	 * 
	 */
	public double[][] getCenterofOuterCircle(int n) {
		double[][] rtn;

		rtn = new double[n][];

		double ds = (2 * Math.PI) / n;
		double sita = 0;
		for (int i = 0; i < n; i++) {
			rtn[i] = new double[3];
			rtn[i][0] = (Math.cos(sita)) * (R1) + o.getEntry(0);
			rtn[i][1] = (Math.sin(sita)) * (R1) + o.getEntry(1);
			rtn[i][2] = 0 + o.getEntry(2);
			sita += ds;
		}
		return rtn;
	}

	/**
	 * sita is the angle around the z axis and fai is the angle around the tube of radius R2.
	 */
	public double[] exec(double sita, double fai) {
		assert (0 < sita);
		assert (0 < fai);

		double[] rtn;

		rtn = new double[3];
		double x = (Math.cos(sita)) * (R2 * Math.cos(fai) + R1)
				+ o.getEntry(0);
		double y = (Math.sin(sita)) * (R2 * Math.cos(fai) + R1)
				+ o.getEntry(1);
		double z = (R2 * Math.sin(fai)) + o.getEntry(2);

		rtn[0] = x;
		rtn[1] = y;
		rtn[2] = z;

		return rtn;
	}

	/**
	 * Create fai circles.
	 * 
	 */
	public double[][][] mk3d(double delta) {
		double[][][] base3;

		// N is both the number of circles and the points per circle. For example, delta = 0.1
		// gives 62 circles of 62 points.
		int N = (int) ((2 * Math.PI) / delta); // count of base
												// arrays.

		// fix parallel circles.
		base3 = new double[N][][];

		for (int i = 0; i < N; i++) {
			double sita = delta * i;
			// Each value is passed as the tube angle fai, so every entry is a horizontal circle.
			base3[i] = getOuterCircle(sita, N);
		}
		return base3;
	}

	public CTorusModel(RealVector o, double R1, double R2) {
		this.R1 = R1;
		this.R2 = R2;

		this.o = o;

	}
}
