/*
 * Chart window for a C3DView in which dragging an axis turns the figure. A mouse press records its
 * point and the nearest axis series in the shared fields pressed and touched. The release that
 * follows turns the drag into a pixel vector with up as positive, and has the view build a
 * rotation about that axis, recompute its series and redraw. reDraw and snapShot let the view
 * refresh or save the current chart afterwards.
 */
package to.utility;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;

import tai.utility.TOChartLine;
import to.test.C3DView;

/**
 * 3D View のウィンドウ。
 * 軸 (x-軸, y-軸, z-軸) を押して上下にドラッグすると、その軸のまわりに図を回す。
 */
public class C3DChartLine extends TOChartLine {

	/**
	 * A press counts as touching an axis only within this many pixels of one of the axis series'
	 * segments.
	 */
	private static final double NEAR = 5.0; // 軸を押したとみなす距離 (pixel)

	private C3DView view = null;

	private C3DView.Axis touched = null; // 押された軸
	private Point pressed = null;        // 押された位置

	public C3DChartLine(C3DView view) {
		this.view = view;
	}

	public XYSeriesCollection getDataSet() {
		return dataset;
	}

	/**
	 * TOChartLine と同じ。ウィンドウでは軸のドラッグを回転に使い、グラフの拡大には使わない。
	 */
	@Override
	public void workChart(String title, int memori_interval, String pngfname,
			boolean isVisible, boolean isLegend) {
		super.workChart(title, memori_interval, pngfname, isVisible, isLegend);
		if (!isVisible)
			return;
		panel.setDomainZoomable(false);
		panel.setRangeZoomable(false);
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed = e.getPoint();
				touched = getAxis(pressed);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (touched == null)
					return;
				/* ドラッグのベクトル (上向きが正) */
				double[] differVector = new double[] {e.getX() - pressed.x, pressed.y - e.getY()};
				view.mkRotateMatrix(differVector, touched);
				view.changeData();
				view.reDraw();
				// Cleared so that a later release whose press touched no axis does nothing.
				touched = null;
			}
		});
	}

	/**
	 * 画面上の点 pt にいちばん近い軸。どの軸も NEAR より遠ければ null.
	 * 曲面のシリーズが軸の上に描かれるので、軸のシリーズの点列から探す。
	 */
	private C3DView.Axis getAxis(Point pt) {
		XYPlot plot = chart.getXYPlot();
		Rectangle2D area = panel.getScreenDataArea();
		C3DView.Axis rtn = null;
		double near = NEAR;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			String key = (String) dataset.getSeriesKey(s);
			// Axis series are found by this key suffix, and the key's first character must be a
			// C3DView.Axis constant name, or valueOf throws.
			if (!key.endsWith("-軸"))
				continue;
			double px = 0, py = 0; // 前の点
			for (int i = 0; i < dataset.getItemCount(s); i++) {
				double x = plot.getDomainAxis().valueToJava2D(dataset.getXValue(s, i), area,
						plot.getDomainAxisEdge());
				double y = plot.getRangeAxis().valueToJava2D(dataset.getYValue(s, i), area,
						plot.getRangeAxisEdge());
				// The first point is measured directly, and each later point by the distance to
				// the segment from the previous point.
				double d = (i == 0) ? pt.distance(x, y) : Line2D.ptSegDist(px, py, x, y, pt.x, pt.y);
				// near shrinks with each match, so the closest segment wins; with <=, a later
				// series wins an exact tie.
				if (d <= near) {
					near = d;
					rtn = C3DView.Axis.valueOf(key.substring(0, 1));
				}
				px = x;
				py = y;
			}
		}
		return rtn;
	}

	/**
	 * 登録し直したシリーズでグラフを描き直す。
	 */
	public void reDraw() {
		chart.fireChartChanged();
	}

	/**
	 * 今のグラフを pngfname + ".png" に保存する。
	 * ウィンドウの描画と重ならないよう、イベント・スレッドで保存する。
	 */
	public void snapShot(String pngfname) {
		// invokeAndWait cannot be called on the event thread itself, so save runs directly there.
		if (SwingUtilities.isEventDispatchThread()) {
			save(pngfname);
			return;
		}
		try {
			// Blocks the caller until the PNG is written, and rethrows an interruption or a
			// failure in save unchecked.
			SwingUtilities.invokeAndWait(() -> save(pngfname));
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}
}
