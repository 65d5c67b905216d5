/*
 * Supplies the editing handles for a cylinder: the inherited rectangle handles plus a draggable
 * handle that sets the height of the top oval, and an inline text editor sized for the cylinder
 * body. The oval handle sits at the horizontal center of the unrotated rect, ovalHeight below its
 * top. Both its position and the dragged point pass through the shape's rotation transform, so
 * dragging works on rotated shapes.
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
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.handle.AbstractHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractSquareHandle;
import jp.drarelor.inkpod.pi.shape.handle.AbstractTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.CursorFactory;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeHandle;
import jp.drarelor.inkpod.pi.shape.handle.RectangleShapeTextEditor;
import jp.drarelor.inkpod.pi.shape.handle.ResizeCursor;

/**
 * Handle implementation for the cylinder shape.
 * 
 */
public class CylinderShapeHandle extends RectangleShapeHandle<CylinderShape> {
    /**
     * Set by createChildHandles; it is null until that has run.
     */
    private OvalSizeHandle ovalSizeHandle;
    
    public CylinderShapeHandle(CylinderShape shape) {
        super(shape);
    }
    
    @Override
    protected Handle[] createChildHandles(CylinderShape shape) {
        Handle[] handles = super.createChildHandles(shape);
        List<Handle> handleList = new ArrayList<>();
        handleList.addAll(Arrays.asList(handles));
        
        // Appended last, so the inherited handles keep their order and indices.
        handleList.add(this.ovalSizeHandle = new OvalSizeHandle(this, shape));
        return handleList.toArray(new Handle[handleList.size()]);
    }

    protected AbstractTextEditor createTextEditor(CylinderShape shape) {
        return new CylinderShapeTextEditor(shape);
    }
    
    public Handle getOvalSizeHandle() {
        return this.ovalSizeHandle;
    }
    
    /**
     * A handle that modifies the oval height of the cylinder shape.
     */
    protected static class OvalSizeHandle extends AbstractSquareHandle<CylinderShape> {
        public OvalSizeHandle(
                AbstractHandle<CylinderShape> parent, CylinderShape shape) {
            super(parent, shape);
        }

        public String getName() {
            return "ovalsize-handle";
        }

        @Override
        public boolean isDraggable() {
            return true;
        }
        
        public Point2D getLocation(Point2D result) {
            CylinderShape shape = getTargetShape();
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            result.setLocation(rect.x + rect.width / 2.0, rect.y + shape.getOvalHeight());
            // The position is computed in unrotated shape coordinates and then rotated into view
            // coordinates; setLocation applies the inverse.
            shape.getRotationTransform().transform(result);
            return result;
        }

        public void setLocation(double x, double y, MouseEvent e, EditorViewConfiguration conf) {
            CylinderShape shape = getTargetShape();
            Point2D p = shape.getRotationTransform().transformInverse(x, y);
            Rectangle2D.Double rect = new Rectangle2D.Double();
            shape.getRect(rect);
            // The new height is the distance from the rect top to the unrotated pointer, truncated
            // toward zero. For example, with top 100 and pointer y 130.7 it becomes 30; a pointer
            // above the top gives a negative value.
            final long newOvalHeight = (long)(p.getY() - rect.y);
            shape.setOvalHeight(newOvalHeight);
        }

        public Cursor getCursor() {
            // isDraggable returns true in this class, so null comes back only if an override
            // changes that.
            if (!isDraggable()) {
                return null;
            }
            
            // CursorFactory builds a south-resize cursor rotated by the shape's concatenated
            // rotation, so the arrow follows the cylinder; the predefined cursor supplies only its
            // name.
            String name = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR).getName();
            return CursorFactory.getInstance().getCursor(
                    ResizeCursor.S_RESIZE_CURSOR_SHAPE, 
                    getTargetShape().getRotationTransform().getConcatenatedRotation(), 
                    ResizeCursor.CURSOR_SIZE, ResizeCursor.HOTSPOT, name);
        }
    }
    
    private static class CylinderShapeTextEditor extends RectangleShapeTextEditor<CylinderShape> {
        public CylinderShapeTextEditor(CylinderShape shape) {
            super(shape);
        }

        public void updateBounds(MapRectangle bounds) {
            CylinderShape shape = getShape();
            MapDimension size = new MapDimension();
            size.width = bounds.width;
            final double ovalSize = shape.getOvalSize();
            // The text gets 1 - 1.5 * ovalSize of the height, so the editor height is the text
            // height divided by that rate. With ovalSize 0.2 the rate is 0.7, and a height of 70
            // becomes about 100. When ovalSize is 2/3 or more, the height keeps the value set when
            // the new MapDimension was created.
            final double textHeightRate = 1 - ovalSize * 1.5;
            if (textHeightRate > 0 ) {
                size.height = bounds.height / textHeightRate;
            }

            shape.setInlineEditorSize(size);
        }
    }
}
