/*
 * Builds and sizes the outline of a rounded-rectangle speech balloon whose pointed tip runs from
 * one side of the frame rectangle out to a free arrow point. The renderer reads the arrow point
 * and width ratio from its RoundrectBalloonShape and picks the side the tip leaves from by testing
 * the point against the rectangle's two diagonals. It then traces a Path2D counterclockwise on
 * screen from the north-west corner, inserting the tip while it walks the chosen side. The static
 * builders work without a renderer instance and can report the tip's base points through a
 * ShapeCoordinates holder. Changes to the arrow point or width ratio drop the cached frame
 * outline, and the rendering bounds are widened to take in the transformed arrow point.
 */
package jp.drarelor.inkpod.extshape.roundrectballoon;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;

import jp.drarelor.inkpod.extshape.RoundrectBalloonShape;
import jp.drarelor.inkpod.pi.shape.RoundrectShape;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.renderer.RoundrectShapeRenderer;
import jp.drarelor.inkpod.pi.shape.renderer.ShapeRenderingContext;

/**
 * RoundrectBalloonShapeの形状のレンダラ。
 *
 */
public class RoundrectBalloonShapeRenderer extends RoundrectShapeRenderer {

    /** 上方向 */
    public static final int NORTH_SIDE = 0;

    /** 下方向 */
    public static final int SOUTH_SIDE = 1;

    /** 右方向 */
    public static final int EAST_SIDE = 2;

    /** 左方向 */
    public static final int WEST_SIDE = 3;


    /**
     * The shape passed here must be a RoundrectBalloonShape, because createFrameShape and
     * getRenderingBounds cast getShape() to that type and would throw ClassCastException
     * otherwise.
     */
    public RoundrectBalloonShapeRenderer(RoundrectShape shape) {
        super(shape);
    }


    /**
     * 四角形の角丸吹き出しの形状の生成
     *
     * @param rect フレームの矩形
     * @return フレームの形状
     */
    protected Shape createFrameShape(Rectangle2D rect) {

        RoundrectBalloonShape shape = (RoundrectBalloonShape) getShape();

        Point2D arrowPoint = shape.getArrowPoint();
        // The side is worked out from the same rect that is drawn. The int-side overload is then
        // used, so no ShapeCoordinates are collected when rendering.
        return createRoundrectBalloonShape(rect, shape.getArcSize(), arrowPoint, getBalloonBaseSide(rect, arrowPoint),
                shape.getArrowWidthRatio());
    }


    /**
     * 形状のプロパティに変更があったときのハンドラ。
     *
     * @param event プロパティの更新イベント
     */
    @Override
    protected void shapePropertyChanged(PropertyChangeEvent event) {

        // The superclass handles its own properties first. The outline built in createFrameShape
        // also reads arrowPoint and arrowWidthRatio, so a change to either must drop the cached
        // outline, or the old tip would keep being drawn.
        super.shapePropertyChanged(event);

        String name = event.getPropertyName();
        // 矢印の位置または幅の割合の変更
        if (name.equals("arrowPoint") ||
                name.equals("arrowWidthRatio")) {
            // キャッシュされている枠の形状を無効化
            invalidateFrameShapeCache();
        }
    }


    /**
     * 実際の描画領域(バウンディングボックス)を表す矩形を取得する。
     * 枠の外枠と矢印座標を含む領域を算出する。
     *
     * @param shapeBounds 座標系を変換した形状に対するバウンディングボックス
     * @param g 使用するグラフィックス
     * @param context 形状のレンダリングコンテキスト
     * @return 実際の描画領域の矩形
     */
    @Override
    public Rectangle getRenderingBounds(Rectangle shapeBounds, Graphics g, ShapeRenderingContext context) {

        // 枠、塗りの領域の計算
        super.getRenderingBounds(shapeBounds, g, context);

        // The tip usually lies outside the frame rectangle. The arrow point is therefore mapped to
        // screen coordinates and through the shape's rotation transform, the same as the frame,
        // before it is added to shapeBounds; tx.transform writes into p in place.
        RoundrectBalloonShape shape = (RoundrectBalloonShape) getShape();

        // 形状の変形を取得
        AffineTransform tx = shape.getRotationTransform().getRenderingTransform(context.getViewConfiguration());

        // 矢印の座標の位置
        Point2D p = shape.getArrowPoint();
        // スクリーン座標系に変換
        p = context.getViewConfiguration().toScreenPoint2D(p);

        // 形状の変形
        tx.transform(p, p);

        // 変形後の点を含めたバウンディングボックスを作成
        shapeBounds.add(p.getX(), p.getY());
        // The caller's shapeBounds object itself is returned, enlarged to hold the tip. The
        // rectangle returned by the superclass call is not used.
        return shapeBounds;
    }


    /**
     * 矩形のどの辺に矢印の向きが向いているかを判定する。
     *
     * @param rect フレームの矩形
     * @param arrowPoint 矢印の位置
     * @return どの辺に向いているか
     */
    public static int getBalloonBaseSide(Rectangle2D rect, Point2D arrowPoint) {

        // 北西から南東方向に伸びる対角線の線分を構成
        Line diagonalLine1 = new Line(rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY());
        // 北東から南西方向に伸びる対角線の線分を構成
        Line diagonalLine2 = new Line(rect.getMinX(), rect.getMaxY(), rect.getMaxX(), rect.getMinY());

        // The diagonals follow the rectangle's aspect ratio, not 45 degrees. Taking isUpper as the
        // north side, as the comments do: for rect (0,0,100,50) and arrow (150,25), diagonal1 (y =
        // x/2) gives 75 at x=150, so the point is north of it, and diagonal2 (y = 50 - x/2) gives
        // -25, so the point is south of it, which yields EAST_SIDE.
        int balloonSide;

        // 北西から南東方向に伸びる対角線より矢印の座標が上側(北方向)にあるか
        if (diagonalLine1.isUpper(arrowPoint)) {
            // 北東から南西方向に伸びる対角線より矢印の座標が上側(北方向)にあるか
            if (diagonalLine2.isUpper(arrowPoint))
                // 上方向
                balloonSide = NORTH_SIDE;
            else
                // 右方向
                balloonSide = EAST_SIDE;
        } else {
            // 北東から南西方向に伸びる対角線より矢印の座標が上側(北方向)にあるか
            if (diagonalLine2.isUpper(arrowPoint))
                // 左方向
                balloonSide = WEST_SIDE;
            else
                // 下方向
                balloonSide = SOUTH_SIDE;
        }

        return balloonSide;
    }


    /**
     * 角丸吹き出しの形状を作成する。
     *
     * @param rect 枠の矩形
     * @param arcSize 角丸の大きさ
     * @param arrowPoint 矢印の位置
     * @param baseWidthRatio (角丸の大きさを除いた)矩形の境界の長さに対する吹き出しの吹き出し部分の大きさの割合
     * @param shapeCoordinates 必要なら創出された形の座標系が返される
     * @return 角丸吹き出しの形
     */
    public static Shape createRoundrectBalloonShape(
            Rectangle2D rect, double arcSize, Point2D arrowPoint, double baseWidthRatio, ShapeCoordinates shapeCoordinates) {

        // 矢印の位置がどの方向を向いているかを求める
        int arrowSide = getBalloonBaseSide(rect, arrowPoint);
        // Only adds the side classification; all drawing and coordinate reporting happen in the
        // six-argument overload.
        return createRoundrectBalloonShape(rect, arcSize, arrowPoint, arrowSide, baseWidthRatio, shapeCoordinates);
    }


    /**
     * 吹き出し部分の座標系を保持するクラス。
     */
    public static class ShapeCoordinates {

        /** 作成された形状の0: 上方向、1: 下方向、2: 右方向、3: 左方向の方向(=矢印の向き) */
        private int arrowSide;
        /** 矢印の中心線と枠の辺との交点 */
        private Point2D arrowBaseCenterPoint;
        /** 矢印の枠側の点1 */
        private Point2D arrowBasePoint1;
        /** 矢印の枠側の点2 */
        private Point2D arrowBasePoint2;


        /**
         * An instance is filled only when a caller passes one to createRoundrectBalloonShape. The
         * side value uses the NORTH_SIDE..WEST_SIDE constants and is not reset when the tip falls
         * inside the rectangle.
         */
        public void setArrowSide(int arrowSide) {
            this.arrowSide = arrowSide;
        }

        public int getArrowSide() {
            return arrowSide;
        }

        /**
         * This is the raw intersection of the center-to-tip line with the side, taken before
         * clamping, so it can lie outside the base segment. It is null after a tip inside the
         * rectangle.
         */
        public Point2D getArrowBaseCenterPoint() {
            return arrowBaseCenterPoint;
        }

        public void setArrowBaseCenterPoint(Point2D arrowBaseCenterPoint) {
            this.arrowBaseCenterPoint = arrowBaseCenterPoint;
        }

        /**
         * The base end that the counterclockwise trace reaches first, just before it turns toward
         * the tip.
         */
        public Point2D getArrowBasePoint1() {
            return arrowBasePoint1;
        }

        public void setArrowBasePoint1(Point2D arrowBasePoint1) {
            this.arrowBasePoint1 = arrowBasePoint1;
        }

        /**
         * The base end the trace returns to after the tip, before it continues along the side.
         */
        public Point2D getArrowBasePoint2() {
            return arrowBasePoint2;
        }

        public void setArrowBasePoint2(Point2D arrowBasePoint2) {
            this.arrowBasePoint2 = arrowBasePoint2;
        }
    }


    /**
     * 角丸吹き出しの形状を作成する。
     *
     * @param rect 枠の矩形
     * @param arcSize 角丸の大きさ
     * @param arrowPoint 矢印の位置
     * @param arrowSide 矢印の向き(0: 上方向、1: 下方向、2: 右方向、3: 左方向)
     * @param baseWidthRatio (角丸の大きさを除いた)矩形の境界の長さに対する吹き出しの吹き出し部分の大きさの割合
     * @return 角丸吹き出しの形
     */
    public static Shape createRoundrectBalloonShape(
            Rectangle2D rect, double arcSize, Point2D arrowPoint, int arrowSide, double baseWidthRatio) {

        // Passing null means no base coordinates are reported.
        return createRoundrectBalloonShape(rect, arcSize, arrowPoint, arrowSide, baseWidthRatio, null);
    }


    /**
     * 角丸吹き出しの形状を作成する。
     *
     * @param rect 枠の矩形
     * @param arcSize 角丸の大きさ
     * @param arrowPoint 矢印の位置
     * @param arrowSide 矢印の向き(0: 上方向、1: 下方向、2: 右方向、3: 左方向)
     * @param baseWidthRatio (角丸の大きさを除いた)矩形の境界の長さに対する吹き出しの吹き出し部分の大きさの割合
     * @param shapeCoordinates 必要なら創出された形の座標系が返される
     * @return 角丸吹き出しの形
     */
    public static Shape createRoundrectBalloonShape(
            Rectangle2D rect, double arcSize, Point2D arrowPoint, int arrowSide, double baseWidthRatio,
            ShapeCoordinates shapeCoordinates) {

        // 矢印の座標が枠の矩形内にあるか
        if (rect.contains(arrowPoint)) {
            // 角丸の大きさを最大値で抑えた角丸の長方形を返す
            arcSize = Math.min(arcSize, rect.getWidth() / 2.0);
            // RoundRectangle2D.contains counts points on the north and west edges as inside, but
            // points on the south and east edges go on to the balloon path. The radius is capped
            // at half of each dimension so the corner arcs cannot overlap.
            arcSize = Math.min(arcSize, rect.getHeight() / 2.0);
            // 形状の座標系を返す場合
            if (shapeCoordinates != null) {
                // 基線をnullでクリアする
                shapeCoordinates.setArrowBaseCenterPoint(null);
                shapeCoordinates.setArrowBasePoint1(null);
                shapeCoordinates.setArrowBasePoint2(null);
            }

            // RoundRectangle2D takes the arc width and height as diameters, hence arcSize * 2. For
            // this case only the three points are cleared; arrowSide keeps its old value.
            return new RoundRectangle2D.Double(
                    rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arcSize * 2, arcSize * 2);
        }
        // 角丸の大きさの最大値を超えていたら最大値で固定
        arcSize = Math.min(arcSize, rect.getWidth() / 2.0);
        // For example, a 100x40 rect with arcSize 30 is capped at 20, giving arcDiameter 40 and
        // leaving no straight segment on the west or east side.
        arcSize = Math.min(arcSize, rect.getHeight() / 2.0);

        // 形状
        Path2D path = new Path2D.Double();

        // 角丸
        double arcDiameter = arcSize * 2;
        // 矩形の中心と矢印の座標を結ぶ線分
        Line arrowCenterLine = new Line(rect.getCenterX(), rect.getCenterY(), arrowPoint.getX(), arrowPoint.getY());

        // 北西の角丸の東側の端
        path.moveTo(rect.getX() + arcSize, rect.getY());

        // 北西の角丸
        path.append(
                new Arc2D.Double(rect.getX(), rect.getY(), arcDiameter, arcDiameter, 90, 90, Arc2D.OPEN), true);

        // 矢印が西辺にある場合
        if (arrowSide == WEST_SIDE) {
            // 矩形の大きさに対する吹き出し部分の大きさ
            double baseWidth = Math.max((rect.getHeight() - arcDiameter) * baseWidthRatio, 1.0);
            // 枠の西辺の座標線分
            Line balloonSideLine = new Line(rect.getX(), rect.getY(), rect.getX(), rect.getMaxY());
            // 矢印の中心線と辺の交点
            Point2D.Double center = balloonSideLine.intersectionPoint(arrowCenterLine);
            // 調整の上側の座標
            double min = Math.max(rect.getY() + baseWidth / 2.0, rect.getY() + arcSize + baseWidth / 2.0);
            // 調整の下側の座標
            double max = Math.min(rect.getMaxY() - baseWidth / 2.0, rect.getMaxY() - arcSize - baseWidth / 2.0);
            // 調整された座標位置
            double baseCoordinate = Math.min(Math.max(center.getY(), min), max);

            // 枠の西側を辿る
            path.lineTo(rect.getX(), baseCoordinate - baseWidth / 2.0);
            // 矢印の座標位置
            path.lineTo(arrowPoint.getX(), arrowPoint.getY());
            // Example: rect y=0, height 40, arcSize 10, ratio 0.3 gives baseWidth (40-20)*0.3 = 6,
            // min 13 and max 27. An intersection at y=35 is clamped to 27, so the base spans y
            // 24..30 and the west side then continues to maxY - arcSize = 30. If min exceeds max,
            // for instance when the 1.0 floor is larger than the straight part, the clamp yields
            // max. A value outside 0..3 matches no branch, giving a plain rounded outline and
            // leaving shapeCoordinates unchanged.
            path.lineTo(rect.getX(), baseCoordinate + baseWidth / 2.0);

            // 形状の座標系を返す場合
            if (shapeCoordinates != null) {
                // 矢印の向きのセット
                shapeCoordinates.setArrowSide(arrowSide);
                // 矢印の基底の中心
                shapeCoordinates.setArrowBaseCenterPoint(center);
                // 矢印の基底(両端の点)の座標
                shapeCoordinates.setArrowBasePoint1(new Point2D.Double(rect.getX(), baseCoordinate - baseWidth / 2.0));
                // The west side is walked downward, so point1 is the upper end (smaller y).
                shapeCoordinates.setArrowBasePoint2(new Point2D.Double(rect.getX(), baseCoordinate + baseWidth / 2.0));
            }
        }

        // 西辺
        path.lineTo(rect.getX(), rect.getMaxY() - arcSize);


        // 南西の角丸
        path.append(
                new Arc2D.Double(rect.getX(), rect.getMaxY() - arcDiameter,
                        arcDiameter, arcDiameter, 180, 90, Arc2D.OPEN), true);

        // 矢印が南辺にある場合
        if (arrowSide == SOUTH_SIDE) {
            // 矩形の大きさに対する吹き出し部分の大きさ
            double baseWidth = Math.max((rect.getWidth() - arcDiameter) * baseWidthRatio, 1.0);
            // 枠の南辺の座標線分
            Line balloonSideLine = new Line(rect.getX(), rect.getMaxY(), rect.getMaxX(), rect.getMaxY());
            // 矢印の中心線と辺の交点
            Point2D.Double center = balloonSideLine.intersectionPoint(arrowCenterLine);
            // 調整の西側の座標
            double min = Math.max(rect.getX() + baseWidth / 2.0, rect.getX() + arcSize + baseWidth / 2.0);
            // 調整の東側の座標
            double max = Math.min(rect.getMaxX() - baseWidth / 2.0, rect.getMaxX() - arcSize - baseWidth / 2.0);
            // 調整された座標位置
            double baseCoordinate = Math.min(Math.max(center.getX(), min), max);

            // 枠の南側を辿る
            path.lineTo(baseCoordinate - baseWidth / 2.0, rect.getMaxY());
            // 矢印の座標位置
            path.lineTo(arrowPoint.getX(), arrowPoint.getY());
            // The south side is walked eastward, so the tip is entered from the smaller-x end. The
            // clamp keeps the base between the south-west and south-east corner arcs.
            path.lineTo(baseCoordinate + baseWidth / 2.0, rect.getMaxY());

            // 形状の座標系を返す場合
            if (shapeCoordinates != null) {
                // 矢印の向きのセット
                shapeCoordinates.setArrowSide(arrowSide);
                // 矢印の基底の中心
                shapeCoordinates.setArrowBaseCenterPoint(center);
                // 矢印の基底(両端の点)の座標
                shapeCoordinates.setArrowBasePoint1(new Point2D.Double(baseCoordinate - baseWidth / 2.0, rect.getMaxY()));
                // Point1 is the west end, matching the eastward walk.
                shapeCoordinates.setArrowBasePoint2(new Point2D.Double(baseCoordinate + baseWidth / 2.0, rect.getMaxY()));
            }
        }

        // 南辺
        path.lineTo(rect.getMaxX() - arcSize, rect.getMaxY());

        // 南東の角丸
        path.append(
                new Arc2D.Double(rect.getMaxX() - arcDiameter, rect.getMaxY() - arcDiameter,
                        arcDiameter, arcDiameter, 270, 90, Arc2D.OPEN), true);

        // 矢印が東辺にある場合
        if (arrowSide == EAST_SIDE) {
            // 矩形の大きさに対する吹き出し部分の大きさ
            double baseWidth = Math.max((rect.getHeight() - arcDiameter) * baseWidthRatio, 1.0);
            // 枠の東辺の座標線分
            Line balloonSideLine = new Line(rect.getMaxX(), rect.getY(), rect.getMaxX(), rect.getMaxY());
            // 矢印の中心線と辺の交点
            Point2D.Double center = balloonSideLine.intersectionPoint(arrowCenterLine);
            // 調整の北側の座標
            double min = Math.max(rect.getY() + baseWidth / 2.0, rect.getY() + arcSize + baseWidth / 2.0);
            // 調整の南側の座標
            double max = Math.min(rect.getMaxY() - baseWidth / 2.0, rect.getMaxY() - arcSize - baseWidth / 2.0);
            // 調整された座標位置
            double baseCoordinate = Math.min(Math.max(center.getY(), min), max);

            // 枠の東側を辿る
            path.lineTo(rect.getMaxX(), baseCoordinate + baseWidth / 2.0);
            // 矢印の座標位置
            path.lineTo(arrowPoint.getX(), arrowPoint.getY());
            // The east side is walked upward from the south-east arc, so the larger-y end is drawn
            // first. Its sign is the reverse of the west branch.
            path.lineTo(rect.getMaxX(), baseCoordinate - baseWidth / 2.0);

            // 形状の座標系を返す場合
            if (shapeCoordinates != null) {
                // 矢印の向きのセット
                shapeCoordinates.setArrowSide(arrowSide);
                // 矢印の基底の中心
                shapeCoordinates.setArrowBaseCenterPoint(center);
                // 矢印の基底(両端の点)の座標
                shapeCoordinates.setArrowBasePoint1(new Point2D.Double(rect.getMaxX(), baseCoordinate + baseWidth / 2.0));
                // Point1 is the lower end here, again the one reached first.
                shapeCoordinates.setArrowBasePoint2(new Point2D.Double(rect.getMaxX(), baseCoordinate - baseWidth / 2.0));
            }
        }

        // 東辺
        path.lineTo(rect.getMaxX(), rect.getY() + arcSize);

        // 北東の角丸
        path.append(
                new Arc2D.Double(rect.getMaxX() - arcDiameter, rect.getY(),
                        arcDiameter, arcDiameter, 0, 90, Arc2D.OPEN), true);

        // 矢印が北辺にある場合
        if (arrowSide == NORTH_SIDE) {
            // 矩形の大きさに対する吹き出し部分の大きさ
            double baseWidth = Math.max((rect.getWidth() - arcDiameter) * baseWidthRatio, 1.0);
            // 枠の北辺の座標線分
            Line balloonSideLine = new Line(rect.getX(), rect.getY(), rect.getMaxX(), rect.getY());
            // 矢印の中心線と辺の交点
            Point2D.Double center = balloonSideLine.intersectionPoint(arrowCenterLine);
            // 調整の西側の座標
            double min = Math.max(rect.getX() + baseWidth / 2.0, rect.getX() + arcSize + baseWidth / 2.0);
            // 調整の東側の座標
            double max = Math.min(rect.getMaxX() - baseWidth / 2.0, rect.getMaxX() - arcSize - baseWidth / 2.0);
            // 調整された座標位置
            double baseCoordinate = Math.min(Math.max(center.getX(), min), max);

            // 枠の北側を辿る
            path.lineTo(baseCoordinate + baseWidth / 2.0, rect.getY());
            // 矢印の座標位置
            path.lineTo(arrowPoint.getX(), arrowPoint.getY());
            // The north side is walked westward from the north-east arc, so the tip is entered
            // from the larger-x end.
            path.lineTo(baseCoordinate - baseWidth / 2.0, rect.getY());

            // 形状の座標系を返す場合
            if (shapeCoordinates != null) {
                // 矢印の向きのセット
                shapeCoordinates.setArrowSide(arrowSide);
                // 矢印の基底の中心
                shapeCoordinates.setArrowBaseCenterPoint(center);
                // 矢印の基底(両端の点)の座標
                shapeCoordinates.setArrowBasePoint1(new Point2D.Double(baseCoordinate + baseWidth / 2.0, rect.getY()));
                // Point1 is the east end, matching the westward walk.
                shapeCoordinates.setArrowBasePoint2(new Point2D.Double(baseCoordinate - baseWidth / 2.0, rect.getY()));
            }
        }

        // 北辺
        path.lineTo(rect.getX() + arcSize, rect.getY());

        // 形状の終了
        path.closePath();

        // The last lineTo ends at the moveTo point, and closePath closes the subpath. Each arc is
        // appended with connect true, so it joins the current point without starting a new
        // subpath.
        return path;
    }
}
