/*
 * Opens the group-object property editor of the edit panel. updateState enables it whenever the
 * set of selected object types includes GroupObject, so a mixed selection that holds at least one
 * group also enables it.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.widget.AbstractStatefulAction;

public class EditGroupObjectAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public EditGroupObjectAction(final InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        frame.getEditPanel().editGroupObjectProperties();
    }

    public void updateState() {
        final MapModel model = frame.getEditPanel().getModel();
        final Set<Class<? extends MapObject>> objectClassSet =
                model.getSelectedObjectTypeSet();
        // contains compares Class objects exactly, so a subclass of GroupObject in the set would
        // not count as a match.
        setEnabled(objectClassSet.contains(GroupObject.class));
    }

}
