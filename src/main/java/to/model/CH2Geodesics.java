package to.model;

/**
 * 上半平面の測地線: v = 0 に中心をもつ半円と、垂直な直線。
 * 点は (u, v) の組.
 */
public class CH2Geodesics {

	private double R = 2.0;          // 半円の半径
	private double[] centers = {-2.0, -1.0, 0.0, 1.0, 2.0}; // 半円の中心 (u 座標)
	private int M = 200;             // 1 本あたりの点の数

	private double[][][] lines = null;

	public double[][][] getAll() {
		return lines;
	}

	public void mkLines() {
		lines = new double[centers.length + 1][M][2];
		for (int i = 0; i < centers.length; i++)
			for (int k = 0; k < M; k++) {
				double t = Math.PI * (k + 1) / (M + 1); // 0 < t < pi なので v > 0
				lines[i][k][0] = centers[i] + R * Math.cos(t);
				lines[i][k][1] = R * Math.sin(t);
			}
		// u = 0 の直線, v は (0, 2R]
		for (int k = 0; k < M; k++) {
			lines[centers.length][k][0] = 0.0;
			lines[centers.length][k][1] = 2 * R * (k + 1) / M;
		}
	}
}
