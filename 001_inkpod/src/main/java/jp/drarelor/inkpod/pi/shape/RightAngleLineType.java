/*
 * Lists right-angle line orientations. The single-direction kinds carry a point count of 2 and the
 * two-direction kinds 1.
 */
package jp.drarelor.inkpod.pi.shape;

public enum RightAngleLineType {
	
	HORIZONTAL(2),
	VERTICAL(2),
	HORIZONTAL_VERTICAL(1),
	VERTICAL_HORIZONTAL(1);
	
	private int pointCount;
	
	private RightAngleLineType(int pointCount) {
		this.pointCount = pointCount;
	}

	public int getPointCount() {
		return pointCount;
	}

}
