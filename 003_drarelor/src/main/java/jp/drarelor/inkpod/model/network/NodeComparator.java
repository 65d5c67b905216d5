/*
 * Orders nodes by smaller y first, then smaller x. For example, y 2 precedes y 5, and nodes at the
 * same position compare as 0.
 */
package jp.drarelor.inkpod.model.network;

import java.util.Comparator;

public class NodeComparator implements Comparator<MapNode> {

	public int compare(MapNode n1, MapNode n2) {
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
