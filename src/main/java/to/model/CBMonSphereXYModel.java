/*
 * Simulates Brownian motion on a sphere of radius R by tracking only the projected point (x, y)
 * and recovering z from the sphere equation and a hemisphere sign. The constructors set up
 * CGlobal's time grid and normal generator. exec then stores the start point and repeatedly calls
 * one of three step rules until N samples exist. Each step draws two increments, applies a
 * diffusion term and an inward drift, and stores x, y and z at time dt*_n. A step that would leave
 * the disk is rejected: the point stays put and the sign flips, so the walk continues on the other
 * hemisphere.
 */
package to.model;

import java.util.Iterator;

import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.log4j.Logger;

import sde.to.model.CTS;
import sde.to.util.CUtility;

import to.test.CGlobal;

/**
 * TO Model の提案3を使用して、XYモデルで表した球面ブラウン運動のシミュレーションを行う
 *
 */
public class CBMonSphereXYModel {
	static final Logger logger =
			Logger.getLogger(CBMonSphereXYModel.class);

	/**
	 * TO Model の提案1, 2, 3 (setNextValue1/2/3) のどれで計算するか
	 */
	enum Methods {
		upperTriangular, lowerTriangular, tridiagnonal
	}

	/**
	 * Selects which step rule exec calls; nothing in this class reassigns it, so upperTriangular
	 * is used unless it is changed from outside.
	 */
	Methods _method = Methods.upperTriangular;

	
	boolean isDump = false;//logger.traceで結果を出力するかどうか

	
	
	
	/**
	 * Walk state shared by exec and the step methods: xN and yN hold the latest point, and _n
	 * counts the samples stored so far until it reaches N.
	 */
	private int N = 0;
	private double T = 0.0;
	private double xN = -1.0;
	private double yN = -1.0;
	private double R = 1.0;
	private int _n = 0;
	private boolean isDriftTermOnly = false;
	private double sign = 1.0;//	zの符号。円板を出る一歩ごとに反対側の半球へ移る
	
	private CTS x_data, y_data, z_data;

	/**
	 * Unlike the public constructor this does not seed the generator, so the caller must seed it
	 * first, as main does; CGlobal.init must run before any step because dt and the increments
	 * come from it.
	 */
	private CBMonSphereXYModel(double R, double T, int N) {
		this.R = R;
		this.N = N;
		this.T = T;
		_n = 0;
		CGlobal.init(T, N);
		CGlobal.initNormalRGwithDeltaT();
		if (isDriftTermOnly)
			CGlobal.setReturnStaticZero();
		x_data = new CTS();
		y_data = new CTS();
		z_data = new CTS();
	}

	/**
	 * コンストラクタ。観測時間Tは10.0に固定し、データ数NはT*2^10とする
	 * @param R 球面の半径
	 */
	public CBMonSphereXYModel(double R) {
		this.R = R;
		//	Tの指定
		double T = 10.0;
		//	N^(1/2)=Tのとき、sqrt(dt)=1となる。ずれ幅はsqrt(dt)にオーダーが比例するので、1.0で固定する
		int N = (int) (Math.pow(2.0, (10.0)) * T);
		CGlobal.setSeed(1);
		this.N = N;
		this.T = T;
		_n = 0;
		CGlobal.init(T, N);
		CGlobal.initNormalRGwithDeltaT();
		if (isDriftTermOnly)
			CGlobal.setReturnStaticZero();
		x_data = new CTS();
		y_data = new CTS();
		z_data = new CTS();
	}

	/**
	 * 初期値を与え、計算を実行してデータを出力する
	 * 計算は、TO Model ,Proposal3　に基づいて実行される
	 * @param x0
	 *            初期状態での球面上のX座標値
	 * @param y0
	 *            初期状態での球面上のY座標値 | 0 <= x0^2 +y0^2　<=R^2
	 */
	public void exec(double x0, double y0) {
		//	その点におけるX座標値、　が代入されている。
		xN = x0;
		yN = y0;
		sign = 1.0;
		_n = 0;
		// The start point is stored at time 0 before any step, so the N samples cover times 0 to
		// (N-1)*dt.
		registerTCS(sign);
		// Each setNextValue call ends in registerTCS, which increments _n and so ends the loop.
		while (_n < N) {
			switch (_method) {
			case upperTriangular:
				setNextValue1();
				break;
			case lowerTriangular:
				setNextValue2();
				break;
			case tridiagnonal:
				setNextValue3();
				break;
			default:
				assert (false);
				break;
			}
		}
		return;
	}

	private void registerTCS(double sign) {
		// A start point outside x^2+y^2 <= R^2 makes the root argument negative and z NaN;
		// accepted steps never leave the disk.
		double zN = sign * Math.sqrt(R * R - (xN * xN + yN * yN));
		x_data.put(CGlobal.dt * _n, xN);
		y_data.put(CGlobal.dt * _n, yN);
		z_data.put(CGlobal.dt * _n, zN);
		_n++;
	}

	/**
	 * 第1の方法で、直接BMonSphereから導いたということになっている
	 */
	private void setNextValue1() {
		//2次元についての正規乱数を発生させる	

		
		double dBx = (CGlobal.normalRGNextWithDeltaT());
		double dBy = (CGlobal.normalRGNextWithDeltaT());
		double x = xN;
		double y = yN;
		// z is the nonnegative root whichever hemisphere the walk is on, so the same update
		// applies on both halves.
		double z = Math.sqrt(R * R - x * x - y * y);
		double xz2 = R * R - y * y;
		// One Euler step: the dBx and dBy terms are the diffusion, and -x/R^2*dt and -y/R^2*dt are
		// the drift.
		xN = x + (z / Math.sqrt(xz2)) * dBx - (x * y / (R * Math.sqrt(xz2)))
				* dBy - (x / (R * R)) * CGlobal.dt;
		yN = y + Math.sqrt(1 - y * y / (R * R)) * dBy - (y / (R * R))
				* CGlobal.dt;

		//set z value
		if (xN * xN + yN * yN > R * R) {
			xN = x;
			yN = y;
			sign *= -1.0; //Z
		}

		// registerTCS advances _n, which is what ends exec's loop.
		registerTCS(sign);
		if (isDump)
			logger.trace("(" + (xN) + "," + (yN) + ")[" + _n + "]_1");
		return;
	}


	/**
	 * 第2の方法で、直接BMonSphereから導いたということになっている
	 */
	private void setNextValue2() {
		//2次元についての正規乱数を発生させる	

		
		double dBx = (CGlobal.normalRGNextWithDeltaT());
		double dBy = (CGlobal.normalRGNextWithDeltaT());
		double x = xN;	//	(i-1)番目のxの値が代入される
		double y = yN;	//	t_(i-1)の時の座標値　がyに代入される
		// The y update uses only dBy, while the x update mixes both increments with the root of
		// R^2-x^2 in place of the R^2-y^2 used by setNextValue1.
		double R2 = R*R;
		double z = Math.sqrt(R * R - x * x - y * y);//	計算する。符号が定まらない
		// TO Model　の提案2　に基づく実装
		xN = x + Math.sqrt(1 - x * x / R2)* dBx 
				- (x * y / (R * Math.sqrt(R * R - x * x))) * dBy 
				- (x / (R * R)) * CGlobal.dt;	//xt-xt_1に必要なのは、xt-xt-cxt_1である
		yN = y + (z / (Math.sqrt(R2 - x * x)))  * dBy -(y / R2)* CGlobal.dt;

		


		//set z value
		if (xN * xN + yN * yN > R * R) {
			xN = x;
			yN = y;
			sign *= -1.0; //Z
		}

		registerTCS(sign);
		if (isDump)
			logger.trace("(" + (xN) + "," + (yN) + ")[" + _n + "]_2");
		return;
	}

	/**
	 * 第3の方法で、直接BMonSphereから導いたということになっている
	 */
	private void setNextValue3() {
		//2次元についての正規乱数を発生させる	

		double dBx = (CGlobal.normalRGNextWithDeltaT());
		double dBy = (CGlobal.normalRGNextWithDeltaT());
		double x = xN;
		double y = yN;
		double z = Math.sqrt(R * R - x * x - y * y);
		
		// c normalises a symmetric matrix that scales the radial direction (x, y) by |z|/R and the
		// perpendicular direction (-y, x) by 1; multiplying either vector out confirms this.
		double c = (1/ (x * x + y * y));
		double sigmaxx = c * (Math.abs(z) / R * x * x + y * y);
		double sigmaxy = c * (Math.abs(z) / R * x * y - x * y);
		
		double sigmayx = sigmaxy;
		double sigmayy = c * (Math.abs(z) / R * y * y + x * x);	
		xN = x + sigmaxx * dBx + sigmaxy * dBy
				- (x / (R * R)) * CGlobal.dt;
		yN = y + sigmayx * dBx + sigmayy * dBy
				- (y / (R * R)) * CGlobal.dt;

		//set z value
		if (xN * xN + yN * yN > R * R) {
			xN = x;
			yN = y;
			sign *= -1.0; //Z
		}

		registerTCS(sign);
		if (isDump)
			logger.trace("(" + (xN) + "," + (yN) + ")[" + _n + "]_3");
		return;
	}

	
	
	
	
	
	
	/**
	 * These return the series that exec fills; they are empty before exec runs.
	 */
	public CTS getXCTS() {
		return x_data;
	}

	public CTS getYCTS() {
		return y_data;
	}

	public CTS getZCTS() {
		return z_data;
	}
	
	
	/**
	 * 与えられた乱数を使って、TO Model ,Proposal1　に基づき次の座標値を計算する
	 * @param random
	 *            x方向、y方向の乱数 (dBx, dBy)
	 */
	private void setNextValue1withRandomParamater(double[] random) {
		//2次元についての正規乱数を発生させる	
		double sign = 1.0;

		// Takes the same step as setNextValue1 but with caller-supplied increments; it stores
		// nothing and leaves _n and the sign field untouched, so only xN and yN move.
		double dBx = random[0];
		double dBy = random[1];
		double x = xN;
		double y = yN;
		double z = Math.sqrt(R * R - x * x - y * y);
		double xz2 = R * R - y * y;
		xN = x + (z / Math.sqrt(xz2)) * dBx - (x * y / (R * Math.sqrt(xz2)))
				* dBy - (x / (R * R)) * CGlobal.dt;
		yN = y + Math.sqrt(1 - y * y / (R * R)) * dBy - (y / (R * R))
				* CGlobal.dt;

		//set z value
		if (xN * xN + yN * yN > R * R) {
			xN = x;
			yN = y;
			sign *= -1.0; //Z
		}
		return;
	}
	
	/**
	 * Takes one step from (x0, y0) and overwrites xN and yN. It then maps the displacement (dx,
	 * dy) through a 2x2 matrix built from param = {sinSita, cosSita, sinFai, cosFai} scaled by
	 * 1/R, and returns the two resulting components.
	 */
	public double[] getInitialTangentCofficientForCBMonSphereDirectClass(double x0, double y0, double[] param, double[] random) {
		xN = x0;
		yN = y0;

		//	この関数　setNextValue1WithParamaterこそが、TO Model Proposal 1
		setNextValue1withRandomParamater(random);
		//xNyNが変換後の座標である
		double dx = xN-x0;
		double dy = yN-y0;
		double[] vec = new double[2];
		vec[0] = dx;
		vec[1] = dy;
		//上のdx,dy を同時変換行列Xapproxx,yapproxで変換する
		double sinSita = param[0];
		double cosSita = param[1];
		double sinFai = param[2];
		double cosFai = param[3];
		
		double[][] x = new double[2][2];
		x[0][0] = cosFai / cosSita * 1 / R;
		x[0][1] = sinFai / cosSita * 1 / R;
		x[1][0] =   -sinFai / sinSita * 1 / R;
		x[1][1] =   cosFai / sinSita * 1 / R;
		
		RealMatrix X = new BlockRealMatrix(x);
		return X.operate(vec);
	}
	
	
	
	
	



	//main for this class
	public static void main(String[] args) {
		double R = 3.0;//	球面の半径
		double T = 100.0;	//	観測時間
		int N = (int) (Math.pow(2.0, (10.0)) * T);	//	N^(1/2)=Tのとき、sqrt(dt)=1となる。ずれ幅はsqrt(dt)にオーダーが比例するので、1.0で固定する
		// The seed is set before construction because the private constructor does not set one.
		CGlobal.setSeed(0);
		
		CBMonSphereXYModel bm = new CBMonSphereXYModel(R, T, N);
		double x0 = 0.0;
		double y0 = 0.0;
		bm.exec(x0, y0);
		CUtility.draw(bm.getXCTS(), bm.getYCTS(), "BM on Sphere(XY-model)", "x", "y");
		
		CTS x_cts = bm.getXCTS();
		CTS z_cts = bm.getZCTS();
		// The x and z series share keys, since registerTCS puts all three at the same dt*_n.
		Iterator<Double> its = x_cts.getData().keySet().iterator();
		while(its.hasNext()){
			double key = its.next();
			double z = z_cts.get(key);
			z_cts.put(key, z);
			
		}
		CUtility.draw(z_cts,"z");
		
		return;
	}
	
	
	
	
	
	
	

}
