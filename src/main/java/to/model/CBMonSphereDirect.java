/*
 * Simulates Brownian motion on a sphere of radius R by moving the point on the surface itself.
 * Each step rotates the current point about an axis perpendicular to it and to a tangent vector,
 * through the angle |tangent|/R, so the point keeps radius R. The tangent VEC persists between
 * steps. At step 0 it is built from coefficients supplied by CBMonSphereXYModel. Later it is
 * re-projected onto the tangent plane at the new point, scaled to the length of the new pair of
 * normal draws, and turned about the point by the signed angle between the previous pair and the
 * new one.
 */
package to.model;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.log4j.Logger;

import sde.to.model.CTS;

import to.test.CGlobal;

/*
 * 球面上のブラウン運動
 * 微小時間ごとに接線ベクトルを作り，回転によって次の点を求める
 */
public class CBMonSphereDirect{
	static final Logger logger = Logger.getLogger(CBMonSphereDirect.class);

	//内部で使うクラス
	CBMonSphereXYModel xy_model;//CBMonSphereXYModelのインスタンス(初期接線ベクトルの係数を求める)

	//ユーザーパラメータ
	double R=1;//半径
	private int _n = 0;    //現在のステップ数
	private int N = 0;   //ステップ数
	private double    T  = 0;   //時間

	/*ドリフト項のみの計算しデバッグするためのフラグ*/
	private boolean isDriftTermOnly=false;

	//球面のモノ
	private RealMatrix rot=null;
	/**
	 * Tangent vector at the current point, carried from one pass of exec to the next.
	 */
	private RealVector VEC=null;

	//退避バッファ
	CTS _x,_y,_z;



	public CBMonSphereDirect(double R){
		xy_model=new CBMonSphereXYModel(R);
		// Fixed run length: T=10 and N=2^10*T=10240 steps, with seed 1.
		double T=10;
		int    N=(int)(Math.pow(2,10)*T);//分割数を２のべき乗に
		CGlobal.setSeed(1);//RandomGenerator
		this.N=N;
		this.T=T;
		this._n=0;
		//RandomGeneratorクラスでの初期化
		CGlobal.init(T,N);
		CGlobal.initNormalRGwithDeltaT();
		if(isDriftTermOnly)
			CGlobal.setReturnStaticZero();


		this.R=R;
		//退避バッファ
		_x=new CTS();
		_y=new CTS();
		_z=new CTS();
	}

	public CTS getXCTS(){
		return _x;
	}
	public CTS getYCTS(){
		return _y;
	}
	public CTS getZCTS(){
		return _z;
	}

	/*
	 * 球の方程式
	 */
	private RealVector f(double sita,double fai){
		double[] rtn=new double[3];
		rtn[0]= R*Math.sin(sita)*Math.cos(fai);
		rtn[1]= R*Math.sin(sita)*Math.sin(fai);
		rtn[2]= R*Math.cos(sita);
		return new ArrayRealVector(rtn);
	}
	/**
	 * Same point as f(sita,fai), but built from the sines and cosines in the order getParameters
	 * returns them.
	 */
	private RealVector f(double param[]){
		double sinSita=param[0];
		double cosSita=param[1];
		double sinFai=param[2];
		double cosFai=param[3];
		double[] rtn=new double[3];
		rtn[0]= R*sinSita*cosFai;
		rtn[1]= R*sinSita*sinFai;
		rtn[2]= R*cosSita;
		return new ArrayRealVector(rtn);
	}
	/*
	 * 座標を球面座標に変換
	 * sinSita,cosSita,sinFai,cosFaiの4成分を返す
	 */
	private double[] getParameters(RealVector v){
		// Normalising first makes the result independent of v's length, so it serves both a point
		// of radius R and an axis of any length; sinsita is the non-negative root, so sita is
		// taken in [0,pi], and v must lie off the z axis so that sinsita is nonzero.
		double x=v.getEntry(0)/v.getNorm();
		double y=v.getEntry(1)/v.getNorm();
		double z=v.getEntry(2)/v.getNorm();
		double sinsita=Math.sqrt(1-z*z);
		double cossita=z;
		double sinfai=y/sinsita;
		double cosfai=x/sinsita;
		double[] rtn={sinsita,cossita,sinfai,cosfai};
		return rtn;
	}
	/*
	 * 2ベクトルの外積
	 * 返り値のベクトルは2つのベクトルと垂直なもの
	 */
	private RealVector outerProduct(RealVector f,RealVector v){
		double[] af=f.toArray();
		double[] av=v.toArray();
		double[] rtn=new double[3];
		// Cross product f x v; for example, f=(1,0,0) and v=(0,1,0) give (0,0,1).
		rtn[0]=af[1]*av[2]-af[2]*av[1];
		rtn[1]=-af[0]*av[2]+af[2]*av[0];
		rtn[2]=af[0]*av[1]-af[1]*av[0];
		return new ArrayRealVector(rtn);
	}
	/*
	 * 回転行列の作成
	 * _p:回転の軸pole
	 * alfa:回転の角度(α):alfa[0]:sinAlfa alfa[1]:cosAlfa
	 * 軸をz軸に移す変換で挟んでz軸まわりのalpha回転を行う
	 */
	private RealMatrix rotation(RealVector _p,double[] alfa){
		//座標の変換
		double[] p=this.getParameters(_p);
		double sinSita=p[0];
		double cosSita=p[1];
		double sinFai=p[2];
		double cosFai=p[3];
		// A2 turns the axis into the y-z plane and A1 then onto the z axis: for p=(sinSita cosFai,
		// sinSita sinFai, cosSita), A2 p=(0,sinSita,cosSita) and A1 A2 p=(0,0,1).
		double[][]a1=new double[3][3];
		a1[0][0]=1;a1[0][1]=0;a1[0][2]=0;
		a1[1][0]=0;a1[1][1]=cosSita;a1[1][2]=-sinSita;
		a1[2][0]=0;a1[2][1]=sinSita;a1[2][2]=cosSita;
		double[][]a2=new double[3][3];
		a2[0][0]=sinFai;a2[0][1]=-cosFai;a2[0][2]=0;
		a2[1][0]=cosFai;a2[1][1]=sinFai;a2[1][2]=0;
		a2[2][0]=0;a2[2][1]=0;a2[2][2]=1;
		double[][]b=new double[3][3];
		double sinAlfa=alfa[0];
		double cosAlfa=alfa[1];
		b[0][0]=cosAlfa;b[0][1]=-sinAlfa;b[0][2]=0;
		b[1][0]=sinAlfa;b[1][1]=cosAlfa;b[1][2]=0;
		b[2][0]=0;b[2][1]=0;b[2][2]=1;
		BlockRealMatrix A1=new BlockRealMatrix(a1);
		BlockRealMatrix A2=new BlockRealMatrix(a2);
		BlockRealMatrix B=new BlockRealMatrix(b);
		BlockRealMatrix A1A2=A1.multiply(A2);
		// A1A2 is orthogonal, so its transpose undoes it, and the product is a rotation by alfa
		// about _p itself, turning by the right-hand rule for positive sinAlfa.
		return A1A2.transpose().multiply(B).multiply(A1A2);
	}
	/*
	 * 回転の軸をdsitaとdfaiをもとに計算
	 */
	RealVector getCenterPole(double[] param,double dsita,double dfai){

		double sinSita=param[0];
		double cosSita=param[1];
		double sinFai=param[2];
		double cosFai=param[3];
		//数式で求められる
		double[] rtn=new double[3];
		rtn[0]=- dsita*sinFai-dfai*sinSita*cosSita*cosFai;
		rtn[1]= dsita*cosFai -dfai*sinSita*cosSita*sinFai;
		rtn[2]=dfai*sinSita*sinSita;
		return new ArrayRealVector(rtn);
	}
	RealVector getCenterPole(double[] param,RealVector vec){
		//poleを求める.切線ベクトルから決まる.

		double sinSita=param[0];
		double cosSita=param[1];
		double sinFai=param[2];
		double cosFai=param[3];

		//球面のベクトルを出す
		double[] arrayf=new double[3];
		arrayf[0]= R*sinSita*cosFai;
		arrayf[1]= R*sinSita*sinFai;
		arrayf[2]= R*cosSita;
		ArrayRealVector f=new ArrayRealVector(arrayf);

		//求めたベクトルをもとにvecとfの外積を計算し，poleを設定
		return outerProduct(f,vec);
	}
	/*
	 * 接線ベクトルを出す
	 * 2つめのメソッドは前のタイミングの接線ベクトルから次のタイミングの局所接線ベクトルを決定
	 */
	private RealVector getTangentVector(double[] param,double dsita,double dfai){

		double sinSita=param[0];
		double cosSita=param[1];
		double sinFai=param[2];
		double cosFai=param[3];

		//球面ベクトルのsitaによる偏微分とFaiによる偏微分
		double[] f_sita=new double[3];
		f_sita[0]= R*cosSita*cosFai;
		f_sita[1]= R*cosSita*sinFai;
		f_sita[2]= -R*sinSita;
		ArrayRealVector f_s=new ArrayRealVector(f_sita);

		double[] f_fai=new double[3];
		f_fai[0]=- R*sinSita*sinFai;
		f_fai[1]=  R*sinSita*cosFai;
		f_fai[2]=  0;
		ArrayRealVector f_f=new ArrayRealVector(f_fai);

		// The result dsita*f_sita + dfai*f_fai lies in the tangent plane at the point.
		f_s.mapMultiplyToSelf(dsita);
		f_f.mapMultiplyToSelf(dfai);
		RealVector rtn=f_s.add(f_f);

		return rtn;
	}
	private RealVector getTangentVector(double[] param,RealVector vec){
		double sinSita=param[0];
		double cosSita=param[1];
		double sinFai=param[2];
		double cosFai=param[3];

		//vecの成分のうちsita方向の成分とfai方向の成分を出す(どのくらいの割合なのか)
		//球面ベクトルのsitaによる偏微分とFaiによる偏微分
		double[] f_sita=new double[3];
		f_sita[0]= R*cosSita*cosFai;
		f_sita[1]= R*cosSita*sinFai;
		f_sita[2]= -R*sinSita;
		ArrayRealVector f_s=new ArrayRealVector(f_sita);

		double[] f_fai=new double[3];
		f_fai[0]=- R*sinSita*sinFai;
		f_fai[1]=  R*sinSita*cosFai;
		f_fai[2]=  0;
		ArrayRealVector f_f=new ArrayRealVector(f_fai);
		//求めたベクトルをもとにvecの成分をsitaとfaiに分解して
		double dsita=f_s.dotProduct(vec)/(f_s.getNorm()*f_s.getNorm());
		double dfai=f_f.dotProduct(vec)/(f_f.getNorm()*f_f.getNorm());
		//分解した成分から接ベクトルをつくる
		f_s.mapMultiplyToSelf(dsita);
		f_f.mapMultiplyToSelf(dfai);
		RealVector rtn=f_s.add(f_f);
		//ノルムをvecと同じに戻す
		rtn=rtn.mapMultiply(vec.getNorm()/rtn.getNorm());
		return rtn;
	}
	/*
	 * 2本のベクトルの回転角aを計算(二次元空間において計算する)
	 * sin(alpha)とcos(alpha)を返す
	 */
	double[] getSinCosAlpha(RealVector v1,RealVector v2){

		//事前処理
		assert(v1.toArray().length==2);
		assert(v2.toArray().length==2);
		assert(v1.getNorm()!=0);
		assert(v2.getNorm()!=0);

		v1=v1.unitVector();
		v2=v2.unitVector();

		double cosAlpha=v1.dotProduct(v2);

		// The 2D cross product makes the angle signed from v1 to v2: v1=(1,0) and v2=(0,1) give
		// sin 1 and cos 0, a counterclockwise quarter turn.
		double sinAlpha=v1.getEntry(0)*v2.getEntry(1)
					   -v1.getEntry(1)*v2.getEntry(0);

		double[] rtn=new double[2];
		rtn[0]=sinAlpha;
		rtn[1]=cosAlpha;
		return rtn;
	}

	/*
	 * stepする.ある座標とその座標における接線ベクトルを引数とする
	 * ある座標とそのときの局所接線ベクトルをもとに次のステップを計算する
	 */
	private RealVector step(double[] param,RealVector vec){

		//回転角の計算
		double s=vec.getNorm();
		// An arc of length |vec| on a sphere of radius R spans the angle |vec|/R; with R=10 and
		// |vec|=0.5, the rotation is 0.05 rad.
		double Alpha=s/R;
		double[] alpha=new double[2];
		alpha[0]=Math.sin(Alpha);
		alpha[1]=Math.cos(Alpha);

		//回転軸の作成
		RealVector pole=this.getCenterPole(param, vec);

		//回転行列の作成と回転
		this.rot=this.rotation(pole,alpha);
		// A rotation about an axis through the origin keeps the point's distance R, so no
		// projection back onto the sphere is needed.
		RealVector next=rot.operate(f(param));
		return next;
	}

	/*
	 * 実際の計算(メイン)
	 */
	public void exec(double sita0,double fai0){
		RealVector vf=f(sita0,fai0);
		double[] dRandom=new double[2];
		double[] dRandom_back=new double[2];
			while(_n<N){
			//出力の作製
			_x.put(CGlobal.dt*_n,vf.getEntry(0));
			_y.put(CGlobal.dt*_n,vf.getEntry(1));
			_z.put(CGlobal.dt*_n,vf.getEntry(2));

			//乱数を取り出す
			dRandom[0]=CGlobal.normalRGNextWithDeltaT();
			dRandom[1]=CGlobal.normalRGNextWithDeltaT();

			//極パラメータの取り出し
			double[] param=getParameters(vf);
			//初期接線ベクトルをつくる
			if(_n==0){
				//VECの接線ベクトルにdRandomの値をとる
				double x0=f(param).getEntry(0);
				double y0=f(param).getEntry(1);
				double[] tangentCof=xy_model.getInitialTangentCofficientForCBMonSphereDirectClass(x0,y0,param,dRandom);
				double dsita=tangentCof[0];
				double dfai=tangentCof[1];
				VEC=this.getTangentVector(param,dsita,dfai);
			}
			//接線ベクトルのメンテナンス
			else{
				RealVector v2=new ArrayRealVector(dRandom);//次の回転
				RealVector v1=new ArrayRealVector(dRandom_back);//前の回転
				double[] alpha=getSinCosAlpha(v1,v2);
				// The rotation is about the current point, so after VEC is re-projected onto this
				// point's tangent plane and scaled to |v2|, turning it keeps it tangent while
				// changing its direction by the angle from the previous draw pair to the new one.
				RealMatrix rot=rotation(vf,alpha);
				//現在の点の接線ベクトルを求める
				VEC=this.getTangentVector(param,VEC);
				//ノルムをdRandomノルムとする
				VEC.mapMultiplyToSelf(v2.getNorm()/VEC.getNorm());

				//接ベクトルVECを回転する
				VEC=rot.operate(VEC);
			}


			// Kept for the next pass, which measures its rotation angle from this pair.
			dRandom_back[0]=dRandom[0];
			dRandom_back[1]=dRandom[1];
			// Moves vf through the angle |VEC|/R about f x VEC to give the next point.
			vf=this.step(param, VEC);
			_n++;
		}
	}

	public static void main(String[] arg){
		double R=10;
		// Starts at sita=fai=pi/4 with R=10; the series stay in the CTS buffers and are not drawn
		// here.
		double sita0=Math.PI/4;
		double fai0=Math.PI/4;
		CBMonSphereDirect sp=new CBMonSphereDirect(R);
		sp.exec(sita0, fai0);
	}
}
