/*
 * Adds an oval-height control and cylinder-aware inline text sizing to the rectangle handle used
 * for cylinder shapes. createChildHandles keeps the parent's handles and appends one draggable
 * square handle, which it also stores for getOvalSizeHandle. That handle maps the pointer back
 * into the shape's unrotated frame and writes the vertical offset from the top edge into the shape
 * as its oval height. The text editor enlarges the editor height so that only the middle band of
 * the cylinder, between the ovals, holds the text.
 */
package jp.drarelor.inkpod.extshape.cylinder;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.extshape.CylinderShape;
import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.CursorFactory;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.ResizeCursor;

public class CylinderShapeHandle extends RectangleShapeHandle<CylinderShape> {
    /**
     * Set as a side effect inside createChildHandles, so it stays null until that method has run.
     */
    private OvalSizeHandle ovalSizeHandle;

    public CylinderShapeHandle(CylinderShape targetShape) {
        super(targetShape);
    }

    @Override
    protected Handle[] createChildHandles(CylinderShape targetShape) {
        // The parent's handles keep their order, and the oval handle always comes last in the
        // returned array.
        Handle[] handles = super.createChildHandles(targetShape);
        List<Handle> handleList = new ArrayList<Handle>();
        handleList.addAll(Arrays.asList(handles));
        handleList.add(ovalSizeHandle = new OvalSizeHandle(this, targetShape));
        return handleList.toArray(new Handle[handleList.size()]);
    }

    @Override
    protected AbstractTextEditor createTextEditor(CylinderShape shape) {
        return new CylinderShapeTextEditor(shape);
    }

    public Handle getOvalSizeHandle() {
        return ovalSizeHandle;
    }

    protected static class OvalSizeHandle extends AbstractSquareHandle<CylinderShape> {
        public OvalSizeHandle(final AbstractHandle<CylinderShape> owner, final CylinderShape shape) {
            super(owner, shape);
        }

        @Override
        public String getName() {
            return "ovalsize-handle";
        }
        @Override
        public boolean isDraggable() {
            return true;
        }
        @Override
        public Point2D getLocation(final Point2D point) {
            final CylinderShape shape = getTargetShape();
            final Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            point.setLocation(rect.x + rect.width / 2d , rect.y + shape.getOvalHeight());
            shape.getRotationTransform().transform(point);
            return point;
        }
        @Override
        public void setLocation(final double x, final double y, final MouseEvent event, final EditorViewConfiguration config) {
            final CylinderShape shape = getTargetShape();
            // Undoing the rotation first measures the drag along the shape's own vertical axis;
            // the x coordinate plays no part.
            final Point2D p = shape.getRotationTransform().transformInverse(x, y);
            final Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // The value is passed to setOvalHeight unchanged, so a pointer above the top edge
            // yields a negative height here.
            final double ovalHeight = p.getY() - rect.y;
            shape.setOvalHeight(ovalHeight);
        }
        @Override
        public Cursor getCursor() {
            if (!isDraggable()) {
                return null;
            }
            // The cursor keeps the AWT south-resize name, but its image is rotated by the shape's
            // concatenated rotation so the arrow follows the shape's tilt.
            final String name = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                ResizeCursor.S_RESIZE_CURSOR_SHAPE,
                ((CylinderShape)getTargetShape()).getRotationTransform().getConcatenatedRotation(),
                ResizeCursor.CURSOR_SIZE,
                ResizeCursor.HOTSPOT, name);
        }
    }

    private static class CylinderShapeTextEditor extends RectangleShapeTextEditor<CylinderShape> {
        public CylinderShapeTextEditor(CylinderShape shapeObj) {
            super(shapeObj);
        }

        @Override
        public void updateBounds(Rectangle2D bounds) {
            // Width passes through; height is the text height divided by the share 1 - 1.5 *
            // ovalSize, e.g. ovalSize 0.2 gives 0.7, so 70 becomes 100.
            CylinderShape shape = getShape();
            MapDimension size = new MapDimension();
            size.width = bounds.getWidth();
            double ovalSize = shape.getOvalSize();
            // share of the shape height left for the text after the oval parts
            double textHeightRate = 1.0 - (ovalSize * 1.5);
            // When ovalSize is 2/3 or more the share is not positive, and the height stays as new
            // MapDimension() set it.
            if (textHeightRate > 0) {
                size.height = bounds.getHeight()
                    / textHeightRate;
            }
            shape.setInlineEditorSize(size);
        }
    }
}
