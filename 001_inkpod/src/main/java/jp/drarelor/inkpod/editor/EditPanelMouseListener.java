/*
 * Turns mouse input on the edit panel into editor actions: picking objects, toggling a
 * multi-selection with a modifier key, rubber-band area selection, moving and resizing through
 * handles, panning the view, drawing relations between nodes, double-click text editing or object
 * creation, wheel zoom and the context menu. The handlers share one status in
 * EditPanelCursorContext, along with its drag start and end points. A press sets the status, drags
 * move it forward (READY_MOVE_AREA to MOVE_AREA, SELECT_OBJECT to MOVE_RESIZE_OBJECT), and a
 * release commits the action and resets the status to NOP. Appending a relation is the exception:
 * it lasts until the next press. Changes to the model are wrapped between EditorTransaction.begin
 * and endEdit.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.GroupObject;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.pi.editor.EditorViewConfiguration;
import jp.drarelor.inkpod.pi.impl.PublicInterfaceUtils;
import jp.drarelor.inkpod.pi.model.PNodeObject;
import jp.drarelor.inkpod.pi.shape.IAbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;
import jp.drarelor.inkpod.pi.shape.handle.Handle;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.util.EnvironmentUtils;

/**
 * One object serves as mouse, motion and wheel listener, so press, drag and release handling can
 * share the fields below and the cursor context status.
 */
public class EditPanelMouseListener implements MouseListener,
		MouseMotionListener, MouseWheelListener {

	private EditPanel editPanel;

	/**
	 * Holds the interaction status and the screen-coordinate drag start and end points that every
	 * handler reads and rewrites; the status decides which branch each handler takes.
	 */
	private EditPanelCursorContext cursorContext;

	/**
	 * Reused for each area selection: it is cleared on the SELECT_AREA release, filled, then
	 * handed to setSelectedObjectList.
	 */
	private List<MapObject> selectList = new ArrayList<>();

	/**
	 * Screen point where a handle drag was readied; isDragStart measures from it to decide when to
	 * begin an external drag-and-drop.
	 */
	private Point dragPressPoint = null;
	
	/**
	 * Screen point of the last press, used on release to tell a click from a drag before showing
	 * the popup menu; mouseExited clears it.
	 */
	private Point pressPoint = null;

	/** Mac / Windows 両環境における複数選択モードキー：選択 */
	private static final int MULTI_SELECTION_ON_MASK
			= (EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK);

	/** Mac / Windows 両環境における複数選択モードキー：非選択 */
	private static final int MULTI_SELECTION_OFF_MASK
			= (EnvironmentUtils.isMac() ?
			InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK
			: InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

	/** 複数選択キーマスク */
	private static final int MULTI_SELECTION_MASK = MULTI_SELECTION_ON_MASK
			| MULTI_SELECTION_OFF_MASK;



	/** Mac / Windows 両環境における範囲選択モードキー：選択 */
	private static final int AREA_SELECTION_ON_MASK
			= (EnvironmentUtils.isMac() ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK);

	/** Mac / Windows 両環境における範囲選択モードキー：非選択 */
	private static final int AREA_SELECTION_OFF_MASK
			= (EnvironmentUtils.isMac() ?
			InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK
			: InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

	/** 範囲選択キーマスク */
	private static final int AREA_SELECTION_MASK = AREA_SELECTION_ON_MASK
			| AREA_SELECTION_OFF_MASK;



	/** スケール機能キー：修飾キー無し */
	private static final int SCALE_ON_MASK = 0;

	/** スケール機能キー：いずれかの修飾キーが押されている場合は無効 */
	private static final int SCALE_OFF_MASK
			= InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK
			| InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;

	/** スケール機能キーマスク */
	private static final int SCALE_MASK = SCALE_OFF_MASK;

	/**
	 * コンストラクタ
	 * @param editPanel 
	 * @param cursorContext 
	 */
	public EditPanelMouseListener(EditPanel editPanel, EditPanelCursorContext cursorContext) {
		this.editPanel = editPanel;
		this.cursorContext = cursorContext;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(final MouseEvent event) {
		MapModel model = editPanel.getModel();
		// Saved before any branch, including the relation-append branch that returns early, so
		// mouseReleased always compares against this press.
		pressPoint = event.getPoint();
		// キーのフォーカスを取得
		editPanel.getComponent().requestFocus();
		final Point point = event.getPoint();
		// リレーション追加中
		if (this.cursorContext.getStatus() == EditPanelCursorContext.APPENDING_RELATION) {
			// This press finishes the relation being appended: a node under the pointer other than
			// the start node becomes the end node, the start node itself cancels, and empty space
			// leaves a free end point snapped to the grid.
			final EditorTransaction tx = EditorTransaction.begin(model);
			// When appendRelation returns true, the finally block skips tx.endEdit, leaving the
			// transaction that was passed to appendRelation open.
			boolean delay = false;
			try {
				if (this.cursorContext.getAppendingRelationObject() != null) {
					RelationObject relationObject = this.cursorContext
							.getAppendingRelationObject();
					NodeObject startObject = this.cursorContext
							.getAppendingRelationStartObject();
					NodeObject endObject = null;
					MapObject object = editPanel.mousePointToSingleObject(
							event);
					boolean cancel = false;
					// 終点対象オブジェクトがある場合
					if ((object != null) && (object instanceof NodeObject)) {
						// Pressing the start node again is treated as a cancel, so no relation is
						// created that starts and ends on the same node.
						if (startObject != object) {
							endObject = (NodeObject) object;
						} else {
							// 始点＝終点の場合、キャンセル
							cancel = true;
						}
					} else {
						RelationObjectShape shape = (RelationObjectShape) relationObject
								.getShape();
						// 終点座標を取得
						EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
						Point2D endPoint = viewConfiguration.toMapPoint2D(point);
						viewConfiguration.alignOnGrid(endPoint);
						shape.setLineEndPoint(endPoint);
					}
					if (cancel) {
						// Cancel path: the end-point handle's drag is abandoned and the context's
						// edit is cancelled, so nothing is committed to the model.
						model.getCurrentHandle().cancelDrag(); // キャンセル
						this.cursorContext.cancelEdit();
					} else {
						// readyAutoReshape and autoReshape bracket the handle change, the same
						// order used on release and in movingHandle.
						this.cursorContext.readyAutoReshape();
						model.getCurrentHandle().endDrag(event);
						this.cursorContext.autoReshape();
						// 編集終了
						this.cursorContext.endEdit();
						// Clears the owner given to the relation when it was started below, before
						// appendRelation receives the relation.
						relationObject.setOwner(null);
						delay = editPanel.appendRelation(point, relationObject,
								startObject, endObject, tx, event);
					}
				}
			} finally {
				if (!delay) {
					tx.endEdit();
				}
			}
			// Runs whether or not a relation existed; the return skips all selection logic for
			// this press.
			this.cursorContext.changeStatus(EditPanelCursorContext.NOP);
			model.setCurrentHandle(null);
			return;
		}

		final Point2D mapPoint = editPanel.getViewConfiguration()
				.toMapPoint2D(point);
		// Extended modifiers are tested against exact masks: the ON key must be down and every OFF
		// key up. For example, on Windows Ctrl alone masks to CTRL_DOWN_MASK, which equals ON, but
		// Ctrl+Shift masks to CTRL|SHIFT and does not.
		int modifier = event.getModifiersEx();

		// Set when a modifier-click removes an object from the selection; it suppresses the member
		// pick for groups and the reselect branch below.
		boolean groupUnselect = false;
		// 複数選択モードの場合。
		if (((modifier & MULTI_SELECTION_MASK) == MULTI_SELECTION_ON_MASK)
				&& (editPanel.getSelectedObject() != null)) {
			final Handle clickedHandle = editPanel.mousePointToHandle(event);
			MapObject<?> clickedObject = editPanel.handleToObject(clickedHandle);
			if ((clickedObject != null) && (clickedHandle != null)
					&& clickedHandle.isBodyHandle()) {
				// Climbs to the top-level ancestor so the toggle adds or removes a whole group
				// rather than one of its members.
				while (clickedObject.getParent() != null) {
					clickedObject = clickedObject.getParent();
				}

				if (model.isSelectedObject(clickedObject)) {
					// Repeats the hit test against the selected list only, to find which selected
					// object lay under the pointer before removing its top-level ancestor.
					clickedObject = editPanel.mousePointToObject(event, model.getSelectedObjectList());
					if (clickedObject != null) {
						while (clickedObject.getParent() != null) {
							clickedObject = clickedObject.getParent();
						}
						model.removeSelectedObject(clickedObject);
						groupUnselect = true;
					}
				} else {
					model.addSelectedObject(clickedObject);
				}
			}
		}

		// Read after any toggle above, so it reflects the updated selection.
		MapObject selectObject = model.getSelectedObject();

		// SingleSelection中のモノを取得
		if ((selectObject != null) && (selectObject instanceof GroupObject)) {
			// For a selected group, the member under the pointer becomes the single selection;
			// after an unselect it is set to null.
			final GroupObject groupObject = (GroupObject) selectObject;
			MapObject singleObject = null;
			if (!groupUnselect) {
				singleObject = editPanel.mousePointToSingleObject(event,
						groupObject);
			}
			model.setSingleSelectedObject(singleObject);
		}

		Handle clickedHandle = editPanel.mousePointToHandle(event);
		// Maps the raw hit to the selected object's handle where applicable; clickedObject is the
		// object that owns the resulting handle.
		clickedHandle = editPanel.toSelectedObjectHandle(clickedHandle);
		final MapObject clickedObject = editPanel.handleToObject(clickedHandle);
		boolean handleReadyDrag = false;

		if ((selectObject != null)
				&& selectObject.equalsOrContains(clickedObject)) {
			// 選択されているオブジェクト内のハンドルをクリックした場合は DIGITIZING に
			if ((clickedHandle != null)
					&& (!clickedHandle.isBodyHandle() || clickedHandle.isDraggable())) {
				// A press inside the current selection on a non-body handle, or on a draggable
				// body handle, readies a drag without changing the selection; handleReadyDrag
				// becomes true only if readyDrag accepts.
				cursorContext.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
				if (clickedHandle.readyDrag(mapPoint, event,
						this.editPanel.getViewConfiguration())) {
					this.cursorContext.readyStartEdit(clickedHandle.getTargetShape());
					setDragPressPoint(event.getPoint());

					model.setCurrentHandle(clickedHandle);
					handleReadyDrag = true;
				}
			}
		} else if (!groupUnselect) {

			// A press on another object replaces the selection; for a group, the member under the
			// pointer is kept as the single selection.
			if (clickedObject != null) {
				if (clickedObject instanceof GroupObject) {
					MapObject singleObject = editPanel
							.mousePointToSingleObject(event,
									(GroupObject) clickedObject);
					 model.setSelectedObject(clickedObject, singleObject);
				} else {
					model.setSelectedObject(clickedObject);
				}
				cursorContext.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
				if (clickedHandle.readyDrag(mapPoint, event,
						this.editPanel.getViewConfiguration())) {
					this.cursorContext.readyStartEdit(clickedHandle.getTargetShape());
					setDragPressPoint(event.getPoint());
					model.setCurrentHandle(clickedHandle);
					handleReadyDrag = true;
				}
			} else {
				// On empty space: left button with the area key starts a rubber band, a plain left
				// button may become a pan, and any other button clears the selection.
				if (SwingUtilities.isLeftMouseButton(event)) {
					if ((modifier & AREA_SELECTION_MASK) == AREA_SELECTION_ON_MASK) {
						// 範囲選択
						cursorContext.changeStatus(EditPanelCursorContext.SELECT_AREA);
						editPanel.getComponent().setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					} else {
						cursorContext.changeStatus(EditPanelCursorContext.READY_MOVE_AREA);
					}
				} else {
					model.setSelectedObject(null);
				}
			}

			// Both drag points start at the press position, so a release without motion yields a
			// zero-size area and zero pan.
			this.cursorContext.getDragStartPoint().move(event.getX(),
					event.getY());
			this.cursorContext.getDragEndPoint().move(event.getX(),
					event.getY());

		}
		
		// Focus follows the single-object handle under the pointer; if that handle is not
		// focusable, the previous focus is left unchanged.
		Handle singleObjectHandle = editPanel.mousePointToSingleObjectHandle(event);
		if (singleObjectHandle == null) {
			model.setFocusedHandle(null);
		} else if (singleObjectHandle.isFocusable()) {
			model.setFocusedHandle(singleObjectHandle);
			editPanel.requestUpdateScreen();
		}
		
		// Relation作成モード
		{		
			Handle currentHandle = model.getCurrentHandle();
			boolean bodyHandle = false;
			if (currentHandle != null) {
				bodyHandle = currentHandle.isBodyHandle();
			}
			// Equivalent to "body handle, or no drag readied". With Shift or relation-append mode,
			// a relation starts unless a non-body handle drag was just readied.
			if ((bodyHandle || (!bodyHandle && !handleReadyDrag))
					&& (event.isShiftDown() || cursorContext.isRelationAppendMode())) {
				RelationObject relationObject = null;
				// Relationを始点により作る
				if (singleObjectHandle == null) {
					relationObject = editPanel.createRelationObject();
					RelationObjectShape shape = (RelationObjectShape) relationObject.getShape();
					// 始点座標を取得
					EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
					Point2D startPoint = viewConfiguration.toMapPoint2D(point);
					viewConfiguration.alignOnGrid(startPoint);
					shape.setLineStartPoint(startPoint);
				} else if (singleObjectHandle.getTargetObject() instanceof PNodeObject) {
					PNodeObject object = (PNodeObject) singleObjectHandle
							.getTargetObject();
					NodeObject startObject = PublicInterfaceUtils.unwrap(object, NodeObject.class);
					
					relationObject = editPanel.createRelationObject();
					RelationObjectShape shape = (RelationObjectShape) relationObject.getShape();
					// 始点はノードの中心
					Point2D startPoint = startObject.getShape().getCenterPoint();
					// The node's rotation is applied to the centre point so the start point
					// matches where the rotated node is drawn.
					object.getShape().getRotationTransform().transform(startPoint);
					shape.setLineStartPoint(startPoint);
					cursorContext.setAppendingRelationStartObject(startObject);
				}
				if (relationObject != null) {
					// Gives the new relation an owner while it is being drawn; the finishing press
					// clears it before appendRelation.
					relationObject.setOwner(model.getDataModel()
							.getObjectMapModel());
					// 終点ハンドルを取得
					Handle endPointHandle = null;
					Handle[] handles = relationObject.getHandle()
							.getChildHandles();
					// Looks for a draggable child handle named "endPoint"; if several match, the
					// last one wins.
					for (int i = 0; i < handles.length; i++) {
						if ("endPoint".equals(handles[i].getName())
								&& handles[i].isDraggable()) {
							endPointHandle = handles[i];
						}
					}
					if (endPointHandle != null) {
						EditorViewConfiguration viewConfiguration = editPanel.getViewConfiguration();
						Point2D endPoint = editPanel.getViewConfiguration().toMapPoint2D(point);
						// The end point starts at the press point, and the renderer is reshaped
						// with a short-lived Graphics that is then disposed, so the handle works
						// on current geometry.
						endPointHandle.setLocation(endPoint, event, viewConfiguration);
						Graphics g = editPanel.getComponent().getGraphics();
						relationObject.getRenderer().reshape(g,
								editPanel.getRenderingContext());
						g.dispose();
						if (endPointHandle.readyDrag(endPoint, event,
								viewConfiguration)) {
							this.cursorContext.readyStartEdit(endPointHandle.getTargetShape());
							if (endPointHandle.startDrag(endPoint, event,
									viewConfiguration)) {
								// Append mode starts only if both readyDrag and startDrag succeed;
								// mouseMoved then drags the end point until the next press
								// finishes the relation.
								this.cursorContext.startEdit();
								cursorContext.changeStatus(EditPanelCursorContext.APPENDING_RELATION);
								cursorContext.setAppendingRelationObject(relationObject);
								model.setCurrentHandle(endPointHandle);
								editPanel.setSelectedObject(null);
							}
						}
					}
				}
			}
		}

		// ここでPOPUPを出す。
		if (event.isPopupTrigger()) {
			// Popup triggering depends on the platform, so it is checked on press, release and
			// click.
			this.editPanel.getEditPanelFrame().openContextMenu(event.getComponent(), event.getPoint());
		}

		
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent event) {
		
		MapModel model = editPanel.getModel();
		// The cursor is reset first because panning and area selection change it during the
		// gesture.
		editPanel.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int stateCursor = this.cursorContext.getStatus();
		final Point startPoint = this.cursorContext.getDragStartPoint();
		final Point endPoint = this.cursorContext.getDragEndPoint();

		switch (stateCursor) {
		case EditPanelCursorContext.MOVE_RESIZE_OBJECT:
			Handle handle = model.getCurrentHandle();
			if (handle != null) {
				// endDrag, endEdit and auto layout each run inside one transaction, with endDrag
				// and endEdit each bracketed by readyAutoReshape and autoReshape.
				EditorTransaction tx = EditorTransaction.begin(model);
				try {
					this.cursorContext.readyAutoReshape();
					handle.endDrag(event);
					this.cursorContext.autoReshape();
					this.cursorContext.readyAutoReshape();
					this.cursorContext.endEdit();
					this.cursorContext.autoReshape();
					editPanel.doAutoLayout();
				} finally {
					tx.endEdit();
				}
				editPanel.requestUpdateScreen();
			}
			break;
		case EditPanelCursorContext.SELECT_AREA:
			endPoint.move(event.getX(), event.getY());
			// Normalises the two drag points so the rectangle below has non-negative width and
			// height.
			changeRegular();

			// Area selection extends the existing selection: a temporary group is expanded into
			// its members, and any other selected object is kept as one entry.
			selectList.clear();
			MapObject preSelectedObject = model.getSelectedObject();
			if (preSelectedObject != null) {
				if ((preSelectedObject instanceof GroupObject)
						// GroupObjectが仮状態な場合
						&& ((GroupObject) preSelectedObject)
								.isTemporary()) {
					selectList.addAll(((GroupObject) preSelectedObject)
							.getGroupList());
				} else {
					selectList.add(preSelectedObject);
				}
			}

			List<MapObject> objectList = model.getObjectList();

			EditorViewConfiguration viewConfiguration = model.getViewConfiguration();
			// Example: a press at (100,80) and release at (40,20) become start (40,20) and end
			// (100,80), giving the screen rectangle 40,20,60,60 before it is converted to map
			// units.
			Rectangle areaBounds = new Rectangle(startPoint.x, startPoint.y, endPoint.x - startPoint.x,
					endPoint.y - startPoint.y);
			MapRectangle areaMapBounds = viewConfiguration.toMapRectangle(areaBounds);
			Rectangle2D.Double bounds = new Rectangle2D.Double();
			MapObject obj;
			for (int i = 0; i < objectList.size(); i++) {
				obj = objectList.get(i);
				if (this.editPanel.isEditableObject(obj)) {
					obj.getBounds(bounds);
					// Requires containment, not intersection: objects only partly inside the band,
					// or not editable, are not added.
					if (areaMapBounds.contains(new MapRectangle(bounds))) {
						selectList.add(obj);
					}
				}
			}
			// An empty list only triggers a repaint and leaves the model selection untouched.
			if (selectList.size() != 0) {
				model.setSelectedObjectList(selectList, model.getSingleSelectedObject());
			} else {
				editPanel.requestUpdateScreen();
			}
			break;
		case EditPanelCursorContext.MOVE_AREA:
			if (SwingUtilities.isLeftMouseButton(event)) {
				// The offset shifts by the drag delta. For example, dragging from x=200 to x=150
				// gives start minus end equal to 50, so offsetX drops by 50.
				editPanel.setOffset(model.getOffsetX() - (startPoint.x - endPoint.x),
						model.getOffsetY() - (startPoint.y - endPoint.y));
				editPanel.requestUpdateScreen();
				startPoint.move(0, 0);
				endPoint.move(0, 0);
			}
			break;

		case EditPanelCursorContext.READY_MOVE_AREA:
			if (SwingUtilities.isLeftMouseButton(event)) {
				// Reached when the pointer moved 2 pixels or less per axis, so a plain click on
				// empty space clears the selection.
				editPanel.setSelectedObject(null);
				startPoint.move(0, 0);
				endPoint.move(0, 0);
			}
			break;
		}

		// Appending a relation survives the release that started it; every other status returns to
		// NOP and drops the current handle.
		if (stateCursor != EditPanelCursorContext.APPENDING_RELATION) {
			cursorContext.changeStatus(EditPanelCursorContext.NOP);
			model.setCurrentHandle(null);
		}
		
		// The menu opens only if the release lies within 5 pixels of the press (distanceSq at most
		// 25). For example, a press at (10,10) and release at (13,14) give 9+16=25, so the menu is
		// shown.
		if ((pressPoint != null) && (pressPoint.distanceSq(event
				.getPoint()) <= 25) && event.isPopupTrigger()) {
			this.editPanel.getEditPanelFrame().openContextMenu(event.getComponent(), event.getPoint());
		}

	}

	/**
	 * MouseMotionListener
	 * @param event
	 */
	public void mouseDragged(MouseEvent event) {
		int stateCursor = this.cursorContext.getStatus();

		final Point startPoint = this.cursorContext.getDragStartPoint();
		final Point endPoint = this.cursorContext.getDragEndPoint();

		switch (stateCursor) {
		case EditPanelCursorContext.SELECT_AREA:
			// Only the band end moves here; which objects are selected is computed on release.
			endPoint.move(event.getX(), event.getY());
			this.editPanel.getComponent().repaint();
			break;

		case EditPanelCursorContext.SELECT_OBJECT:
		case EditPanelCursorContext.MOVE_RESIZE_OBJECT:
			if (SwingUtilities.isLeftMouseButton(event)) {
				movingHandle(event);
			}
			break;

		case EditPanelCursorContext.READY_MOVE_AREA:
			/* スクリーンをドラッグして、スクロールさせる */
			if (SwingUtilities.isLeftMouseButton(event)
					&& ((Math.abs(startPoint.getX() - event.getX()) > 2) || (Math.abs(startPoint
							.getY()
							- event.getY()) > 2))) {
				// Panning starts only after the pointer moves more than 2 pixels on either axis
				// from the press; below that the status stays READY_MOVE_AREA, so the release
				// counts as a click.
				endPoint.move(event.getX(), event.getY());

				this.cursorContext.changeStatus(EditPanelCursorContext.MOVE_AREA);
				editPanel.getComponent().setCursor(
						Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				this.editPanel.getComponent().repaint();

			}
			break;

		case EditPanelCursorContext.MOVE_AREA:
			if (SwingUtilities.isLeftMouseButton(event)) {
				endPoint.move(event.getX(), event.getY());
				this.editPanel.getComponent().repaint();
			}
			break;
		}

	}
	
	/**
	 * @param event
	 */
	protected void movingHandle(MouseEvent event) {
		MapModel model = editPanel.getModel();
		Point2D point = editPanel.getViewConfiguration().toMapPoint2D(event.getPoint());
		MapObject selectedObject = model.getSelectedObject();
		Handle handle = model.getCurrentHandle();

		if (handle != null) {
			// Once dragging, drag returns the handle that becomes current, which may differ from
			// the one passed in.
			if (handle.isDragging()) {
				this.cursorContext.readyAutoReshape();
				model.setCurrentHandle(handle.drag(point, event, editPanel.getViewConfiguration()));
				this.cursorContext.autoReshape();
				editPanel.requestUpdateScreen();
				// Body-handle drags turn into an external drag-and-drop after the pointer moves
				// more than 5 pixels from the press point.
				if (handle.isBodyHandle() && (selectedObject != null)
						&& isDragStart(event.getPoint())) {
					startExternalDrag(event, selectedObject, handle);
				}
			} else {
				// The first motion after a readied press starts the drag only when the panel is
				// editable; success switches to MOVE_RESIZE_OBJECT, so the release then commits
				// through endDrag.
				if (editPanel.isEditable() && handle.startDrag(point, event,
						this.editPanel.getViewConfiguration())) {
					
					this.cursorContext.startEdit();
					
					this.cursorContext
							.changeStatus(EditPanelCursorContext.MOVE_RESIZE_OBJECT);

					this.cursorContext.autoReshape();
				}
			}
			// Status text and cursor are updated on every motion while a handle is current, even
			// if startDrag declined.
			setObjectBoundsMessage(handle);
			Cursor cursor = handle.getCursor();
			if (cursor != null) {
				editPanel.getComponent().setCursor(cursor);
			}
		}
	}
	
	/** オブジェクトの位置・サイズ・回転角度の表示書式 */
	private static final MessageFormat objectBoundsMessage = new MessageFormat("オブジェクトの左上 "
			+ "({0,number,#.##}, {1,number,#.##})) - "
			+ "サイズ ({2,number,#.##}, {3,number,#.##}) "
			+ "回転角度 {4,number,#.##}度");

	/**
	 * Shows position, size and rotation only for rectangle-based shapes, formatted by the pattern
	 * above with up to two decimals each.
	 */
	protected void setObjectBoundsMessage(Handle handle) {
		PObjectShape shape = handle.getTargetShape();
		if (shape instanceof IAbstractRectangleShape) {
			Rectangle2D.Double bounds = new Rectangle2D.Double();
			shape.getBounds(bounds);
			
		    StringBuffer buf = new StringBuffer();
		    FieldPosition pos = new FieldPosition(0);
		    objectBoundsMessage.format(new Object[] { bounds.x, bounds.y,
		    		bounds.width, bounds.height, shape.getRotation() }, buf, pos);
		    String message = buf.toString();

			editPanel.getEditPanelFrame().setStatusMessage(message, 1000, Color.BLACK);
		}
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent event) {
		// Clearing this stops a release after leaving the component from opening the context menu.
		pressPoint = null;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent event) {

		// マウスのクリック座標にあるハンドルを取得
		Handle handle = editPanel.mousePointToHandle(event);
		// A handle under the pointer gets the click first; if it consumes it, the screen and
		// action states are refreshed and the method returns, with finally still ending the
		// transaction.
		if (handle != null) {
			// ハンドルが存在する場合
			// マウスのクリックイベント情報を Handleに伝える
			Point2D p = editPanel.getViewConfiguration().toMapPoint2D(event.getX(), event.getY());
			MapModel model = editPanel.getModel();
			EditorTransaction tx = EditorTransaction.begin(model);
			try {
				if (handle.click(p, event, model.getViewConfiguration())) {
					// Handle からの通知をエディタに伝える
					editPanel.requestUpdateScreen();
					// 動作状況を更新
					this.editPanel.getEditPanelFrame().requestUpdateActionStatus();
					return;
				}
			} finally {
				tx.endEdit();
			}
		}

		// Uses the older getModifiers masks; any Shift, Ctrl or Alt disables the double-click
		// action.
		int mask = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK
				| InputEvent.ALT_MASK;

		// 修飾キー無しのダブルクリックでテキスト編集または新規オブジェクト作成
		if (this.editPanel.isEditable()
				&& SwingUtilities.isLeftMouseButton(event)
				&& (event.getClickCount() == 2)
				&& ((event.getModifiers() & mask) == 0)) {
			// Double-click edits the selection's text, or creates a rectangle object at the
			// pointer when nothing is selected.
			if (editPanel.getSelectedObject() != null) {
				editPanel.editObjectText();
			} else {
				this.editPanel.getEditPanelFrame()
						.newRectangleObject(event.getPoint(), event);
			}
		}
		
		if (event.isPopupTrigger()) {
			this.editPanel.getEditPanelFrame().openContextMenu(event.getComponent(), event.getPoint());
		}

	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent event) {
		// While a relation is being appended, plain motion without a button drags its end-point
		// handle.
		if (this.cursorContext.getStatus() == EditPanelCursorContext.APPENDING_RELATION) {
			movingHandle(event);
		} else {
			// 選択されているオブジェクトのハンドルを調べる
			MapObject selectedObject = editPanel.getSelectedObject();
			// Otherwise the cursor shows the shape of the selected object's handle under the
			// pointer, falling back to the default cursor.
			if (selectedObject != null) {
				Handle handle = editPanel.getHitHandle(selectedObject, event,
						true, false);
				Cursor cursor = null;
				if (handle != null) {
					cursor = handle.getCursor();
				}
				
				if (cursor != null) {
					editPanel.getComponent().setCursor(cursor);
				} else {
					editPanel.getComponent().setCursor(
							Cursor.getDefaultCursor());
				}
			} else {
				editPanel.getComponent().setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * 範囲選択で四角を修正
	 */
	private void changeRegular() {
		final Point startPoint = this.cursorContext.getDragStartPoint();
		final Point endPoint = this.cursorContext.getDragEndPoint();

		// Swaps coordinates in place in the context's own points, so start becomes the top-left
		// corner and end the bottom-right.
		if (endPoint.x < startPoint.x) {
			int work = endPoint.x;
			endPoint.x = startPoint.x;
			startPoint.x = work;
		}

		if (endPoint.y < startPoint.y) {
			int work = endPoint.y;
			endPoint.y = startPoint.y;
			startPoint.y = work;
		}
	}

	/**
	 * Switches an internal body drag into a drag-and-drop when the pointer leaves the visible area
	 * or the parent has focus.
	 */
	private void startExternalDrag(MouseEvent event, MapObject selectedObject, Handle currentHandle) {
		// ドラッグ開始
		if (!editPanel.getComponent().getVisibleRect().contains(
				event.getPoint())
				|| editPanel.getComponent().getParent().hasFocus()) {
			// 対象オブジェクトのデータに外部にドラッグ開始
			if (currentHandle
					.isBodyHandle()) {
				// The internal move is cancelled first, so the object does not stay displaced
				// while the drag-and-drop runs.
				currentHandle.cancelDrag();
				cursorContext.cancelEdit();
				cursorContext
						.changeStatus(EditPanelCursorContext.SELECT_OBJECT);
				// ドラッグアンドドロップ開始
				editPanel.startDnd();
				// 選択されているオブジェクトからのドラッグを開始
				// ドラッグ開始メッセージを作成
				Point startPoint = event.getPoint();
				// Sends the recognizer a synthetic press at the current point followed by a drag 5
				// pixels below it, giving it the press-then-motion sequence it watches for.
				MouseEvent me = new MouseEvent(editPanel.getComponent(),
						MouseEvent.MOUSE_PRESSED, 1, event.getModifiers(),
						startPoint.x, startPoint.y, 1, event
								.isPopupTrigger());
				((MouseDragGestureRecognizer) editPanel
						.getDragGestureRecognizer())
						.mousePressed(me);
				me = new MouseEvent(editPanel.getComponent(), event.getID(), 1, event
						.getModifiers(), startPoint.x,
						startPoint.y + 5, 1, event
								.isPopupTrigger());
				((MouseDragGestureRecognizer) editPanel
						.getDragGestureRecognizer())
						.mouseDragged(me);

				editPanel.requestUpdateScreen();
			}
		}
	}

	/**
	 * 外部へのドラッグが開始状態かをチェックする。<br>
	 * 本クラスではチェックのみ
	 * @param point ドラッグポイント
	 * @return ドラッグが開始状態かを示すフラグ（true : 開始状態）
	 */
	private boolean isDragStart(Point point) {
		// The threshold is more than 5 pixels on either axis. For example, a press at (10,10) and
		// point (16,10) give dx=6, so true; the point (15,15) gives false.
		if ((dragPressPoint != null)
				&& ((Math.abs(dragPressPoint.x - point.x) > 5) || (Math
						.abs(dragPressPoint.y - point.y) > 5))) {
			return true;
		}
		return false;
	}

	/**
	 * ドラッグ開始点を保存する
	 * @param point ドラッグ開始点
	 */
	private void setDragPressPoint(Point point) {
		dragPressPoint = point;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		int modifier = e.getModifiersEx();
		// Zooms only when no modifier is held; each wheel notch is one step centred on the
		// pointer. For example, a rotation of -2 calls scaleUp twice and a rotation of 3 calls
		// scaleDown three times.
		if ((modifier & SCALE_MASK) == SCALE_ON_MASK) {
			int wheelRotation = e.getWheelRotation();
			int count = Math.abs(wheelRotation);
			for (int i = 0; i < count; i++) {
				if (wheelRotation < 0) {
					editPanel.scaleUp(e.getPoint());
				} else {
					editPanel.scaleDown(e.getPoint());
				}
			}
		}
	}
	
}
