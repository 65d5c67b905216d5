/*
 * Adds preferred width and height, measured with a Graphics, to the renderer contract.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Graphics;

public interface ObjectRenderer2 extends ObjectRenderer {

    public long getPreferredWidth( Graphics g );

    public long getPreferredHeight( Graphics g );
}
