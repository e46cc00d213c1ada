/*
 * Simulates Brownian motion on a sphere of radius R, in polar angle sita and azimuth fai and
 * optionally in the x,y coordinates of the same path. Each loop pass draws two normal increments,
 * either independent or, when isOption is set, mixed by a 2x2 matrix that depends on the current
 * angles. setNextValue then advances both angles, records them and advances the step counter _n
 * that ends the loop. exec_xy adds an x,y update that uses the current step's angles before
 * setNextValue changes them. After a run, the results are read through the CTS getters.
 */
package to.model;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

import sde.to.model.CTS;
import sde.to.util.CUtility;

import to.test.CGlobal;

/*
 * 球面上のブラウン運動
 */
public class CBMonSphere {
	private CSphereModel _model=null;//各支配方程式のモデルクラス
	private int         _n = 0;    //現在のステップ数
	private int         N = 100;   //ステップ数
	private double      T ;   //時間
	private double    sitaN  = -1;    //現在のSITA値
	private double    faiN  = -1;    //現在のPHI値
	private double    xN  = -1;
	private double    yN  = -1;
	private double dBsita = 0;    //dB
	private double dBfai  = 0;    //dB
	private double R=1;//半径
	private boolean isOption=false;
	/*ドリフト項のみの計算しデバッグするためのフラグ*/
	private boolean isDriftTermOnly=false;

   //出力の作成
 	private CTS         sita_data;//出力データ
 	private CTS         fai_data;//出力データ
 	private CTS                x_data;//出力データ
 	private CTS                y_data;//出力データ


 	private CBMonSphere(double R,double T,int N){
 		//各支配方程式のモデルクラスの初期化
 		this.R=R;
 		double[] o={0,0,0};
 		RealVector _o=new ArrayRealVector(o);
 		_model     =new CSphereModel(_o,R);//各支配方程式のモデルクラス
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
 		sita_data = new CTS();
 		fai_data =  new CTS();
 		x_data =  new CTS();
 		y_data =  new CTS();
 	}
 	public CBMonSphere(double R){
 		//各支配方程式のモデルクラスの初期化
 		this.R=R;
 		double[] o={0,0,0};
 		RealVector _o=new ArrayRealVector(o);
 		_model     =new CSphereModel(_o,R);//各支配方程式のモデルクラス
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
 		/*
 		 *　設定(決定論系の確認ができる：デバッグするとき使う)
 		*/
 		if(isDriftTermOnly)
 			CGlobal.setReturnStaticZero();

 		//出力結果の作成の初期化
 		sita_data = new CTS();
 		fai_data =  new CTS();
 		x_data =  new CTS();
 		y_data =  new CTS();
 	}
	/*
	 * 実際の計算(メインの計算)
	 * sita0,fai0は初期値
	 */
	public void exec(double sita0,double fai0){
		//初期化
		sitaN=sita0;
		faiN =fai0;
		//ループ
		while(_n<N){
			if(!isOption){
				setWhiteNoise();//WhiteNoiseの生成
			}
			else if(isOption){
				setWhiteNoiseOption(sitaN,faiN);//WhiteNoiseの生成
			}
			setNextValue();//次のステップの値を計算し，格納
		}
	}
	public void exec_xy(double sita0,double fai0){
		//Local初期値の入力時の制限
		assert(sita0!=0);

		//初期化
		sitaN=sita0;
		faiN =fai0;
		// The starting x,y are the first two entries of what the sphere model returns for the
		// starting angles.
		double[] xy0=_model.exec(sita0,fai0);//SphereModelにsita0,fai0を与えて計算
		xN=xy0[0];
		yN=xy0[1];
		//ループ
		while(_n<N){
			if(!isOption){
				setWhiteNoise();//WhiteNoiseの生成
			}
			else if(isOption){
				setWhiteNoiseOption(sitaN,faiN);//WhiteNoiseの生成
			}
			setNextValueWithXY();//次のステップの値を計算し，格納
		}
	}
	private void setWhiteNoise(){
		//ホワイトノイズ作成
		dBsita = CGlobal.normalRGNextWithDeltaT();
		dBfai = CGlobal.normalRGNextWithDeltaT();
	}
	private void setWhiteNoiseOption(double sita,double fai){
		//X,Yの乱数を行列Bで変換してsita,fai方向の乱数を作る
		double sinSita=Math.sin(sita),cosSita=Math.cos(sita);
		double sinFai=Math.sin(fai),cosFai=Math.cos(fai);
		double alpha=Math.sqrt(
				sinSita*sinSita*cosFai*cosFai+
				cosSita*cosSita);
		double[][] rawDataB=new double[2][2];
		rawDataB[0][0]= cosFai;
		rawDataB[0][1]= sinFai*cosSita;
		rawDataB[1][0]=-sinFai*cosSita;
		rawDataB[1][1]= cosFai;
		RealMatrix  B=new BlockRealMatrix(rawDataB);//B行列をつくり
		// Dividing by alpha scales both output increments by the same factor; at sita=pi/2, fai=0,
		// alpha is 1 and B is the identity.
		B=B.scalarMultiply(1/alpha);//定数倍をする

		double[] rawRvXY=new double[2];
		rawRvXY[0]=CGlobal.normalRGNextWithDeltaT();//X乱数
		rawRvXY[1]=CGlobal.normalRGNextWithDeltaT();//Y乱数
		RealVector rvXY=new ArrayRealVector(rawRvXY);//X,Yをつくって
		RealVector rvSitaFai=B.operate(rvXY);//B×(X,Y)の結果をもらおう
		dBsita=rvSitaFai.getEntry(0);
		dBfai =rvSitaFai.getEntry(1);
	}
	private void setNextValueWithXY(){
		// Uses the current sitaN and faiN before setNextValue updates them; the last term moves x
		// toward 0 by x/R^2 times dt, and y likewise.
		double dx =   Math.cos(sitaN)*Math.cos(faiN)*dBsita-Math.sin(faiN)*dBfai
			   -xN/(R*R)*CGlobal.dt;
		double dy =   Math.cos(sitaN)*Math.sin(faiN)*dBsita+Math.cos(faiN)*dBfai
           		-yN/(R*R)*CGlobal.dt;
		xN += dx;
		yN += dy;
		x_data.put(CGlobal.dt*_n,xN);
		y_data.put(CGlobal.dt*_n,yN);

		// Called last, so the angle update and the _n increment come after x,y are stored under
		// the same time key.
		setNextValue();//次のステップの値を計算し，格納
	}
	/*
	 *次のステップの値を計算するメソッド
	 */
	private void setNextValue(){
     //次のステップの値の計算
     double sinXnSita=Math.sin(sitaN);
     double cosXnSita=Math.cos(sitaN);
     //SITAの方の演算(ドリフト項)
     double CST=cosXnSita*CGlobal.dt/(2*R*R*sinXnSita);
    //0以外の値が得られるまで次のSITAの値を計算
    double CSTHN;
    do{
    	CSTHN=sitaN+dBsita/R+CST;
    }while(CSTHN==0);
    sitaN=CSTHN;
    sita_data.put(CGlobal.dt*_n,sitaN);

    //FAIの方の演算
     double a=dBfai/(sinXnSita*R);
      faiN=faiN+a;
     fai_data.put(CGlobal.dt*_n,faiN);


    //ｎを進める
     _n++;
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

	public static void main (String args[]){
		double T=10;
		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
		double R=1.0;//半径
		CGlobal.setSeed(0);//RandomGenerator
		CBMonSphere bm=new CBMonSphere(R,T,N);
		//初期値
		double  sita0=0.01;
		double    fai0=0.0;
		bm.exec(sita0, fai0);
		//グラフを描く
		CUtility.draw(bm.getSitaCTS(),bm.getFaiCTS(),"BM on Sphere","sita","fai");
	}
}
