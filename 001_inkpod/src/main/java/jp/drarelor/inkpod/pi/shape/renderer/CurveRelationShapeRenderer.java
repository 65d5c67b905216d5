/*
 * Draws a relation made of cubic Bezier curves and straight segments in screen coordinates.
 * drawRelationLine converts every piece to screen space and joins the pieces into one GeneralPath.
 * At the same time it collects guide points whose first and last entries are the relation's start
 * and end points. Flattened into px/py arrays, those points set arrow orientation through
 * updateArrowShape and label placement through drawEdgeLabel, while drawLineAndArrow strokes the
 * path. Line pieces that are neither BezierCurve nor LineSegment add nothing to the path or to the
 * points.
 */
package jp.drarelor.inkpod.pi.shape.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractRelationShape;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.LineStroke;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

public class CurveRelationShapeRenderer extends AbstractRelationShapeRenderer {

    private CurveRelationShape shape;

    public CurveRelationShapeRenderer(CurveRelationShape shape) {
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
        
        // All drawing goes through a copy of g so stroke and clip changes made while drawing stay
        // off the caller's Graphics; the copy is disposed after line and arrows, and the label is
        // then drawn on the original g.
        Graphics2D cg = (Graphics2D) g.create();

        // Keeps the configured join, miter limit and dash but forces a BUTT cap, so the stroke is
        // not extended past the ends of the path.
        LineStroke lineStroke = this.shape.getRelationLineType();
        lineStroke = new LineStroke(LineStroke.Cap.BUTT, lineStroke.getJoin(),
            lineStroke.getMiterLimit(), lineStroke.getDash());

        // The start and end points are converted to screen coordinates in place; they become the
        // first and last guide points.
        Point2D startPoint = shape.getLineStartPoint();
        viewConfiguration.toScreenPoint2D(startPoint, startPoint);   
        Point2D endPoint = shape.getLineEndPoint();
        viewConfiguration.toScreenPoint2D(endPoint, endPoint);   

        // Each Bezier adds four guide points and each segment adds two, so eight is only an
        // initial capacity.
        List<ShapeLine> lines = shape.getLineList();
        List<Point2D.Double> pointList = new ArrayList<Point2D.Double>(8);
        GeneralPath path = new GeneralPath();
        int count = lines.size();
        for (int index = 0; index < count; index++) {
            ShapeLine line = lines.get(index);
            
            if (line instanceof BezierCurve) {
                BezierCurve bezier = (BezierCurve)line;
                // Control points are copied before conversion so the shape's own points keep model
                // coordinates; indexes 0 to 3 are read, so every curve needs at least four control
                // points.
                Point2D.Double[] cp = bezier.getControlPoints();
                Point2D.Double[] cp2 = new Point2D.Double[cp.length];
                for (int i = 0; i < cp.length; i++) {
                    cp2[i] = new Point2D.Double(cp[i].x, cp[i].y);
                    viewConfiguration.toScreenPoint2D(cp2[i], cp2[i].x, cp2[i].y);
                }
                CubicCurve2D.Double curve = new CubicCurve2D.Double
                    (cp2[0].x, cp2[0].y, cp2[1].x, cp2[1].y, cp2[2].x, cp2[2].y, cp2[3].x, cp2[3].y);
                // Passing true connects each piece to the end of the previous one, giving a single
                // continuous path.
                path.append(curve, true);

                // The first guide point of the first piece is the relation's start point rather
                // than the curve's own first control point; likewise the last piece ends on the
                // relation's end point, while the stroked path keeps the pieces' own endpoints.
                if (index == 0) {
                    pointList.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
                } else {
                    pointList.add(new Point2D.Double(cp2[0].getX(), cp2[0].getY()));
                }
                pointList.add(new Point2D.Double(cp2[1].getX(), cp2[1].getY()));
                pointList.add(new Point2D.Double(cp2[2].getX(), cp2[2].getY()));
                if (index == count - 1) {
                    pointList.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));
                } else {
                    pointList.add(new Point2D.Double(cp2[3].getX(), cp2[3].getY()));
                }
                
            } else if (line instanceof LineSegment) {
                LineSegment ls = (LineSegment)line;
                // Cloned so the in-place screen conversion does not alter the segment's stored
                // points.
                Point2D.Double p1 = (Point2D.Double)ls.getStartPoint().clone();
                Point2D.Double p2 = (Point2D.Double)ls.getEndPoint().clone();
                viewConfiguration.toScreenPoint2D(p1, p1);
                viewConfiguration.toScreenPoint2D(p2, p2);
                if (index == 0) {
                    pointList.add(new Point2D.Double(startPoint.getX(), startPoint.getY()));
                } else {
                    pointList.add(new Point2D.Double(p1.x, p1.y));
                }
                if (index == count - 1) {
                    pointList.add(new Point2D.Double(endPoint.getX(), endPoint.getY()));
                } else {
                    pointList.add(new Point2D.Double(p2.x, p2.y));
                }
                
                path.append(new Line2D.Double(p1, p2), true);
            }
        }
        
        // Example: a Bezier followed by a segment gives six entries, namely start point, the
        // curve's second, third and fourth control points, the segment's converted start, and the
        // relation end point.
        int pointCount = pointList.size();
        double[] px = new double[pointCount];
        double[] py = new double[pointCount];
        for (int i = 0; i < pointCount; i++) {
            Point2D.Double p = pointList.get(i);
            px[i] = p.x;
            py[i] = p.y;
        }

        // The stroke width is derived from the relation's line width and the current view scale.
        Stroke stroke = lineStroke.getStroke(shape.getRelationLineWidth(), scale);
        
        this.updateArrowShape(startArrowShape, endArrowShape, px, py, pointCount, viewConfiguration);

        drawLineAndArrow(cg, path, stroke, startArrowShape, endArrowShape);
        
        cg.dispose();

        drawEdgeLabel(g, px, py, pointCount, context);
    }
}
