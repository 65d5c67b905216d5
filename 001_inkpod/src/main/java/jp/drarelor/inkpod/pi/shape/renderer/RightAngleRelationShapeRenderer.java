package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

/**
 * Right angle connector.
 *
 * @see jp.drarelor.inkpod.pi.shape.RightAngleRelationShape
 */
public class RightAngleRelationShapeRenderer extends AbstractRelationShapeRenderer {

    /** Shape to be rendered */
    private RightAngleRelationShape shape;

    public RightAngleRelationShapeRenderer(RightAngleRelationShape shape) {
        this.shape = shape;
    }

    @Override
    protected AbstractRelationShape getShape() {
        return shape;
    }

    /**
     * Draw relation object line.
     *
     * Establishes a line between the start point and the end point
     * of the relationship,
     * and calculate the point to draw the arrow and then draw
     * an arrow and a line.
     *
     * @param g Graphics context
     * @param context ShapeRenderingContext
     */
    @Override
    protected void drawRelationLine(Graphics g, ShapeRenderingContext context) {
        final EditorViewConfiguration viewConfiguration = context.getViewConfiguration();

        // Get points on the line for drawing
        int pointCount = shape.getLineList().size() + 1;
        // A shape with no segments has nothing to draw.
        if (pointCount <= 1) return;

        double[] px = new double[pointCount], py = new double[pointCount];
        // The px2 and py2 arrays keep the untrimmed points for placing arrows and labels after
        // trimLineEdge shortens px and py.
        double[] px2 = new double[pointCount], py2 = new double[pointCount];
        int index = 0;
        List<ThickLineSegment> list = shape.getLineList();
        Point2D.Double p = new Point2D.Double();

        // Set the relationship line based on the editor view
        viewConfiguration.toScreenPoint2D(p, list.get(0).getStartPoint());
        px[index] = p.x;
        py[index] = p.y;
        px2[index] = p.x;
        py2[index] = p.y;
        index++;
        for (ThickLineSegment ls : list) {
            viewConfiguration.toScreenPoint2D(p, ls.getEndPoint());
            px[index] = p.x;
            py[index] = p.y;
            px2[index] = p.x;
            py2[index] = p.y;
            index++;
        }

        // Get the view scale
        double scale = viewConfiguration.getScale();

        // Cut off line of the arrow
        ArrowShape startArrowShape = shape.getStartArrowShape();
        ArrowShape endArrowShape = shape.getEndArrowShape();
        trimLineEdge(startArrowShape, endArrowShape, px, py, pointCount,
                scale);

        // Draw relationship lines with arrows
        final GeneralPath path = new GeneralPath();
        path.moveTo(px[0], py[0]);
        for (int i=1; i<pointCount; i++) {
            path.lineTo(px[i], py[i]);
        }

        Graphics2D cg = (Graphics2D) g.create();
        cg.setColor(shape.getRelationLineColor());
        LineStroke stroke = shape.getRelationLineType();
        updateArrowShape(startArrowShape, endArrowShape, px2, py2,
                pointCount, viewConfiguration);
        drawLineAndArrow(cg, path, stroke.getStroke(shape.getRelationLineWidth(), scale),
                startArrowShape, endArrowShape);
        drawEdgeLabel(cg, px2, py2, pointCount, context);
        cg.dispose();

    }

}
