package jp.drarelor.inkpod.pi.shape.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;

import org.junit.Test;

public class LineMathTest {

    /** Each of the three roots of 8 cubes back to 8. */
    @Test
    public void cubeRootsOfARealNumberCubeBackToIt() {
        for (Complex root : Complex.cbrt(8)) {
            Complex cube = root.multiply(root).multiply(root);
            assertEquals(root.toString(), 8, cube.getReal(), 1e-9);
            assertEquals(root.toString(), 0, cube.getIm(), 1e-9);
        }
    }

    /** Each of the three roots of -8+6i, and of 0, cubes back to it. */
    @Test
    public void cubeRootsOfAComplexNumberCubeBackToIt() {
        for (Complex value : new Complex[] {new Complex(-8, 6), new Complex(0, 0)}) {
            for (Complex root : value.cbrt()) {
                Complex cube = root.multiply(root).multiply(root);
                assertEquals(root.toString(), value.getReal(), cube.getReal(), 1e-9);
                assertEquals(root.toString(), value.getIm(), cube.getIm(), 1e-9);
            }
        }
    }

    /** The single cube root of -8+6i cubes back to it. */
    @Test
    public void singleCubeRootOfAComplexNumberCubesBackToIt() {
        Complex root = new Complex(-8, 6).cbrt1();
        Complex cube = root.multiply(root).multiply(root);
        assertEquals(root.toString(), -8, cube.getReal(), 1e-9);
        assertEquals(root.toString(), 6, cube.getIm(), 1e-9);
    }

    /** The end point of an arc, computed in floating point, is over the arc; a point beside it is not. */
    @Test
    public void arcEndPointIsOverTheArc() {
        Arc arc = new Arc(new Point2D.Double(100, 50), 60, 40, 0, 1.0);
        assertTrue(arc.isOver(arc.getEndPoint()));
        assertFalse(arc.isOver(new Point2D.Double(161, 50)));
    }

    /** The whole length of a curve leads to its end point. */
    @Test
    public void curveLengthLeadsToTheEndPoint() {
        BezierCurve curve = new BezierCurve(new Point2D[] {new Point2D.Double(0, 0), new Point2D.Double(50, 100), new Point2D.Double(100, 0)});
        assertEquals(new Point2D.Double(100, 0), curve.pointOverLine(curve.getLength()));
    }

    /** A segment of width 0 is a bare line: a point on it is over it, a point beside it is not. */
    @Test
    public void segmentOfWidthZeroIsHitOnItsLine() {
        ThickLineSegment segment = new ThickLineSegment(new Point2D.Double(0, 0), new Point2D.Double(100, 0), 0);
        assertTrue(segment.isOver(50.0, 0.0));
        assertFalse(segment.isOver(50.0, 10.0));
    }
}
