/*
 * Orders map objects by the top-left corner of their bounds: top to bottom, then left to right
 * within the same top edge.
 */
package jp.drarelor.inkpod.model.map;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

public class ObjectLocationComparator implements Comparator<MapObject> {
	/**
	 * Scratch rectangles are reused on every compare to avoid allocation, so one instance must not
	 * serve two sorts at once. Example: bounds at (x=50, y=10) sort before bounds at (x=0, y=20),
	 * because y is compared first.
	 */
	private final Rectangle2D.Double bounds1 = new Rectangle2D.Double();
	private final Rectangle2D.Double bounds2 = new Rectangle2D.Double();
	
	public ObjectLocationComparator() {
	}
	
	@Override
	public int compare(MapObject o1, MapObject o2) {
		o1.getBounds(bounds1);
		o2.getBounds(bounds2);
		
		if (bounds1.y < bounds2.y) {
			return -1;
		} else if (bounds1.y > bounds2.y) {
			return 1;
		}
		
		if (bounds1.x < bounds2.x) {
			return -1;
		} else if (bounds1.x > bounds2.x) {
			return 1;
		}
		
		return 0;
	}
}
