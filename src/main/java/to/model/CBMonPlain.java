/*
 * Simulates a two-dimensional Brownian path. Each of N steps adds one normal increment from
 * CGlobal to x and another to y, then stores the new point in two CTS time series keyed by step
 * time. Either constructor prepares CGlobal's generator for T and N; the caller then runs exec
 * once and reads the two series through the getters. The one-argument constructor fixes T=10,
 * N=10240 and seed 1.
 */
package to.model;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealVector;

import sde.to.model.CTS;
import sde.to.util.CUtility;

import to.test.CGlobal;

/*
 * 平面上のブラウン運動
 */
public class CBMonPlain {
	private CPlainModel _model=null;//各支配方程式のモデルクラス
	private int         _n = 0;    //現在のステップ数
	private int         N = 100;   //ステップ数
	private double    xN  = -1;    //現在のX値
	private double    yN  = -1;    //現在のY値
	private double          dx = 0;    //Xのホワイトノイズ
	private double          dy = 0;    //Yのホワイトノイズ
	private double           T;
	private double       Renge=1 ;                  //変数の定義域の範囲
	/*ドリフト項のみの計算しデバッグするためのフラグ*/
	private boolean isDriftTermOnly=false;

	private CTS          x_data;//出力データ
	private CTS          y_data;//出力データ


	private CBMonPlain(double Renge,double T,int N){
		//各支配方程式のモデルクラスの初期化
		this.Renge=Renge;
		double[] o={0,0,0};
		RealVector _o=new ArrayRealVector(o);
		_model     =new CPlainModel(_o,Renge);//各支配方程式のモデルクラス
		//各種変数の初期化
		this.N=N;
		this.T=T;
		this._n=0;
		//RandomGeneratorクラスでの初期化
		CGlobal.init(T,N);
		CGlobal.initNormalRGwithDeltaT();
		/*
		 *　設定(決定論系の確認ができる：デバッグするとき使う)
		*/
		if(isDriftTermOnly)
			CGlobal.setReturnStaticZero();

		//出力結果の作成の初期化
		x_data = new CTS();
		y_data = new CTS();
	}
	public CBMonPlain(double Renge){
		//各支配方程式のモデルクラスの初期化
		this.Renge=Renge;
		double[] o={0,0,0};
		RealVector _o=new ArrayRealVector(o);
		_model     =new CPlainModel(_o,Renge);//各支配方程式のモデルクラス
		//各種変数の初期化
		double T=10;
		// 2^10 steps per unit time, so T=10 gives N=1024*10=10240.
		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
		CGlobal.setSeed(1);//RandomGenerator
		this.N=N;
		this.T=T;
		this._n=0;
		//RandomGeneratorクラスでの初期化
		CGlobal.init(T,N);
		CGlobal.initNormalRGwithDeltaT();
		/*
		 *　設定(決定論系の確認ができる：デバッグするとき使う)
		*/
		if(isDriftTermOnly)
			CGlobal.setReturnStaticZero();

		//出力結果の作成の初期化
		x_data = new CTS();
		y_data = new CTS();
	}
	/*
	 * 実際の計算(メインの計算)
	 * x0,y0は初期値
	 */
	public void exec(double x0,double y0){
		//初期化
		xN=x0;
		yN=y0;
		//ループ
		while(_n<N){
			setWhiteNoise();//WhiteNoiseの生成
			setNextValue();//次のステップの値を計算し，格納
			_n++;//ｎを進める
		}
	}
	private void setWhiteNoise(){
		//ホワイトノイズ作成
		dx = CGlobal.normalRGNextWithDeltaT();
		dy = CGlobal.normalRGNextWithDeltaT();
	}
	/*
	 *次のステップの値を計算するメソッド
	 *Explicit Euler Maruyama法.
	 */
	private void setNextValue(){
         //次のステップの値の計算
	     xN += ( dx);
	     yN += ( dy);
		//データの格納
		x_data.put(CGlobal.dt*_n, xN);
		y_data.put(CGlobal.dt*_n, yN);
	}
	public CTS getXCTS(){
		return x_data;
	}
	public CTS getYCTS(){
		return y_data;
	}

	public static void main (String args[]){
		double T=10;
		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
		double Renge=1.0;//変数の定義域の範囲
		// The seed is set before construction because the private constructor, unlike the public
		// one, sets no seed itself.
		CGlobal.setSeed(0);//RandomGenerator
		CBMonPlain bm=new CBMonPlain(Renge,T,N);
		//初期値
		double  x0=0.01;
		double    y0=0.0;
		bm.exec(x0, y0);
		//グラフを描く
		CUtility.draw(bm.getXCTS(),bm.getYCTS(),"BM on Plain","x","y");
	}
}
