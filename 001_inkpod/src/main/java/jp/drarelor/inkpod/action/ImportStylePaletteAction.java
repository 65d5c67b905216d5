/*
 * Plain Swing action that hands style-palette import to the frame. Unlike the stateful actions it
 * has no updateState, so nothing here changes its enabled state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.drarelor.inkpod.InkpodFrame;

public class ImportStylePaletteAction extends AbstractAction {

    private InkpodFrame frame = null;

    public ImportStylePaletteAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        frame.importStylePalette();
    }
}
