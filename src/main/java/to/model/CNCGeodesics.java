/*
 * Integrates geodesic equations for a model whose metric enters through CNCModel.h, using forward
 * Euler steps of size dt and storing u1, u2 and their derivatives by time. mkline sweeps the
 * starting angle u20 and gives each run a block of M consecutive steps in the shared series by
 * advancing an offset. It then calls mk3ArrayLines, which copies the points into the lines array
 * and reads alternate blocks in reverse. The constants C1 and C2 enter both the step formulas and
 * the existence check on u1.
 */
package to.model;

import sde.to.model.CTS;
import sde.to.util.CUtility;

/**
 *
 * ケースをわけて、NCModelの測地線について検証する 
 * 
 *
 */
public class CNCGeodesics {
	/**
	 * 本クラスに実装のバージョンを指定する
	 *
	 */
	enum version {
		V2015_08_01,
	}
	private version isVersion = version.V2015_08_01;
	
	/**
	 * NCModelについて、異なる２つの測地線のクラスが存在する.それを指定する
	 *
	 */
	enum geoClass {
		CASE1, CASE2, BOTH
	}
	geoClass isGeoClass = geoClass.CASE2;

	private double T = 200.0;
	private int Scale = 1000;
	/**
	 * dt = 0.00002 * 1000 = 0.02, so M, which is T/dt truncated, is about 10000 steps per run.
	 */
	private double dt = 0.00002 * Scale;
	private int M = (int) (T / dt); // 総ステップ数
	int NU1 = 0;
	int NU2 = 0;
	/**
	 *	result to be return,and to be draw
	 */
	enum rtnNo{
		ONE, TWO, ALL
	}//	方向の選択
	private rtnNo rno = rtnNo.ONE;
	
	/**
	 * mainで実行するテストの種類
	 */
	enum testFlg{
		MKTCS, U1DASHDIRECT, MKLINES
	}
	private testFlg test = testFlg.MKTCS;
	
	private double deltaU2 = 0.5;//u2の初期角度の刻み幅
	private double StartOfU10 = 0.0;
	private double eps = this.Scale * 0.01;
	private double C1 = 1.0;
	private double C2 = 0.0;

	private CNCModel _model;
	private CTS u1, u1dash, u12dash, u2dash, u2;
	private double[][][] lines = null;

	
	
	
	public CNCGeodesics() {
		this.C2 = -1.0;
		// init runs after C2 is assigned, so the check in setStartOfU10 uses the constructor's C2.
		init();
	}

	public CNCGeodesics(double C2) {
		this.C2 = C2;
		init();
	}

	private void init() {
		u1 = new CTS();
		u1dash = new CTS();
		u12dash = new CTS();
		u2 = new CTS();
		u2dash = new CTS();

		_model = new CNCModel();
		setStartOfU10(); //	測地線で使う初期値
	}
	
	
	
	private void setStartOfU10() {
		StartOfU10 = -4.0;
		// Asserts run only when assertions are enabled; otherwise an unsuitable start passes
		// silently.
		assert (isU1Saticified(StartOfU10)); // U1の存在条件を満たしているか

	}

	
	public double[][][] getAll() {
		return lines;
	}

	private boolean isU1Saticified(double u1t) {
		// Since exp(C2) > 0, passing requires h(u1t) > 0 and makes C1 - exp(2*C2)/h^2 positive,
		// which mkCTSCase2 takes the root of; with C1 = 1 and C2 = -1 it needs h > e^-1, about
		// 0.368.
		if (Math.exp(C2) < Math.sqrt(C1) * _model.h(u1t))
			return true;
		System.out.println("u1[" + u1t + "]");
		System.out.println("exp(C2)/h=exp(" + C2 + ")/" + _model.h(u1t));
		System.out.println(">=" + "\u221a" + (C1));
		return false;
	}

	
	public void mkline(boolean selection) {
		
		double u10 = StartOfU10;
		int offset = 0;
		//	u20+=deltaU2
		for (double u20 = 1; u20 < Math.PI * 2.0; u20 += deltaU2) {
			switch (isGeoClass) {
			case CASE1:
			case BOTH:
				switch(isVersion){
				case V2015_08_01:
					mkCTSCase1(selection, offset, u10, u20);
					break;
				}
				break;
			case CASE2:				
				switch(isVersion){
				case V2015_08_01:
					mkCTSCase2(selection, offset, u10, u20);
				break;
				}
				break;
			default:
				break;
			}
			offset += M;
		}	//	for(u2)
		// For BOTH, the Case 1 runs fill the first blocks and the Case 2 runs are appended after
		// them.
		if (isGeoClass == geoClass.BOTH) {
			for (double u20 = 1; u20 < Math.PI * 2.0; u20 += deltaU2) {
				switch(isVersion){
				case V2015_08_01:		
					mkCTSCase2(selection, offset, u10, u20);
					break;
				}
				offset += M;
			}

		}
		mk3ArrayLines();
		
		
	}	//	mkline

	
	
	
	
	////////////////////		ANNEX

	
	////////////////////////////////////////////////////////////////////////////////////////////
	////////////////		begin of Annex
	////////////////////////////////////////////////////////////////////////////////////
	private void setNU1NU2() {
		NU1 = 1;
		NU2 = 0;
		// Counts t = 0, 0.5, ..., 6.0, which gives NU2 = 13 with the default step.
		for (double t = 0.0; t < Math.PI * 2.0; t += deltaU2) {
			NU2++;
		}
	}

	
	private void mk3ArrayLines() {
		setNU1NU2();
		lines = null;
		switch (rno) {
		case ONE:
			lines = new double[1][M][2];
			break;
		case TWO:
			lines = new double[1][2 * M][2];
			break;
		case ALL:
			lines = new double[1][NU1 * NU2 * M][2];
			break;
		default:
			assert (false);
			break;
		}

		switch (rno) {
		case ONE:
			for (int k = 0; k < M; k++) {
				// Keys are rebuilt with the same k*dt product used by put, so the doubles match
				// exactly.
				lines[0][k][0] = u1.get(k * dt);
				lines[0][k][1] = u2.get(k * dt);
			}
			break;
		case TWO:
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < M; k++) {
					// Even blocks are read forward and odd blocks from their last step back to
					// their first.
					if (j % 2 == 0) {
						int i = j * M + k;
						lines[0][(j) * M + k][0] = u1.get(i * dt);
						lines[0][(j) * M + k][1] = u2.get(i * dt);
					} else {
						int i = j * M + M - 1 - k;
						lines[0][(j) * M + k][0] = u1.get(i * dt);
						lines[0][(j) * M + k][1] = u2.get(i * dt);
					}
				}
			}
			break;
		case ALL:
			for (int i = 0; i < NU1; i++) {
				for (int j = 0; j < NU2; j++) {
					for (int k = 0; k < M; k++) {
						if ((i * NU2 + j) % 2 == 0) {
							int l1 = (i * NU2 + j) * M + k;
							lines[0][(i * NU2 + j) * M + k][0] = u1.get(l1 * dt);
							lines[0][(i * NU2 + j) * M + k][1] = u2.get(l1 * dt);
						} else {
							int l1 = (i * NU2 + j) * M + M - 1 - k;
							lines[0][(i * NU2 + j) * M + k][0] = u1.get(l1 * dt);
							lines[0][(i * NU2 + j) * M + k][1] = u2.get(l1 * dt);

						}
					}
				}
			}
			break;
		default:
			assert (false);
			break;

		}
	}

	////////////////
	////////////////		二つのクラスで共有されるoffsetを考慮。M単位
	private void mkCTSCase1(boolean selection, int offset, double u10, double u20) {

		double u1t = u10;
		double u2t = u20;


		for (int i = 0; i < M; i++) {
			int off = offset + i;
			u1.put(off * dt, u1t);
			u2.put(off * dt, u2t);

			double u2tdash = 0.0;
			u2dash.put(off * dt, u2tdash);

			// In Case 1, u2 stays at u20 while u1 moves at speed sqrt(C1)/h; selection false
			// reverses that direction.
			double u1tdash = Math.sqrt(C1)	/ (_model.h(u1t));
			if (!selection)
				u1tdash *= -1;	///	u1tdashは-1等をかけ、負の数になることで表現される
			u1dash.put(off * dt, u1tdash);

			//next step
			u1t += u1tdash * dt;
		}
	}

	//////////////////////////////////////

	private void mkCTSCase2(boolean selection, int offset, double u10,
			double u20) {

		double u1t = u10;
		double u2t = u20;
		for (int i = 0; i < M; i++) {
			double h = _model.h(u1t);
			assert (isU1Saticified(u1t));

			// For example, with h = 1, C1 = 1 and C2 = -1, y = sqrt(1 - e^-2), about 0.930, so u1'
			// is about 0.930 and u2' = e^-1 is about 0.368 before the Euler step.
			double y = Math.sqrt(C1 - Math.exp(2.0 * C2) / (h * h));
			double u1tdash = y / h	;
			if (!selection)
				u1tdash *= -1;

			int off = offset + i;
			u1.put(off * dt, u1t);
			u2.put(off * dt, u2t);
			double u2tdash =  Math.exp(C2) / (h * h);
			u2dash.put(off * dt, u2tdash);
			u1dash.put(off * dt, u1tdash);
			//次時点の値の計算
			u1t += u1tdash * dt;
			u2t += u2tdash * dt;		//	u2t = u20 + u2tdash dt	と推定される
		}
	}

	

	public static void main(String[] arg) {
		double C2 = -1.0;
		double u10 = -4.0;
		double u20 = 1.0;

		CNCGeodesics cncgeo = new CNCGeodesics(C2);
		int offset;
		// test defaults to MKTCS, so main runs a single Case 2 path from (-4, 1) without calling
		// mkline.
		if (cncgeo.test == testFlg.MKTCS) {
			offset = 0;
			boolean selection = true;
			
			cncgeo.mkCTSCase2(selection, offset, u10, u20);//	Case 2 to be tested
			CUtility.draw(cncgeo.u1, "u1");
			CUtility.draw(cncgeo.u2, "u2");
			
		} else if (cncgeo.test == testFlg.MKLINES) {
			boolean selection = true;
			cncgeo.mkline(selection);

			CUtility.draw(cncgeo.u1,"u1");
		}
		return;
	}
}
