/*
 * Gives a segment a width by keeping two translated segments shifted half the width to either
 * side. The long-coordinate isOver accepts points between them, and isUpper and isLower accept
 * points beyond the upper or lower edge, all within the end perpendiculars.
 */
package jp.drarelor.inkpod.shape.util;

import jp.drarelor.inkpod.model.MapPoint;

public class ThicknessLineSegment extends LineSegment {
    private LineSegment uppperLineSegment;
    private LineSegment lowerLineSegment;
    private int lineWidth = 0;

    public ThicknessLineSegment (MapPoint p1, MapPoint p2) {
        this(p1, p2, 1);
    }

    public ThicknessLineSegment (MapPoint p1, MapPoint p2, int width) {
        super(p1, p2);

        setLineWidth(width);
    }

    public void setLineWidth (int lineWidth) {
        if (this.lineWidth != lineWidth) {
            // A width of 3 shifts each edge by 1.5.
            double d = lineWidth / 2.0;
            uppperLineSegment = translate(d);
            lowerLineSegment = translate(-d);

            this.lineWidth = lineWidth;
        }
    }

    public boolean isLower(long x, long y) {
        return lowerLineSegment.isLower(x, y);
    }

    public boolean isUpper(long x, long y) {
        return uppperLineSegment.isUpper(x, y);
    }

    public boolean isOver(long x, long y) {
        return uppperLineSegment.isLower(x, y) && lowerLineSegment.isUpper(x, y);
    }
}
