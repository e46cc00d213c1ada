package to.model;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;

import sde.to.model.CTS;
import sde.to.util.CUtility;

/**
 * Samples geodesic-like curves on a sphere of radius R as (sita, fai) pairs stored in two CTS
 * series, then packs them into lines.
 */
public class CSphereGeodesics {

	enum version {
		V2015_08_07
	};
	private version isVersion = version.V2015_08_07;

	// switch of geodesics
	enum geoClass {
		CASE1,
		CASE2,
		CASE3
	};

	/**
	 * Selects which generator mkline runs for each starting fai: CASE1 equator, CASE2 meridian,
	 * CASE3 integrated curve.
	 */
	geoClass isGeoClass = geoClass.CASE1;

	private double T = 7;
	private int Scale = 10;
	private double dt = 0.00002d * Scale; // discrete delta t
	/**
	 * Sample count per curve, about 35000, since dt is 0.0002; one curve spans T = 7 time units.
	 */
	private int M = (int) (T / dt); // discrete time period.

	int Nsita = 0;
	int Nfai = 0;

	// radius
	double R = 0;

	enum rtnNo {
		ONE, TWO, ALL
	}

	private rtnNo rno = rtnNo.ONE;

	// initial values of N-times geodesics.
	private double deltaFai = 0.5d;
	private double startFai0 = 0.5d;
	private double StartOfsita = 0.5 * Math.PI;

	// Killing's constant
	private double C = -1.0;
	private CSphereModel _model = null;

	// sita of the geodesics
	private CTS sita = null;
	// fai of the geodesics
	private CTS fai = null;

	private double[][][] lines = null; // real vector

	public double[][][] getAll() {
		return lines;
	}

	public CSphereGeodesics() {
		C = -1.0;
		R = 1.0;

		init();
	}

	public CSphereGeodesics(double R) {
		this.R = R;

		init();
	}

	private void init() {
		assert (isCorrectRC(R, C));

		sita = new CTS();
		fai = new CTS();

		// create 3d model
		double[] or = { 0, 0, 0 };
		RealVector origin = new ArrayRealVector(or);
		_model = new CSphereModel(origin, R);
	}

	private boolean isSitaSaticified(double sita) {
		double ss = Math.sin(sita);
		// Same test as hsita > 0 in mkCTS3 when R > 0. With R = 1 and C = -1 it needs sin(sita)^2
		// > exp(-2), about 0.135.
		if (ss * ss > R * R * Math.exp(C * 2)) {
			return true;
		} else {
			System.out.println("sita[" + sita + "]");
			System.out.println("exp(2C)=exp(" + (2 * C) + ")");
			return false;
		}
	}

	/**
	 * Create lines.
	 * 
	 */
	public void mkline(boolean selection) {
		// initial value
		double sita0 = StartOfsita;

		int offset = 0;
		// Starts 0.5, 1.0, ..., 6.0 give 12 curves. Each curve owns the key block [offset, offset
		// + M) * dt, so the keys never overlap.
		for (double fai0 = startFai0; fai0 < 2 * Math.PI; fai0 += deltaFai, offset += M) {
			if (isVersion == version.V2015_08_07 && isGeoClass == geoClass.CASE1)
				mkCTS1(offset, fai0);

			if (isGeoClass == geoClass.CASE2)
				mkCTS2(offset, sita0, fai0);

			if (isGeoClass == geoClass.CASE3)
				mkCTS3(selection, offset, sita0, fai0);

		}

		// make lines[][][] array from sita,fai continuous arrays.
		mk3ArrayLines();
	}

	private void setNSitaFai() {
		Nsita = 1;
		Nfai = 0;
		// Must use the same start, step and bound as the loop in mkline, or the ALL array size
		// will not match the stored samples.
		for (double t = startFai0; t < 2 * Math.PI; t += deltaFai)
			Nfai++;
	}

	private void mk3ArrayLines() {
		setNSitaFai();

		lines = null;
		// ONE takes only the first curve, TWO the first two, ALL every curve. All of them are
		// packed into a single polyline, lines[0].
		switch (rno) {
		case ONE:
			lines = new double[1][M][2];
			break;
		case TWO:
			lines = new double[1][M * 2][2];
			break;
		case ALL:
			lines = new double[1][Nsita * Nfai * M][2];
			break;
		default:
			assert (false);
			break;
		}

		switch (rno) {
		case ONE:
			for (int k = 0; k < M; k++) {
				// Keys are rebuilt as (int) * dt exactly as they were stored, so each lookup hits
				// the same double key.
				lines[0][k][0] = sita.get(k * dt);
				lines[0][k][1] = fai.get(k * dt);
			}
			break;
		case TWO:
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < M; k++) {
					if (j % 2 == 0) {
						lines[0][j * M + k][0] = sita.get((j * M + k) * dt);
						lines[0][j * M + k][1] = fai.get((j * M + k) * dt);
					} else {
						// Odd curves are read backwards, so each curve starts at the end of the
						// previous one and the polyline runs back and forth.
						lines[0][j * M + k][0] = sita.get((j * M + (M - 1)
								- k)
								* dt);
						lines[0][j * M + k][1] = fai.get((j * M + (M - 1)
								- k)
								* dt);
					}
				}
			}
			break;
		case ALL:
			for (int i = 0; i < Nsita; i++) {
				for (int j = 0; j < Nfai; j++) {
					for (int k = 0; k < M; k++) {
						if ((i * Nfai + j) % 2 == 0) {
							lines[0][(i * Nfai + j) * M + k][0] = sita
									.get(((i * Nfai + j) * M + k) * dt);
							lines[0][(i * Nfai + j) * M + k][1] = fai
									.get(((i * Nfai + j) * M + k) * dt);
						} else {
							lines[0][(i * Nfai + j) * M + k][0] = sita
									.get(((i * Nfai + j) * M + (M - 1) - k)
											* dt);
							lines[0][(i * Nfai + j) * M + k][1] = fai
									.get(((i * Nfai + j) * M + (M - 1) - k)
											* dt);
						}
					}
				}
			}
			break;
		default:
			assert (false);
			break;
		}
	}

	private boolean isNearZero(double h) {
		if (h < 0)
			return true;
		else
			return false;
	}

	// |exp(C)|*R<=1.
	private boolean isCorrectRC(double R, double C) {
		// Only checked by the assert in init, which runs only with -ea.
		if (R * Math.exp(C) <= 1)
			return true;
		return false;
	}

	/**
	 * Create the continuous array of sita,fai.
	 * 
	 */
	private void mkCTS1(int offset, double fai0) {

		// 1st step : initial value.
		double sitat = 0.5 * Math.PI;
		double fait = fai0;

		for (int i = 0; i < M; i++) {
			int off = offset + i;
			sita.put(off * dt, sitat);
			fai.put(off * dt, fait);

			// sita stays at pi/2 and fai grows by dt per step, so over M steps the curve walks
			// about 7 radians along the equator.
			fait += dt;
		} // i ( calc. locus ) end

	}

	/**
	 * Create the continuous array of sita,fai.
	 * 
	 */
	private void mkCTS2(int offset, double sita0, double fai0) {

		// 1st step : initial value.
		double sitat = sita0;
		double fait = fai0;

		for (int i = 0; i < M; i++) {
			int off = offset + i;
			sita.put(off * dt, sitat);
			fai.put(off * dt, fait);

			// fai is fixed and sita grows by dt, which traces a meridian starting at sita0.
			sitat += dt;
		} // i ( calc. locus ) end

	}

	/**
	 * Create the continuous array of sita,fai.
	 * 
	 */
	private void mkCTS3(boolean selection, int offset, double sita0,
			double fai0) {

		// 1st step : initial value.
		double sitat = sita0;
		double fait = fai0;
		double sign = 1.0;
		// false makes sita decrease first.
		if (!selection)
			sign = -1.0;

		for (int i = 0; i < M; i++) {
			int off = offset + i;
			sita.put(off * dt, sitat);
			fai.put(off * dt, fait);

			double sins = Math.sin(sitat);
			// Euler step of dsita/dt = ±sqrt(1/R^2 - exp(2C)/sin^2) and dfai/dt = exp(C)/sin^2. At
			// sita = pi/2, R = 1, C = -1 this gives hsita ≈ 0.865, so sita moves about 0.93*dt per
			// step.
			double hsita = 1.0 / (R * R) - Math.exp(2.0 * C) / (sins * sins);
			// A negative hsita marks a turning point in sita. Turning towards the equator, where
			// hsita is positive, reflects the curve back.
			if (isNearZero(hsita)) {
				// change the sign.
				sign = Math.signum(Math.cos(sitat));
			}
			if (hsita < 0) {
				// The step back is as large as the overshoot, so that sqrt stays real past the
				// turning point.
				hsita = -hsita;
			}

			sitat += sign * (dt * Math.sqrt(hsita));
			fait += dt * (Math.exp(C)) / (sins * sins);
		} // i ( calc. locus ) end

	}

	public static void main(String[] arg) {
		// 1st step : initial value.
		double sita0 = 0.5 * Math.PI;
		double fai0 = 1;

		// radius
		double R = 1;

		CSphereGeodesics spgeo = new CSphereGeodesics(R);

		int offset = 0;
		spgeo.mkCTS2(offset, sita0, fai0);

		CUtility.draw(spgeo.sita, "sita");

		CUtility.draw(spgeo.fai, "fai");
	}
}
