/*
 * Adds a node in response to the current selection. With no selection it creates a new root node
 * and starts text editing on it. A selected node gets a child, and a selected relation gets a node
 * inserted at its position. The node prototype comes from the selected tab, and whether that
 * prototype requires initial editing decides whether the no-selection case is allowed.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapLayer;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 子NodeObject追加のアクション
 *
 */
public class NewChildNodeObjectAction extends AbstractStatefulAction {

    /** ベースとなるフレーム。 */
    private InkpodFrame frame;

    /**
     * コンストラクタ。
     * @param frame ベースとなるフレーム
     */
    public NewChildNodeObjectAction(InkpodFrame frame) {
        super();
        this.frame = frame;
    }
    
    protected ObjectShape<NodeObject> getNodeObjectShapePrototype() {
        // The prototype is looked up on every call, so switching tabs changes both the enablement
        // and the behaviour.
        return frame.getTabManager().getSelectedTab().getNodeObjectShapePrototype();
    }

    /**
     * {@inheritDoc}
     * オブジェクトが１つ選択されている場合、または未選択でプロトタイプが初期編集を
     * 必要としない場合のみ動作可能にする。
     * また現在編集不可のレイヤーを選択しているときは機能しない。
     */
    @Override
    public void updateState() {
        EditPanel editPanel = frame.getEditPanel();
        // Null here means anything other than exactly one selected object.
        MapObject selectedObject = editPanel.getModel().getSingleSelectedObject();
        MapLayer layer = editPanel.getSelectedLayer();
        
        // The condition reduces to: exactly one object is selected, or the prototype needs no
        // initial editing, and in either case the selected layer is editable.
        setEnabled((selectedObject != null || (selectedObject == null 
                    && !getNodeObjectShapePrototype().getObjectShapeType().isRequiredInitialEditing())) && layer.isEditable());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EditPanel editPanel = frame.getEditPanel();
        MapObject selectedObject = editPanel.getSingleSelectedObject();
        
        // With no selection, the null branch of addChildObject creates a new root node.
        if (selectedObject == null) {
            addChildObject(null);
            return;
        }
        // A single selection that is neither a node nor a relation does nothing.
        if (selectedObject instanceof NodeObject) {
            addChildObject((NodeObject)selectedObject);
        } else
            if (selectedObject instanceof RelationObject) {
            	insertObject((RelationObject)selectedObject);
            }
    }

    /**
     * 選択しているNodeObjectに子要素を追加する。
     * 親要素がnullの場合は、新規NodeObjectを追加してテキスト編集を開始する。
     * @param object 親要素となるNodeObject
     */
    private void addChildObject(NodeObject object) {
        EditPanel editPanel = frame.getEditPanel();
        if (object == null) {
            // Re-checked here so that this path never creates a root node from a prototype that
            // requires initial editing, even if it is invoked while the enabled state is stale.
            if (getNodeObjectShapePrototype().getObjectShapeType().isRequiredInitialEditing()) {
                return;
            }
            MapObject obj = editPanel.createNodeObject();
            // The object returned by addObject, not the one passed in, is used for scrolling and
            // text editing.
            obj = editPanel.addObject(obj);
            editPanel.scrollToObject(obj);
            // Text editing starts right away, after scrolling has brought the new node into view.
            editPanel.editObjectText(obj);
        } else {
            // A non-null parent leaves creation and placement of the child to the edit panel.
            editPanel.addChildNodeObject(object);
        }
    }
    
    /**
     * 選択しているRelationObjectの位置にNodeObjectを挿入する。
     * @param relationObject 挿入位置となるRelationObject
     */
    private void insertObject(RelationObject relationObject) {
        EditPanel editPanel = frame.getEditPanel();
        // The edit panel decides how the new node is placed relative to the relation.
        editPanel.insertNodeObject(relationObject);
    }
}
