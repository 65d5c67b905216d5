package jp.drarelor.inkpod.opml;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.drarelor.inkpod.pi.model.PNetworkNode;

/**
 * The list of node comparators in which the ordered list of comparators as a class.
 *
 */
public class NodeComparatorList {

    private List<Comparator<PNetworkNode>> comparatorList = new ArrayList<Comparator<PNetworkNode>>();
    
    public void addComparator(Comparator<PNetworkNode> nodeComparator) {
        comparatorList.add(nodeComparator);
    }
    
    /**
     * Levels deeper than the list reuse the last comparator, so with two comparators level 5 gets
     * the second; returns null only when none were added.
     */
    public Comparator<PNetworkNode> getComparator(int nestLevel) {
        if (comparatorList.size() == 0) return null;
        if (nestLevel >= comparatorList.size()) return comparatorList.get(comparatorList.size() - 1);
        return comparatorList.get(nestLevel);
    }
}
