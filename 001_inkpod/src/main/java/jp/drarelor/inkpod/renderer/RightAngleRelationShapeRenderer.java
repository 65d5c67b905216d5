/*
 * Draws a right-angle relation as one polyline through its chain of line segments, then draws its
 * arrowheads and edge label. The screen points are the first segment's start point followed by
 * each segment's end point, so consecutive segments are treated as joined end to start. As in the
 * polyline renderer, px and py are trimmed for the arrows while px2 and py2 keep the untrimmed
 * points.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.LineStroke;
import jp.drarelor.inkpod.shape.RightAngleRelationShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.shape.arrow.ArrowShapeTypeSet;
import jp.drarelor.inkpod.shape.util.ThicknessLineSegment;

public class RightAngleRelationShapeRenderer extends AbstractRelationShapeRenderer {

    private RightAngleRelationShape shape;

    public RightAngleRelationShapeRenderer(RightAngleRelationShape shape) {
        this.shape = shape;
    }

    @Override
    protected void drawRelationLine(Graphics g, MapEditorConfiguration editorConfiguration
            , EditorScreenConfiguration screenConfiguration) {
        // There is one point more than there are segments, so two segments give three points. With
        // no segments the count is 1 and the method returns before list.get(0) would fail on the
        // empty list.
        int pointCount = shape.getLineList().size() + 1;
        if (pointCount <= 1) {
            return;
        }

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

        // Only each segment's end point is added, because its start is taken to equal the previous
        // segment's end.
        for (ThicknessLineSegment lineSegment : list) {
            p = screenConfiguration.toScreenPoint(lineSegment.getEndPoint());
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
        trimLineEdge(startArrowShape, endArrowShape, px, py
                , pointCount, scale);

        Graphics2D cg = (Graphics2D) g.create();
        cg.setColor(shape.getRelationLineColor());
        LineStroke stroke = shape.getRelationLineType();
        cg.setStroke(stroke.getStroke(shape.getRelationLineWidth(), scale));
        cg.drawPolyline(px, py, pointCount);

        // Arrows and label are drawn on cg, so they get the relation's colour and the stroke just
        // set. cg is disposed only after both are drawn.
        drawArrow(cg, startArrowShape, endArrowShape, px2, py2
                , pointCount, screenConfiguration);

        drawEdgeLabel(cg, px2, py2, pointCount, screenConfiguration);
        cg.dispose();
    }

    @Override
    protected AbstractRelationShape getShape() {
        return this.shape;
    }

}
