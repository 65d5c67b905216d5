/*
 * Cuts a balloon arrow into a closed outline made of quadratic curves.
 * getBalloonArrowConnectionPoints places the two sides of the arrow and finds which curve each
 * side crosses and at what curve parameter. It also marks the crossing after which the outline
 * runs to the arrow. createBalloonShape then walks the same outline again, splits the two curves
 * there, leaves out one stretch between the cuts and joins both cut ends to the arrow point. A
 * null from the first method makes the second return the outline unchanged. Only move and
 * quadratic segments are read; other kinds are not copied and do not advance the curve count.
 */
package jp.drarelor.inkpod.extshape.star;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.drarelor.inkpod.pi.shape.line.Arc;
import jp.drarelor.inkpod.pi.shape.line.BezierCurve;
import jp.drarelor.inkpod.pi.shape.line.Line;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;

/**
 * 曲線星形氣球Renderer的工具類
 *
 */
public class CurveStarBalloonRendererUtils {
    /**
     * 曲線的分割資訊
     */
    public static class CurveSplitInfo {
        /**
         * index counts only the quadratic segments of the outline, from 0, and ratio is the
         * parameter where that curve is cut. first marks the cut after which the outline goes to
         * the arrow point; the other cut is where it comes back.
         */
        public int index;
        public double ratio;
        public boolean first;

        public CurveSplitInfo(int index, double ratio, boolean first) {
            this.index = index;
            this.ratio = ratio;
            this.first = first;
        }
    }

    /**
     * 交叉的直線資訊
     */
    private static class CrossLineInfo {
        /**
         * splitIndex is the splitInfo slot this crossing filled, so a nearer crossing of the same
         * side can overwrite that slot. len is the distance from the crossing to the arrow point.
         */
        public int splitIndex;
        public LineSegment line;
        public double len;
        public double splitRatio;

        public CrossLineInfo(LineSegment line, double len, double splitRatio) {
            this.line = line;
            this.len = len;
            this.splitRatio = splitRatio;
        }
    }

    /**
     * 氣球與箭頭的周邊部分的接觸點交叉點的索引[0或1]、
     * 閉合途徑構成枝條的索引、分割率[0.0-1.0]的資訊
     *
     * @param frameShape 輪廓Shape
     * @param rect Shape的領域
     * @param arrowPoint 氣球箭矢的目標點
     * @param oval 箭頭底座的橢圓
     * @param arrowWidthRatio 箭頭的寬度ratio
     * @return 輪廓Shape與箭頭的直線的交叉點資訊
     */
    public static CurveSplitInfo[] getBalloonArrowConnectionPoints(
            Shape frameShape, Rectangle2D rect,
            Point2D arrowPoint, Arc oval, double arrowWidthRatio) {
        PathIterator it = frameShape.getPathIterator(null);

        Point2D.Double center = new Point2D.Double(
                rect.getCenterX(), rect.getCenterY());
        Line arrowLine = new Line(center, arrowPoint);
        // The arrow base runs across the line from the centre to the arrow point, so it faces the
        // arrow in any direction.
        Line rotatedArrowLine = arrowLine.rotateRightAngle(center);

        // 與箭頭直角的直線和椭圓的交叉點[0]與[1]
        Point2D.Double[] intersectionPoints = oval.intersectionPoints(rotatedArrowLine);
        if (intersectionPoints.length < 2) {
            return null;
        }
        // 交叉點的距離
        double len = intersectionPoints[0].distance(intersectionPoints[1]);

        LineSegment cutLine = new LineSegment(
                intersectionPoints[0], intersectionPoints[1]);
        // The base points sit symmetric about the chord's middle, arrowWidthRatio of its length
        // apart. A chord of 100 with ratio 0.2 puts them at 40 and 60 along it.
        Point2D.Double arrowBasePoint1 = cutLine.pointOverLine(
                len / 2 - len * arrowWidthRatio / 2);
        Point2D.Double arrowBasePoint2 = cutLine.pointOverLine(
                len / 2 + len * arrowWidthRatio / 2);
        // A mutable list, because splitCurve removes each side once it has been matched.
        List<LineSegment> arrowLines = new ArrayList<LineSegment>(
                Arrays.asList(new LineSegment[]{
                        new LineSegment(arrowBasePoint1, arrowPoint),
                        new LineSegment(arrowBasePoint2, arrowPoint)}));

        double[] coords = new double[6];
        // Reused for every curve. Element 0 is the previous segment's end, kept in x and y, and
        // elements 1 and 2 come from the current segment.
        Point2D.Double[] quadPoints = new Point2D.Double[]{
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double()
        };
        CurveSplitInfo[] splitInfo = new CurveSplitInfo[2];

        int splitIndex = 0;
        int index = 0;
        boolean firstLine = true;
        double x = 0;
        double y = 0;
        CrossLineInfo crossLineInfo = null;
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    x = coords[0];
                    y = coords[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    quadPoints[0].x = x;
                    quadPoints[0].y = y;
                    quadPoints[1].x = coords[0];
                    quadPoints[1].y = coords[1];
                    quadPoints[2].x = coords[2];
                    quadPoints[2].y = coords[3];
                    BezierCurve curve = new BezierCurve(quadPoints, 30);

                    // A side that crossed an earlier curve may cross again. The crossing nearest
                    // the arrow point wins, and its slot moves to this curve. Only the side
                    // matched most recently is rechecked.
                    if (crossLineInfo != null) {
                        // 上次交叉的直線與此曲線在更接近箭頭點的位置交叉時進行校正。
                        double splitRatio = curve.splitRatio(crossLineInfo.line);
                        if (!Double.isNaN(splitRatio)) {
                            Point2D p = curve.getPoint(splitRatio);
                            double linelen = arrowPoint.distance(p);
                            if (linelen < crossLineInfo.len) {
                                crossLineInfo.len = linelen;
                                crossLineInfo.splitRatio = splitRatio;
                                // 當交叉點的物件分割值有變化的場合、校正對應的情報
                                splitInfo[crossLineInfo.splitIndex].index = index;
                                splitInfo[crossLineInfo.splitIndex].ratio = splitRatio;
                            }
                        }
                    }
                    // 以尚未交叉的箭頭直線進行曲線的分割
                    for (int i = splitIndex; i < splitInfo.length; i++) {
                        CrossLineInfo newCrossLineInfo = splitCurve(curve, arrowLines, arrowPoint);
                        if (newCrossLineInfo == null) {
                            break;
                        }
                        newCrossLineInfo.splitIndex = splitIndex;
                        splitInfo[splitIndex++]
                                = new CurveSplitInfo(index, newCrossLineInfo.splitRatio, firstLine);
                        firstLine = !firstLine;
                        crossLineInfo = newCrossLineInfo;
                    }
                    x = coords[2];
                    y = coords[3];
                    index++;
                    break;
            }
            it.next();
        }
        if (splitIndex != 2) {
            // 分割數不是2時無法進行圖形的變形
            return null;
        }
        // Example: with 10 curves and cuts on curves 1 and 8, the gap of 7 exceeds 5, so the flags
        // swap. createBalloonShape then keeps curves 1 to 8 and leaves out the shorter stretch
        // that wraps past the path's end.
        if ((splitInfo[1].index - splitInfo[0].index) > index / 2) {
            // 兩個分割點相隔超過半周時，交換開頭與結尾
            splitInfo[1].first = true;
            splitInfo[0].first = false;
        }
        // On a shared curve the first cut needs the smaller ratio. createBalloonShape keeps the
        // curve's head up to the first cut and its tail from the second.
        if ((splitInfo[0].index == splitInfo[1].index)
                && (splitInfo[0].ratio > splitInfo[1].ratio)) {
            // 兩個分割點在同一曲線上且順序相反時進行更換
            CurveSplitInfo temp = splitInfo[1];
            splitInfo[1] = splitInfo[0];
            splitInfo[0] = temp;
            splitInfo[0].first = true;
            splitInfo[1].first = false;
        }
        return splitInfo;
    }

    /**
     * 貝茲曲線與指定的直線的交叉資訊，交叉的直線從列表中移除。
     *
     * @param curve 要檢查曲線
     * @param arrowLines 分割箭頭的直線
     * @param arrowPoint 箭頭所指位置
     * @return 交叉點資訊
     */
    private static CrossLineInfo splitCurve(
            BezierCurve curve, List<LineSegment> arrowLines, Point2D arrowPoint) {
        // Each side crossing the curve replaces the previous candidate, so when both cross, the
        // later side in the list is returned and removed. The other side is left for the caller's
        // next call on the same curve. Returns null when no remaining side crosses.
        if (arrowLines.isEmpty()) {
            return null;
        }
        CrossLineInfo crossLineInfo = null;
        for (LineSegment line : arrowLines) {
            double splitRatio = curve.splitRatio(line);
            if (!Double.isNaN(splitRatio)) {
                Point2D p = curve.getPoint(splitRatio);
                double len = arrowPoint.distance(p);
                crossLineInfo = new CrossLineInfo(line, len, splitRatio);
            }
        }
        if (crossLineInfo != null) {
            arrowLines.remove(crossLineInfo.line);
        }
        return crossLineInfo;
    }

    /**
     * 箭頭底座座標的保持
     */
    public static class ShapeCoordinates {
        /**
         * Filled by createBalloonShape with the points where the kept outline meets the arrow.
         * Both are set to null when no arrow is cut.
         */
        private Point2D arrowBasePoint1;
        private Point2D arrowBasePoint2;

        public void setArrowBasePoint1(Point2D arrowBasePoint1) {
            this.arrowBasePoint1 = arrowBasePoint1;
        }

        public Point2D getArrowBasePoint1() {
            return arrowBasePoint1;
        }

        public void setArrowBasePoint2(Point2D arrowBasePoint2) {
            this.arrowBasePoint2 = arrowBasePoint2;
        }

        public Point2D getArrowBasePoint2() {
            return arrowBasePoint2;
        }
    }

    /**
     * 氣球Shape座標的生成
     *
     * @param cloudFrameShape 輪廓Shape
     * @param arrowPoint 箭頭目標點的座標
     * @param curveSplitInfos 分割資訊
     * @return 氣球的閉合路徑
     */
    public static Path2D createBalloonShape(
            Shape cloudFrameShape, Point2D arrowPoint, CurveSplitInfo[] curveSplitInfos) {
        return createBalloonShape(cloudFrameShape, arrowPoint, curveSplitInfos, null);
    }

    /**
     * 氣球Shape座標的生成
     *
     * @param cloudFrameShape 輪廓Shape
     * @param arrowPoint 箭頭目標點的座標
     * @param curveSplitInfos 分割資訊
     * @param shapeCoordinates 座標交换器（回傳用）
     * @return 氣球的閉合路徑
     */
    public static Path2D createBalloonShape(
            Shape cloudFrameShape, Point2D arrowPoint,
            CurveSplitInfo[] curveSplitInfos, ShapeCoordinates shapeCoordinates) {

        if (curveSplitInfos == null) {
            // With no cuts, any earlier base points are cleared and the outline is copied
            // unchanged.
            if (shapeCoordinates != null) {
                shapeCoordinates.setArrowBasePoint1(null);
                shapeCoordinates.setArrowBasePoint2(null);
            }
            return new Path2D.Double(cloudFrameShape);
        }

        boolean reverse = false;
        // When the second entry carries the first flag, the stretch between the cuts is kept and
        // drawing starts at the arrow point. Otherwise the path starts at the outline's start, and
        // the stretch between the cuts is left out.
        if (!curveSplitInfos[0].first && curveSplitInfos[1].first) {
            reverse = true;
        }

        PathIterator it = cloudFrameShape.getPathIterator(null);
        double[] coords = new double[6];
        Point2D.Double[] quadPoints = new Point2D.Double[]{
                new Point2D.Double(), new Point2D.Double(), new Point2D.Double()
        };
        int index = 0;
        int curveSplitIndex = 0;
        Path2D.Double path = new Path2D.Double();
        double x = 0;
        double y = 0;
        if (reverse) {
            path.moveTo(arrowPoint.getX(), arrowPoint.getY());
        }
        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    x = coords[0];
                    y = coords[1];
                    if (!reverse) {
                        path.moveTo(x, y);
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    boolean append = false;
                    // Both entries are tried against each curve, so a curve holding both cuts gets
                    // its head piece and then its tail piece.
                    for (int i = curveSplitIndex; i < curveSplitInfos.length; i++) {
                        if (curveSplitInfos[i].index != index) {
                            continue;
                        }
                        quadPoints[0].x = x;
                        quadPoints[0].y = y;
                        quadPoints[1].x = coords[0];
                        quadPoints[1].y = coords[1];
                        quadPoints[2].x = coords[2];
                        quadPoints[2].y = coords[3];
                        BezierCurve curve = new BezierCurve(quadPoints, 10);
                        BezierCurve[] splitCurves = curve.split(curveSplitInfos[i].ratio);
                        // The first cut draws the head up to the cut and then a line to the arrow
                        // point. The cut point becomes base point 1.
                        if (curveSplitInfos[i].first) {
                            Point2D.Double[] ctrlPoints = splitCurves[0].getControlPoints();
                            path.quadTo(
                                    ctrlPoints[1].x, ctrlPoints[1].y,
                                    ctrlPoints[2].x, ctrlPoints[2].y);
                            path.lineTo(arrowPoint.getX(), arrowPoint.getY());
                            if (shapeCoordinates != null) {
                                shapeCoordinates.setArrowBasePoint1(
                                        new Point2D.Double(ctrlPoints[2].x, ctrlPoints[2].y));
                            }
                        } else {
                            // The other cut returns from the arrow with a line to where the tail
                            // begins, then draws the tail. The tail's start becomes base point 2.
                            Point2D.Double[] ctrlPoints = splitCurves[splitCurves.length - 1].getControlPoints();
                            path.lineTo(ctrlPoints[0].x, ctrlPoints[0].y);
                            path.quadTo(
                                    ctrlPoints[1].x, ctrlPoints[1].y,
                                    ctrlPoints[2].x, ctrlPoints[2].y);
                            if (shapeCoordinates != null) {
                                shapeCoordinates.setArrowBasePoint2(
                                        new Point2D.Double(ctrlPoints[0].x, ctrlPoints[0].y));
                            }
                        }
                        curveSplitIndex++;
                        append = true;
                    }
                    if (!append) {
                        // Whole curves are copied only on the kept side. In normal mode that is
                        // before the first cut or after both cuts; in reverse mode it is between
                        // the cuts.
                        if ((!reverse && curveSplitIndex != 1)
                                || reverse && curveSplitIndex == 1) {
                            path.quadTo(
                                    coords[0], coords[1], coords[2], coords[3]);
                        }
                    }
                    x = coords[2];
                    y = coords[3];
                    index++;
                    break;
            }
            it.next();
        }
        // In reverse mode the path already ends at the arrow point where it began, so closing adds
        // no edge there.
        path.closePath();
        return path;
    }
}
