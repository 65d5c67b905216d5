/*
 * Applies the node shape prototype held by the selected tab to every currently selected object
 * through the edit panel; updateState is empty, so enabling is never changed here.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * ノード形状プロトタイプ適用アクション.
 * 
 */
public class ApplyNodeShapePrototypeStyleAction extends AbstractStatefulAction {

    /** フレーム. */
    private InkpodFrame frame;
    
    /**
     * コンストラクタ.
     * @param frame マップエディタフレーム
     */
    public ApplyNodeShapePrototypeStyleAction(InkpodFrame frame) {
        this.frame = frame;
    }

    @Override
    public void updateState() {
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        MapModel model = this.frame.getEditPanel().getModel();
        // The prototype is read from the selected tab while the model comes from the frame's edit
        // panel; both are fetched fresh on each action.
        ObjectShape<NodeObject> prototypeShape =
                this.frame.getTabManager().getSelectedTab().getNodeObjectShapePrototype();
        this.frame.getEditPanel().applyPrototypeShape(prototypeShape, model.getSelectedObjectList());
    }
}
