/*
 * Edits node-shape text while keeping the shape's inline editor size in step with the edit
 * session, and supplies a background matching the shape's fill. updateBounds sets the size from
 * the shape's own rectangle. Both canceled and edited clear it to null before the inherited
 * handling runs.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapDimension;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.AbstractNodeShape;
import jp.drarelor.inkpod.shape.gradient.GradientType;
import jp.drarelor.inkpod.shape.gradient.GradientTypeSet;
import jp.drarelor.inkpod.shape.util.TransformUtils;

/**
 * Text editor for node shapes.
 */
public class NodeShapeTextEditor<S extends AbstractNodeShape> extends DefaultTextEditor<S> {

    public NodeShapeTextEditor(S shape) {
        super(shape);
    }

    @Override
    public MapRectangle getBounds() {
        return new MapRectangle(getShape().getRect());
    }
    
    @Override
    public void updateBounds(MapRectangle bounds) {
        // The bounds argument is not used; the size always comes from the shape's rectangle.
        Rectangle2D rect = getShape().getRect();
        getShape().setInlineEditorSize(new MapDimension(rect.getWidth(), rect.getHeight()));
    }
    
    @Override
    public void canceled() {
        getShape().setInlineEditorSize(null);
        super.canceled();
    }

    @Override
    public void edited(String text) {
        getShape().setInlineEditorSize(null);
        super.edited(text);
    }
    
    public Paint getBackgroundPaint(EditorViewConfiguration viewConfiguration) {
        // No fill gives no background, a plain fill gives the fill colour, and a gradient fill
        // gives a paint built from the named gradient type.
        if (!getShape().isFill()) {
            return null;
        }
        Color fillColor = getShape().getFillColor();
        if (!getShape().isGradient()) {
            return fillColor;
        }
        Color fillColor2 = getShape().getFillColor2();
        String gradientTypeName = getShape().getGradientTypeName();
        GradientType gradientType = GradientTypeSet.getInstance().getGradientType(gradientTypeName);
        Rectangle2D rect = getShape().getRect();
        // The gradient covers the shape's size placed at the origin, scaled by the view scale: a
        // 100 by 40 rectangle at scale 1.5 becomes 150 by 60.
        Rectangle2D.Double gradientRect = new Rectangle2D.Double();
        gradientRect.x = 0;
        gradientRect.y = 0;
        gradientRect.width = rect.getWidth();
        gradientRect.height = rect.getHeight();
        AffineTransform tx = AffineTransform.getScaleInstance(viewConfiguration.getScale(), viewConfiguration.getScale());
        TransformUtils.transformRect(tx, gradientRect);
        
        return gradientType.getGradientPaint(gradientRect, fillColor, fillColor2);
    }

}
