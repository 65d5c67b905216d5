/*
 * Checks the rectangle shape's handles and movement. A body drag moves the shape, and a drag on
 * the right-bottom child handle changes only the width while the text height fits. Raw x and y
 * move the shape, and an unmovable shape turns down a press. drag replays a press, a drag and a
 * release, and child looks up a named child handle of the body.
 */
package jp.drarelor.inkpod.pi.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;

import org.junit.Test;

public class RectangleShapeHandleTest {

    private static MouseEvent event(Point2D p) {
        // A non-null JPanel source is needed by MouseEvent, and the point is cut to whole pixels.
        return new MouseEvent(new JPanel(), MouseEvent.MOUSE_DRAGGED, 0, 0, (int) p.getX(), (int) p.getY(), 1, false);
    }

    /** Presses on the handle at from, drags to to and releases; returns the handle that took the drag. */
    private static Handle drag(Handle handle, Point2D from, Point2D to) {
        assertTrue(handle.readyDrag(from, event(from), null));
        assertTrue(handle.startDrag(from, event(from), null));
        // The body may pass the drag on to another handle. Only the returned handle is ended.
        Handle dragged = handle.drag(to, event(to), null);
        dragged.endDrag(event(to));
        return dragged;
    }

    /**
     * An AssertionError carrying the name fails the test when no child handle has that name.
     */
    private static Handle child(Handle parent, String name) {
        for (Handle h : parent.getChildHandles()) {
            if (name.equals(h.getName())) {
                return h;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void typeCreatesShapeAndBodyDragMovesIt() {
        RectangleShape shape = Shapes.newRectangle(10, 20, 100, 50);
        RectangleShapeHandle<?> body = shape.getHandle();
        // The body handle's target is the very shape it was taken from.
        assertSame(shape, body.getTargetShape());

        // Pressed 5,5 inside the top left corner, so the origin keeps that offset to the pointer.
        drag(body, new Point2D.Double(15, 25), new Point2D.Double(45, 65));
        // The pointer moved by (30,40), so the origin goes from (10,20) to (40,60) and the size
        // stays 100 by 50.
        assertEquals(new Rectangle2D.Double(40, 60, 100, 50), shape.getRect());
        // After endDrag, the body no longer reports a drag in progress.
        assertFalse(body.isDragging());
    }

    @Test
    public void cornerDragResizesOnlyTheWidthWhileTextHeightFits() {
        RectangleShape shape = Shapes.newRectangle(10, 20, 100, 50);
        // Text height fit holds on a fresh rectangle, and the next check depends on it.
        assertTrue(shape.isTextHeightFit());
        Handle corner = child(shape.getHandle(), RectangleShapeHandle.RIGHT_BOTTOM_HANDLE);

        // The corner goes from (110,70) to (150,90): width 100 + 40 = 140. The 20 pixels down are
        // ignored, so the height stays 50.
        drag(corner, new Point2D.Double(110, 70), new Point2D.Double(150, 90));
        assertEquals(new Rectangle2D.Double(10, 20, 140, 50), shape.getRect());
    }

    @Test
    public void rawXAndYMoveTheDrawnShape() {
        RectangleShape shape = Shapes.newRectangle(10, 20, 100, 50);
        assertEquals(new Rectangle2D.Double(10, 20, 100, 50), shape.getRect());

        shape.setRawX(40);
        shape.setRawY(60);
        assertEquals(new Rectangle2D.Double(40, 60, 100, 50), shape.getRect());
    }

    @Test
    public void unmovableShapeIsNotDragged() {
        RectangleShape shape = Shapes.newRectangle(10, 20, 100, 50);
        shape.setUnmovable(true);
        // readyDrag refuses the press at once, so no drag starts.
        assertFalse(shape.getHandle().readyDrag(new Point2D.Double(15, 25), event(new Point2D.Double(15, 25)), null));
        // The rectangle is unchanged at 10,20,100,50.
        assertEquals(new Rectangle2D.Double(10, 20, 100, 50), shape.getRect());
    }
}
