/*
 * Holds the changing state of one mouse gesture on an EditPanel: an integer status taken from the
 * constants below, the drag start and end points, the objects involved in adding a relation, and
 * an ObjectEditorUtil that carries out edits of the shapes being changed. The ready, start, end,
 * cancel and auto-reshape calls pass straight through to that ObjectEditorUtil, so any call order
 * they need is enforced there. changeStatus clears the relation-appending objects whenever the
 * status leaves APPENDING_RELATION, and clears the model's current handle on NOP. reset puts the
 * status, points and flag back to their starting values.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * 編集パネルのカーソル操作で使用するコンテキストオブジェクトです。
 *
 */
public class EditPanelCursorContext {

    /**
     * Status codes stored in status; changeStatus accepts any int without checking it against
     * these values.
     */
    public static final int NOP = 0;
    public static final int SELECT_AREA = 1;
    public static final int SELECT_OBJECT = 2;
    public static final int MOVE_RESIZE_OBJECT = 3;
    public static final int READY_MOVE_AREA = 4;
    public static final int MOVE_AREA = 5;
    public static final int APPENDING_RELATION = 6;
    public static final int APPENDING_NODE = 7;
    
    private EditPanel editPanel;
    private int status = NOP;
    /**
     * The getters hand out these Point objects by reference and the setters replace them. reset
     * moves whichever objects are current to the origin in place, so a caller still holding one
     * sees it change.
     */
    private Point dragStartPoint = new Point();
    private Point dragEndPoint = new Point();
    /**
     * This context's own ObjectEditorUtil, separate from the one held by EditPanelKeyListener.
     */
    private ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();
    private NodeObject appendingRelationStartObject = null;
    private MapObject appendingObject = null;
    private boolean relationAppendMode = false;

    /**
     * 指定したEditPanelを指定して、コンテキストを作成します。
     * @param editPanel 対象のEditPanel
     */
    public EditPanelCursorContext(EditPanel editPanel) {
        super();
        this.editPanel = editPanel;
    }

    /**
     * カーソルの状態を初期状態に戻して、モーダルな編集操作をすべて終了します。
     * EDTから呼び出してください。
     */
    public void reset() {
        // reset assigns status directly instead of calling changeStatus, so it clears neither the
        // appending objects nor the model's current handle.
        status = NOP;
        dragStartPoint.move(0, 0);
        dragEndPoint.move(0, 0);
        relationAppendMode = false;

        objectEditorUtil.clear();
    }

    /**
     * このコンテキストのオーナーのEditPanelを返します。
     * @return EditPanel
     */
    public EditPanel getEditPanel() {
        return editPanel;
    }

    /**
     * カーソルの状態を変更します。
     * status が NOP の場合、現在のハンドルをリセットします。
     * @param status EditPanelCursorContextで定義されたステータス定数
     */
    public void changeStatus(int status) {
        this.status = status;

        // Any status other than APPENDING_RELATION drops both appending references, APPENDING_NODE
        // included.
        if (status != APPENDING_RELATION) {
            appendingRelationStartObject = null;
            appendingObject = null;
        }

        Handle currentHandle = editPanel.getModel().getCurrentHandle();
        // The handle is cleared only on NOP and only when one is set, which avoids a needless call
        // to the model.
        if (status == NOP) {
            if (currentHandle != null) {
                editPanel.getModel().setCurrentHandle(null);
            }
        }
    }

    /**
     * カーソル状態を返します。
     * @return ステータス
     * @see EditPanelCursorContext#changeStatus(int)
     */
    public int getStatus() {
        return status;
    }

    /**
     * ドラッグ開始時のマウスポインタの座標を返します。
     * @return ドラッグ開始点
     */
    public Point getDragStartPoint() {
        return dragStartPoint;
    }

    /**
     * ドラッグ開始点を設定します。
     * @param dragStartPoint 設定する点
     */
    public void setDragStartPoint(Point dragStartPoint) {
        this.dragStartPoint = dragStartPoint;
    }

    /**
     * ドラッグ終了時のマウスポインタの座標を返します。
     * @return ドラッグ終了点
     */
    public Point getDragEndPoint() {
        return dragEndPoint;
    }

    /**
     * ドラッグ終了点を設定します。
     * @param dragEndPoint　設定する点
     */
    public void setDragEndPoint(Point dragEndPoint) {
        this.dragEndPoint = dragEndPoint;
    }

    /**
     * オブジェクト追加中に、接続可能なオブジェクトとの接続を自動で行う操作をするかどうかを返します。
     * @return trueの場合、追加中のオブジェクトの関連付けを行います。 falseの場合は作用しません。
     */
    public boolean isRelationAppendMode() {
        return relationAppendMode;
    }

    /**
     * 接続可能なオブジェクトとの接続を自動で行う操作をするかどうかを設定します。
     * @param relationAppendMode　trueの場合、追加中のオブジェクトの関連付けを行います。falseの場合は作用しません。
     */
    public void setRelationAppendMode(boolean relationAppendMode) {
        this.relationAppendMode = relationAppendMode;
    }
    
    /**
     * 指定したShapeの編集準備をします。
     * EDTから呼び出してください。
     * @param shape 対象Shape
     */
    public void readyStartEdit(PObjectShape shape) {
        // Unwraps the public-interface object to the internal MapObject and prepares that object's
        // own shape, not the wrapper passed in.
        MapObject object = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
        readyStartEdit(object.getShape());
    }

    /**
     * 指定したShapeの編集準備をします。
     * EDTから呼び出してください。
     * @param shape 対象Shape
     */
    public void readyStartEdit(ObjectShape<?> shape) {
        objectEditorUtil.readyStartEdit(shape);
    }

    /**
     * 指定したShapeの編集対象オブジェクトを集めます。
     * EDTから呼び出してください。
     * @param editShapes 出力コレクション
     * @param shape 対象Shape
     * @return 出力コレクション
     */
    public Set<ObjectShape<? extends MapObject>> collectEditObjects(Set<ObjectShape<? extends MapObject>> editShapes, ObjectShape<?> shape) {
        // Fills and returns the caller's set, so several shapes can be collected into one set.
        return objectEditorUtil.collectEditObjects(editShapes, shape);
    }

    /**
     * オブジェクトの編集を開始をします。
     */
    public void startEdit() {
        objectEditorUtil.startEdit();
    }

    /**
     * 自動レイアウト準備をします。
     */
    public void readyAutoReshape() {
        objectEditorUtil.readyAutoReshape();
    }

    /**
     * 自動レイアウトをします。
     */
    public void autoReshape() {
        objectEditorUtil.autoReshape();
    }

    /**
     * オブジェクトの編集をキャンセルします。
     */
    public void cancelEdit() {
        objectEditorUtil.cancelEdit();
    }

    /**
     * オブジェクトの編集を終了します。
     */
    public void endEdit() {
        objectEditorUtil.endEdit();
    }

    /**
     * 追加中のオブジェクトを設定します。
     * APPENDING_RELATION 以外の状態に変化するとCursorContextはそのオブジェクトを破棄します。
     * 追加中のオブジェクトが無くなった場合はnullを設定してください。
     * @param appendingRelationObject　追加中の関連オブジェクト。ステータス変化後は破棄されます。
     */
    public void setAppendingObject(MapObject appendingRelationObject) {
        // Cleared again by changeStatus as soon as the status becomes anything other than
        // APPENDING_RELATION.
        this.appendingObject = appendingRelationObject;
    }

    /**
     * 追加中のオブジェクトを返します。
     * 設定されていない場合はnullが返されます。
     * @return 追加中のオブジェクト  存在しない場合は null
     */
    public MapObject getAppendingObject() {
        return appendingObject;
    }

    /**
     * 関連を追加中の始点となるノードを設定します。
     * APPENDING_RELATION 以外の状態に変化すると破棄されます。
     * @param appendingRelationStartObject 関連を追加中の始点となるノード。ステータス変化後は破棄されます。
     */
    public void setAppendingRelationStartObject(NodeObject appendingRelationStartObject) {
        this.appendingRelationStartObject = appendingRelationStartObject;
    }

    /**
     * 関連を追加中の始点となるノードを返します。
     * 設定されていない場合はnullが返されます。
     * @return 関連を追加中の始点となるノード　存在しない場合はnull
     */
    public NodeObject getAppendingRelationStartObject() {
        return appendingRelationStartObject;
    }
}
