package jp.drarelor.inkpod.pi.shape.line;

import static org.junit.Assert.assertEquals;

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

}
