package to.model;

import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;

/**
 * 3 次元の点を、視点 p から原点を見る平面へ正射影する。
 * e が画面の x 軸になる。
 */
public class C3to2 {

	private RealVector ex, ey; // 画面の x 軸, y 軸 (3 次元の単位ベクトル)

	/**
	 * n = p/|p| として、ex は e から n 方向の成分を除いて正規化したもの、ey = n × ex.
	 */
	public C3to2(RealVector p, RealVector e) {
		RealVector n = p.unitVector();
		ex = e.subtract(n.mapMultiply(e.dotProduct(n))).unitVector();
		ey = outerProduct(n, ex);
	}

	public double getX(RealVector v) {
		return v.dotProduct(ex);
	}

	public double getY(RealVector v) {
		return v.dotProduct(ey);
	}

	/**
	 * 2 ベクトルの外積
	 */
	public static RealVector outerProduct(RealVector f, RealVector v) {
		Vector3D p = Vector3D.crossProduct(new Vector3D(f.toArray()), new Vector3D(v.toArray()));
		return new ArrayRealVector(p.toArray());
	}

	/**
	 * 画面上のベクトル (r[0], r[1]) に射影される 3 次元のベクトル r[0]·ex + r[1]·ey.
	 * C に足すとドラッグの終点に射影される。
	 */
	public RealVector getDiffer3(RealVector C, RealVector r) {
		return ex.mapMultiply(r.getEntry(0)).add(ey.mapMultiply(r.getEntry(1)));
	}
}
