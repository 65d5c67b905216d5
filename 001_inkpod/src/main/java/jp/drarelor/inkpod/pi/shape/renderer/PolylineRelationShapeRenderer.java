/*
 * Draws a relation as a straight polyline from the start point through the bend points to the end
 * point, in screen coordinates. Points go into two identical pairs of arrays. px/py pass through
 * trimLineEdge and then form the stroked path. px2/py2 stay as converted and feed updateArrowShape
 * and drawEdgeLabel. Unlike the curve renderer, the configured stroke, including its cap, is used
 * as is.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.PolylineRelationShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;

public class PolylineRelationShapeRenderer extends AbstractRelationShapeRenderer {

    private PolylineRelationShape shape;

    public PolylineRelationShapeRenderer(PolylineRelationShape shape) {
        this.shape = shape;
    }
    
    @Override
    protected AbstractRelationShape getShape() {
        return shape;
    }
    
    @Override
    protected void drawRelationLine(Graphics g, ShapeRenderingContext context) {
        g.setColor(shape.getRelationLineColor());
        
        ArrowShape startArrowShape = shape.getStartArrowShape();
        ArrowShape endArrowShape = shape.getEndArrowShape();
        
        EditorViewConfiguration viewConfiguration = context.getViewConfiguration();
        double scale = viewConfiguration.getScale();
        
        Point2D[] pointList = shape.getPointList();
        // Two more slots than bend points, one each for the start and end; e.g. two bend points
        // give four entries.
        int pointCount = pointList.length + 2;
        double[] px = new double[pointCount];
        double[] py = new double[pointCount];
        double[] px2 = new double[pointCount];
        double[] py2 = new double[pointCount];

        int index = 0;
        Point2D p = viewConfiguration.toScreenPoint2D(shape.getLineStartPoint());
        px[index] = p.getX();
        py[index] = p.getY();
        px2[index] = p.getX();
        py2[index] = p.getY();
        index++;
        
        for (Point2D mp: pointList) {
            p = viewConfiguration.toScreenPoint2D(mp);
            px[index] = p.getX();
            py[index] = p.getY();
            px2[index] = p.getX();
            py2[index] = p.getY();
            index++;
        }

        p = viewConfiguration.toScreenPoint2D(shape.getLineEndPoint());
        px[index] = p.getX();
        py[index] = p.getY();
        px2[index] = p.getX();
        py2[index] = p.getY();
        index++;
        
        // Runs before the path is built, so the path is made from the px/py values after this
        // call.
        trimLineEdge(startArrowShape, endArrowShape, px, py, pointCount, scale);

        GeneralPath path = new GeneralPath();
        path.moveTo(px[0], py[0]);
        for (int i = 1; i < pointCount; i++) {
            path.lineTo(px[i], py[i]);
        }
        
        // A copy of g takes the stroke changes and is disposed before the label is drawn on the
        // original g.
        Graphics2D cg = (Graphics2D)g.create();
        
        LineStroke stroke = this.shape.getRelationLineType();
        this.updateArrowShape(startArrowShape, endArrowShape, px2, py2, pointCount, viewConfiguration);
        drawLineAndArrow(cg, path, stroke.getStroke(shape.getRelationLineWidth(), scale), startArrowShape, endArrowShape);
        
        cg.dispose();

        drawEdgeLabel(g, px2, py2, pointCount, context);
    }
}
