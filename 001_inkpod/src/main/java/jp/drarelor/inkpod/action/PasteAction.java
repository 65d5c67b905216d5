/*
 * Pastes clipboard map objects or an image into the current map by posting an ObjectPasteWorker to
 * the frame. If the paste comes from a popup menu opened on the edit panel component, the last
 * context-menu location, turned into map coordinates, becomes the target. Otherwise the
 * destination point is null. updateState uses the same clipboard test that begins actionPerformed.
 */
package jp.drarelor.inkpod.action;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.datatransfer.InkpodClipboard;
import jp.drarelor.inkpod.editor.datatransfer.ObjectPasteWorker;
import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

@SuppressWarnings("serial")
public class PasteAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public PasteAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        EditPanel editPanel = frame.getEditPanel();
        InkpodClipboard clipboard = InkpodClipboard.getInstance();
        // The clipboard is checked again at click time; with neither map objects nor an image
        // available, the method returns before any worker is built.
        if (clipboard.isMapObjectAvailable() || clipboard.isImageAvailable()) {
            // do nothing.
        } else {
            return;
        }

        MapPoint destPoint = null;
        // Only a menu item inside a popup whose invoker is EditPanelComponent sets destPoint.
        // Items in other menus and sources that are not menu items leave it null.
        if (event.getSource() instanceof JMenuItem) {
            JMenuItem item = (JMenuItem) event.getSource();
            if (item.getParent() instanceof JPopupMenu) {
                JPopupMenu popupMenu = (JPopupMenu) item.getParent();
                if (popupMenu.getInvoker() instanceof EditPanel.EditPanelComponent) {
                    Point p = frame.getLastContextMenuLocation();
                    // The frame's stored component point is converted to a MapPoint by the current
                    // model's view configuration.
                    destPoint = frame.getEditPanel().getModel().getViewConfiguration().toMapPoint(p);
                }
            }
        }

        MapModel model = editPanel.getModel();
        ObjectPasteWorker worker = new ObjectPasteWorker(frame.getJFrame(), editPanel, model, destPoint,
                model.getMapEditorConfiguration());

        // The paste runs inside the worker; this method only builds it and passes it to
        // postWorker.
        frame.postWorker(worker);
    }

    public void updateState() {
        try {
            InkpodClipboard clipboard = InkpodClipboard.getInstance();
            setEnabled(clipboard.isMapObjectAvailable() || clipboard.isImageAvailable());
        } catch (IllegalStateException e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
        }
    }

}
