/*
 * Moves and reports the single control point of a curve relation shape. setLocation un-rotates the
 * canvas point and clamps it to the box spanned by the line's start and end points. It then stores
 * the point as a fraction of that box through setCenterPointLocation and calls updateShape.
 * getLocation reads the point back from the shape's first line and rotates it back into canvas
 * space.
 */
package jp.drarelor.inkpod.pi.shape.handle;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.shape.CurveRelationShape;
import jp.drarelor.inkpod.pi.shape.RotationTransform;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ShapeLine;

/**
 * Bezier図形の制御点ハンドルクラス
 * 
 */
public class CurveRelationShapePointHandle extends AbstractSquareHandle<CurveRelationShape> {

    /**
     * コンストラクタ
     *
     * @param parent 親ハンドル
     * @param shape Bezier曲線
     */
    public CurveRelationShapePointHandle(AbstractHandle<CurveRelationShape> parent, CurveRelationShape shape) {
        super(parent, shape);
    }

    /**
     * ハンドル名を取得します。
     *
     * @return ハンドル名
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * 選択可能かどうかを取得します。
     *
     * @return 選択可能な場合はtrue
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * ドラッグ可能かどうかを取得します。
     *
     * @return ドラッグ可能な場合はtrue
     */
    @Override
    public boolean isDraggable() {
        CurveRelationShape shape = getTargetShape();
        // A curve that belongs to a parent object cannot have its control point dragged.
        if (shape.getObject().getParent() != null) {
            return false;
        }
        return true;
    }

    /**
     * 図形上の位置を示す座標点を設定します。
     *
     * @param x キャンバス上のX座標
     * @param y キャンバス上のY座標
     * @param mouseEvent マウスイベント
     * @param viewConfiguration ビュー設定
     */
    @Override
    public void setLocation(double x, double y, MouseEvent mouseEvent,
            EditorViewConfiguration viewConfiguration) {
        CurveRelationShape shape = getTargetShape();
        RotationTransform tx = shape.getRotationTransform();
        Point2D p = tx.transformInverse(x, y);

        // 全体バウンド領域
        Point2D s = shape.getLineStartPoint();
        Point2D e = shape.getLineEndPoint();
        // p1 is the box's top-left corner and p2 its bottom-right, whichever way the line runs.
        Point2D.Double p1 = new Point2D.Double(
                Math.min(s.getX(), e.getX()), Math.min(s.getY(), e.getY()));
        Point2D.Double p2 = new Point2D.Double(
                Math.max(s.getX(), e.getX()), Math.max(s.getY(), e.getY()));

        // 端点位置を考慮して、範囲チェック。範囲外の場合は調整する。
        double cx = p.getX();
        double cy = p.getY();
        // Clamping keeps the control point inside the box; with s=(10,20), e=(110,80) and a
        // pointer at (150,10), the point becomes (110,20).
        if (cx < p1.x) {
            cx = p1.x;
        } else if (cx > p2.x) {
            cx = p2.x;
        }
        if (cy < p1.y) {
            cy = p1.y;
        } else if (cy > p2.y) {
            cy = p2.y;
        }

        // 0.0-1.0の範囲の座標を作成
        Point2D.Double centerPoint = new Point2D.Double(
                e.getX() == s.getX() ? 0.0 : (cx - s.getX()) / (e.getX() - s.getX()),
                e.getY() == s.getY() ? 0.0 : (cy - s.getY()) / (e.getY() - s.getY()));

        shape.setCenterPointLocation(centerPoint);
        shape.updateShape();
    }
    
    /**
     * 図形上の位置を示す座標を取得します。
     * 
     * @param point 座標点
     * @return キャンバス座標
     */
    @Override
    public Point2D getLocation(Point2D point) {
        CurveRelationShape shape = getTargetShape();
        // Expects the shape to have at least one line; only the first is read.
        ShapeLine line = shape.getLineList().get(0);
        if (line instanceof BezierCurve) {
            Point2D.Double[] points = ((BezierCurve) line).getControlPoints();
            // For a Bezier curve, the handle sits on its last control point.
            point.setLocation(points[points.length - 1]);
        } else if (line instanceof LineSegment) {
            point.setLocation(((LineSegment) line).getEndPoint());
        }
        // When the line is neither type, the point is left as passed in and only rotated.
        shape.getRotationTransform().transform(point);
        return point;
    }
}
