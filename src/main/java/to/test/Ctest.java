/*
 * Runs two C3DView sphere models, built with the pole2016 and xyz2016 settings, and records the
 * Euclidean distance between their getBm3 rows at each step in a CTS series, which draw then
 * plots. exec must come before dataCmparision, since the comparison reads the arrays that execute
 * produces.
 */
package to.test;

import org.apache.log4j.Logger;

import sde.to.model.CTS;
import sde.to.util.CUtility;

public class Ctest {
	final static Logger logger = Logger.getLogger(Ctest.class);
	C3DView sphereModel_pole = null;
	C3DView sphereModel_xyz = null;
	CTS comparion = null;
	public Ctest() {
		this.sphereModel_pole = new C3DView(C3DView.BMonSphere.pole2016);
		this.sphereModel_xyz = new C3DView(C3DView.BMonSphere.xyz2016);
		this.comparion = new CTS();
	 
	}
	
	public void exec(){
		this.sphereModel_pole.execute();
		this.sphereModel_xyz.execute();
	}
	
	public void dataCmparision(){
		double[][] bm3pole = sphereModel_pole.getBm3();
		double[][] bm3xyz = sphereModel_xyz.getBm3();
		
		// Euclidean distance between the two models at each step
		for(int i=0; i<bm3pole.length; i++){
			double diff  = Math.sqrt(
					(bm3pole[i][0]-bm3xyz[i][0])*(bm3pole[i][0]-bm3xyz[i][0])+
					(bm3pole[i][1]-bm3xyz[i][1])*(bm3pole[i][1]-bm3xyz[i][1])+
					(bm3pole[i][2]-bm3xyz[i][2])*(bm3pole[i][2]-bm3xyz[i][2])); 
			this.comparion.put(i, diff);
		}
	}
	
	public void draw(){
		CUtility.draw(this.comparion, "comparison");
	}
	
	public static void main(String[] arg) {
		Ctest one = new Ctest();
		one.exec();
		one.dataCmparision();
		one.draw();
	}

}
