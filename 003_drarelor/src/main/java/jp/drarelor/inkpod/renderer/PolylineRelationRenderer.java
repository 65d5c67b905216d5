/*
 * Draws a relation as a polyline in screen coordinates, running from the line's start point
 * through each stored bend point to its end point. Two copies of the coordinates are built. One
 * copy is passed to trimLineEdge with the arrow shapes and then stroked in the relation's line
 * style. The other copy stays untouched and places the arrows and the edge label.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.PolylineRelationShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;

public class PolylineRelationRenderer extends AbstractRelationShapeRenderer {
	private PolylineRelationShape shape;

	public PolylineRelationRenderer(PolylineRelationShape shape) {
		this.shape = shape;
	}

	@Override
	protected AbstractRelationShape getShape() {
		return shape;
	}

	@Override
	protected void drawRelationLine(Graphics g, RenderingContext context) {
		// The color is set on g before g.create(), so both the copied context that draws the line
		// and the arrows drawn later on g use it.
		g.setColor(shape.getRelationLineColor());
		ArrowShapeTypeSet arrowShapeTypeSet = ArrowShapeTypeSet.getInstance();
		ArrowShape startArrowShape = shape.getStartArrowShape(arrowShapeTypeSet);
		ArrowShape endArrowShape = shape.getEndArrowShape(arrowShapeTypeSet);
		
		EditorScreenConfiguration screenConfiguration = context
				.getScreenConfiguration();
		double scale = screenConfiguration.getScale();
		
		// Two extra slots hold the start and end points, so three bend points give five
		// coordinates.
		int pointCount = shape.getPointList().size() + 2;
		int[] px = new int[pointCount];
		int[] py = new int[pointCount];
		int[] px2 = new int[pointCount];
		int[] py2 = new int[pointCount];

		int index = 0;
		Point p = screenConfiguration.toScreenPoint(shape.getLineStartPoint());
		px[index] = p.x;
		py[index] = p.y;
		px2[index] = p.x;
		py2[index] = p.y;
		index++;
		for (MapPoint mp : shape.getPointList()) {
			p = screenConfiguration.toScreenPoint(mp);
			px[index] = p.x;
			py[index] = p.y;
			px2[index] = p.x;
			py2[index] = p.y;
			index++;
		}
		p = screenConfiguration.toScreenPoint(shape.getLineEndPoint());
		px[index] = p.x;
		py[index] = p.y;
		px2[index] = p.x;
		py2[index] = p.y;
		index++;

		trimLineEdge(startArrowShape, endArrowShape, px, py, pointCount, scale);

		// The stroke is set only on this copy. drawArrow and drawEdgeLabel run on g after the copy
		// is disposed, so they use g's own stroke, not the line's width or dash.
		Graphics2D cg = (Graphics2D) g.create();

		LineStroke stroke = shape.getRelationLineType();
		cg.setStroke(stroke.getStroke(shape.getRelationLineWidth(), scale));
		
		cg.drawPolyline(px, py, pointCount);
		cg.dispose();
		drawArrow(g, startArrowShape, endArrowShape, px2, py2, pointCount, screenConfiguration);
		drawEdgeLabel(g, px2, py2, pointCount, context);
	}

}
