package to.model;

/**
 * 双曲幾何の上半平面 U = {(u1, u2) | u2 > 0} を z = 0 の平面に描くモデル.
 */
public class CU12Model {

	private double U1MIN = -5.0, U1MAX = 5.0; // 描く u1 の範囲
	private double U2MAX = 5.0;               // 描く u2 の範囲 (0, U2MAX]

	public double[] exec(double u1, double u2) {
		return new double[] {u1, u2, 0.0};
	}

	/**
	 * u2 = const. の行を (0, U2MAX] で delta ごとにつくる。
	 */
	public double[][][] mk3d(double delta) {
		int N = (int) (U2MAX / delta);
		double[][][] base3 = new double[N][][];
		for (int i = 0; i < N; i++)
			base3[i] = mkRow(delta * (i + 1), delta);
		return base3;
	}

	/**
	 * 理想境界 u2 = 0 (u1 軸).
	 */
	public double[][] mkU1horizon(double delta) {
		return mkRow(0.0, delta);
	}

	private double[][] mkRow(double u2, double delta) {
		int n = (int) ((U1MAX - U1MIN) / delta);
		double[][] rtn = new double[n][];
		for (int j = 0; j < n; j++)
			rtn[j] = exec(U1MIN + delta * j, u2);
		return rtn;
	}
}
