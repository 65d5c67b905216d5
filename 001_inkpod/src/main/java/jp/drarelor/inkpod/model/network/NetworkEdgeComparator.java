/*
 * Orders network edges by the top-left corner of the node bounds at one end of each edge. The flag
 * chooses that end: the previous node or the next node. VERTICAL compares y first and then x,
 * while HORIZONTAL compares x first and then y. An edge whose chosen node is null sorts before
 * every edge that has one.
 */
package jp.drarelor.inkpod.model.network;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

public class NetworkEdgeComparator implements Comparator<NetworkEdge> {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
	public static final NetworkEdgeComparator NEXT_VERTICAL 
		= new NetworkEdgeComparator(false, VERTICAL);
	public static final NetworkEdgeComparator PREVIOUS_VERTICAL 
		= new NetworkEdgeComparator(true, VERTICAL);
	
	public static final NetworkEdgeComparator NEXT_HORIZONTAL 
		= new NetworkEdgeComparator(false, HORIZONTAL);
	public static final NetworkEdgeComparator PREVIOUS_HORIZONTAL 
		= new NetworkEdgeComparator(true, HORIZONTAL);
	
	/**
	 * The default aliases use the vertical ordering.
	 */
	public static final NetworkEdgeComparator NEXT = NEXT_VERTICAL;
	public static final NetworkEdgeComparator PREVIOUS = PREVIOUS_VERTICAL;
	
	private boolean previous = false;
	
	private int direction = VERTICAL;
	
	public NetworkEdgeComparator(final boolean previous, final int direction) {
		this.previous = previous;
		this.direction = direction;
	}
	
	/* (非 Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final NetworkEdge o1, final NetworkEdge o2) {
		NetworkNode n1;
		NetworkNode n2;
		
		if (this.previous) {
			n1 = o1.getPrevious();
			n2 = o2.getPrevious();
		} else {
			n1 = o1.getNext();
			n2 = o2.getNext();
		}
		
		// Two null ends compare equal.
		if (n1 == null && n2 == null) {
			return 0;
		}
		
		if (n1 == null) {
			return -1;
		}
		if (n2 == null) {
			return 1;
		}
		
		final Rectangle2D.Double bounds1 = new Rectangle2D.Double();
		final Rectangle2D.Double bounds2 = new Rectangle2D.Double();
		
		// Only the x and y of each bounds are used, so width and height never affect the order.
		n1.getShape().getBounds(bounds1);
		n2.getShape().getBounds(bounds2);

		
		double x1;
		double y1;
		double x2;
		double y2;
		
		// Any direction other than VERTICAL swaps the axes. For example, corners (10,5) and (3,8)
		// give -1 vertically because 5 < 8, but 1 horizontally because 10 > 3.
		if (this.direction == VERTICAL) {
			x1 = bounds1.x;
			y1 = bounds1.y;
			x2 = bounds2.x;
			y2 = bounds2.y;
		} else {
			x1 = bounds1.y;
			y1 = bounds1.x;
			x2 = bounds2.y;
			y2 = bounds2.x;		
		}
			
		if (y1 < y2) {
			return -1;
		} else if (y1 > y2) {
			return 1;
		} else {
			if (x1 < x2) {
				return -1;
			} else if (x1 > x2) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	
}
