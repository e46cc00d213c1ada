package to.model;

import sde.to.model.CTS;

import to.test.CGlobal;

/*
 * 双曲平面上のブラウン運動
 * 上半平面の座標 (u, v) で du = v dB1, dv = v dB2
 */
public class CBMonH2 {
	private CH2Model    _model=null;//モデルクラス
	private int         _n = 0;    //現在のステップ数
	private int         N = 100;   //ステップ数
	private double      T;         //時間
	private double    uN  = -1;    //現在のu値
	private double    vN  = -1;    //現在のv値
	private double   dB1  = 0;     //dB1
	private double   dB2  = 0;     //dB2

	private CTS          u_data;//出力データ
	private CTS          v_data;//出力データ

	public CBMonH2(){
		_model     =new CH2Model();
		//各種変数の初期化
		double T=10;
		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
		CGlobal.setSeed(1);//RandomGenerator
		this.N=N;
		this.T=T;
		this._n=0;
		//RandomGeneratorクラスでの初期化
		CGlobal.init(T,N);
		CGlobal.initNormalRGwithDeltaT();

		//出力結果の作成の初期化
		u_data = new CTS();
		v_data = new CTS();
	}
	/*
	 * 実際の計算(メインの計算)
	 * u0,v0は初期値, v0 > 0
	 */
	public void exec(double u0,double v0){
		//初期化
		uN=u0;
		vN=v0;
		//ループ
		while(_n<N){
			//データの格納
			u_data.put(CGlobal.dt*_n, uN);
			v_data.put(CGlobal.dt*_n, vN);
			setWhiteNoise();//WhiteNoiseの生成
			setNextValue();//次のステップの値を計算
			_n++;//ｎを進める
		}
	}
	private void setWhiteNoise(){
		dB1 = CGlobal.normalRGNextWithDeltaT();
		dB2 = CGlobal.normalRGNextWithDeltaT();
	}
	/*
	 *Explicit Euler Maruyama法.
	 */
	private void setNextValue(){
		double s = sigma(uN, vN);
		uN += s*dB1;
		vN += s*dB2;
	}
	/*
	 * 拡散係数: 等温座標なので du = sigma dB1, dv = sigma dB2
	 */
	protected double sigma(double u,double v){
		return v;
	}
	public CTS getUCTS(){
		return u_data;
	}
	public CTS getVCTS(){
		return v_data;
	}
	/*
	 * CBMonU12, CBMonNC では座標を (u1, u2) と呼ぶ
	 */
	public CTS getU1CTS(){
		return u_data;
	}
	public CTS getU2CTS(){
		return v_data;
	}
	/*
	 * 双曲面上の点
	 */
	public double[] f(double u,double v){
		return _model.exec(u, v);
	}
}
