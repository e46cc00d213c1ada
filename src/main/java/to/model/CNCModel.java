package to.model;

/**
 * 負曲率曲面 (カテノイド) のモデル.
 * 計量は h(u1)^2 (du1^2 + du2^2), h(u1) = cosh(u1). u2 は角度.
 */
public class CNCModel {

	private double U1MIN = -2.0, U1MAX = 2.0; // mk3d で描く u1 の範囲

	public double h(double u1) {
		return Math.cosh(u1);
	}

	public double[] exec(double u1, double u2) {
		double h = h(u1);
		return new double[] {h * Math.cos(u2), h * Math.sin(u2), u1};
	}

	/**
	 * u1 = const. の輪を [U1MIN, U1MAX) で delta ごとにつくる。輪は u2 を delta ごとにとる。
	 */
	public double[][][] mk3d(double delta) {
		int N = (int) ((U1MAX - U1MIN) / delta); // count of rings.
		int n = (int) (2 * Math.PI / delta);      // points per ring.
		double[][][] base3 = new double[N][n][];
		for (int i = 0; i < N; i++)
			for (int j = 0; j < n; j++)
				base3[i][j] = exec(U1MIN + delta * i, delta * j);
		return base3;
	}
}
