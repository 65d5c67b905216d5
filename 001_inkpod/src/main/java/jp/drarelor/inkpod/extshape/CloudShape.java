/*
 * Defines a plain cloud shape with no tail, defaulting to ten points and a point-size ratio of
 * 0.9. createFrameShape builds the outline with CloudShapeRenderer and takes the two edit handle
 * points from a Bezier segment near the end of the path, without the mirroring the balloon variant
 * applies.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.cloud.CloudShapeHandle;
import jp.drarelor.inkpod.extshape.cloud.CloudShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

/**
 * 雲オブジェクト形状定義。
 * <P>
 */
public class CloudShape extends AbstractStarShape implements ICloudShape {

    private static final long serialVersionUID = 1;

    /** 形状種別 */
    public static final CloudShapeType TYPE = new CloudShapeType();

    /**
     * コンストラクタ。
     *
     * @param n 親オブジェクト
     */
    public CloudShape(PNodeObject n) {
        super(n);
        setPointCount(10);
        setPointSizeRatio(0.9);
    }

    @Override
    public String getShapeTypeName() {
        return CloudShapeType.NAME;
    }

    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    protected AbstractStarShapeRenderer<?> createRenderer() {
        return new CloudShapeRenderer(this);
    }

    @Override
    protected AbstractStarShapeHandle<?> createHandle() {
        return new CloudShapeHandle(this);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D rect) {

        Shape shape = CloudShapeRenderer.createCloudShape(rect,
                getPointCount(), getPointSizeRatio());

        // 編集用のハンドルポイントを生成
        ShapeLine[] lines = PathUtils.shapeToLines(shape);
        // Takes the third line from the end and casts it through Object to BezierCurve, so this
        // depends on the segment order createCloudShape produces.
        BezierCurve curve = (BezierCurve) (Object) lines[lines.length - 3];
        Point2D.Double[] points = curve.getControlPoints();
        // The curve's last control point becomes the point-size handle and its first the
        // point-count handle.
        setPointSizeHandlePoint(points[points.length - 1]);
        setPointCountHandlePoint(points[0]);

        return shape;
    }
}
