/*
 * Holds the edit panel's cursor state: an integer status taken from the constants below, drag
 * start and end points in screen coordinates, a relation-append flag, and the start node and
 * relation of a relation being added with the mouse. Shape editing calls are forwarded unchanged
 * to an ObjectEditorUtil owned by this context. changeStatus keeps state consistent: the
 * appending-relation objects survive only under APPENDING_RELATION, and moving to NOP clears the
 * model's current handle.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Point;
import java.util.Set;

import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * マウスカーソル有効範囲上のカーソル状態定数定義とステータス保持
 */
public class EditPanelCursorContext {

	/**
	 * Of these values, changeStatus treats only NOP and APPENDING_RELATION specially; the others
	 * are just stored.
	 */
	public final static int NOP = 0;

	public final static int SELECT_AREA = 1;
	public final static int SELECT_OBJECT = 2;

	public final static int MOVE_RESIZE_OBJECT = 3;
	
	public final static int READY_MOVE_AREA = 4; 
	
	public final static int MOVE_AREA = 5;

	public final static int APPENDING_RELATION = 6;
	

	private EditPanel editPanel;
	
	/**
	 * reset assigns NOP directly rather than through changeStatus, so it leaves the
	 * appending-relation objects and the model's current handle as they were.
	 */
	private int status = NOP;

	/** ドラッグ操作中の開始位置の座標(スクリーン座標系) */
	private Point dragStartPoint = new Point();
	/** ドラッグ操作中の現在位置の座標(スクリーン座標系) */
	private Point dragEndPoint = new Point();
	
	/** リレーションをマウス操作で追加中の場合true */
	private boolean relationAppendMode = false;

	/** オブジェクト移動中のUtility */
	private ObjectEditorUtil objectEditorUtil = new ObjectEditorUtil();

	/** リレーションをマウス操作で追加中の場合の始点となるノードオブジェクト */
	private NodeObject appendingRelationStartObject = null;
	/** リレーションをマウス操作で追加中の場合のリレーションオブジェクト */
	private RelationObject appendingRelationObject = null;


	public EditPanelCursorContext(EditPanel editPanel) {
		this.editPanel = editPanel;
	}

	public void reset() {
		status = NOP;
		// The points are cleared in place, so a Point handed in through a setter or read through a
		// getter is changed too.
		dragStartPoint.move(0, 0);
		dragEndPoint.move(0, 0);
		relationAppendMode = false;
		objectEditorUtil.clear();
	}

	public EditPanel getEditPanel() {
		return editPanel;
	}

	public void changeStatus(int status) {
		this.status = status;

		if(status != APPENDING_RELATION) {
			appendingRelationStartObject = null;
			appendingRelationObject = null;
		}

		// The handle is cleared only when the new status is NOP and one is set; for example,
		// changeStatus(NOP) after MOVE_RESIZE_OBJECT drops it, while changeStatus(SELECT_AREA)
		// keeps it.
		Handle handle = editPanel.getModel().getCurrentHandle();
		if(status == NOP && handle != null) {
			editPanel.getModel().setCurrentHandle(null);
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns the stored Point itself, so a caller that moves it changes this context's drag
	 * state.
	 */
	public Point getDragStartPoint() {
		return dragStartPoint;
	}
	
	/**
	 * Keeps the caller's reference instead of copying it.
	 */
	public void setDragStartPoint(Point point) {
		dragStartPoint = point;
	}

	public Point getDragEndPoint() {
		return dragEndPoint;
	}
	
	public void setDragEndPoint(Point point) {
		dragEndPoint = point;
	}

	public boolean isRelationAppendMode() {
		return relationAppendMode;
	}

	public void setRelationAppendMode(boolean relationAppendMode) {
		this.relationAppendMode = relationAppendMode;
	}
	
	// ObjectEditorUtil
	
	public void readyStartEdit(PObjectShape shape) {
		// Converts the public-interface shape to its MapObject and then uses that object's
		// internal shape, so both overloads reach the same objectEditorUtil call.
		MapObject object = PublicInterfaceUtils.unwrap(shape.getObject(), MapObject.class);
		readyStartEdit(object.getShape());
	}
	public void readyStartEdit(ObjectShape<?> shape) {
		objectEditorUtil.readyStartEdit(shape);
	}
	
	public Set<ObjectShape<? extends MapObject>> collectEditObjects(
			Set<ObjectShape<? extends MapObject>> editShapes,
			ObjectShape<?> mouseDownShape) {
		return objectEditorUtil.collectEditObjects(editShapes, mouseDownShape);
	}
	
	public void startEdit() {
		objectEditorUtil.startEdit();
	}
	
	public void readyAutoReshape() {
		objectEditorUtil.readyAutoReshape();
	}
	
	public void autoReshape() {
		objectEditorUtil.autoReshape();
	}
	
	public void cancelEdit() {
		objectEditorUtil.cancelEdit();
	}

	public void endEdit() {
		objectEditorUtil.endEdit();
	}
	
	
	// Relation Editor
	
	public void setAppendingRelationObject(RelationObject relationObject) {
		appendingRelationObject = relationObject;
	}
	
	public RelationObject getAppendingRelationObject() {
		return appendingRelationObject;
	}
	
	public void setAppendingRelationStartObject(NodeObject startObject) {
		appendingRelationStartObject = startObject; 
	}
	
	public NodeObject getAppendingRelationStartObject() {
		return appendingRelationStartObject;
	}

}
