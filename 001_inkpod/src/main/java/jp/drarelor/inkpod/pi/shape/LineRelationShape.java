/*
 * Serves as the base for relation shapes drawn as a chain of thick line segments, which subclasses
 * build in updateLines and return from getLineList. The text box position is kept as a ratio of
 * the chain's total length. locateTextBox turns the ratio into a distance and walks the segments
 * to find that point. setTextBoxPoint goes the other way: it projects a given point onto the
 * nearest segment and turns its distance along the chain into a new ratio. The edit session saves
 * the ratio on begin, restores it on cancel and reports it on end.
 */
package jp.drarelor.inkpod.pi.shape;

import java.awt.geom.Point2D;
import java.util.List;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.pi.model.PRelationObject;
import jp.drarelor.inkpod.pi.shape.line.LineSegment;
import jp.drarelor.inkpod.pi.shape.line.ThickLineSegment;

public abstract class LineRelationShape extends AbstractRelationShape {
	
	private static final long serialVersionUID = 1L;

    /**
     * Absolute distance along the chain last computed by locateTextBox; NaN until then.
     */
    private double textBoxLocation = Double.NaN;
    /**
     * Fraction of the total line length at which the text box sits; 0.5 places it at the chain's
     * midpoint.
     */
    private double textBoxLocationRatio = 0.5;
    /**
     * Ratio saved by beginEditting for cancelEditting and endEditting; transient, so it is not
     * serialized.
     */
    private transient double oldTextBoxLocationRatio;
    
	public LineRelationShape(PRelationObject model) {
		super(model);
	}

	@Override
	public void beginEditting() {
		super.beginEditting();
        oldTextBoxLocationRatio = textBoxLocationRatio;
	}

	@Override
	public void cancelEditting() {
		super.cancelEditting();
        textBoxLocationRatio = oldTextBoxLocationRatio;
    }
	
	@Override
	public void endEditting() {
		super.endEditting();
        // PropertyChangeSupport drops events whose old and new values are equal, so listeners hear
        // of this only if the ratio moved during the edit.
        propertyChangeSupport.firePropertyChange("textBoxLocationRatio",
                oldTextBoxLocationRatio, textBoxLocationRatio);
	}

    abstract protected void updateLines();

    public abstract List<ThickLineSegment> getLineList();

    abstract protected void requestUpdateLines();

    @Override
    public void setRelationLineWidth(int relationLineWidth) {
        super.setRelationLineWidth(relationLineWidth);
        // A new width changes the segment geometry, so the lines are rebuilt on request;
        // setRotation below does the same for the same reason.
        requestUpdateLines();
    }

    public void setRenderingBounds(MapRectangle renderingBounds) { }

    @Override
    public void setRotation(double angle) {
        super.setRotation(angle);
        requestUpdateLines();
    }

    @Override
    public double getTextBoxLocationRatio() {
        return this.textBoxLocationRatio;
    }

    @Override
    public void setTextBoxLocationRatio(double ratio) {
        double oldValue = this.textBoxLocationRatio;
        this.textBoxLocationRatio = ratio;
        // The same event name as the one fired by endEditting.
        propertyChangeSupport.firePropertyChange("textBoxLocationRatio",
                oldValue, ratio);
        // A new ratio moves the text box, so its point is recomputed after listeners are told.
        requestUpdateTextBoxPoint();
    }

    @Override
    public void setTextBoxPoint(MapPoint point) {
        // Keeps the segment nearest to the point, counting only segments for which a perpendicular
        // foot is found; a closer segment with a null foot is passed over.
        double minDistance = Double.MAX_VALUE;
        ThickLineSegment minDistanceLine = null;
        Point2D.Double minDistancePoint = null;

        // ポイントから最短距離のラインと、ラインと直交するポイントを算出
        for (ThickLineSegment line : getLineList()) {
            double dist = line.distance(point);
            // Per the comment above, this pair gives the point on the line met at a right angle
            // from the given point; it may be null, and such a segment is never chosen.
            Point2D.Double curPoint = line.intersectionPoint(line.rotateRightAngle(point));
            if (dist < minDistance && curPoint != null) {
                minDistance = dist;
                minDistanceLine = line;
                minDistancePoint = curPoint;
            }
        }
        // Nothing qualified, for example an empty segment list, so the ratio stays as it was.
        if (minDistanceLine == null) {
            return;
        }

        // 開始地点から、ポイントまでのラインの長さを算出
        double lengthFrmStartPoint = 0.0;
        // Adds the full lengths of the segments before the chosen one, then the straight distance
        // from its start to the foot. For segments of 30 and 40 with the foot 10 along the second,
        // the result is 40.
        for (ThickLineSegment line : getLineList()) {
            if (line != minDistanceLine) {
                lengthFrmStartPoint += line.getLength();
            } else {
                Point2D.Double frm = line.getStartPoint();
                double adx = minDistancePoint.x - frm.x;
                double ady = minDistancePoint.y - frm.y;
                lengthFrmStartPoint += Math.sqrt(adx * adx + ady * ady);
                break;
            }
        }

        double lineLen = this.getTotalLineLength();
        // Only lengths within the chain update the ratio, which keeps it between 0 and 1.
        // Continuing the example, 40 of a total of 70 gives about 0.571.
        if (0 <= lengthFrmStartPoint && lengthFrmStartPoint <= lineLen) {
            this.setTextBoxLocationRatio(lengthFrmStartPoint / lineLen);
        }
    }


    protected void setTextBoxLocation(double pt) {
        textBoxLocation = pt;
    }

    protected double getTextBoxLocation() {
        return textBoxLocation;
    }

    /**
     *
     * @return 合計のライン長
     */
    protected double getTotalLineLength() {
        // Builds the segments on first use while the list is still null.
        if (getLineList() == null) {
            updateLines();
        }
        return getTotalLineLength(getLineList());
    }

    /**
     *
     * @param lines
     * @return 合計のライン長
     */
    static protected double getTotalLineLength(List<? extends LineSegment> lines) {
        // Sums segment lengths; an empty list gives 0.
        double len = 0.0;
        for (LineSegment line : lines) {
            len += line.getLength();
        }
        return len;
    }

    @Override
    protected MapPoint locateTextBox() {
        // With ratio 0.5 on segments of 30 and 40 this is 35, which pointOverLine finds 5 units
        // into the second segment.
        textBoxLocation = getTextBoxLocationRatio() * getTotalLineLength();
        return pointOverLine(textBoxLocation);
    }

    /**
     * Accumulates segment lengths until the running total passes the target. The part of the
     * target beyond the previous total is the distance into that segment.
     */
    private MapPoint pointOverLine(double lengthFromStartPoint) {
        LineSegment linesegmentOfPoint = null;
        LineSegment lastLine = null;
        double previousX = 0.0;
        double x = 0.0;
        double restLen = 0.0;
        for (ThickLineSegment line : getLineList()) {
            x += line.getLength();
            lastLine = line;
            // The comparison is strict, so a target exactly on a boundary lands at the start of
            // the next segment. For example, 30 on segments of 30 and 40 gives restLen 0 on the
            // second.
            if (x > lengthFromStartPoint) {
                restLen = lengthFromStartPoint - previousX;
                linesegmentOfPoint = line;
                break;
            }
            previousX = x;
        }
        // A length at or beyond the total gives the end of the last segment; an empty list falls
        // back to the start point.
        if (linesegmentOfPoint == null) {
            if (lastLine == null) {
                return new MapPoint(getStartPoint());
            }
            linesegmentOfPoint = lastLine;
            restLen = lastLine.getLength();
        }

        Point2D.Double point = linesegmentOfPoint.pointOverLine(restLen);
        // The long casts truncate the coordinates toward zero.
        return new MapPoint((long) point.x, (long) point.y);
    }

    @Override
    public boolean contains(double x, double y, boolean fill) {
        List<ThickLineSegment> lineList = getLineList();
        // Builds the segments lazily before hit-testing.
        if (lineList == null) {
            updateLines();
            lineList = getLineList();
        }
        // A hit on any single segment counts as containing the point.
        for (LineSegment line : lineList) {
            if (line.isOver(x, y)) {
                return true;
            }
        }
        return false;
    }
}
