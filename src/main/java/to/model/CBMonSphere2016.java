package to.model;

import sde.to.model.CTS;
import sde.to.util.CUtility;

import to.test.CGlobal;

/*
 * 球面上のブラウン運動
 */
public class CBMonSphere2016 {
	private int         N = 100;   //ステップ数
	private int         _n = 0;    //現在のステップ数
	private double    sitaN  = -1;    //現在のSITA値(オイラーの変数)
	private double    faiN  = -1;    //現在のPHI値(オイラの変数)
	private double    xN  = -1;
	private double    yN  = -1;
	private double    zN  = -1;
	private double   dB0  = 0;    //dB0(標準ブラウン運動)
	private double   dB1  = 0;    //dB1(標準ブラウン運動)
	private double   dB2  = 0;    //dB2(標準ブラウン運動)
	private double R=1;//半径
	private double sign=1;//zの符号(上半球で1、下半球で-1)

   //出力の作成
 	private CTS         sita_data;//出力データ
 	private CTS         fai_data;//出力データ
 	private CTS                x_data;//出力データ
 	private CTS                y_data;//出力データ
 	private CTS                z_data;//出力データ

 	/*
 	コンストラクタ
 	 */
 	public CBMonSphere2016(double R){
 		//半径の設定
 		this.R=R;

 		//各種変数の初期化が終わったら乱数も初期化
 		double T=10;//Tの大きさを固定
 		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
 		CGlobal.setSeed(1);//RandomGenerator
 		this.N=N;
 		this._n=0;
 		CGlobal.init(T,N);//RandomGeneratorクラスでの初期化
 		CGlobal.initNormalRGwithDeltaT();//乱数の初期化

 		//出力結果の作成の初期化
 		sita_data = new CTS();
 		fai_data =  new CTS();
 		x_data =  new CTS();
 		y_data =  new CTS();
 		z_data =  new CTS();

 	}
	/**
	 * _n is never reset, so exec and exec_xy share one run; after either finishes, the other does
	 * nothing.
	 */
	public void exec(double sita0,double fai0){
		//初期化
		sitaN=sita0;
		faiN =fai0;
		//ループ
		while(_n<N){
			setWhiteNoise();//WhiteNoiseの生成
			setNextValueSitaFai();//次のステップの値を計算し，格納(SITAとPHIの方)
			_n++;
		}
	}
	public void exec_xy(double x0,double y0){
		//初期化
		//x,y,zを使うのsitaNfaiNは使わない
		xN=x0;
		yN=y0;
		// Takes the upper hemisphere; e.g. R=1, x0=0.6, y0=0 gives z=0.8. If x0^2+y0^2>R^2 the
		// result is NaN.
		zN=Math.sqrt(R*R-xN*xN-yN*yN);
		//ループ
		while(_n<N){
			setWhiteNoise();//WhiteNoiseの生成
			setNextValueXY();//次のステップの値を計算し，格納(xとｙの方)
			_n++;
		}
	}
	private void setWhiteNoise(){
		dB0 = CGlobal.normalRGNextWithDeltaT();
		dB1= CGlobal.normalRGNextWithDeltaT();
		dB2= CGlobal.normalRGNextWithDeltaT();
	}

	private void setNextValueXY(){
		//Δx
		double z=zN;//球面の式
		// Row of (R^2 I - p p^T) applied to (dB0,dB1,dB2) with p=(x,y,z); dividing by R^2 projects
		// the noise onto the tangent plane.
		double randX=(R*R-xN*xN)*dB0-xN*yN*dB1-xN*z*dB2;//確率の部分
		double dx = randX/(R*R)-xN/(R*R)*CGlobal.dt;//逐次計算用に次のΔｘを計算

		//Δy
		double randY=-xN*yN*dB0+(R*R-yN*yN)*dB1-yN*z*dB2;//確率の部分
		double dy = randY/(R*R)-yN/(R*R)*CGlobal.dt;//逐次計算用に次のΔｙを計算

		//x,y,zを現在のステップの値に加算
		double x=xN, y=yN;
		xN += dx;
		yN += dy;
		// A step that leaves the disk x^2+y^2<=R^2 crosses the equator: x and y stay where they
		// were and z changes sign.
		if(xN*xN+yN*yN>R*R){
			xN = x;
			yN = y;
			sign *= -1;
		}
		// z is recomputed from x and y rather than stepped, so the point stays on the sphere.
		zN=sign*Math.sqrt(R*R-xN*xN-yN*yN);

		//出力結果をCTSに格納
		x_data.put(CGlobal.dt*_n,xN);
		y_data.put(CGlobal.dt*_n,yN);
		z_data.put(CGlobal.dt*_n,zN);
	}

	private void setNextValueSitaFai(){

		double sinSitaN=Math.sin(sitaN);
		double cosSitaN=Math.cos(sitaN);
		double sinFaiN=Math.sin(faiN);
		double cosFaiN=Math.cos(faiN);

		//Δsita

		double randSita=cosSitaN*cosFaiN*dB0
				+cosSitaN*sinFaiN*dB1-sinSitaN*dB2;//確率の部分
		// Divides by sinSitaN, so sitaN must stay away from multiples of pi.
		double driftSita=cosSitaN/(2*R*R*sinSitaN);//ドリフト項の部分
		double dsita=randSita/R
					+driftSita*CGlobal.dt;
		sitaN+=dsita;//新しい値を計算された値に代入

		//Δfai

		double randFai=-sinFaiN*dB0+cosFaiN*dB1;//確率の部分
		double dfai=randFai/(R*sinSitaN);
		faiN+=dfai;

		//出力結果をCTSに格納
		sita_data.put(CGlobal.dt*_n,sitaN);
		fai_data.put(CGlobal.dt*_n,faiN);
	}
	public CTS getSitaCTS(){
		return sita_data;
	}
	public CTS getFaiCTS(){
		return fai_data;
	}
	public CTS getXCTS(){
		return x_data;
	}
	public CTS getYCTS(){
		return y_data;
	}
	public CTS getZCTS(){
		return z_data;
	}

	public static void main (String args[]){
		double R=1.0;//半径
		CGlobal.setSeed(0);//RandomGenerator
		CBMonSphere2016 bm=new CBMonSphere2016(R);
		//初期値
		double  sita0=0.01;
		double    fai0=0.0;
		bm.exec(sita0, fai0);
		//グラフを描く
		CUtility.draw(bm.getSitaCTS(),bm.getFaiCTS(),"BM on Sphere","sita","fai");
	}
}
