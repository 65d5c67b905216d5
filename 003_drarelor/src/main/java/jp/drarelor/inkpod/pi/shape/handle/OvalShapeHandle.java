/*
 * Gives oval shapes a text editor that passes the bounds it receives straight to the shape as the
 * inline editor bounds.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.pi.shape.OvalShape;

/**
 * Handle for an OvalShape.
 */
public class OvalShapeHandle<S extends OvalShape> extends RectangleShapeHandle<S> {

    public OvalShapeHandle(S shape) {
        super(shape);
    }
    
    @Override
    protected AbstractTextEditor createTextEditor(S shape) {
        return new OvalShapeTextEditor(shape);
    }

    private static class OvalShapeTextEditor extends RectangleShapeTextEditor<OvalShape> {
        
        public OvalShapeTextEditor(OvalShape shape) {
            super(shape);
        }

        @Override
        public void updateBounds(Rectangle2D bounds) {
            // Unlike the diamond editor, both position and size are kept, with no scaling.
            getShape().setInlineEditorBounds(bounds);
        }
    }
    
}
