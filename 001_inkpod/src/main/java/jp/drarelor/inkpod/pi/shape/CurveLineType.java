/*
 * Lists the four elbow styles of a curved relation line. pointCount is 1 for the two
 * same-direction styles, whose sample painters join two curves at a midpoint, and 0 for the
 * single-curve mixed styles.
 */
package jp.drarelor.inkpod.pi.shape;

public enum CurveLineType {
    HORIZONTAL_VERTICAL(0),
    VERTICAL_HORIZONAL(0),
    HORIZONTAL_HORIZONTAL(1),
    VERTICAL_VERTICAL(1);
    private int pointCount;

    private CurveLineType(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * @return the pointCount
     */
    public int getPointCount() {
        return pointCount;
    }
}
