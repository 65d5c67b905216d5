/*
 * Gives diamond shapes a text editor whose inline editor size is twice the width and height of the
 * bounds it receives.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.pi.shape.DiamondShape;

/**
 * Handle for a DiamondShape.
 */
public class DiamondShapeHandle<S extends DiamondShape> extends RectangleShapeHandle<S> {

    public DiamondShapeHandle(S shape) {
        super(shape);
    }
    
    @Override
    protected AbstractTextEditor createTextEditor(S shape) {
        return new DiamondShapeTextEditor(shape);
    }

    private static class DiamondShapeTextEditor extends RectangleShapeTextEditor<DiamondShape> {
        
        public DiamondShapeTextEditor(DiamondShape shape) {
            super(shape);
        }
        
        @Override
        public void updateBounds(Rectangle2D bounds) {
            // Only the size is kept, not the position: bounds of 40 by 20 yield an inline editor
            // size of 80 by 40.
            getShape().setInlineEditorSize(new MapDimension(bounds.getWidth() * 2, bounds.getHeight() * 2));
        }
    }
    
}
