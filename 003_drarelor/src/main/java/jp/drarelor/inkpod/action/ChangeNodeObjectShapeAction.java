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
    
    @Override
    @SuppressWarnings("unchecked")
	protected ObjectShapeType<?> getSelectedObjectShapeType(MapEditorTab currentTab) {
        // Unchecked cast: the node combo box is assumed to hold only ObjectShapeType<NodeObject>
        // items.
        return ((ObjectShapeType<NodeObject>)currentTab.getNodeShapeTypeComboBox().getSelectedItem());
    }
}
