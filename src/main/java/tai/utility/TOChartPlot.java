package tai.utility;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.plot.PlotOrientation;

/**
 * XY scatter chart, saved and shown as TOChartLine's.
 */
public class TOChartPlot extends TOChartLine {

	/**
	 * One series per row, named by its index.
	 */
	public void setDataset(double[][] x, double[][] y, int series_count, int item_count) {
		String[] message = new String[series_count];
		for (int i = 0; i < series_count; i++)
			message[i] = "" + i;
		setDataset(x, y, series_count, item_count, message);
	}

	public void workChart(String title, String x_title, String y_title, String pngfname) {
		chart = ChartFactory.createScatterPlot(title, x_title, y_title, dataset,
				PlotOrientation.VERTICAL, false, true, false);
		show(title, pngfname, true);
	}
}
