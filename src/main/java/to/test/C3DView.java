/*
 * Projects 3D point sets for several surface models onto a 2D plane and plots them as line series
 * in a C3DChartLine. The projection is a C3to2 built from the view vectors _p and _e. execute()
 * builds, once each, the 3D arrays that the chosen _model needs: base mesh, BM path, geodesics, u1
 * horizon and option curves. It then projects each one into a 2D array, and draw() registers them
 * as series by drawclass and renders the chart. For a rotation, mkRotateMatrix sets TR from a
 * drag, changeData() rotates _p and _e by TR and re-projects the cached 3D data, and reDraw()
 * registers the series again. mkBase3 has to run before the BM and geodesic builders, because they
 * use the model instance it creates.
 */
package to.test;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;
import org.apache.log4j.Logger;
import org.jfree.data.xy.XYSeries;

import sde.to.model.CTS;
import sde.to.util.CUtility;

import to.model.C3to2;
import to.model.CBMonH2;
import to.model.CBMonNC;
import to.model.CBMonPlain;
import to.model.CBMonSphere;
import to.model.CBMonSphere2016;
import to.model.CBMonSphereDirect;
import to.model.CBMonSphereXYModel;
import to.model.CBMonU12;
import to.model.CH2Geodesics;
import to.model.CH2Model;
import to.model.CNCGeodesics;
import to.model.CNCModel;
import to.model.CPlainModel;
import to.model.CSphereGeodesics;
import to.model.CSphereModel;
import to.model.CTorusModel;
import to.model.CU12Geodesics;
import to.model.CU12Model;
import to.utility.C3DChartLine;

public class C3DView {

	static final Logger logger = Logger.getLogger(C3DView.class);
	
	/**
	 * Chooses which series draw() and reDraw() register; the three axes are always added. base,
	 * geo_base, bm_base and all add the base mesh. bm, bm_base and all add the BM path. geo,
	 * geo_base and all add geodesics, but only for sphere, h2, u12 and nc.
	 */
	public static enum DrawClass {xyz, base, geo, geo_base, bm, bm_base, all};/*描画オプション*/
	
	/**
	 * tourus gets a base mesh and option curves but no BM path or geodesics; plain gets a BM path
	 * but no geodesics; only u12 also gets a u1 horizon.
	 */
	public static enum Model {h2, nc, sphere, u12, tourus, plain};/* どのモデル？*/
	
	/**
	 * x, y and z select coordinate index 0, 1 or 2. xyz is handled only in mkRotateMatrix2, where
	 * it centres the rotation in the cube; getAxis and mkRotateMatrix send it to their
	 * assert-false default.
	 */
	public static enum Axis {x, y, z, xyz};/* どの軸をいじる？*/

	/**
	 * Selects which mkBM3onSphere* builder setBM2 calls for the sphere model, and the title suffix
	 * draw() appends.
	 */
	public static enum BMonSphere {/* 球面上のBMの画像はどれ？*/
		pole,
		xyz,
		xyzbyPole,
		direct,
		pole2016,
		xyz2016};
	
	/**
	 * Static output path handed to chartline.snapShot; draw() declares its own local pngfname set
	 * to null for workChart.
	 */
	static String pngfname = "./../../document/latex/2016.07.05/BM.xyz.2016";


	private DrawClass drawclass = DrawClass.bm_base;/*描画オプション*/
	
	private Model _model = Model.sphere;/* どのモデルか？*/
	
	private BMonSphere _bmOnSphere = BMonSphere.xyz2016;/*球面上のBMの画像はどれ*/
	
	/**
	 * When true, execute() and changeData() build option curves and draw()/reDraw() plot them as
	 * opt[1], opt[2], and so on. mkOption3 fills option3 only for sphere and tourus.
	 */
	private boolean isOptionDraw = false;
	
	/**
	 * View vectors that define the C3to2 projection; changeData() replaces both with their
	 * TR-rotated values.
	 */
	private RealVector _p, _e;
	
	private C3to2 to_2;
	
	/**
	 * Scale of the scene. Axes get (int)_l unit-spaced points, the sphere and plain models use
	 * radius _l, the torus uses _l/4 and _l/8, and the rotation basis vectors have length (int)_l
	 * - 1.
	 */
	private double _l;
	
	/**
	 * xs, ys and zs are [2][n] projected axes (row 0 is screen x, row 1 is screen y); base is the
	 * whole base mesh flattened into one [2][n] series.
	 */
	private double[][] xs, ys, zs, base;
	/**
	 * Base mesh as [line][point][xyz], as returned by the model's mk3d; it stays null until
	 * mkBase3 runs and is then reused.
	 */
	private double[][][] base3;
	/**
	 * bm3 is the BM path as [point][xyz] and is null until setBM2 first builds it; bm2 is its
	 * [2][n] projection.
	 */
	private double[][] bm3 = null, bm2;
	/**
	 * geodesics3 is [curve][point][xyz]; geodesics2 is [curve][2][point], one plotted series per
	 * curve.
	 */
	private double[][][] geodesics3 = null, geodesics2 = null;
	/**
	 * Set only for the u12 model, by mkBase3; u1horizon2 is its [2][n] projection.
	 */
	private double[][] u1horizon3 = null, u1horizon2 = null;
	private double[][][] option3 = null, option2 = null;

	/**
	 * mkBase3 creates only the instance matching _model, and the BM, geodesic and option builders
	 * read that same instance.
	 */
	private CNCModel nc = null;
	private CSphereModel sp = null;
	private CH2Model h2 = null;
	private CU12Model u12 = null;
	private CTorusModel torus = null;
	private CPlainModel plain = null;
	
	private CSphereGeodesics spgeo = null;
	private CH2Geodesics h2geo = null;
	private CU12Geodesics u12geo = null;
	private CNCGeodesics ncgeo = null;

	private C3DChartLine chartline = null;
	
	/**
	 * 3x3 matrix set by mkRotateMatrix or mkRotateMatrix2; it is null until one of them runs, and
	 * changeData() needs it.
	 */
	private RealMatrix TR = null;
	
	/**
	 * vectorScale shrinks the drag vector in getDiffer3. delta is the sampling step for mk3d and
	 * the source of the H2/U12/NC starting points. sitaScale turns the drag's y into an angle.
	 */
	private double vectorScale = 0.03;
	private double delta = 0.1;
	private double sitaScale = 0.02;

	/**
	 * Stores the view and builds the projection and chart; no plot data exists until execute()
	 * runs, and draw() needs execute() first.
	 */
	public C3DView(RealVector p, RealVector e, double l) {		
		_p = p;
		_e = e;
		_l = l;
		to_2 = new C3to2(p, e);
		chartline = new C3DChartLine(this);
	}

	/**
	 * Fixed view with p=(1,1,1), e=(1,0,0) and l=10, plus the chosen sphere BM variant; _model
	 * keeps its sphere default.
	 */
	public C3DView(BMonSphere bmOnSphere) {
		double[] pv = new double[]{1.0, 1.0, 1.0};
		RealVector p = new ArrayRealVector(pv);
		double[] ev = new double[]{1.0, 0.0, 0.0};
		RealVector e = new ArrayRealVector(ev);
		double l = 10.0;
		_p = p;
		_e = e;
		_l = l;
		to_2 = new C3to2(p, e);
		chartline = new C3DChartLine(this);
		_bmOnSphere = bmOnSphere;
	}	

	/**
	 * モデルごとに 3 次元の点列をつくり、
	 * 
	 * base3[][][] をセットする。
	 * 
	 */
	private void mkBase3() {
		double[] or = new double[]{0.0, 0.0, 0.0};
		RealVector origin = new ArrayRealVector(or);		
		// With _l=10: R=10 for the plain and sphere models, and torus radii R1=2.5 and R2=1.25.
		double R = _l;
		double R1 = _l/4;
		double R2 = R1/2;	
		// _model is a single enum value, so exactly one of these independent ifs runs.
		if (_model == Model.plain) {
			plain = new CPlainModel(origin, R);
			base3 = plain.mk3d(delta);
		}		
		if (_model == Model.tourus) {
			torus = new CTorusModel(origin, R1, R2);		
			base3 = torus.mk3d(delta);
		}
		if (_model == Model.sphere) {
			sp = new CSphereModel(origin, R);
			base3 = sp.mk3d(delta);
		}
		if (_model == Model.h2) {
			h2 = new CH2Model();
			base3 = h2.mk3d(delta);
		}
		if (_model == Model.u12) {
			u12 = new CU12Model();
			base3 = u12.mk3d(delta);
			u1horizon3 = u12.mkU1horizon(delta);
		}
		if (_model == Model.nc) {
			nc = new CNCModel();
			base3 = nc.mk3d(delta);
		}
	}
	/**
	 * BMS上のオプション点をつくる。
	 * 
	 * model selection(_f) ごとに作り方を変える。
	 * 
	 * TR 勘案前
	 */
	private void mkOption3() {
		if (_model == Model.sphere) {/* 球面上の BM を表す図形になるのが {(Φ, fai) | Φ=const.} 
										なので、fai = const. を適当に選んで表現する。*/
			double sita = Math.PI/2;
			double fai = Math.PI/6;
			// Sphere option: one latitude curve of 100 points at sita=π/2, fai=π/6 from sp, so sp
			// must already exist.
			int n = 100;
			option3 = new double[1][][];
			option3[0] =  sp.getLatCircle(sita, fai, n);
		}
		if (_model == Model.tourus) {
			// Torus option: two 100-point curves, the circle of tube centres and an inner circle
			// at sita=0.
			int n = 100;
			option3 = new double[2][][];
			option3[0] = torus.getCenterofOuterCircle(n);
			double sita = 0.0; 
			option3[1] = torus.getInnerCircle(sita, n);
		}
	}
	/**
	 * 二次元上での軌跡線を作る
	 * @return double[m][2][], [i][0][] は x座標, [i][1][] は y-座標
	 */
	private double[][][] mkOption2() {

		// Checked only with -ea; without it, a null option3 fails at option3.length instead.
		assert option3 != null;
		
		int m = option3.length;
		
		double[][][] rtn = new double[m][2][];
		
		// ArrayRealVector(double[]) copies its argument, so one buffer can be refilled for every
		// point.
		double[] ax = new double[3];
		for (int i = 0; i < m; i++) {
			
			int n = option3[i].length;
			rtn[i][0] = new double[n];
			rtn[i][1] = new double[n];
			
			for (int j = 0; j < n; j++) {
				
				double x = option3[i][j][0];
				double y = option3[i][j][1];
				double z = option3[i][j][2];
				
				ax[0] = x; ax[1] = y; ax[2] = z;
				RealVector av = new ArrayRealVector(ax);
				
				rtn[i][0][j] = to_2.getX(av);
				rtn[i][1][j] = to_2.getY(av);
			}
		}
		return rtn;
	}

	/**
	 * base3 をセットしてから呼ばれる前提。
	 * 
	 * geodesics3 for model sphere, h2, u12, nc
	 */
	private void mkGeodesics3() {
		/*
		 * 測地線の点列の取り出し
		 * model ごとに関数を作ったらいいのかもしれない。
		 */
		
		if (_model == Model.sphere) {
			// Sphere geodesics come as (sita, fai) pairs and are mapped to 3D by sp.exec; this
			// needs sp from mkBase3.
			spgeo = new CSphereGeodesics();
			spgeo.mkline(true);
			double[][][] geodesics = spgeo.getAll();
			geodesics3 = new double[geodesics.length][][];
			for (int i = 0; i < geodesics.length; i++) {
				geodesics3[i] =new double[geodesics[i].length][3];
				for(int j = 0; j < geodesics[i].length; j++) {
					double sita = geodesics[i][j][0], fai = geodesics[i][j][1];
					geodesics3[i][j] = sp.exec(sita, fai);
				}
			}
		}
		if (_model == Model.h2) {
			h2geo = new CH2Geodesics();
			h2geo.mkLines();
			double[][][] geodesics = h2geo.getAll();
			geodesics3 = new double[geodesics.length][][];
			for (int i = 0; i < geodesics.length; i++) {
				// H2 keeps only points whose v (column 1) is at least 1.0. getPositiveNum's count
				// sizes the row, and k packs the kept points, so the count must equal the number
				// of points passing v >= threshold.
				int idx = 1;
				double threshold = 1.0;
				int no = CUtility.getPositiveNum(geodesics[i], idx, threshold);
				geodesics3[i] =new double[no][3];
				for(int j = 0, k = 0; j < geodesics[i].length; j++) {
					double u = geodesics[i][j][0];
					double v = geodesics[i][j][1];
					if (v >= threshold)
						geodesics3[i][k++] = h2.exec(u, v);
				}
			}
		}
		if (_model == Model.u12) {
			// U12 geodesics are (u1, u2) pairs mapped by u12.exec; every point is kept.
			u12geo = new CU12Geodesics();
			u12geo.mkline();
			double[][][] geodesics = u12geo.getAll();
			geodesics3 = new double[geodesics.length][][];
			for (int i = 0; i < geodesics.length; i++) {
				geodesics3[i] =new double[geodesics[i].length][3];
				for(int j = 0; j < geodesics[i].length; j++) {
					double u1 = geodesics[i][j][0];
					double u2 = geodesics[i][j][1];
					geodesics3[i][j] = u12.exec(u1, u2);
				}
			}
		}
		if (_model == Model.nc) {
			/*
			 * what axis?
			 * 	axis T
			 *  t axis T
			 *  
			 *  axis F
			 *  t axis F
			 */
			ncgeo = new CNCGeodesics();
			// NC geodesics are generated with selection=true and mapped by nc.exec, one 3D point
			// per parameter pair.
			boolean selection = true;
			ncgeo.mkline(selection);
			double[][][] geodesics = ncgeo.getAll();
			geodesics3 = new double[geodesics.length][][];
			for (int i = 0; i < geodesics.length; i++) {
				geodesics3[i] =new double[geodesics[i].length][3];
				for(int j = 0; j < geodesics[i].length; j++) {
					double u1 = geodesics[i][j][0];
					double u2 = geodesics[i][j][1];
					geodesics3[i][j] = nc.exec(u1, u2);
				}
			}
			return;
		}		
	}
	
	/**
	 * @return
	 * [i][0][] : x-座標
	 * [i][1][] : y-座標
	 */
	private double[][][] mkGeodesics2() {
		// Keeps the curve structure, so each geodesic becomes its own series; geodesics3 must
		// already be set.
		double[][][] rtn = new double[geodesics3.length][2][];
		double[] ax = new double[3];
		for(int i = 0; i < geodesics3.length; i++) {
			rtn[i][0] = new double[geodesics3[i].length];
			rtn[i][1] = new double[geodesics3[i].length];
			for(int j = 0; j < geodesics3[i].length; j++) {
				double x = geodesics3[i][j][0], y = geodesics3[i][j][1], z = geodesics3[i][j][2];		
				ax[0] = x; ax[1] = y; ax[2] = z;
				RealVector av = new ArrayRealVector(ax);		
				rtn[i][0][j] = to_2.getX(av);
				rtn[i][1][j] = to_2.getY(av);
			}
		}
		return rtn;
	}

	
	/**
	 * Counts every point across all base3 lines; the total sizes the flattened arrays in mkBase2.
	 */
	private int getBase3Length() {
		int n = 0;
		for(int i = 0; i < base3.length; i++)
			for(int j = 0; j < base3[i].length; j++)
				n++;
		return n;
	}
	
	/**
	 * Sums the length of every point array, so the result counts coordinate entries (three per
	 * point) rather than points.
	 */
	private int getGeodesics3Length() {
		int n = 0;
		for(int i = 0; i < geodesics3.length; i++)
			for(int j = 0; j < geodesics3[i].length; j++)
				n = n + geodesics3[i][j].length;
		return n;
	}
	
	
	/**
	 * @return
	 * [0][] : x-座標
	 * [1][] : y-座標
	 */
	private double[][] mkBase2() {
		// Points are written row by row through idx, so all base lines end up joined into one
		// series in mk3d order.
		double[][] rtn = new double[2][];
		rtn[0] = new double[this.getBase3Length()];
		rtn[1] = new double[this.getBase3Length()];
		int idx = 0;
		double[] ax = new double[3];
		for (int i = 0; i < base3.length; i++)
			for (int j = 0; j < base3[i].length; j++) {
				double x = base3[i][j][0], y = base3[i][j][1], z = base3[i][j][2];		
				ax[0] = x; ax[1] = y; ax[2] = z;
				RealVector av = new ArrayRealVector(ax);		
				rtn[0][idx] = to_2.getX(av);
				rtn[1][idx] = to_2.getY(av);
				idx++;
			}
		return rtn;
	}


	/**
	 * geodesics3 is built only once; later calls, such as those from changeData(), just re-project
	 * it with the current to_2.
	 */
	private void setGeodesics2() {
		if (geodesics3 == null)
			mkGeodesics3();
		geodesics2 = mkGeodesics2();
	}

	/**
	 * Needs u1horizon3, which only mkBase3 sets, and only for u12.
	 */
	private void setU1Horizon2() {
		u1horizon2 = mkU1Horizon2();
	}
	
	/**
	 * base3 が無ければつくり、平面用の base をセットする。
	 */
	private void setBase() {
		// base3 is reused once built, so a later change to _model does not replace the base mesh
		// here.
		if (base3 == null)
			mkBase3();
		base = mkBase2();
	}
	
	private void setOption() {
		if (option3 == null)
			mkOption3();
		option2 = mkOption2();
	}

	/**
	 * 
	 * setBase() 後に使う前提。
	 * 
	 * */
	private void setBM2() {
		
		// The 3D path is simulated only once; later calls re-project the same bm3, so rotation
		// never produces a new path. There is no tourus branch, and callers skip tourus.
		if (bm3 == null) {/*3次元の BM を決める*/
			if (_model == Model.plain) {
				mkBM3onPlain();
			}
			if (_model == Model.sphere) {
				if (_bmOnSphere == BMonSphere.pole)
					mkBM3onSphere();
				if (_bmOnSphere == BMonSphere.xyz)
					mkBM3onSphereXYModel();
				if (_bmOnSphere == BMonSphere.xyzbyPole)
					mkBM3onSphereXYwithPoleModel();
				if (_bmOnSphere == BMonSphere.direct)
					mkBM3onSphereDirect();
				if (_bmOnSphere == BMonSphere.pole2016)
					mkBM3onSphere2016();
				if (_bmOnSphere == BMonSphere.xyz2016)
					mkBM3onSphereXYModel2016();
			}
			if (_model == Model.h2) {
				mkBM3onH2();
			}			
			if (_model == Model.u12) {
				mkBM3onU12();
			}			
			if (_model == Model.nc) {
				mkBM3onNC();
			}
		}
		bm2 = mkBM2();
	}
	

	/**
	 * Start point (1/√2, 1/√2) ≈ (0.707, 0.707), with every point at z=0. Keys are iterated from
	 * the x series and looked up in the y series, so both CTS must share the same keys. bm3 order
	 * follows the key order of getData().
	 */
	private void mkBM3onPlain() {
		CBMonPlain bm = new CBMonPlain(plain.getRange());
		double x0 = 1.0/Math.sqrt(2.0);
		double y0 = 1.0/Math.sqrt(2.0);
		bm.exec(x0, y0);
		CTS xs = bm.getXCTS();
		CTS ys = bm.getYCTS();
		bm3 = new double[xs.size()][];
		Map<Double, Double> xM = xs.getData();
		Iterator<Double> is = xM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double x = xs.get(key);
			double y = ys.get(key);
			bm3[idx][0] = x;
			bm3[idx][1] = y;
			bm3[idx][2] = 0.0;
		}
	}


	/**
	 * Simulates the path in angles from sita=fai=π/4, then converts each (sita, fai) sample to
	 * Cartesian coordinates through sp.
	 */
	private void mkBM3onSphere() {
		CBMonSphere bm = new CBMonSphere(sp.getR());
		double sita0 = Math.PI/4;
		double fai0 = Math.PI/4;
		bm.exec(sita0, fai0);
		CTS sitas = bm.getSitaCTS();
		CTS fais = bm.getFaiCTS();
		bm3 = new double[sitas.size()][];
		Map<Double, Double> sitaM = sitas.getData();
		Iterator<Double> is = sitaM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double sita = sitas.get(key);
			double fai = fais.get(key);
			bm3[idx][0] = sp.getX(sita, fai);
			bm3[idx][1] = sp.getY(sita, fai);
			bm3[idx][2] = sp.getZ(sita, fai);
		}		
	}
	

	/**
	 * Same steps as mkBM3onSphere, but the path comes from CBMonSphere2016.
	 */
	private void mkBM3onSphere2016() {
		CBMonSphere2016 bm = new CBMonSphere2016(sp.getR());
		double sita0 = Math.PI/4;
		double fai0 = Math.PI/4;
		bm.exec(sita0, fai0);
		CTS sitas = bm.getSitaCTS();
		CTS fais = bm.getFaiCTS();
		bm3 = new double[sitas.size()][];
		Map<Double, Double> sitaM = sitas.getData();
		Iterator<Double> is = sitaM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double sita = sitas.get(key);
			double fai = fais.get(key);
			bm3[idx][0] = sp.getX(sita, fai);
			bm3[idx][1] = sp.getY(sita, fai);
			bm3[idx][2] = sp.getZ(sita, fai);
		}		
	}
	

	/**
	 * Path started from angles via exec_xy, which yields x and y only; z is recovered from the
	 * sphere by sp.getZFromXY.
	 */
	private void mkBM3onSphereXYwithPoleModel() {
		CBMonSphere bm = new CBMonSphere(sp.getR());
		double sita0 = Math.PI/4;
		double fai0 = Math.PI/4;
		bm.exec_xy(sita0, fai0);
		CTS xs = bm.getXCTS();
		CTS ys = bm.getYCTS();
		bm3 = new double[xs.size()][];
		Map<Double, Double> xM = xs.getData();
		Iterator<Double> is = xM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double x = xs.get(key);
			double y = ys.get(key);
			bm3[idx][0] = x;
			bm3[idx][1] = y;
			bm3[idx][2] = sp.getZFromXY(x, y);
		}		
	}
	
	
	/**
	 * The start angles π/4, π/4 are first turned into Cartesian x0 and y0 on sp; the path then
	 * supplies all three coordinates, looked up by the x series' keys.
	 */
	private void mkBM3onSphereXYModel2016() {
		CBMonSphere2016 bm = new CBMonSphere2016(sp.getR());
		double sita0 = Math.PI/4;
		double fai0 = Math.PI/4;
		double x0 = sp.getX(sita0, fai0);
		double y0 = sp.getY(sita0, fai0);
		bm.exec_xy(x0, y0);
		CTS xs = bm.getXCTS();
		CTS ys = bm.getYCTS();
		CTS zs = bm.getZCTS();
		bm3 = new double[xs.size()][];
		Map<Double, Double> xM = xs.getData();
		Iterator<Double> is = xM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double x = xs.get(key);
			double y = ys.get(key);
			double z = zs.get(key);
			bm3[idx][0] = x;
			bm3[idx][1] = y;
			bm3[idx][2] = z;
		}		
	}
	
	/**
	 * Same steps as mkBM3onSphereXYModel2016, using CBMonSphereXYModel.exec.
	 */
	private void mkBM3onSphereXYModel() {
		CBMonSphereXYModel bm = new CBMonSphereXYModel(sp.getR());
		double sita0 = Math.PI/4;
		double fai0 = Math.PI/4;
		double x0 = sp.getX(sita0, fai0);
		double y0 = sp.getY(sita0, fai0);
		bm.exec(x0, y0);
		CTS xs = bm.getXCTS();
		CTS ys = bm.getYCTS();
		CTS zs = bm.getZCTS();
		bm3 = new double[xs.size()][];
		Map<Double, Double> xM = xs.getData();
		Iterator<Double> is = xM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double x = xs.get(key);
			double y = ys.get(key);
			double z = zs.get(key);
			bm3[idx][0] = x;
			bm3[idx][1] = y;
			bm3[idx][2] = z;
		}		
	}
	
	/**
	 * Started directly from angles π/4, π/4; x, y and z all come from the path's three CTS.
	 */
	private void mkBM3onSphereDirect() {
		CBMonSphereDirect bm = new CBMonSphereDirect(sp.getR());
		double sita0 = Math.PI/4;/*適当*/
		double fai0 = Math.PI/4;
		bm.exec(sita0, fai0);
		
		CTS xs = bm.getXCTS();
		CTS ys = bm.getYCTS();
		CTS zs = bm.getZCTS();
		bm3 = new double[xs.size()][];
		Map<Double, Double> xM = xs.getData();
		Iterator<Double> is = xM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			bm3[idx] = new double[3];
			double key = is.next();
			double x = xs.get(key);
			double y = ys.get(key);
			double z = zs.get(key);
			bm3[idx][0] = x;
			bm3[idx][1] = y;
			bm3[idx][2] = z;
		}		
	}
	
	private void mkBM3onH2() {
		CBMonH2 bm = new CBMonH2();
		// Starts at u0=delta=0.1 and v0=exp(0.01)≈1.01005; bm.f maps each (u, v) sample to a 3D
		// point.
		double u0 = delta;// 　\delta
		double v0 = Math.exp(delta*0.1);//  \exp(\delta\cdot h) 
		bm.exec(u0, v0);
		CTS us = bm.getUCTS();
		CTS vs = bm.getVCTS();
		bm3 = new double[us.size()][];
		Map<Double, Double> uM = us.getData();
		Iterator<Double> is = uM.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			double key = is.next();
			double u = us.get(key);
			double v = vs.get(key);
			bm3[idx] = bm.f(u, v);
		}		
	}
	
	private void mkBM3onU12() {
		CBMonU12 bm = new CBMonU12();
		// Starts at u1=delta*20=2.0 and u2=exp(0.01)≈1.01005; each sample is mapped to 3D by bm.f.
		double u10 = delta*20.0;
		double u20 = Math.exp(delta*0.1);//  \exp(\delta\cdot h) 
		bm.exec(u10, u20);
		CTS u1s = bm.getU1CTS();
		CTS u2s = bm.getU2CTS();
		bm3 = new double[u1s.size()][];
		Map<Double, Double> u1M = u1s.getData();
		Iterator<Double> is = u1M.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			double key = is.next();
			double u = u1s.get(key);
			double v = u2s.get(key);
			bm3[idx] = bm.f(u, v);
		}		
	}

	private void mkBM3onNC() {
		CBMonNC bm = new CBMonNC();
		// Same starting point as the H2 path, u1=0.1 and u2≈1.01005, mapped by bm.f.
		double u10 = delta;// 　\delta
		double u20 = Math.exp(delta*0.1);//  \exp(\delta\cdot h) 
		bm.exec(u10, u20);
		CTS u1s = bm.getU1CTS();
		CTS u2s = bm.getU2CTS();
		bm3 = new double[u1s.size()][];
		Map<Double, Double> u1M = u1s.getData();
		Iterator<Double> is = u1M.keySet().iterator();
		for (int idx = 0; is.hasNext(); idx++) {
			double key = is.next();
			double u = u1s.get(key);
			double v = u2s.get(key);
			bm3[idx] = bm.f(u, v);
		}		
	}
	
	/*
	 *BM 図を平面用に変換 
	 */
	private double[][] mkBM2() {

		// bm3 must be non-null; the output keeps the path order, one projected point per sample.
		double[][] rtn = new double[2][];
		
		rtn[0] = new double[bm3.length];
		rtn[1] = new double[bm3.length];
		
		double[] ax = new double[3];
			
		for (int i = 0 ; i < bm3.length; i++) {

			double x = bm3[i][0];
			double y = bm3[i][1];
			double z = bm3[i][2];
			
			ax[0] = x; ax[1] = y; ax[2] = z;
			RealVector av = new ArrayRealVector(ax);
			
			rtn[0][i] = to_2.getX(av);
			rtn[1][i] = to_2.getY(av);
		}
		
		return rtn;
	}


	/**
	 * Projects the u1 horizon the same way as mkBM2; u1horizon3 must have been set by mkBase3.
	 */
	private double[][] mkU1Horizon2() {
		double[][] rtn = new double[2][];
		rtn[0] = new double[u1horizon3.length];
		rtn[1] = new double[u1horizon3.length];
		
		double[] ax = new double[3];
			
		for (int i = 0 ; i < u1horizon3.length; i++) {

			double x = u1horizon3[i][0];
			double y = u1horizon3[i][1];
			double z = u1horizon3[i][2];
			
			ax[0] = x; ax[1] = y; ax[2] = z;
			RealVector av = new ArrayRealVector(ax);
			
			rtn[0][i] = to_2.getX(av);
			rtn[1][i] = to_2.getY(av);
		}
		
		return rtn;
	}

	/**
	 * @param axis
	 * @return [0][] : x-座標
	 * 		   [1][] : y-座標
	 */	
	private double[][] getAxis(Axis axis) {
		// Walks from the origin in unit steps along one axis, so _l=10 gives (0,0,0) through
		// (9,0,0). The arrays have length (int)_l while the loop runs while idx < _l, so _l must
		// be a whole number.
		double[] start = new double[] {0.0, 0.0, 0.0};
		RealVector xyz = new ArrayRealVector(start);
		
		double[][] ws = new double[2][];
		ws[0] = new double[(int) _l];
		ws[1] = new double[(int) _l];
			
		int idx = 0;		
		
		/* どの軸をいじるか指定*/
		int array_idx = 0;
		switch (axis) {
			case x:
				array_idx = 0;
				break;
			case y:
				array_idx = 1;
				break;
			case z:
				array_idx = 2;
				break;
			default:
				assert false;
				break;
		}
		
		// addToEntry changes xyz in place, so each projected point is one unit further along the
		// axis than the last.
		for(; idx < _l; idx++) {
			
			ws[0][idx] = to_2.getX(xyz);
			ws[1][idx] = to_2.getY(xyz);
			
			xyz.addToEntry(array_idx, 1.0);/*設定された軸だけいじる*/
		}

		return ws;
	}
	
	private void setXyz() {
		xs = getAxis(Axis.x);
		ys = getAxis(Axis.y);
		zs = getAxis(Axis.z);
	}
	/**
	 * Diagonal line stepping 0.5 in every coordinate; _l=10 gives 10 points from (0,0,0) to
	 * (4.5,4.5,4.5).
	 */
	private double[][] getXYZAxis() {
		double[] start = new double[] {0.0, 0.0, 0.0};
		RealVector xyz = new ArrayRealVector(start);
		
		double[][] ws = new double[2][];
		ws[0] = new double[(int) _l];
		ws[1] = new double[(int) _l];
		
		for(int idx = 0; idx < _l; idx++) {
			ws[0][idx] = to_2.getX(xyz);
			ws[1][idx] = to_2.getY(xyz);
			xyz.mapAddToSelf(0.5);			
		}
		return ws;
	}


	/**
	 * @param differVector
	 * @param touchedSeriesNo
	 * two methods should be locked.
	 * but which should be used?
	 * 
	 * TEST が通ってないから。
	 */
	private void mkRotateMatrix2(double[] differVector, /*ドラッグのベクトル*/
						Axis touchedSeriesNo /* どのシリーズをさわった？*/) {
		
		// Rotation centre C: the far end of the touched axis at (int)_l - 1, or the cube midpoint
		// for xyz (with _l=10 that is 4.5 in each coordinate). The default branch leaves C null.
		RealVector C = null;/* 始点*/
		
		double x = differVector[0], y = differVector[1];
		
		RealVector r = null;
		
		double[] cc = new double[]{0.0, 0.0, 0.0};
		switch (touchedSeriesNo) {/*回転の中心の決定*/
				case x:
					cc[0] = (int) _l - 1;
					C = new ArrayRealVector(cc);
					break;
				case y:
					cc[1] = (int) _l - 1;
					C = new ArrayRealVector(cc);
					break;
				case z:
					cc[2] = (int) _l - 1;
					C = new ArrayRealVector(cc);
					break;
				case xyz:/*中心*/
					cc[0] = (int) (_l - 1.0) * 0.5;
					cc[1] = (int) (_l - 1.0) * 0.5;
					cc[2] = (int) (_l - 1.0) * 0.5;
					C = new ArrayRealVector(cc);
					break;
				default:
					break;
		}

		/* ドラックベクトルを 3D に持ち上げたい*/
		r = this.getDiffer3(x, y, C);
		
		RealVector Cplusr = C.add(r);
		
		// Cosine of the angle between C and C+r, i.e. how far the lifted drag turns the point C as
		// seen from the origin.
		double cosSita = C.dotProduct(Cplusr)/(C.getNorm()*Cplusr.getNorm());
		
		/*
		 * This is not correct.
		 */
		double sinSita = Math.sqrt(1.0 - cosSita*cosSita);
		/*
		 * y が負の値になったときには sita は負の値をとってる解だから..
		 */
		if (y < 0.0)
			sinSita = sinSita*(-1.0);
		
		// P is perpendicular to both C and r; after normalizing, r, P and C are the rows of the
		// basis matrix.
		RealVector P = C3to2.outerProduct(C, r);

		C.mapDivideToSelf(C.getNorm());  
		r.mapDivideToSelf(r.getNorm());
		P.mapDivideToSelf(P.getNorm());
		
	
		/* 回転行列の中心部 これは fixed matrix */
		double[][] rot = new double[3][];
		rot[0] = new double[3];
		rot[1] = new double[3];
		rot[2] = new double[3];
		rot[0][0] =  cosSita;rot[0][1] =  sinSita;rot[0][2] =  0.0;
		rot[1][0] = -sinSita;rot[1][1] =  cosSita;rot[1][2] =  0.0;
		rot[2][0] = 0.0;	 rot[2][1] = 0.0;	  rot[2][2] = 1.0;
		RealMatrix Rot = MatrixUtils.createRealMatrix(rot);
		
		/* rot の 基底変換用行列 */
		double[][] T = new double[3][];
		T[0] = r.toArray();
		T[1] = P.toArray();
		T[2] = C.toArray();
		RealMatrix tm = MatrixUtils.createRealMatrix(T);		
		RealMatrix m = tm.transpose();
		RealMatrix tmp = m.multiply(Rot);
		// TR = Tᵀ·Rot·T: the coordinates are taken into the (r, P, C) basis, rotated in the plane
		// of its first two vectors with the third fixed, then taken back.
		TR = tmp.multiply(tm);
	}

	/**
	 * @param differVector
	 * @param touchedSeriesNo
	 * two methods should be locked.
	 * but which should be used?
	 * 
	 * TEST が通ってないから。
	 */
	public void mkRotateMatrix(double [] differVector, /*ドラッグのベクトル*/
								Axis touchedSeriesNo /* どのシリーズをさわった？*/) {
		
		RealVector C = null;
		RealVector A = null, B = null;
		

		/* 回転の要求ベクトル*/
		double y = differVector[1];/* このベクトルの成分にしたがって回転する。*/
		
		/* 変換用の基底 3つ*/
		double[] cc = new double[]{0.0, 0.0, 0.0};
		double[] aa = new double[]{0.0, 0.0, 0.0};
		double[] bb = new double[]{0.0, 0.0, 0.0};
		
		/*
		 *選択されているシリーズに応じて変換行列の元ベクトルA, B, C を定める。
		 */
		switch (touchedSeriesNo) {/*回転の中心の決定*/
				case x:
					cc[0] = (int) _l - 1;
					aa[1] = (int) _l - 1;
					bb[2] = (int) _l - 1;
					
					C = new ArrayRealVector(cc);
					A = new ArrayRealVector(aa);
					B = new ArrayRealVector(bb);
					break;
				case y:
					cc[1] = (int) _l - 1;
					aa[2] = (int) _l - 1;
					bb[0] = (int) _l - 1;
					
					C = new ArrayRealVector(cc);
					A = new ArrayRealVector(aa);
					B = new ArrayRealVector(bb);
					break;
				case z:
					cc[2] = (int) _l - 1;
					aa[0] = (int) _l - 1;
					bb[1] = (int) _l - 1;
					
					C = new ArrayRealVector(cc);
					A = new ArrayRealVector(aa);
					B = new ArrayRealVector(bb);
					break;
				default:
					assert false;
					break;
		}

		/*
		 *変換行列に対する y 入力値の寄与分を角度に変える。
		 */
		double sita = y*sitaScale/(2*Math.PI);
		
		double cosSita = Math.cos(sita);
		double sinSita = Math.sin(sita);
		

		// Dividing by the norm (l-1) turns each basis vector into a unit axis, so T is a
		// permutation matrix and TR a rotation.
		C.mapDivideToSelf(C.getNorm());
		A.mapDivideToSelf(A.getNorm());
		B.mapDivideToSelf(B.getNorm());

		/* 回転行列の中心部 */
		double[][] rot = new double[3][];
		rot[0] = new double[3];
		rot[1] = new double[3];
		rot[2] = new double[3];
		rot[0][0] =  cosSita;rot[0][1] =  sinSita;rot[0][2] =  0.0;
		rot[1][0] = -sinSita;rot[1][1] =  cosSita;rot[1][2] =  0.0;
		rot[2][0] = 0.0;	 rot[2][1] = 0.0;	  rot[2][2] = 1.0;
		RealMatrix Rot = MatrixUtils.createRealMatrix(rot);
		
		/* rot の基底変換用行列 */
		double[][] T = new double[3][];
		T[0] = A.toArray();
		T[1] = B.toArray();
		T[2] = C.toArray();
		RealMatrix tm = MatrixUtils.createRealMatrix(T);		
		RealMatrix m = tm.transpose();
		RealMatrix tmp = m.multiply(Rot);
		TR = tmp.multiply(tm);
	}


	/**
	 * @param x
	 * @param y
	 * @param C : start point 
	 * @return
	 * 	C に r を Xcoord, Ycoord で作られるように r を決める。
	 *  in 3Dim
	 */
	private RealVector getDiffer3(double x/*ベクトルの x­成分*/, double y/* ベクトル*/,
							   RealVector C /* 回転中心点 */) {
		
		// The drag is scaled by vectorScale, so (100, 0) becomes (3, 0) before it is used.
		double[] xx = new double[2];
		xx[0] = x*vectorScale; xx[1] = y*vectorScale;
		RealVector a = new ArrayRealVector(xx);
		
		double[] array2C = new double[2];
		array2C[0] = to_2.getX(C);
		array2C[1] = to_2.getY(C);
		RealVector C_ = new ArrayRealVector(array2C);
		
		// Removes from the scaled drag its component along the projected direction of C, leaving
		// only the part perpendicular to it on screen.
		C_ = C_.mapDivideToSelf(C_.getNorm());
		RealVector r = a.subtract(C_.mapMultiply(a.dotProduct(C_)));
		
		double[] r3 = new double[3];
		r3[0] = r.getEntry(0);
		r3[1] = r.getEntry(1);
		r3[2] = 0.0;
		RealVector r3v = new ArrayRealVector(r3);
		
		// The 2D remainder gets z=0 and is lifted back into 3D relative to C by to_2.getDiffer3.
		return to_2.getDiffer3(C,r3v);
	}

	/**
	 * View がさわられたとき呼ばれる。
	 */
	public void changeData() {
		
		// Needs TR from mkRotateMatrix first. The view vectors are rotated rather than the data,
		// and the cached 3D arrays are then only re-projected through the new to_2.
		_e = TR.operate(_e);
		_p = TR.operate(_p);
		
		to_2 = new C3to2(_p, _e);
		
		setXyz();
		setBase();
		if (_model != Model.tourus)
			setBM2();
		if (_model == Model.u12)
			setU1Horizon2();
		if (_model != Model.tourus && _model != Model.plain)
			setGeodesics2();		
		if (isOptionDraw)
			setOption();
	}
	
	/**
	 * @param mes
	 * @param x_s : x-coordinates
	 * @param y_s : y-coordinates
	 */
	private void setXYSeries(String mes, double[] x_s, double[] y_s) {
		// XYSeries(key, autoSort=false, allowDuplicateXValues=true) keeps points in insertion
		// order and allows repeated x values, so closed curves and paths are drawn in sequence.
		XYSeries data = new XYSeries(mes, false, true);
		for(int i = 0; i < x_s.length; i++) {
			data.add(x_s[i], y_s[i]);
		}
		chartline.getDataSet().addSeries(data);
	}


	/**
	 * 描画用の平面データをモデルに応じてすべてつくる。
	 */
	public void execute() {
		// setBase runs first because mkBase3 creates the model instance that the BM and geodesic
		// builders read.
		setXyz();
		setBase();
		if (_model != Model.tourus)
			setBM2();
		if (_model != Model.tourus && _model != Model.plain)
			setGeodesics2();
		if (_model == Model.u12)
			setU1Horizon2();
		if (isOptionDraw)
			setOption();
	}
	
	public void draw() {/*model ごとにモデル表示してる*/
		
		String title = null;
		// tourus matches none of these branches, so title and baseTitle stay at their initial
		// values for it.
		if (_model == Model.sphere) {
			title = "SPhere Model";
			if (_bmOnSphere == BMonSphere.pole)
				title = title + "(pole)";
			if (_bmOnSphere == BMonSphere.xyz)
				title = title + "(xyz)";
			if (_bmOnSphere == BMonSphere.xyzbyPole)
				title = title + "(xyzbyPole)";
			if (_bmOnSphere == BMonSphere.direct)
				title = title + "(direct)";
			if (_bmOnSphere == BMonSphere.pole2016)
				title = title + "(pole2016)";
			if (_bmOnSphere == BMonSphere.xyz2016)
				title = title + "(xyz2016)";
		}
		if (_model == Model.h2)
			title = "Hyperbolic Model";
		if (_model == Model.u12)
			title = "U12 Model";
		if (_model == Model.nc)
			title = " Negative Curvature Surface Model";
		if (_model == Model.plain)
			title = "Plain Model";
		/*
		 * graph_base 
		 */
		String baseTitle = "";
		if (_model == Model.sphere)
			baseTitle = "Sphere";
		if (_model == Model.h2)
			baseTitle = "H2";
		if (_model == Model.u12)
			baseTitle = "U12";
		if (_model == Model.nc)
			baseTitle = "Negative Curvature Surface";
		if (_model == Model.plain)
			baseTitle = "Plain";
		if (drawclass == DrawClass.base || 
				drawclass == DrawClass.geo_base ||
				drawclass == DrawClass.bm_base || 
				drawclass == DrawClass.all)
			setXYSeries(baseTitle, base[0], base[1]);
		if (drawclass == DrawClass.bm || 
				drawclass == DrawClass.bm_base ||
				drawclass == DrawClass.all)
			setXYSeries("BM", bm2[0], bm2[1]);
		/* x, y, z-axes
		 */
		setXYSeries("x-軸", xs[0], xs[1]);
		setXYSeries("y-軸", ys[0], ys[1]);
		setXYSeries("z-軸", zs[0], zs[1]);
		/*
		 * graph_geo 
		 */
		if ((drawclass == DrawClass.geo ||
				drawclass == DrawClass.geo_base || 
				drawclass == DrawClass.all)
			&&
			(_model == Model.sphere || 
			_model == Model.h2 || 
			_model == Model.u12 || 
			_model == Model.nc)) {
			for(int i = 0; i < geodesics2.length; i++) {
				setXYSeries("測地線"+i, geodesics2[i][0], geodesics2[i][1]);
			}
		}
		/*
		 * u1_horizon
		 */
		if ((drawclass == DrawClass.base || 
				drawclass == DrawClass.all)
			&&
			_model == Model.u12)
				setXYSeries("u1_horizon", u1horizon2[0], u1horizon2[1]);			
		/*
		 * graph_option 
		 */
		if (isOptionDraw) {
			for (int i = 0; i < option2.length; i++) {
				setXYSeries("opt["+(i+1)+"]", option2[i][0], option2[i][1]);
			}
		}
		// workChart receives tick interval 0, a null image name, visible=true and legend=true.
		int memori_interval = 0;		
		String pngfname = null;
		boolean isVisible = true;
		boolean isLegend = true;
		chartline.workChart(title, memori_interval, pngfname, isVisible, isLegend);
	}

	/**
	 * draw() と同じシリーズを登録し直して再描画する。
	 */
	public void reDraw() {
		// All series are removed and added again from the current 2D arrays; unlike draw(), no
		// title is set and the chart only refreshes.
		chartline.getDataSet().removeAllSeries();

		String baseTitle = "";
		if (_model == Model.sphere)
			baseTitle = "Sphere";
		if (_model == Model.h2)
			baseTitle = "H2";
		if (_model == Model.u12)
			baseTitle = "U12";
		if (_model == Model.nc)
			baseTitle = "Negative Curvature Surface";
		if (_model == Model.plain)
			baseTitle = "Plain";
		if (drawclass == DrawClass.base || 
				drawclass == DrawClass.geo_base ||
				drawclass == DrawClass.bm_base || drawclass == DrawClass.all)
			setXYSeries(baseTitle, base[0], base[1]);
		if (drawclass == DrawClass.bm || drawclass == DrawClass.bm_base ||
				drawclass == DrawClass.all)
			setXYSeries("BM", bm2[0], bm2[1]);
		setXYSeries("x-軸", xs[0], xs[1]);
		setXYSeries("y-軸", ys[0], ys[1]);
		setXYSeries("z-軸", zs[0], zs[1]);
		if ((drawclass == DrawClass.geo ||
			 drawclass == DrawClass.geo_base || drawclass == DrawClass.all)
			&&
			(_model == Model.sphere || _model == Model.h2 || _model == Model.u12 || _model == Model.nc)) {
			for(int i = 0; i < geodesics2.length; i++) {
				setXYSeries("測地線"+i, geodesics2[i][0], geodesics2[i][1]);
			}
		}
		if ((drawclass == DrawClass.base || drawclass == DrawClass.all)
			&& _model == Model.u12)
				setXYSeries("u1_horizon", u1horizon2[0], u1horizon2[1]);			

		if (isOptionDraw) {
			for (int i = 0; i < option2.length; i++) {
				setXYSeries("opt["+(i+1)+"]", option2[i][0], option2[i][1]);
			}
		}
		
		chartline.reDraw();
	}
	
	/**
	 * Writes the current chart image using the static pngfname path.
	 */
	public void snapShot() {
		
		chartline.snapShot(pngfname);
	}

	/**
	 * @return the bm3
	 */
	public double[][] getBm3() {
		// Returns the field itself, so changes by the caller also change the cached path that
		// setBM2 reuses.
		return bm3;
	}

	/**
	 * @return the bm2
	 */
	public double[][] getBm2() {
		return bm2;
	}

	/**
	 * Optional arguments: model, drawclass and option flag. valueOf throws
	 * IllegalArgumentException for an unknown name, and parseBoolean gives false for anything
	 * other than "true" in any case.
	 */
	public static void main(String []arg) {
		
		double[] p = new double[]{1.0, 1.0, 1.0};
		RealVector pv = new ArrayRealVector(p);
		double[] e = new double[]{1.0, 0.0, 0.0};
		RealVector ev = new ArrayRealVector(e);
		double l = 10.0;
		C3DView one = new C3DView(pv, ev, l);
		/* 引数: [model [drawclass [option]]] */
		if (arg.length > 0)
			one._model = Model.valueOf(arg[0]);
		if (arg.length > 1)
			one.drawclass = DrawClass.valueOf(arg[1]);
		if (arg.length > 2)
			one.isOptionDraw = Boolean.parseBoolean(arg[2]);
		one.execute();
		one.draw();
	}
}
