/*
 * Holds shared static simulation settings and random sources. init sets the horizon T and step
 * count N and derives dt = T/N; initNormalRGwithDeltaT builds the normal generator from that dt;
 * initUniformRG builds the uniform generator once. Draws go through normalRGNextWithDeltaT, which
 * returns 0 after setReturnStaticZero and, while tracing, stores each value in rTrace under an
 * increasing ridx. init must run before initNormalRGwithDeltaT, and setIsRTrace(true) must come
 * before either init method, or rTrace is still null when a traced draw is stored.
 */
package to.test;

import org.apache.log4j.Logger;

import sde.to.model.CTS;
import sde.to.util.CAssertion;
import sde.to.util.CNormalRG;
import sde.to.util.CUniformRG;
import sde.to.util.CUtility;

public class CGlobal {
	final static Logger logger = Logger.getLogger(CGlobal.class);
	
	public static double eps = 0.001;
	private static String PNGPATH = "./PNG/";
    private static boolean isRTrace = false;
    public static int ridx = 0;
    public static double T = -1.0;
    public static final int RN = 22;
    public static double dt = -1.0;
    public static int N = 0;
    public static String now = CUtility.getToDay();
    private static int Seed = 1;
    private static boolean isReturnStaticZero = false; 
    
	public static void setSeed(int Seed) {
		CGlobal.Seed = Seed;
	}
 
	public static void init(double T,int N){
		CGlobal.T = T;
		CGlobal.N = N;
		// Example: init(1.0, 100) gives dt = 0.01. N = 0 gives an infinite dt (NaN when T is also
		// 0) rather than an exception, because the division is in double.
		dt = T / CGlobal.N;
	}
	
	private static CNormalRG normalRG = null;
	private static CUniformRG uniformRG = null;
	public static CTS rTrace = null;
	
	public static void initNormalRGwithDeltaT() throws CAssertion{
		normalRG = new CNormalRG(0.0,CGlobal.dt);
		// a non-positive seed means a random seed
		if(Seed>0) {
			normalRG.setSeed(Seed);
		}else{
			// The random seed falls in 0 to 999, so a seed of 0 can be chosen here.
			normalRG.setSeed((int)(Math.random()*1000));
		}
		if(isRTrace){
			CGlobal.rTrace = new CTS();
		}
	}
	
	public static void setReturnStaticZero() {
		isReturnStaticZero = true;
	}
	
	public static void initUniformRG(){
		if(uniformRG==null){
			uniformRG = new CUniformRG();
			if(Seed>0) {
				uniformRG.setSeed(Seed);
			}else{
				uniformRG.setSeed((int)(Math.random()*1000));
			}			
		}
		if(isRTrace){
			CGlobal.rTrace = new CTS();
		}
	}
	
	public static double normalRGNextWithDeltaT(){	
		if (isReturnStaticZero) { 
			return 0; 
		}
		double one = normalRG.next();
		if(isRTrace){
			rTrace.put(ridx++,one);
		}
		return one;
	}	

	private static double normalRGNext(double myu,double sigma2){
		double one = normalRG.next(myu, sigma2);
		if(isRTrace){
			rTrace.put(ridx++,one);
		}
		return one;
	}
	
	public static boolean nextBoolean(){
		return uniformRG.nextBoolean();
	}
	
	public static void print(){
		String message = CGlobal.class.getName()+" T["+T+"] N["+N+"] dt["+dt+"]";
		logger.trace(message);
	}

	public static String getPNGPATH() {
		return PNGPATH;
	}

	public static boolean getIsRTrace() {
		return isRTrace;
	}

	public static void setIsRTrace(boolean isRTrace) {
		CGlobal.isRTrace = isRTrace;
	}
}
