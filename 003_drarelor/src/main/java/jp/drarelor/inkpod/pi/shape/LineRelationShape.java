/*
 * Models a relation drawn as a polyline between two node shapes. Subclasses supply the bend
 * points, raw points and thick segments, and rebuild them in updateLines. This class derives the
 * endpoints from the attached nodes and computes the bounds from every point, padding them for
 * line width, text box and arrows. It stores the label position as a ratio of the total line
 * length: setTextBoxPoint turns a clicked point into that ratio, and locateTextBox turns the ratio
 * back into a point on the line.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShape;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

public abstract class LineRelationShape extends AbstractRelationShape {

  private static final long serialVersionUID = 1L;

  public LineRelationShape(final PRelationObject object) {
    super(object);
  }

  public abstract MapPoint[] getPointList();

  public abstract List<Point2D.Double> getRawPointList();

  public abstract List<ThickLineSegment> getLineList();

  /**
   * A new width changes the thickness of each segment, so the segments must be rebuilt after the
   * base class stores the value.
   */
  public void setRelationLineWidth(final int relationLineWidth) {
    super.setRelationLineWidth(relationLineWidth);
    requestUpdateLines();
  }

  protected abstract void requestUpdateLines();

  /**
   * getBounds and getRawBounds call this to fill the point and segment lists when they are still
   * null.
   */
  public void updateShape() {
    updateLines();
  }

  /**
   * While the relation is being edited, the segments are rebuilt right away so they follow the
   * reshaped geometry.
   */
  public void autoReshape() {
    super.autoReshape();
    if (isEditting()) {
      updateLines();
    }
  }

  /**
   * Each end is the attached node's center unless that end has no node or is being dragged, in
   * which case the current line end is kept. Returns true only when either stored point changed,
   * so callers can skip rebuilding when nothing moved.
   */
  protected boolean updateStartEndPoint() {
    final PRelationObject object = getObject();
    final PNodeObject so = object.getStartObject();
    final PNodeObject eo = object.getEndObject();
    MapPoint startPoint;
    if (so != null && (!isStartPointEditing())) {
      startPoint = so.getShape().getCenterPoint();
    } else {
      startPoint = new MapPoint(getLineStartPoint());
    }
    MapPoint endPoint;
    if (eo != null && (!isEndPointEditing())) {
      endPoint = eo.getShape().getCenterPoint();
    } else {
      endPoint = new MapPoint(getLineEndPoint());
    }

    // Returning early also avoids a text box repositioning request when neither end moved.
    if (startPoint.equals(getStartPoint()) && endPoint.equals(getEndPoint())) {
      return false;
    }

    setStartPoint(startPoint);
    setEndPoint(endPoint);
    requestUpdateTextBoxPoint();
    return true;
  }

  protected abstract void updateLines();

  public MapRectangle getBounds(final MapRectangle bounds) {
    return getBounds(bounds, false);
  }

  public MapRectangle getBounds(final MapRectangle bounds,
                                final boolean rendering) {
    // The lists are built lazily, so the first bounds query may trigger a full line update.
    if (getLineList() == null || getPointList() == null) {
      updateShape();
    }
    // The start and end points are always added, so these sentinels are replaced by real
    // coordinates on every call.
    long left = Long.MAX_VALUE;
    long top = Long.MAX_VALUE;
    long right = Long.MIN_VALUE;
    long bottom = Long.MIN_VALUE;
    final MapPoint[] pointList = getPointList();
    // Bend points plus both ends; with 3 bends there are 5 points, and the end arrow uses indices
    // 4 and 3.
    final int pointCount = pointList.length + 2;
    final ArrayList<MapPoint> allPointList = new ArrayList<MapPoint>(
        pointCount);
    allPointList.add(getLineStartPoint());
    for (MapPoint p : pointList) {
      allPointList.add(p);
    }
    allPointList.add(getLineEndPoint());
    for (MapPoint point : allPointList) {
      left = Math.min(left, point.x);
      top = Math.min(top, point.y);
      right = Math.max(right, point.x);
      bottom = Math.max(bottom, point.y);
    }
    bounds.x = left;
    bounds.y = top;
    // The extent is inclusive, so a line whose points all sit at (10,10) still gets width and
    // height 1.
    bounds.width = right - left + 1;
    bounds.height = bottom - top + 1;
    if (rendering) {
      if (getTextBoxPoint() != null) {
        final MapRectangle textBoxBounds = new MapRectangle(
            getTextBoxBounds());
        // A text box with zero width or height is skipped, so an empty label does not stretch the
        // bounds.
        if (textBoxBounds.width != 0 && textBoxBounds.height != 0) {
          addLineWidthBounds(textBoxBounds, getLineWidth());
          bounds.add(textBoxBounds);
        }
      }
      final int lineWidth = getRelationLineWidth();
      addLineWidthBounds(bounds, lineWidth);
      final ArrowShape startArrowShape = getStartArrowShape();
      final ArrowShape endArrowShape = getEndArrowShape();
      if (startArrowShape != null) {
        // The start arrow is placed from the first point toward its neighbor, which gives its
        // direction.
        final MapRectangle arrowBounds = startArrowShape.getBounds(
            allPointList.get(0), allPointList.get(1), lineWidth);
        addLineWidthBounds(arrowBounds, lineWidth);
        bounds.add(arrowBounds);
      }
      if (endArrowShape != null) {
        // The end arrow mirrors this with the last point and the one before it.
        final MapRectangle arrowBounds = endArrowShape.getBounds(
            allPointList.get(pointCount - 1),
            allPointList.get(pointCount - 2), lineWidth);
        addLineWidthBounds(arrowBounds, lineWidth);
        bounds.add(arrowBounds);
      }
    }
    return bounds;
  }

  public MapRectangle getRawBounds(final MapRectangle bounds) {
    return getRawBounds(bounds, false);
  }

  /**
   * Same as getBounds but on the untransformed raw points; the text box bounds are mapped back
   * through the inverse group transform so both are in the same space.
   */
  protected MapRectangle getRawBounds(final MapRectangle bounds,
                                      final boolean rendering) {
    if (getLineList() == null || getPointList() == null) {
      updateShape();
    }
    long left = Long.MAX_VALUE;
    long top = Long.MAX_VALUE;
    long right = Long.MIN_VALUE;
    long bottom = Long.MIN_VALUE;
    final List<Point2D.Double> pointList = getRawPointList();
    final int pointCount = pointList.size() + 2;
    final ArrayList<MapPoint> allPointList = new ArrayList<MapPoint>(
        pointCount);
    allPointList.add(new MapPoint(getRawLineStartPoint()));
    for (Point2D.Double p : pointList) {
      allPointList.add(new MapPoint(p));
    }
    allPointList.add(new MapPoint(getRawLineEndPoint()));
    for (MapPoint point : allPointList) {
      left = Math.min(left, point.x);
      top = Math.min(top, point.y);
      right = Math.max(right, point.x);
      bottom = Math.max(bottom, point.y);
    }
    bounds.x = left;
    bounds.y = top;
    bounds.width = right - left + 1;
    bounds.height = bottom - top + 1;
    if (rendering) {
      if (getTextBoxPoint() != null) {
        final MapRectangle textBoxBounds = new MapRectangle(
            getTextBoxBounds());
        getGroupBoundsTransform().transformInverse(textBoxBounds);
        if (textBoxBounds.width != 0 && textBoxBounds.height != 0) {
          addLineWidthBounds(textBoxBounds, getLineWidth());
          bounds.add(textBoxBounds);
        }
      }
      final int lineWidth = getRelationLineWidth();
      addLineWidthBounds(bounds, lineWidth);
      final ArrowShape startArrowShape = getStartArrowShape();
      final ArrowShape endArrowShape = getEndArrowShape();
      if (startArrowShape != null) {
        final MapRectangle arrowBounds = startArrowShape.getBounds(
            allPointList.get(0), allPointList.get(1), lineWidth);
        addLineWidthBounds(arrowBounds, lineWidth);
        bounds.add(arrowBounds);
      }
      if (endArrowShape != null) {
        final MapRectangle arrowBounds = endArrowShape.getBounds(
            allPointList.get(pointCount - 1),
            allPointList.get(pointCount - 2), lineWidth);
        addLineWidthBounds(arrowBounds, lineWidth);
        bounds.add(arrowBounds);
      }
    }
    return bounds;
  }

  /**
   * Widths of 0 or 1 add no padding. Width 4 moves x back by 2 and adds 4 to the width, 2 on each
   * side. Width 5 moves x back by 3 and adds 6, so an odd width gets one extra unit on each side.
   */
  private void addLineWidthBounds(final MapRectangle bounds,
                                  final int lineWidth) {
    if (lineWidth <= 1) {
      return;
    }
    if (lineWidth % 2 == 0) {
      bounds.x -= lineWidth / 2;
      bounds.width += lineWidth;
      bounds.y -= lineWidth / 2;
      bounds.height += lineWidth;
    } else {
      bounds.x -= lineWidth / 2 + 1;
      bounds.width += lineWidth + 1;
      bounds.y -= lineWidth / 2 + 1;
      bounds.height += lineWidth + 1;
    }
  }

  /**
   * The extent comes only from the line points, so assigned bounds are ignored.
   */
  public void setBounds(final MapRectangle bounds) {}

  public MapRectangle getRenderingBounds(final MapRectangle bounds) {
    return getBounds(bounds, true);
  }

  public void setRenderingBounds(final MapRectangle bounds) {}

  /**
   * Distance of the label from the line start along the path; NaN until locateTextBox computes it.
   */
  private double textBoxLocation = Double.NaN;

  /**
   * A ratio of 0.5 puts the label at the middle of the total path length.
   */
  private double textBoxLocationRatio = 0.5;

  public double getTextBoxLocationRatio() {
    return textBoxLocationRatio;
  }

  /**
   * Listeners get the old and new ratio before the label is repositioned.
   */
  public void setTextBoxLocationRatio(final double textBoxLocationRatio) {
    final double oldValue = this.textBoxLocationRatio;
    this.textBoxLocationRatio = textBoxLocationRatio;
    propertyChangeSupport.firePropertyChange("textBoxLocationRatio",
        oldValue, textBoxLocationRatio);
    requestUpdateTextBoxPoint();
  }

  public void setTextBoxPoint(final MapPoint p) {

    // 点と一番近い線分と、その線分上の最短距離の点を探す。
    double distance = Double.MAX_VALUE;
    LineSegment textBoxLineSegment = null;
    Point2D.Double textBoxPoint = null;
    for (final Iterator iterator = getLineList().iterator(); iterator
        .hasNext();) {
      final LineSegment lineSegment = (LineSegment) iterator.next();
      // A segment counts only if the perpendicular from p meets it; if none does, the method
      // returns and the ratio stays unchanged.
      final double d = lineSegment.distance(p);
      final Point2D.Double intersectionPoint = lineSegment
          .intersectionPoint(lineSegment.rotateRightAngle(p));
      if (d < distance && intersectionPoint != null) {
        textBoxLineSegment = lineSegment;
        textBoxPoint = intersectionPoint;
        distance = d;
      }
    }
    if (textBoxLineSegment == null) {
      return;
    }

    // 線の始点から上記の最近点までの線に沿った距離を計算
    double length = 0;
    for (final Iterator iterator = getLineList().iterator(); iterator
        .hasNext();) {
      final LineSegment lineSegment = (LineSegment) iterator.next();
      // Segments are matched by identity, so only the chosen segment stops the sum.
      if (lineSegment != textBoxLineSegment) {
        length += lineSegment.getLength();
      } else {
        final MapPoint startPoint = lineSegment.getStartPoint();
        final double dx = textBoxPoint.x - startPoint.x;
        final double dy = textBoxPoint.y - startPoint.y;
        length += Math.sqrt(dx * dx + dy * dy);
        break;
      }
    }

    final double totalLength = getTotalLineLength();
    // With segments of 30 and 40 and the projection 10 units into the second, length is 40 and the
    // ratio becomes 40/70, about 0.571; the range check keeps the ratio within 0 to 1.
    if (0.0 <= length && length <= totalLength) {
      setTextBoxLocationRatio(length / totalLength);
    }
  }

  protected void setTextBoxLocation(final double textBoxLocation) {
    this.textBoxLocation = textBoxLocation;
  }

  protected double getTextBoxLocation() {
    return textBoxLocation;
  }

  /**
   * Segments are built on demand so the length is never taken from a null list.
   */
  protected double getTotalLineLength() {
    if (getLineList() == null) {
      updateLines();
    }
    return getTotalLineLength(getLineList());
  }

  protected static double getTotalLineLength(
                                             final List<? extends LineSegment> lineList) {
    double totalLength = 0;
    for (LineSegment lineSegment : lineList) {
      totalLength += lineSegment.getLength();
    }
    return totalLength;
  }

  /**
   * With ratio 0.5 and segments of 30 and 40, the target is 35, which falls 5 units into the
   * second segment.
   */
  protected MapPoint locateTextBox() {
    textBoxLocation = getTextBoxLocationRatio() * getTotalLineLength();
    return pointOverLine(textBoxLocation, getLineList());
  }

  protected MapPoint pointOverLine(final double length,
                                   final List<? extends LineSegment> lineList) {
    // len1 holds the length covered before the current segment, and restLen is the offset inside
    // the chosen segment.
    LineSegment pointLineSegment = null;
    LineSegment lastLineSegment = null;
    double len0 = 0;
    double len1 = 0;
    double restLen = 0;
    for (LineSegment lineSegment : lineList) {
      len0 += lineSegment.getLength();
      lastLineSegment = lineSegment;
      // A segment is chosen only when the running length is strictly past the target, so a length
      // exactly at the end takes the end of the last segment, and an empty list the start point.
      if (len0 > length) {
        restLen = length - len1;
        pointLineSegment = lineSegment;
        break;
      }
      len1 = len0;
    }
    if (pointLineSegment == null && lastLineSegment != null) {
      pointLineSegment = lastLineSegment;
      restLen = lastLineSegment.getLength();
    }
    if (pointLineSegment == null) {
      return new MapPoint(getStartPoint());
    }
    final Point2D.Double p = pointLineSegment.pointOverLine(restLen);
    // The casts truncate toward zero, so fractional positions lose their decimals.
    return new MapPoint((long)p.x, (long)p.y);
  }

  /**
   * A relation can be moved or resized only when neither end is attached to a node.
   */
  public boolean isBoundsMovable() {
    final PRelationObject object = getObject();
    final PNodeObject startObject = object.getStartObject();
    final PNodeObject endObject = object.getEndObject();
    return startObject == null && endObject == null;
  }

  public boolean isHorizontalResizable() {
    return getObject().getStartObject() == null && getObject().getEndObject() == null;
  }

  public boolean isVerticalResizable() {
    return getObject().getStartObject() == null && getObject().getEndObject() == null;
  }

  /**
   * Both endpoints are shifted by the offset between the requested position and the current bounds
   * origin. For bounds at (10,20), setLocation(15,20) moves each end 5 to the right. The shape is
   * then rebuilt.
   */
  public void setLocation(final long x, final long y) {
    if (!isBoundsMovable()) return;
    final PRelationObject object = getObject();
    if (object.getStartObject() == null && object.getEndObject() == null) {
      final MapRectangle bounds = getBounds();
      final long dx = x - bounds.x;
      final long dy = y - bounds.y;
      final MapPoint startPoint = getLineStartPoint();
      final MapPoint endPoint = getLineEndPoint();
      setLineStartPoint(new MapPoint(startPoint.x + dx, startPoint.y + dy));
      setLineEndPoint(new MapPoint(endPoint.x + dx, endPoint.y + dy));
      updateShape();
    }
  }

  /**
   * The hit test checks only the thick segments, so a point on the label or an arrow does not
   * count.
   */
  public boolean contains(double x, double y, boolean alwaysIncludeInnerPart) {
    List<ThickLineSegment> lineList = getLineList();
    if (lineList == null) {
      updateLines();
      lineList = getLineList();
    }
    for (LineSegment lineSegment : lineList) {
      if (lineSegment.isOver(x, y)) {
        return true;
      }
    }
    return false;
  }

}
