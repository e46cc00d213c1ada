package to.model;

/*
 * 負曲率曲面 (CNCModel) 上のブラウン運動
 * 等温座標 (u1, u2) なのでドリフトはなく du1 = dB1/h(u1), du2 = dB2/h(u1)
 * 計算は CBMonH2 と同じ
 */
public class CBMonNC extends CBMonH2 {
	private CNCModel _model = new CNCModel();//モデルクラス

	@Override
	protected double sigma(double u1,double u2){
		return 1.0/_model.h(u1);
	}
	/*
	 * 曲面上の点
	 */
	@Override
	public double[] f(double u1,double u2){
		return _model.exec(u1, u2);
	}
}
