package to.model;

/**
 * 上半平面 U の測地線. CH2Geodesics と同じもの。
 */
public class CU12Geodesics extends CH2Geodesics {

	public void mkline() {
		mkLines();
	}
}
