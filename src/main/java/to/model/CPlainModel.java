/*
 * Models a square plane piece of side range around origin o, and samples it as a grid of 3D points
 * that all lie at o's z coordinate.
 */
package to.model;

import org.apache.commons.math3.linear.RealVector;

/**
 * 扶桑モデルを構成する1つの平面を記述するクラス
 *
 */
public class CPlainModel {
	/*
	 * 平面の原点. Cartesian座標系であることを仮定する
	 */
	private RealVector o=null;
	//平面の範囲(一辺の長さ)
	private double range = 0.0;
	/**
	 * 範囲を返す
	 * @return 範囲
	 */
	public double getRange(){
		return range;
	}
	
	/**
	 * 平面を幅deltaで分割した格子点のCartesian座標を3次元配列で返す.
	 * 構造上、必ず2nx2n分割をとる
	 */
	public double[][][] mk3d(double delta){
		// n = floor(range/(2*delta)) and ds = range/(2n): with range 10 and delta 3, n = 1 and ds
		// = 5, giving offsets -5 and 0. A range below 2*delta gives n = 0 and an empty array.
		int n = (int) (range/delta*0.5);
		double ds = range/(2*n);
		double[][][] rtn = new double[2*n][2*n][];
		for(int i=0;i<2*n;i++){
			double x = (i-n)*ds;
			for(int j=0;j<2*n;j++){
				double y = (j-n)*ds;
				rtn[i][j] = new double[3];
				rtn[i][j][0]=x+o.getEntry(0);
				rtn[i][j][1]=y+o.getEntry(1);
				rtn[i][j][2]=o.getEntry(2);
			}
		}
		return rtn;
	}	
	
	
	public CPlainModel(RealVector o,double range) {
		this.o=o;
		this.range =range;
	}
}
