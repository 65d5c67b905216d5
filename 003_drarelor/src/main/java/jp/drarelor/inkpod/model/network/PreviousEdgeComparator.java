/*
 * Orders edges by their source nodes' position, smaller y first and then smaller x. For example,
 * sources at y 4 precede those at y 8, and equal positions compare as 0.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Comparator;

public class PreviousEdgeComparator implements Comparator<MapEdge> {

	public int compare(MapEdge e1, MapEdge e2) {
		MapNode n1 = e1.getFrom();
		MapNode n2 = e2.getFrom();
		if (n1.getY() < n2.getY()) {
			return -1;
		} else if (n1.getY() > n2.getY()) {
			return 1;
		}
		if (n1.getX() < n2.getX()) {
			return -1;
		} else if (n1.getX() > n2.getX()) {
			return 1;
		}
		return 0;
	}

}
