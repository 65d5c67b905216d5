package jp.drarelor.widget;

import javax.swing.JFrame;

/**
 * A window of an {@link Application}. The application makes it through a public constructor
 * taking the application and the command line arguments (or the application alone).
 */
public interface ApplicationWindow {
    /**
     * Application.removeFrame finds a window by the identity of this frame.
     */
    JFrame getJFrame();

    /** Closes the window for good. */
    void disposeWindow();
}
