package to.model;

/**
 * 双曲平面を双曲面 z^2 - x^2 - y^2 = 1 の上の葉として表すモデル.
 * 点は上半平面の座標 (u, v), v > 0 で与える。
 */
public class CH2Model {

	private double RMAX = 2.0; // mk3d で描く双曲距離 r の範囲

	/**
	 * (0, 1) が頂点 (0, 0, 1) に移る。
	 */
	public double[] exec(double u, double v) {
		double s = u * u + v * v;
		return new double[] {u / v, (s - 1) / (2 * v), (s + 1) / (2 * v)};
	}

	/**
	 * 頂点からの距離 r = const. の輪 (sinh r cos t, sinh r sin t, cosh r) を delta ごとにつくる。
	 */
	public double[][][] mk3d(double delta) {
		int N = (int) (RMAX / delta) + 1; // r = 0 .. RMAX
		int n = (int) (2 * Math.PI / delta);
		double[][][] base3 = new double[N][n][];
		for (int i = 0; i < N; i++) {
			double r = delta * i;
			for (int j = 0; j < n; j++) {
				double t = delta * j;
				base3[i][j] = new double[] {Math.sinh(r) * Math.cos(t),
						Math.sinh(r) * Math.sin(t), Math.cosh(r)};
			}
		}
		return base3;
	}
}
