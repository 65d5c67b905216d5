/*
 * Reports whether the shape-change menu can be used, judged from the set of classes of the
 * selected objects; actionPerformed has an empty body.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * オブジェクトの種類変更であるアクションです。
 * <p>
 * アクションとしては何もしません。選択オブジェクトが関連・結合ノードの場合に<em>のみ</em>適用可能になるアクションです。
 * </p>
 * 
 */
@SuppressWarnings("serial")
public class ObjectShapeChangeMenuAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    public ObjectShapeChangeMenuAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        Set<Class<? extends MapObject>> classes = model.getSelectedObjectTypeSet();
        // For example, a node plus a relation gives a set of size 2 and disables the action, and
        // an empty selection gives size 0. Because contains compares Class objects exactly, a
        // subclass of NodeObject or RelationObject in the set does not match.
        setEnabled(classes.size() == 1
                && (classes.contains(NodeObject.class) || classes.contains(RelationObject.class)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

}
