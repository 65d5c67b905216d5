/*
 * Holds an axis-aligned map rectangle as a long origin and size in public fields. Corner
 * constructors and the edge setters fix reversed corners through reshapeRegular, but setBounds
 * stores sizes as given. Double input is widened so the long rectangle covers the whole double
 * area. Containment includes both edges. The add methods grow the bounds to a union.
 */
package jp.drarelor.inkpod.model;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * 地図矩形。
 *
 * <p>
 * 互換性の為のメモ。java.awt.geom.Rectangle2Dでは、
 * 座標やサイズを小数点つきで持っている。
 * INKPODでは座標やサイズを全てlongで格納する。
 * </p>
 */
public class MapRectangle implements Serializable {

  private static final long serialVersionUID = 1L;

  public long x = 0;
  public long y = 0;
  public long width = 0;
  public long height = 0;

  /**
   * デフォルトコンストラクタ。x,yに0,0
   * width,heightに0,0を設定する。
   */
  public MapRectangle() {
    //empty block
  }

  public MapRectangle(long x, long y, long width, long height) {
    setBounds(x, y, width, height);
  }

  public MapRectangle(MapRectangle rect) {
    setBounds(rect);
  }

  public MapRectangle(java.awt.geom.Rectangle2D rect) {
    setBounds(rect);
  }

  public MapRectangle(double x, double y, double width, double height) {
    setBounds(x, y, width, height);
  }

  public MapRectangle(MapPoint p) {
    this.x = p.x;
    this.y = p.y;
    this.width = 0;
    this.height = 0;
  }

  /**
   * Reversed corners are swapped by reshapeRegular: leftTop (5,5) and rightBottom (2,8) give x=5,
   * width=-3, which becomes x=2, width=3.
   */
  public MapRectangle(MapPoint leftTop, MapPoint rightBottom) {
    this.x = leftTop.x;
    this.y = leftTop.y;
    this.width = rightBottom.x - leftTop.x;
    this.height = rightBottom.y - leftTop.y;
    reshapeRegular();
  }

  public MapRectangle(long x, long y) {
    this.x = x;
    this.y = y;
    this.width = 0;
    this.height = 0;
  }

  public void setBounds(MapRectangle rect) {
    x = rect.x;
    y = rect.y;
    width = rect.width;
    height = rect.height;
  }

  /**
   * Negative sizes are stored unchanged here; only the corner and edge paths normalise.
   */
  public void setBounds(long x, long y, long width, long height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public void setBounds(java.awt.geom.Rectangle2D rect) {
    setBounds(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
  }

  /**
   * The origin is floored and the far edge ceiled: x=1.2, width=2.5 gives lx=1 and ceil(3.7)=4, so
   * lwidth=3 covers all of 1.2 to 3.7.
   */
  public void setBounds(double x, double y, double width, double height) {
    long lx = (long) Math.floor(x);
    long ly = (long) Math.floor(y);
    long lwidth = (long) Math.ceil(x + width) - lx;
    long lheight = (long) Math.ceil(y + height) - ly;
    setBounds(lx, ly, lwidth, lheight);
  }

  /**
   * サイズを正しく変更する。
   * <ul>
   * <li>左上、右下を逆に設定した場合、
   * 入れ替え作業が行われる</li>
   * </ul>
   */
  private void reshapeRegular() {
    // Shifting the origin by the negative size and then negating it keeps the same two edges:
    // x=10, width=-4 becomes x=6, width=4.
    if (width < 0) {
      x += width;
      width = -width;
    }
    if (height < 0) {
      y += height;
      height = -height;
    }
  }

  public boolean contains(MapPoint p) {
    // Both edges are inclusive, so a point at x+width is inside, and a zero-size rectangle still
    // contains its own origin.
    return x <= p.x && p.x <= x + width && y <= p.y && p.y <= y + height;
  }

  public boolean contains(long px, long py) {
    return x <= px && px <= x + width && y <= py && py <= y + height;
  }

  public boolean contains(double px, double py) {
    return x <= px && px <= x + width && y <= py && py <= y + height;
  }

  /**
   * 指定された矩形を含むか。
   * @param bounds 調べる矩形
   * @return 矩形を含む場合true
   */
  public boolean contains(MapRectangle bounds) {
    // Testing two corners is enough when the checked rectangle has non-negative size, since
    // everything between those corners lies inside too.
    return contains(bounds.getLeftTop())
      && contains(bounds.getRightBottom());
  }

  /*
   * プロパティーポイント
   */

  public MapPoint getLeftTop() {
    return new MapPoint(x, y);
  }

  public MapPoint getLeftBottom() {
    return new MapPoint(x, y + height);
  }

  public MapPoint getRightTop() {
    return new MapPoint(x + width, y);
  }

  public MapPoint getRightBottom() {
    return new MapPoint(x + width, y + height);
  }

  /*
   * プロパティー基点
   */

  public long getLeft() {
    return x;
  }

  public void setLeft(long x) {
    // Width is taken from the old right edge before x changes, so the right edge stays put: x=0,
    // width=10, setLeft(15) gives width=-5, then x=10, width=5.
    width = getRight() - x;
    this.x = x;
    reshapeRegular();
  }

  public long getTop() {
    return y;
  }

  public void setTop(long y) {
    height = getBottom() - y;
    this.y = y;
    reshapeRegular();
  }

  /*
   * プロパティーサイズ
   */

  public long getWidth() {
    return this.width;
  }

  public long getHeight() {
    return this.height;
  }

  /**
   * 右端座標を取得する
   * @return 右座標
   */
  public long getRight() {
    return x + width;
  }

  public void setRight(long x) {
    // Keeps the left edge and moves the right; a value left of x flips through reshapeRegular.
    this.width = x - this.getLeft();
    reshapeRegular();
  }

  /**
   * 下端座標を取得する
   * @return 下座標
   */
  public long getBottom() {
    return y + height;
  }

  public void setBottom(long y) {
    this.height = y - this.getTop();
    reshapeRegular();
  }

  /*
   * 領域判定関連
   */

  /**
   * 四角形の領域を拡張する。
   * @param p 指定点。
   */
  public void add(MapPoint p) {
    add(p.x, p.y);
  }

  public void add(long x, long y) {
    // The current rectangle always counts, even with zero size: the default 0,0,0,0 after add(5,5)
    // becomes 0,0,5,5.
    final long minx = Math.min(this.x, x);
    final long miny = Math.min(this.y, y);
    final long maxx = Math.max(this.x + width, x);
    final long maxy = Math.max(this.y + height, y);
    this.x = minx;
    this.y = miny;
    this.width = maxx - this.x;
    this.height = maxy - this.y;
  }

  /**
   * 四角形の領域を拡張する。
   * @param rect 指定の四角形。
   */
  public void add(MapRectangle rect) {
    // Takes the smallest left and top and the largest right and bottom of both rectangles.
    long left = Math.min(x, rect.x);
    long top = Math.min(y, rect.y);
    long right = Math.max(x + width, rect.x + rect.width);
    long bottom = Math.max(y + height, rect.y + rect.height);
    x = left;
    y = top;
    width = right - left;
    height = bottom - top;
  }

  public java.awt.geom.Rectangle2D.Double toRectangle2D() {
    return new java.awt.geom.Rectangle2D.Double(this.x, this.y,
      this.width, this.height);
  }

  public java.awt.geom.Rectangle2D toRectangle2D(
      java.awt.geom.Rectangle2D rectangle) {
    rectangle.setRect(this.x, this.y, this.width, this.height);
    return rectangle;
  }

  @Override
  public int hashCode() {
    // Folds the four fields in with factor 31, in the same order equals compares them.
    int hashCode = Long.valueOf(x).hashCode();
    hashCode = hashCode * 31 + Long.valueOf(y).hashCode();
    hashCode = hashCode * 31 + Long.valueOf(width).hashCode();
    hashCode = hashCode * 31 + Long.valueOf(height).hashCode();
    return hashCode;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof MapRectangle)) {
      return false;
    } else {
      MapRectangle rect = (MapRectangle) obj;
      return rect.x == this.x && rect.y == this.y
        && rect.width == this.width && rect.height == this.height;
    }
  }

  @Override
  public String toString() {
    return "[rectangle x=" + this.x
      + ", y=" + this.y
      + ", width=" + this.width
      + ", height=" + this.height + "]";
  }
}
