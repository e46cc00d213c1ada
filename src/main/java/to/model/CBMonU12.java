package to.model;

/*
 * 上半平面 U 上の双曲ブラウン運動 (u1, u2)
 * du1 = u2 dB1, du2 = u2 dB2 で、計算は CBMonH2 と同じ
 */
public class CBMonU12 extends CBMonH2 {
	private CU12Model _model = new CU12Model();//モデルクラス

	/*
	 * 平面 z = 0 上の点
	 */
	@Override
	public double[] f(double u1,double u2){
		return _model.exec(u1, u2);
	}
}
