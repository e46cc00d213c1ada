package tai.utility;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * XY line chart: registers the series, saves the chart as a PNG and shows it in a window.
 */
public class TOChartLine {
	static final Logger logger = Logger.getLogger(TOChartLine.class);

	private static final int WIDTH = 800, HEIGHT = 600;

	protected XYSeriesCollection dataset = new XYSeriesCollection();
	protected JFreeChart chart = null;
	protected ChartPanel panel = null;

	/**
	 * One series per row of x and y, named by message[i].
	 */
	public void setDataset(double[][] x, double[][] y, int series_count, int item_count,
			String[] message) {
		for (int i = 0; i < series_count; i++) {
			// autoSort is off so the points keep their path order; a path may pass the same x
			// twice.
			XYSeries data = new XYSeries(message[i], false, true);
			for (int j = 0; j < x[i].length; j++)
				data.add(x[i][j], y[i][j]);
			dataset.addSeries(data);
		}
	}

	/**
	 * The series of axisX and axisY, then x and y as one more series named m.
	 */
	public void setDataset(double[][] axisX, double[][] axisY, String[] message,
			double[] x, double[] y, String m) {
		setDataset(axisX, axisY, axisX.length, axisX[0].length, message);
		setDataset(new double[][] {x}, new double[][] {y}, 1, x.length, new String[] {m});
	}

	public void workChart(String title, int memori_interval, String pngfname,
			boolean isVisible, boolean isLegend) {
		chart = ChartFactory.createXYLineChart(title, "x", "y", dataset,
				PlotOrientation.VERTICAL, isLegend, true, false);
		if (memori_interval > 0)
			((NumberAxis) chart.getXYPlot().getDomainAxis())
					.setTickUnit(new NumberTickUnit(memori_interval));
		show(title, pngfname, isVisible);
	}

	/**
	 * Saves the chart as pngfname + ".png" unless pngfname is null, and opens its window.
	 */
	protected void show(String title, String pngfname, boolean isVisible) {
		if (pngfname != null)
			save(pngfname);
		if (isVisible) {
			panel = new ChartPanel(chart);
			JFrame frame = new JFrame(title);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setContentPane(panel);
			frame.pack();
			frame.setVisible(true);
		}
	}

	/**
	 * Writes the chart to pngfname + ".png", making the missing folders.
	 */
	protected void save(String pngfname) {
		File file = new File(pngfname + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try {
			ChartUtils.saveChartAsPNG(file, chart, WIDTH, HEIGHT);
		} catch (IOException e) {
			logger.error(e.getMessage());
		}
	}
}
