/*
 * Stand-in written for this project from its one caller (DefaultArrowShape): the library that
 * holds de.caff.util.ReversePathIterator is served by no registry. It walks another
 * PathIterator's path backwards: the subpaths in reverse order, each from its last point back
 * to its first, a closed subpath staying closed.
 */
package de.caff.util;

import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class ReversePathIterator implements PathIterator {
    private final int windingRule;
    /** The coordinates of the reversed segments (up to six each); their types are in types. */
    private final List<double[]> segments = new ArrayList<double[]>();
    private final List<Integer> types = new ArrayList<Integer>();
    private int index = 0;

    public ReversePathIterator(PathIterator original) {
        this.windingRule = original.getWindingRule();
        List<List<double[]>> subpaths = new ArrayList<List<double[]>>();
        List<Boolean> closed = new ArrayList<Boolean>();
        List<double[]> current = null;
        double[] coords = new double[6];
        for (; !original.isDone(); original.next()) {
            int type = original.currentSegment(coords);
            if (type == SEG_MOVETO || current == null) {
                current = new ArrayList<double[]>();
                subpaths.add(current);
                closed.add(Boolean.FALSE);
                if (type != SEG_MOVETO) {
                    // a path that does not start with a move starts at the origin
                    current.add(new double[] {SEG_MOVETO, 0, 0});
                }
            }
            if (type == SEG_CLOSE) {
                closed.set(closed.size() - 1, Boolean.TRUE);
                current = null;
                continue;
            }
            int n = pointCount(type) * 2;
            double[] segment = new double[n + 1];
            segment[0] = type;
            System.arraycopy(coords, 0, segment, 1, n);
            current.add(segment);
        }
        for (int s = subpaths.size() - 1; s >= 0; s--) {
            reverse(subpaths.get(s), closed.get(s));
        }
    }

    private static int pointCount(int type) {
        switch (type) {
        case SEG_MOVETO:
        case SEG_LINETO:
            return 1;
        case SEG_QUADTO:
            return 2;
        case SEG_CUBICTO:
            return 3;
        default:
            return 0;
        }
    }

    /** Emits one subpath backwards: move to its end, then each segment from its end to its start. */
    private void reverse(List<double[]> subpath, boolean isClosed) {
        double[] last = subpath.get(subpath.size() - 1);
        add(SEG_MOVETO, new double[] {last[last.length - 2], last[last.length - 1]});
        for (int i = subpath.size() - 1; i > 0; i--) {
            double[] segment = subpath.get(i);
            double[] previous = subpath.get(i - 1);
            int type = (int) segment[0];
            int points = pointCount(type);
            double[] reversed = new double[points * 2];
            // the control points in reverse order, then the segment's start point
            for (int p = 0; p < points - 1; p++) {
                int from = 1 + (points - 2 - p) * 2;
                reversed[p * 2] = segment[from];
                reversed[p * 2 + 1] = segment[from + 1];
            }
            reversed[points * 2 - 2] = previous[previous.length - 2];
            reversed[points * 2 - 1] = previous[previous.length - 1];
            add(type, reversed);
        }
        if (isClosed) {
            add(SEG_CLOSE, new double[0]);
        }
    }

    private void add(int type, double[] coords) {
        types.add(type);
        segments.add(coords);
    }

    public int getWindingRule() {
        return windingRule;
    }

    public boolean isDone() {
        return index >= types.size();
    }

    public void next() {
        index++;
    }

    public int currentSegment(float[] coords) {
        double[] segment = segments.get(index);
        for (int i = 0; i < segment.length; i++) {
            coords[i] = (float) segment[i];
        }
        return types.get(index);
    }

    public int currentSegment(double[] coords) {
        double[] segment = segments.get(index);
        System.arraycopy(segment, 0, coords, 0, segment.length);
        return types.get(index);
    }
}
