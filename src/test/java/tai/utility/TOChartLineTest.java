/*
 * Checks that both setDataset forms append series in call order and keep each path's points in
 * insertion order.
 */
package tai.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TOChartLineTest {

	@Test
	public void seriesKeepPathOrder() {
		TOChartLine line = new TOChartLine();
		line.setDataset(new double[][] {{0, 1, 0}}, new double[][] {{0, 1, 2}}, 1, 3, new String[] {"a"});
		line.setDataset(new double[][] {{5}}, new double[][] {{5}}, new String[] {"b"},
				new double[] {1, 0}, new double[] {1, 1}, "m");
		assertEquals(3, line.dataset.getSeriesCount());
		// The third point keeps y = 2 even though its x falls back to 0.
		assertEquals(2.0, line.dataset.getYValue(0, 2), 0);
		assertEquals("m", line.dataset.getSeriesKey(2));
		// The extra series m keeps x = 0 after x = 1.
		assertEquals(0.0, line.dataset.getXValue(2, 1), 0);
	}
}
