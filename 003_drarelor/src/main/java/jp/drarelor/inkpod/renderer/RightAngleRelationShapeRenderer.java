/*
 * Draws a right-angle relation as a polyline with arrowheads and an edge label. The line runs
 * through the first segment's start point and then through each segment's end point in turn. One
 * copy of the coordinates goes through trimLineEdge and is stroked, while an untouched copy places
 * the arrows and the label.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

public class RightAngleRelationShapeRenderer extends
		AbstractRelationShapeRenderer {
	private RightAngleRelationShape shape;

	public RightAngleRelationShapeRenderer(RightAngleRelationShape shape) {
		this.shape = shape;
	}

	@Override
	protected void drawRelationLine(Graphics g, RenderingContext context) {
		EditorScreenConfiguration screenConfiguration = context
				.getScreenConfiguration();
		// There is one point per segment end plus the first start point, so three segments give
		// four points. With no segments there is nothing to draw, and returning here also avoids
		// list.get(0) on an empty list.
		int pointCount = shape.getLineList().size() + 1;
		if (pointCount <= 1)
			return;
		int[] px = new int[pointCount];
		int[] py = new int[pointCount];
		int[] px2 = new int[pointCount];
		int[] py2 = new int[pointCount];
		int index = 0;
		List<ThicknessLineSegment> list = shape.getLineList();
		Point p = screenConfiguration.toScreenPoint(list.get(0).getStartPoint());
		px[index] = p.x;
		py[index] = p.y;
		px2[index] = p.x;
		py2[index] = p.y;
		index++;
		for (ThicknessLineSegment line : list) {
			p = screenConfiguration.toScreenPoint(line.getEndPoint());
			px[index] = p.x;
			py[index] = p.y;
			px2[index] = p.x;
			py2[index] = p.y;
			index++;
		}
		double scale = screenConfiguration.getScale();

		ArrowShapeTypeSet arrowShapeTypeSet = ArrowShapeTypeSet.getInstance();
		ArrowShape startArrowShape = shape.getStartArrowShape(arrowShapeTypeSet);
		ArrowShape endArrowShape = shape.getEndArrowShape(arrowShapeTypeSet);

		trimLineEdge(startArrowShape, endArrowShape, px, py, pointCount, scale);

		// All drawing goes through this copy, so color and stroke changes never reach g. The
		// arrows and the label are drawn with the line's color and stroke before the copy is
		// disposed.
		Graphics2D cg = (Graphics2D) g.create();
		cg.setColor(shape.getRelationLineColor());
		LineStroke stroke = shape.getRelationLineType();
		cg.setStroke(stroke.getStroke(shape.getRelationLineWidth(), scale));
		cg.drawPolyline(px, py, pointCount);
		drawArrow(cg, startArrowShape, endArrowShape, px2, py2, pointCount,
				screenConfiguration);
		drawEdgeLabel(cg, px2, py2, pointCount, context);
		cg.dispose();
	}

	@Override
	protected AbstractRelationShape getShape() {
		return shape;
	}
}
