/*
 * Base for actions on an edit panel's selected object. The panel comes from the frame or is passed
 * in directly, and updateState enables the action only while the panel reports a selected object.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public abstract class AbstractObjectAction extends AbstractStatefulAction {

    private EditPanel editPanel;

    public AbstractObjectAction(InkpodFrame frame) {
    	editPanel = frame.getEditPanel();
    }

    public AbstractObjectAction(EditPanel editPanel) {
        this.editPanel = editPanel;
    }

    public void updateState() {
        setEnabled(editPanel.getSelectedObject() != null);
    }

    public EditPanel getEditPanel() {
        return editPanel;
    }

    /**
     * The model is read from the panel on every call rather than stored.
     */
    public MapModel getModel() {
        return editPanel.getModel();
    }
}
