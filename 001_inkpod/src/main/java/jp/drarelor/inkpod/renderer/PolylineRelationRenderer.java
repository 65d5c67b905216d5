/*
 * Draws a relation line as one screen polyline through its start point, any intermediate bend
 * points and its end point, then draws its arrowheads and edge label. Points are converted to
 * screen coordinates into two parallel array pairs. The first pair goes through trimLineEdge
 * before the line is stroked, and the second keeps the untrimmed points for drawArrow and
 * drawEdgeLabel.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import jp.drarelor.inkpod.editor.EditorScreenConfiguration;
import jp.drarelor.inkpod.editor.MapEditorConfiguration;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.shape.AbstractRelationShape;
import jp.drarelor.inkpod.shape.LineStroke;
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
        return this.shape;
    }

    @Override
    protected void drawRelationLine(Graphics g, MapEditorConfiguration editorConfiguration
            , EditorScreenConfiguration screenConfiguration) {

        g.setColor(shape.getRelationLineColor());

        ArrowShapeTypeSet arrowShapeTypeSet = ArrowShapeTypeSet.getInstance();
        ArrowShape startArrowShape = shape.getStartArrowShape(arrowShapeTypeSet);
        ArrowShape endArrowShape = shape.getEndArrowShape(arrowShapeTypeSet);
        double scale = screenConfiguration.getScale();

        // Two slots beyond the bend points hold the start and end point, so three bend points give
        // five.
        int pointCount = shape.getPointList().size() + 2;
        int[] px = new int[pointCount];
        int[] py = new int[pointCount];
        int[] px2 = new int[pointCount];
        int[] py2 = new int[pointCount];
        int index = 0;

        // Each point is written to both array pairs in the same order: start, bends, end.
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

        // Only px and py are passed here, so px2 and py2 still hold the exact screen points for
        // the arrows and label.
        trimLineEdge(startArrowShape, endArrowShape, px, py
                , pointCount, scale);

        // draw line
        Graphics2D cg = (Graphics2D) g.create();
        // The stroke is set only on the copy of g, so the line width and dash style do not carry
        // over to the arrows and label. Those are drawn on g with the colour set earlier.
        LineStroke stroke = shape.getRelationLineType();
        cg.setStroke(stroke.getStroke(shape.getRelationLineWidth(), scale));
        cg.drawPolyline(px, py, pointCount);
        cg.dispose();

        drawArrow(g, startArrowShape, endArrowShape, px2, py2
                , pointCount, screenConfiguration);

        drawEdgeLabel(g, px2, py2, pointCount, screenConfiguration);

    }

}
