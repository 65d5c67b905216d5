package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * ノードの図形の変更を行うアクションです。
 */
public class ChangeNodeObjectShapeAction extends AbstractChangeObjectShapeAction {

    public ChangeNodeObjectShapeAction(InkpodFrame parent) {
        super(parent);
    }

    /**
     * Limits this action to node objects.
     */
    @Override
    protected Class<?> getMapObjectType() {
        return NodeObject.class;
    }
    
    /**
     * The tab's node combo box holds shape prototypes; the type of the selected one is used.
     */
    @Override
	protected ObjectShapeType<?> getSelectedObjectShapeType(MapEditorTab currentTab) {
        return currentTab.getNodeObjectShapePrototype().getObjectShapeType();
    }
}
