/*
 * Star shape whose outline comes from StarShapeRenderer.createStarShape, using the point count and
 * point-size ratio. Each frame build also places two edit handles. It takes the second segment of
 * the outline, mirrors both endpoints across the vertical line through the rectangle's center, and
 * stores them as the point-size and point-count handle positions. The renderer and handle come
 * from factory overrides, and the type from TYPE.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.extshape.star.StarShapeHandle;
import jp.drarelor.inkpod.extshape.star.StarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

/**
 * カスタム図形の 星図形<br />
 *
 */
public class StarShape extends AbstractStarShape
    implements IStarShape {

    private static final long serialVersionUID = 1L;

    /**
     * Shared type descriptor returned for every star.
     */
    public static final StarShapeType TYPE = new StarShapeType();

    public StarShape(PNodeObject node) {
        super(node);
    }
    
    public String getShapeTypeName() {
        return StarShapeType.NAME;
    }
    
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    protected AbstractStarShapeRenderer<?> createRenderer() {
        return new StarShapeRenderer(this);
    }

    @Override
    protected AbstractStarShapeHandle<?> createHandle() {
        return new StarShapeHandle(this);
    }
    
    /**
     * This has a side effect: every frame build resets both handle points, so they follow changes
     * to the bounds, point count or ratio.
     */
    protected Shape createFrameShape(Rectangle2D rect) {
        Shape shape = StarShapeRenderer.createStarShape(
                rect,
                getPointCount(),
                getPointSizeRatio());
            double cx = rect.getCenterX();
            double cy = rect.getCenterY();
            // 中心を軸に左右反転する変換
            AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
            at.concatenate(AffineTransform.getScaleInstance(-1, 1));
            at.concatenate(AffineTransform.getTranslateInstance(-cx, -cy));
            // Assumes the outline yields at least two lines and that the second is a LineSegment.
            // Otherwise the index or the cast throws.
            ShapeLine[] lines = PathUtils.shapeToLines(shape);
            LineSegment line = (LineSegment) lines[1];
            // The points are cloned before being transformed in place, so the segment's own points
            // are not moved.
            Point2D pointSizeHandlePoint = (Point2D) line.getStartPoint().clone();
            at.transform(pointSizeHandlePoint, pointSizeHandlePoint);
            Point2D pointCountHandlePoint = (Point2D) line.getEndPoint().clone();
            at.transform(pointCountHandlePoint, pointCountHandlePoint);

            setPointSizeHandlePoint(pointSizeHandlePoint);
            setPointCountHandlePoint(pointCountHandlePoint);
            
            return shape;
    }

}
