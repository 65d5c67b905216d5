package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;

/**
 * スケール可能なエディタ画面構成
 */
public abstract class ScalableEditorScreenConfiguration extends AbstractEditorScreenConfiguration {

    /**
     * 表示ポイントを画面上におけるポイントへ変換する
     * @param screenPoint 画面上におけるポイント(出力先)
     * @param x 表示点のX座標
     * @param y 表示点のY座標
     * @return 画面上におけるポイント
     */
    public Point toScreenPoint(Point screenPoint, long x, long y) {
        // Screen = map × scale + offset, floored. For example, x=10, scale=1.5, offsetX=3 gives
        // 18.
        double scale = getScale();
        screenPoint.setLocation(Math.floor(x * scale + getOffsetX()),
                                Math.floor(y * scale + getOffsetY()));
        return screenPoint;
    }

    /**
     * 表示ポイントを画面上におけるポイントへ変換する
     * @param screenPoint 画面上におけるポイント(出力先)
     * @param x 表示点のX座標
     * @param y 表示点のY座標
     * @return 画面上におけるポイント
     */
    public Point2D toScreenPoint2D(Point2D screenPoint, long x, long y) {
        double scale = getScale();
       // Unlike toScreenPoint, this does not floor the result, so sub-pixel positions are
       // preserved.
       screenPoint.setLocation(x * scale + getOffsetX(),
                                y * scale + getOffsetY());
        return screenPoint;
    }

    /**
     * 表示ポイントを画面上におけるポイントへ変換する
     * @param screenPoint 画面上におけるポイント(出力先)
     * @param point 表示ポイント
     * @return 画面上におけるポイント
     */
    public Point2D toScreenPoint2D(Point2D screenPoint, Point2D point) {
        // The doubles from point select the double overload. Note that this is not the long
        // overload, which would truncate them.
        return toScreenPoint2D(screenPoint, point.getX(), point.getY());
    }

    /**
     * 表示ポイントを画面上におけるポイントへ変換する
     * @param screenPoint 画面上におけるポイント(出力先)
     * @param x 表示点のX座標
     * @param y 表示点のY座標
     * @return 画面上におけるポイント
     */
    public Point2D toScreenPoint2D(Point2D screenPoint, double x, double y) {
        double scale = getScale();
        screenPoint.setLocation(x * scale + getOffsetX(),
                                y * scale + getOffsetY());
        return screenPoint;
    }

    /**
     * 表示矩形を画面上における矩形へ変換する
     * @param screenBounds 画面上における矩形(出力先)
     * @param bounds 表示矩形
     * @return 画面上における矩形
     */
    public Rectangle toScreenBounds(Rectangle screenBounds, Rectangle2D bounds) {
        double scale = getScale();
        // The origin is offset but the width and height are only scaled. Each is floored on its
        // own, so the edges may round differently from the origin.
        screenBounds.setBounds((int)Math.floor(bounds.getX() * scale + getOffsetX()),
                               (int)Math.floor(bounds.getY() * scale + getOffsetY()),
                               (int)Math.floor(bounds.getWidth() * scale),
                               (int)Math.floor(bounds.getHeight() * scale));
        return screenBounds;
    }

    /**
     * 表示矩形を画面上における矩形へ変換する
     * @param screenBounds 画面上における矩形(出力先)
     * @param bounds 表示矩形
     * @return 画面上における矩形
     */
    public Rectangle toScreenBounds(Rectangle screenBounds, MapRectangle bounds) {
        double scale = getScale();
        // The fields of MapRectangle are read directly. Flooring and the int cast limit the result
        // to int range.
        screenBounds.setBounds((int)Math.floor(bounds.x * scale + getOffsetX()),
                               (int)Math.floor(bounds.y * scale + getOffsetY()),
                               (int)Math.floor(bounds.width * scale),
                               (int)Math.floor(bounds.height * scale));
        return screenBounds;
    }

    /**
     * 表示矩形を画面上における矩形へ変換する
     * @param screenBounds 画面上における矩形(出力先)
     * @param bounds 表示矩形
     * @return 画面上における矩形
     */
    public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, MapRectangle bounds) {
        double scale = getScale();
        screenBounds.setRect(bounds.x * scale + getOffsetX(),
                             bounds.y * scale + getOffsetY(),
                             bounds.width * scale,
                             bounds.height * scale);
       return screenBounds;
    }

    /**
     * 表示矩形を画面上における矩形へ変換する
     * @param screenBounds 画面上における矩形(出力先)
     * @param bounds 表示矩形
     * @return 画面上における矩形
     */
    public Rectangle2D toScreenBounds2D(Rectangle2D screenBounds, Rectangle2D bounds) {
        double scale = getScale();
        screenBounds.setRect(bounds.getX() * scale + getOffsetX(),
                bounds.getY() * scale + getOffsetY(),
                bounds.getWidth() * scale,
                bounds.getHeight() * scale);
       return screenBounds;
    }

    /**
     * 画面上におけるポイントをマップポイントへ変換する
     * @param point 画面におけるポイント
     * @return マップポイント
     */
    public MapPoint toMapPoint(Point point) {
        double scale = getScale();
        // This is the inverse of toScreenPoint. Flooring makes negative results go downward: (−1 −
        // 0) / 2 gives −1, not 0. A scale of 0 gives infinite values.
        return new MapPoint((long)Math.floor((point.x - getOffsetX()) / scale),
                            (long)Math.floor((point.y - getOffsetY()) / scale));
    }

    /**
     * 画面上におけるポイントをマップポイントへ変換する
     * @param point 画面におけるポイント
     * @return マップポイント
     */
    public Point2D toMapPoint2D(Point point) {
        double scale = getScale();
        // Not floored, so the fractional map position is kept, at float precision.
        return new Point2D.Float((float)((point.getX() - getOffsetX()) / scale),
                                 (float)((point.getY() - getOffsetY()) / scale));
    }

    /**
     * 画面上におけるポイントをマップポイントへ変換する
     * @param x 画面におけるX座標
     * @param y 画面におけるY座標
     * @return マップポイント
     */
    public MapPoint toMapPoint(int x, int y) {
        double scale = getScale();
        return new MapPoint((long)Math.floor((x - getOffsetX()) / scale),
                            (long)Math.floor((y - getOffsetY()) / scale));
    }

    /**
     * 画面上におけるポイントをマップポイントへ変換する
     * @param x 画面におけるX座標
     * @param y 画面におけるY座標
     * @return マップポイント
     */
    public Point2D toMapPoint2D(int x, int y) {
        double scale = getScale();
        return new Point2D.Float((float)((x - getOffsetX()) / scale),
                                 (float)((y - getOffsetY()) / scale));
    }

    /**
     * 画面上における矩形をマップ矩形へ変換する
     * @param bounds 画面上における矩形
     * @return マップ矩形
     */
    public MapRectangle toMapRectangle(Rectangle bounds) {
        double scale = getScale();
        // The size is divided by scale without the offset, which mirrors toScreenBounds.
        return new MapRectangle((long)Math.floor((bounds.x - getOffsetX()) / scale),
                                (long)Math.floor((bounds.y - getOffsetY()) / scale),
                                (long)Math.floor(bounds.width / scale),
                                (long)Math.floor(bounds.height / scale));
    }

    /**
     * 画面上における矩形をマップ矩形へ変換する
     * @param bounds 画面上における矩形
     * @return マップ矩形
     */
    public Rectangle2D toMapRectangle2D(Rectangle bounds) {
        double scale = getScale();
        // Double precision with no rounding. This is the exact inverse of toScreenBounds2D before
        // flooring.
        return new Rectangle2D.Double((bounds.x - getOffsetX()) / scale,
                (bounds.y - getOffsetY()) / scale,
                bounds.width / scale,
                bounds.height / scale);
    }
}
