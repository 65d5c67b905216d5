/*
 * Models the explosion shape on top of the shared star-shape base. It supplies the explosion type,
 * renderer, handle and frame outline. Building the frame outline also moves the two edit handles,
 * so the handles follow the outline each time it is rebuilt.
 */
package jp.drarelor.inkpod.extshape;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeHandle;
import jp.drarelor.inkpod.extshape.explosion.ExplosionShapeRenderer;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeHandle;
import jp.drarelor.inkpod.extshape.star.AbstractStarShapeRenderer;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IObjectShapeType;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;
import jp.drarelor.inkpod.shape.util.PathUtils;

/**
 * 爆発の図形モデルです。
 */
public class ExplosionShape extends AbstractStarShape implements IExplosionShape {

    /** Java標準の直列化ID。 */
    private static final long serialVersionUID = 1L;

    /** 図形種類。 */
    public static final ExplosionShapeType TYPE = new ExplosionShapeType();

    /**
     * コンストラクタ。
     * @param parent 親ノードオブジェクト。
     */
    public ExplosionShape(PNodeObject parent) {
        super(parent);
    }

    @Override
    public IObjectShapeType getShapeType() {
        return TYPE;
    }

    @Override
    public String getShapeTypeName() {
        return ExplosionShapeType.NAME;
    }

    @Override
    protected AbstractStarShapeRenderer<?> createRenderer() {
        return new ExplosionShapeRenderer(this);
    }

    @Override
    protected AbstractStarShapeHandle<?> createHandle() {
        return new ExplosionShapeHandle(this);
    }

    @Override
    protected Shape createFrameShape(Rectangle2D frame) {
        // The outline is built from the shape's current point count and point size ratio.
        Shape shape = ExplosionShapeRenderer.createExplosionShape(
                                frame, getPointCount(), getPointSizeRatio());

        ShapeLine[] lines = PathUtils.shapeToLines(shape);
        // Takes the third segment from the end and casts it to BezierCurve. The outline needs at
        // least three segments, and a non-curve segment there throws ClassCastException.
        BezierCurve curve = (BezierCurve)lines[lines.length - 3];
        Point2D.Double[] points = curve.getControlPoints();
        // The point-size handle goes at that curve's last control point, and the point-count
        // handle at its first.
        setPointSizeHandlePoint(points[points.length - 1]);
        setPointCountHandlePoint(points[0]);

        return shape;
    }
}
