/*
 * Stand-in written for this project, not FreeHEP's code: FreeHEP's EMF+ writer is served by no
 * registry (freehep-graphicsio-emf 2.4 holds EMFGraphics2D only). It writes plain EMF through
 * EMFGraphics2D, with the constructors the EMF exporter calls.
 */
package org.freehep.graphicsio.emf;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class EMFPlusGraphics2D extends EMFGraphics2D {

    public EMFPlusGraphics2D(File file, Dimension size) throws FileNotFoundException {
        super(file, size);
    }

    public EMFPlusGraphics2D(OutputStream os, Dimension size) {
        super(os, size);
    }
}
