/*
 * Checks the Bézier-curve node shape. A body drag moves it, a vertex drag reshapes it while its
 * points are edited, and raw x and y move it. Converting a rectangle keeps the outline, a clone
 * has option arrays of its own, and a write then read gives an equal shape. Shapes come from the
 * Shapes helper. drag replays press, drag and release on a handle. The persistence test borrows
 * write and read from RectangleShapePersistenceTest, so both shape types are stored through the
 * same walk of the persistence tree.
 */
package jp.drarelor.inkpod.pi.shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

import jp.drarelor.inkpod.pi.shape.handle.BezierCurvesNodeShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.Handle;

import org.junit.Test;

public class BezierCurvesNodeShapeTest {

    private static MouseEvent event(Point2D p) {
        // MouseEvent needs a non-null source, so a throwaway JPanel is used. Coordinates are cut
        // to int, so the tests use whole-number points.
        return new MouseEvent(new JPanel(), MouseEvent.MOUSE_DRAGGED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false);
    }

    /**
     * readyDrag and startDrag must both accept the press. endDrag goes to the handle that drag
     * returns, which may be another handle than the one pressed.
     */
    private static void drag(Handle handle, Point2D from, Point2D to) {
        assertTrue(handle.readyDrag(from, event(from), null));
        assertTrue(handle.startDrag(from, event(from), null));
        handle.drag(to, event(to), null).endDrag(event(to));
    }

    private static boolean shows(Handle parent, Handle child) {
        // Handles are matched by identity, since the check is whether this very handle object is
        // offered.
        for (Handle h : parent.getChildHandles()) {
            if (h == child) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bodyDragMovesAndVertexDragReshapesInPointEditing() {
        BezierCurvesNodeShape shape = Shapes.newBezierCurves(10, 20, 100, 50);
        // The point count comes from the prototype properties that newBezierCurves copies in.
        assertEquals(7, shape.getPointCount());
        BezierCurvesNodeShapeHandle<BezierCurvesNodeShape> body = shape.getHandle();

        // The press at (60,60) is inside the 10,20,100,50 frame. Moving by (30,40) puts the origin
        // at (40,60) and keeps the size.
        drag(body, new Point2D.Double(60, 60), new Point2D.Double(90, 100));
        assertEquals(new Rectangle2D.Double(40, 60, 100, 50), shape.getRect());

        // The vertex handles are handed to the editor only while the points are edited.
        Handle vertex = body.getPointHandles()[3 * 3 + 1];
        // Before point editing is on, the body's child handles do not include the vertex handle.
        assertFalse(shows(body, vertex));
        body.setEditingPoint(true);
        assertTrue(shows(body, vertex));

        Point2D from = vertex.getLocation();
        Point2D to = new Point2D.Double(from.getX() + 30, from.getY() + 10);
        // The target lies outside the current outline, so the later checks show the outline grew
        // to reach it.
        assertFalse(shape.getFrameShape().contains(to));
        drag(vertex, from, to);
        // A tolerance of 1e-6 allows for rounding when the handle position is worked back from the
        // stored points.
        assertEquals(to.getX(), vertex.getLocation().getX(), 1e-6);
        assertEquals(to.getY(), vertex.getLocation().getY(), 1e-6);
        // The outline's right edge now reaches at least the dragged vertex's x.
        assertTrue(shape.getFrameShape().getBounds2D().getMaxX() > to.getX() - 1e-6);
    }

    @Test
    public void rawXAndYMoveTheDrawnCurve() {
        BezierCurvesNodeShape shape = Shapes.newBezierCurves(10, 20, 100, 50);
        assertEquals(new Rectangle2D.Double(10, 20, 100, 50), shape.getRect());

        // setRawX and setRawY move the origin from (10,20) to (40,60) and leave width and height
        // at 100 and 50.
        shape.setRawX(40);
        shape.setRawY(60);
        assertEquals(new Rectangle2D.Double(40, 60, 100, 50), shape.getRect());
    }

    @Test
    public void rectangleChangedToCurveKeepsItsOutline() {
        RectangleShape rectangle = Shapes.newRectangle(10, 20, 100, 50);
        BezierCurvesNodeShape curve = Shapes.newBezierCurves(10, 20, 100, 50);
        // The rectangle hands its outline to the curve being swapped in, leaving the curve with 4
        // points.
        rectangle.shapeWillBeChanged(curve);

        assertEquals(4, curve.getPointCount());
        // (12,22) is just inside the top-left corner. (112,72) is just past the bottom-right
        // corner at (110,70).
        assertTrue(curve.getFrameShape().contains(new Point2D.Double(12, 22)));
        assertFalse(curve.getFrameShape().contains(new Point2D.Double(112, 72)));
    }

    @Test
    public void duplicateKeepsItsOwnPointAndSegmentOptions() {
        BezierCurvesNodeShape shape = Shapes.newBezierCurves(10, 20, 100, 50);
        // The copy's options are changed after cloning. The original still reads 0, so the two
        // shapes share no option array.
        BezierCurvesNodeShape copy = (BezierCurvesNodeShape) shape.clone();
        copy.setPointOption(2, 2);
        copy.setSegmentOption(1, 1);

        assertEquals(0, shape.getPointOption(2));
        assertEquals(0, shape.getSegmentOption(1));
    }

    @Test
    public void writtenCurveReadsBackEqual() {
        // The fractional x, open curve and non-default options make each stored field differ from
        // what a fresh shape holds.
        BezierCurvesNodeShape shape = Shapes.newBezierCurves(10.5, 20, 100, 50);
        shape.setText("curve");
        shape.setClosed(false);
        shape.setPointOption(2, 2);
        shape.setSegmentOption(1, 1);

        Map<String, String> saved = write(shape);
        // The loaded shape gets no prototype properties, so every value it ends up with comes from
        // the saved map.
        BezierCurvesNodeShape loaded = (BezierCurvesNodeShape) Shapes.newShape(BezierCurvesNodeShape.TYPE);
        RectangleShapePersistenceTest.read(BezierCurvesNodeShape.TYPE.getPersistenceObject(loaded,
                RectangleShapePersistenceTest.CONTEXT), "", saved);

        assertEquals(shape.getRect(), loaded.getRect());
        assertEquals("curve", loaded.getText());
        assertFalse(loaded.isClosed());
        assertArrayEquals(shape.getPoints(), loaded.getPoints(), 1e-12);
        assertArrayEquals(shape.getPointOptions(), loaded.getPointOptions());
        assertArrayEquals(shape.getSegmentOptions(), loaded.getSegmentOptions());
        // Writing the loaded shape again gives the same map, so the read neither loses nor adds a
        // stored value.
        assertEquals(saved, write(loaded));
    }

    private static Map<String, String> write(BezierCurvesNodeShape shape) {
        // The root path is "", and LinkedHashMap keeps entries in write order.
        return RectangleShapePersistenceTest.write(BezierCurvesNodeShape.TYPE.getPersistenceObject(shape,
                RectangleShapePersistenceTest.CONTEXT), "", new LinkedHashMap<String, String>());
    }
}
