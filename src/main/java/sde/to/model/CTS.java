package sde.to.model;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import sde.to.util.CAssertion;
import sde.to.util.CUtility;

/**
 * CTS class, it represents a continues time system
 *
 */
public class CTS {
	final Logger logger = Logger.getLogger(CTS.class);

	/**
	 * Data, make sure it keeps order
	 * 
	 */
	private Map<Double, Double> _data;
	private double max;
	//recording the maximum from beginning to X coordinate
	private Map<Double, Double> _maxdata;

	/**
	 * Constructor, create an empty CTS
	 * 
	 */
	public CTS() {
		super();
		_data = new TreeMap<Double, Double>();

		max = Double.NEGATIVE_INFINITY;
		_maxdata = new TreeMap<Double, Double>();
	}

	public Map<Double, Double> getData() {
		// This returns the backing map itself. Puts made through it bypass max and _maxdata.
		return _data;
	}
	
	/**
	 * Get sub CTS within the time lower and upper
	 * 
	 * @param lower
	 * @param upper
	 * @return
	 */
	public CTS getSubCTS(double lower, double upper) {
		CTS rtn = new CTS();

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();
			// Both bounds are inclusive. The result recomputes its running maximum from this range
			// alone.
			if (key >= lower && key <= upper) {
				rtn.put(key, _data.get(key));
			}
		}

		return rtn;
	}
	
	public Map<Double, Double> getMaxData() {
		return _maxdata;
	}
	
	/**
	 * Add an element into the path
	 * 
	 * @param time
	 * @param value
	 */
	public void put(double time, double value) {
		_data.put(time, value);
		
		//add the new maxiumum
		max = Math.max(value, max);
		// The running maximum follows the order of put calls, not time order. Re-putting a time
		// overwrites both maps.
		_maxdata.put(time, max);
	}

	public Object[] getY() {
		// Values are in ascending time order, index-aligned with getX.
		return _data.values().toArray();
	}

	public Object[] getX() {
		return _data.keySet().toArray();
	}

	public int size() {
		return _data.size();
	}

	/**
	 * Get a value at time x
	 * 
	 * @param x
	 * @return
	 */
	public double get(double x) {
		// Unboxing a missing key throws NullPointerException.
		return _data.get(x);
	}
	
	public double getMax() {
		return max;
	}
	
	/**
	 * Get the maximum at some point X, so this only compute the range
	 * @return
	 */
	public double getMax(double time) {
		// The lookup matches a double key exactly. Otherwise it takes the nearest recorded time,
		// keeping the earlier one on ties. An empty series unboxes null and throws
		// NullPointerException.
		if (_maxdata.containsKey(time))
			return _maxdata.get(time);
		
		// nearest recorded time
		double d = Double.MAX_VALUE;
		double key = 0.0d;
		for (double one : _maxdata.keySet()) {
			if (d > Math.abs(time - one)) {
				d = Math.abs(time - one);
				key = one;
			}
		}
		return _maxdata.get(key);
	}

	/**
	 * Count the number across time=0 to time=time, and are between epislon and alpha
	 * 
	 * @param time
	 * @param epsilon no more than this value, like less than
	 * @param alpha larger than this alpha value, strickly larger
	 * @return count item
	 */
	public long measure(double time, double epsilon, double alpha) {

		// Get an iterator
		Iterator<Double> it = _data.keySet().iterator();

		long cnt = 0;
		while (it.hasNext()) {
			double key = it.next();

			// at most time
			if (key <= time) {
				// and in (alpha, epislon]
				if (_data.get(key) <= epsilon && _data.get(key) > alpha) {
					cnt++;
				}
			}
		}
		return cnt;
	}

	/**
	 * Get the first stopping time of this line. If never cross this, then
	 * return maximum value as default
	 * 
	 * @param level
	 * @return
	 */
	public double getFirstStoppingTime(double level) {

		// Get an iterator
		Iterator<Double> it = _data.keySet().iterator();

		// Previous value
		short flg = 0;
		double bkey = 0.0d;
		double bvalue = 0.0d;

		// Get position
		while (it.hasNext()) {
			double key = it.next();
			double value = _data.get(key);
			if (level == value) {
				return key;
			}

			// try to sovle a crossing point, (x,y)
			double crossing = (key * (bvalue - level) + bkey * (level - value))
					/ (bvalue - value);

			// test
			if (level > value && flg == 1) {
				// crossing interpolates linearly between the last point on the other side of level
				// and this one. For example, (1,0) and (2,4) at level 1 give 1.25. It is read only
				// once flg is nonzero, so the zero start values of bkey and bvalue never reach the
				// result.
				return crossing;
			}
			if (level < value && flg == -1) {
				return crossing;
			}

			// rembmber upper/lower status
			if (level > value) {
				// flg -1 means the last point was below level and 1 means above. A point exactly
				// on level returns earlier, so flg never records it.
				flg = -1;
				bvalue = value;
				bkey = key;
			}
			if (level < value) {
				flg = 1;
				bvalue = value;
				bkey = key;
			}
		}

		// This result covers both an empty series and one that never reaches level.
		return Double.MAX_VALUE;
	}
	
	/**
	 * Get the round key's value
	 * 
	 * @param x
	 * @return
	 */
	public double getRound(double x) {
		// Get an iterator
		Iterator<Double> it = _data.keySet().iterator();
		
		//return value
		double d = Double.MAX_VALUE;
		double key = 0.0d;
		while (it.hasNext()) {
			double one = it.next();
			// The strict > keeps the earlier key on ties. An empty series reaches get(0.0) and
			// throws.
			if (d > Math.abs(x-one)) {
				d = Math.abs(x-one);
				key = one;
			}
		}
		return get(key);
	}

	/**
	 * Get header string
	 * 
	 * @param width
	 * @return
	 */
	public String getHeaderString(int width) {
		String rtn = "";

		// The compound assignment truncates to int, so 20 becomes 18. A width of 1 becomes 0, and
		// the modulo below then throws ArithmeticException.
		width *= 0.9;

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				rtn += CUtility.cvDouble(key, 1.0, 5);
				// Padding brings the total length up to the next multiple of width. A length
				// already on a multiple gets a full width of spaces.
				rtn += CUtility.getSp(width - rtn.length() % width);
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Data dump
	 * 
	 * @param width
	 * @return
	 */
	public String getString(int width, int perRow, boolean isIdx) {
		String rtn = "";

		int i = 0;
		if (isIdx) {
			rtn += i
					+ CUtility.getSp(width
							- ("" + i).length() % width);
		}

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				String one = "" + CUtility.cvDouble(_data.get(key), 1.0, 5);
				rtn += one;
				// Unlike the other dumps, this pads by the cell's own length. A perRow of 0 makes
				// the next modulo throw.
				rtn += CUtility.getSp(width- one.length() % width);
				i++;
				if (i % perRow == 0) {
					if (isIdx)
						rtn += "\n"
								+ i
								+ CUtility
										.getSp(width
												- (""
														+ i)
														.length()
														% width);
					else
						rtn += "\n";
				}
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Dump data
	 * 
	 * @param width
	 * @return
	 */
	public String getStringExp(int width) {
		String rtn = "";

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				rtn += CUtility.cvDouble(Math.exp(_data.get(key)), 1.0, 5);
				rtn += CUtility.getSp(width- rtn.length() % width);
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Dump data
	 * 
	 * @param width
	 * @return
	 */
	public String getStringLog(int width) {
		String rtn = "";

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				// The log of a zero or negative value gives -Infinity or NaN.
				rtn += CUtility.cvDouble(Math.log(_data.get(key)), 1.0, 5);
				rtn += CUtility.getSp(width- rtn.length() % width);
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return rtn;
	}

	/**
	 * Generate a CTS path which y-value is exp(y-value)
	 * 
	 * @return
	 */
	public CTS getExp() {
		CTS rtn = new CTS();

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();
			rtn.put(key, Math.exp(get(key)));
		}

		return rtn;
	}

	/**
	 * Get a zero set (x=g(t)) with y=val
	 * 
	 * @param value
	 * @return
	 */
	public CTS getZeroSet(double value) {
		CTS rlist = new CTS();

		//last, current
		double one = Double.MAX_VALUE;
		double two = Double.MAX_VALUE;
		double keyone = 0;
		double keytwo = 0;

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// traverse data
		while (its.hasNext()) {
			// Double.MAX_VALUE in one marks that there is no previous point yet. The first point
			// is kept only if it equals value exactly.
			one = two;
			keyone = keytwo;
			keytwo = its.next();
			two = _data.get(keytwo);

			// check if contained
			if (check(one, two, value)) {
				// make a point
				rlist.put(mk(one, two, keyone, keytwo, value), value);
			}
		}

		return rlist;
	}

	/**
	 * Check, if value between first and second
	 * 
	 * @param one
	 * @param two
	 * @param value
	 * @return
	 */
	private boolean check(double one, double two, double value) {

		// first one need special process
		if (one == Double.MAX_VALUE) {
			if (two == value) {
				return true;
			} else {
				return false;
			}
		}

		// A point exactly on value counts once, as the end of its segment. The next segment starts
		// on value and fails the strict tests below.
		if (two == value) {
			return true;
		}

		// upper
		if (one < value && two > value) {
			return true;
		}

		// lower
		if (one > value && two < value) {
			return true;
		}

		// default
		return false;
	}

	/**
	 * Make a zero point
	 * 
	 * @param y1
	 * @param y2
	 * @param x1
	 * @param x2
	 * @param value
	 * @return
	 */
	private double mk(double y1, double y2, double x1, double x2, double value) {
		// first one
		if (y1 == Double.MAX_VALUE) {
			return x2;
		}

		if (y2 == value) {
			return x2;
		}

		// Linear interpolation, for example (0,-1) and (2,3) with value 0 give 0.5.
		return (x1 * (y2 - value) + x2 * (value - y1)) / (y2 - y1);
	}

	/**
	 * Get the computaton of suggested function, I(B())
	 * 
	 * @param value
	 * @param eps
	 * @return
	 */
	public double getLocalTime(double value, double eps) {
		double y1 = Double.MAX_VALUE;
		double y2 = Double.MAX_VALUE;
		double x1 = 0;
		double x2 = 0;

		// start
		double localtime = 0;

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			y1 = y2;
			x1 = x2;
			x2 = its.next();
			y2 = _data.get(x2);

			// skip
			if (y1 == Double.MAX_VALUE) {
				// The first point has no previous point, so segments start from the second key.
				continue;
			}

			// local
			localtime += localT(y1, y2, x1, x2, value, eps);
		}

		return localtime;
	}

	/**
	 * Get the local time
	 * 
	 * @param y1
	 * @param y2
	 * @param x1
	 * @param x2
	 * @param value
	 * @param eps
	 * @return
	 */
	private double localT(double y1, double y2, double x1, double x2,
			double value, double eps) {
		// Java checks these asserts only when assertions are enabled with -ea.
		assert eps > 0;

		double max = Math.max(y1, y2);
		double min = Math.min(y1, y2);

		double vp = value + eps;
		double vm = value - eps;
		double xp = crossX(y1, y2, x1, x2, vp);
		double xm = crossX(y1, y2, x1, x2, vm);
		double x = x1;
		// x is x2 only when y2 lies strictly inside (vm, vp); otherwise it is x1. The one-sided
		// cases measure from that endpoint to the band edge they cross.
		if (vp > y2 && vm < y2)
			x = x2;

		// span is the x-distance between the crossings of vp and vm
		double span = Math.abs(xp - xm);

		//default
		double rtn = 0;

		// Case 1 vp .. max
		if (max > vp) {
			// Case 1.1
			if (min > vp) {
				rtn = 0;
			}
			// Case 1.2
			else if (min == vp) {
				rtn = 0;
			}
			// Case 1.3
			else if (min > vm) {
				rtn = Math.abs(x - xp);
			}
			// Case 1.4
			else if (min == vm) {
				rtn = span;
			}
			// Case 1.5
			else if (min < vm) {
				rtn = span;
			}
		}
		// Case 2 == vp
		else if (max == vp) {
			// Case 2.1
			if (min > vp)
				assert false;
			// Case 2.2
			else if (min == vp) {
				rtn = 0;
			}
			// Case 2.3
			else if (min > vm) {
				rtn = Math.abs(x - xp);
			}
			// Case 2.4
			else if (min == vm) {
				rtn = span;
			}
			// Case 2.5
			else if (min < vm) {
				rtn = span;
			}
		}
		// Case 3 < vp, but > vm
		else if (max > vm) {
			// Case 3.1
			if (min > vp)
				assert false;
			// Case 3.2
			else if (min == vp)
				assert false;
			// Case 3.3
			else if (min > vm) {
				rtn = span;
			}
			// Case 3.4
			else if (min == vm) {
				rtn = span;
			}
			// Case 3.5
			else if (min < vm) {
				rtn = Math.abs(xm - x);
			}
		}
		// Case 4 == vm
		else if (max == vm) {
			// Case 4.1
			if (min > vp)
				assert false;
			// Case 4.2
			else if (min == vp)
				assert false;
			// Case 4.3
			else if (min > vm)
				assert false;
			// Case 4.4
			else if (min == vm) {
				rtn = 0;
			}
			// Case 4.5
			else if (min < vm) {
				rtn = 0;
			}
		}
		// Case 5 < vm
		else if (max < vm) {
			// Case 5.1
			if (min > vp)
				assert false;
			// Case 5.2
			else if (min == vp)
				assert false;
			// Case 5.3
			else if (min > vm)
				assert false;
			// Case 5.4
			else if (min == vm)
				assert false;
			// Case 5.5
			else if (min < vm) {
				rtn = 0;
			}
		}

		// These logs run only when the result is negative, just before the assert below rejects
		// it.
		if (rtn < 0) {
			logger.debug("max[" + max + "],min[" + min + "],X["
					+ span + "],x["
					+ x + "]");
			logger.debug("x1[" + x1 + "],y1["
					+ y1 + "],x2[" + x2 + "],y2["
					+ y2 + "],vp["
					+ vp + "],vm["
					+ vm + "],rtn["
					+ rtn + "]");
			logger.debug("xp["
					+ xp + "],xm["
					+ xm + "]");
		}

		assert rtn >= 0;
		return rtn;
	}

	/**
	 * Get the corssing point with a line: y. (x1,y1) and (x2,y2) are the given
	 * point
	 * 
	 * @param y1
	 * @param y2
	 * @param x1
	 * @param x2
	 * @param y
	 * @return
	 */
	private double crossX(double y1, double y2, double x1, double x2, double y) {
		// Keys come from an ascending TreeMap, so callers always pass x1 < x2.
		assert x1 < x2;
		// contain in [y1, y2] or [y2, y1]
		if ((y - y1) * (y - y2) <= 0) {
			if (y == y1)
				return x1;
			if (y == y2)
				return x2;
			// For y inside [y1, y2], this solves the line through both points. For example, y1=0,
			// y2=4, x1=0, x2=2 and y=2 give ratio 1, so x=1.
			double ratio = ((y - y2)) / ((y1 - y));
			return (x2 + ratio * x1) / (1 + ratio);
		}

		// at most
		if (y < Math.min(y1, y2)) {
			if (y1 < y2)
				return x1;
			else
				return x2;
		}

		// larger
		if (y > Math.max(y1, y2)) {
			if (y1 < y2)
				return x2;
			else
				return x1;
		}

		assert false;
		return 0;
	}

	/**
	 * Count the values less than or equal to x
	 * 
	 * @param x
	 * @return
	 */
	public long A(double x) {
		long n = 0;

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				if (_data.get(key) <= x)
					n++;
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return n;
	}

	/**
	 * Count the values less than or equal to x whose time is at most K
	 * 
	 * @param K
	 * @param x
	 * @return
	 */
	public long A(double K, double x) {
		long n = 0;

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// Display elements
		while (its.hasNext()) {
			double key = its.next();

			try {
				if (_data.get(key) <= x && key <= K)
					n++;
			} catch (CAssertion e) {
				e.printStackTrace();
			}
		}

		return n;
	}

	/**
	 * Get the sum of all values
	 * 
	 * @return
	 */
	public double total() {

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// total
		double sum = 0;

		// Display elements
		while (its.hasNext()) {
			double key = its.next();
			double value = _data.get(key);
			sum += value;
		}

		return sum;
	}

	/**
	 * Mean
	 * 
	 * @return
	 */
	public double mean() {

		// Get an iterator
		Iterator<Double> its = _data.keySet().iterator();

		// total
		double mean = 0;
		double key1 = Double.MAX_VALUE, value1 = Double.MAX_VALUE;

		// Display elements
		while (its.hasNext()) {
			// get
			double key2 = its.next();
			double value2 = _data.get(key2);

			// compute
			if (key1 != Double.MAX_VALUE) {
				// Trapezoids over the time span. For example, (0,1) and (2,3) give 4 / 2 = 2. Fewer
				// than two points give 0.
				mean += ((value2 + value1) / 2) * (key2 - key1);
			}

			// keep old
			key1 = key2;
			value1 = value2;
		}

		if (_data.size() > 1)
			mean /= key1 - _data.keySet().iterator().next();
		return mean;
	}

	/**
	 * dump the first entry
	 * 
	 */
	public void dumpFirst() {
		Iterator<Double> its;
		// Get an iterator
		its = _data.keySet().iterator();

		while (its.hasNext()) {
			double key = its.next();
			double value = _data.get(key);
			logger.debug("[" + key + "," + value + "]");
			// Only the earliest entry is logged. An empty series logs nothing.
			break;
		}
	}

	/**
	 * dump all entries
	 * 
	 */
	public void dump() {
		Iterator<Double> its;
		// Get an iterator
		its = _data.keySet().iterator();

		while (its.hasNext()) {
			double key = its.next();
			double value = _data.get(key);
			logger.debug("[" + key + "," + value + "]");
		}
	}
}
